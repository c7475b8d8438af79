package com.xd.intl.common.model;

/**
 * Asks for the server config once the region is settled.
 */
public class FetchServerConfigRequestAction extends Action {
}
