/*
 * Holds process-wide settings in one eagerly created instance reached through getInstance(). The
 * render view type defaults to a surface view and can be changed, while surfaceTypeList is filled
 * by the caller.
 */
package com.privilin.hmcp;

import com.privilin.hmcp.rtmp.widgets.IjkVideoView;

import java.util.List;

public class HmcpManager {
    private static final HmcpManager sInstance = new HmcpManager();
    private int mVideoViewType = IjkVideoView.RENDER_SURFACE_VIEW;
    /** Device models (Build.MODEL) that always close the stream when the surface goes. */
    public List<String> surfaceTypeList;

    public static HmcpManager getInstance() {
        return sInstance;
    }

    public int getVideoViewType() {
        return mVideoViewType;
    }

    /** IjkVideoView.RENDER_SURFACE_VIEW or RENDER_TEXTURE_VIEW, for views created after the call. */
    public void setVideoViewType(int videoViewType) {
        mVideoViewType = videoViewType;
    }
}
