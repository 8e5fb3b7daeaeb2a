/*
 * A fluent config: each setter stores its value and returns the same object, so calls can be
 * chained before it is passed to ScreenShotManager.setConfig.
 */
package com.privilin.hmcp.business;

import com.privilin.hmcp.rtmp.widgets.IRenderView;

/** Where a screenshot is taken from: the stream type and its render view. */
public class ScreenShotConfig {
    public String streamType;
    public IRenderView rtmpRender;

    public ScreenShotConfig setStreamType(String streamType) {
        this.streamType = streamType;
        return this;
    }

    public ScreenShotConfig setRtmpRender(IRenderView rtmpRender) {
        this.rtmpRender = rtmpRender;
        return this;
    }
}
