package com.xd.intl.common.model;

/**
 * Asks for the region lookup to be tried once more.
 */
public class RetryIPRequestAction extends Action {
}
