/*
 * Keeps the screenshot config last given to setConfig.
 */
package com.privilin.hmcp.business;

public class ScreenShotManager {
    private ScreenShotConfig mConfig;

    public void setConfig(ScreenShotConfig config) {
        mConfig = config;
    }
}
