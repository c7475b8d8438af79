/*
 * Stand-in for the Facebook SDK's base type of a media item in ShareMediaContent.
 */
package com.facebook.share.model;

public abstract class ShareMedia {
}
