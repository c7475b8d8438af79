package com.xd.intl.common.entities;

import java.io.Serializable;

/**
 * "appsflyer" block of XDG_info.json; nothing in the SDK reads its fields.
 */
public class AppsFlyerConfig implements Serializable {
}
