/*
 * Starts the SDK the way a game would, through TestSdk.init, then prints whether init succeeded,
 * the region info and the region in the loaded config before stopping the local server.
 */
package com.xd.intl.common;

import com.xd.intl.common.bean.XDGRegionInfo;
import com.xd.intl.common.global.GlobalConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: the SDK in a plain game activity against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        TestSdk.init();
        XDGRegionInfo region = XDGSDK.getRegionInfo();
        System.out.println("init: " + XDGSDK.isInitialized());
        System.out.println("region info: " + region.countryCode + " " + region.timeZone + " (" + region.locationInfoType + ")");
        System.out.println("config region: " + GlobalConfigStore.INSTANCE.getGlobalConfig().config().region);
        // Stops the server started by TestSdk.backend().
        TestSdk.backend.stop();
    }
}
