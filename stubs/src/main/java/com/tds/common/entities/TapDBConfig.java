// Stand-in for the TDS common SDK's com.tds.common.entities.TapDBConfig.
package com.tds.common.entities;

/**
 * Whether TapDB is on, and the channel it reports.
 */
public class TapDBConfig {
    private boolean enable;
    private String channel;

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
