package com.xd.intl.common.model;

/**
 * Base of the events sent through the SDK's subjects.
 */
public abstract class Action {
}
