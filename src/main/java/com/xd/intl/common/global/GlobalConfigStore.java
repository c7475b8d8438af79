/*
 * Process-wide singleton holding the server component configuration and the region info, so any
 * part of the SDK can read them. Each getter returns null until its setter has run, and afterwards
 * returns whatever was set last.
 */
package com.xd.intl.common.global;

import com.xd.intl.common.bean.XDGRegionInfo;
import com.xd.intl.common.config.ComponentConfig;

/**
 * XDG 基础数据存储
 */
public enum GlobalConfigStore {
    INSTANCE;

    private ComponentConfig globalConfig;

    private XDGRegionInfo xdgRegionInfo;

    /**
     * 设置服务端配置
     * @param config
     */
    public void setGlobalConfig(ComponentConfig config) {
        this.globalConfig = config;
    }

    /**
     * 获取服务端配置
     * @return
     */
    public ComponentConfig getGlobalConfig() {
        return globalConfig;
    }

    /**
     * 获取地区信息
     * @return
     */
    public XDGRegionInfo getXdgRegionInfo() {
        return xdgRegionInfo;
    }

    /**
     * 设置地区信息
     * @param xdgRegionInfo
     */
    public void setXdgRegionInfo(XDGRegionInfo xdgRegionInfo) {
        this.xdgRegionInfo = xdgRegionInfo;
    }
}
