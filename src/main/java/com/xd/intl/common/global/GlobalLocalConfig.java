/*
 * Parses XDG_info.json from the app's assets into an XDGInfo when init runs, and serves that
 * object afterwards; the getter returns null before init.
 */
package com.xd.intl.common.global;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.xd.intl.common.entities.XDGInfo;
import com.xd.intl.common.utils.FileUtils;

/**
 * XDG local 配置
 */
public enum GlobalLocalConfig {
    INSTANCE;

    private XDGInfo mGlobalInfo;

    public void init(Context context) {
        Gson gson = new GsonBuilder().create();
        // Calling init again re-reads and replaces the parsed object.
        mGlobalInfo = gson.fromJson(FileUtils.getJsonFromAssetsFile(context.getApplicationContext(), "XDG_info.json"), XDGInfo.class);

    }


    public XDGInfo getGlobalLocalConfigInfo() {
        return mGlobalInfo;
    }
}
