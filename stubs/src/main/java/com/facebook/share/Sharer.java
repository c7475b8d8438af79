/*
 * Stand-in for the Facebook SDK's Sharer: only its Result type, handed to onSuccess of a share.
 */
package com.facebook.share;

public interface Sharer {
    /**
     * Carries no post id; the Facebook SDK's Result has getPostId.
     */
    final class Result {
    }
}
