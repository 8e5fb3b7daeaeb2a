/*
 * Abstract FrameLayout base for the cloud-stream video view, whose public fields are the state
 * that the subclass and outside code read and write directly. Every constructor runs init, so the
 * managers exist however the view is built, whether in code or from XML. UiMessageSend passes
 * status JSON on to mListener only when one is set. setAudioMute stores its flag before calling
 * the subclass's sound methods, so a player opened later can still read it. The abstract methods
 * are where the subclass picks a resolution, switches bit rates, grabs a frame and exposes its
 * players.
 */
package com.privilin.hmcp.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.privilin.hmcp.beans.ResolutionInfo;
import com.privilin.hmcp.business.CloudFileManager;
import com.privilin.hmcp.business.HmIMEManager;
import com.privilin.hmcp.business.RequestManager;
import com.privilin.hmcp.business.ResourceManager;
import com.privilin.hmcp.business.ScreenShotConfig;
import com.privilin.hmcp.business.ScreenShotManager;
import com.privilin.hmcp.enums.ScreenOrientation;
import com.privilin.hmcp.listeners.HmcpUIListener;
import com.privilin.hmcp.listeners.PlayerListener;

import tv.privilin.ijk.media.player.IMediaPlayer;

import java.util.HashMap;
import java.util.List;

/**
 * The state a cloud-stream video view shares with its caller. The caller sets the listeners and the
 * meta infos; everything else is created here.
 */
public abstract class AbsIjkVideoView extends FrameLayout {
    public Context mAppContext;
    public ScreenOrientation mOrientation;
    public RequestManager mRequestManager;
    public CloudFileManager mCloudFileManager;
    public PlayerListener mListener;
    /** 1 leaves out the status and first-frame reports. */
    public int currentApkType;
    public HmcpUIListener uiListener;
    public int screenWidth;
    public int screenHeight;
    public int mShowWidth;
    public int mShowHeight;
    public HashMap<String, String> mMetaInfos;
    public boolean isAudioMute;
    public HmIMEManager mHmIMEManager;
    public boolean isStartIM;
    /**
     * Starts at full volume, 1.0, and the subclass's sound methods change it: muting leaves 0 and
     * turnDownSound leaves 0.2.
     */
    public float currentSound = 1.0f;
    public ImageView screenCover;
    public ScreenShotManager mScreenShotManager;
    public ScreenShotConfig mScreenShotConfig;

    public AbsIjkVideoView(Context context) {
        super(context);
        init(context);
    }

    public AbsIjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AbsIjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AbsIjkVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The application context, not the one passed in, is kept and given to ResourceManager.
     * HmIMEManager is the only manager that is handed this view.
     */
    private void init(Context context) {
        mAppContext = context.getApplicationContext();
        ResourceManager.init(mAppContext);
        mRequestManager = new RequestManager();
        mCloudFileManager = new CloudFileManager();
        mHmIMEManager = new HmIMEManager(this);
        mScreenShotManager = new ScreenShotManager();
        mScreenShotConfig = new ScreenShotConfig();
    }

    /**
     * Returns null when no meta infos are set as well as when the key is missing.
     */
    public String getMetaInfoByKey(String key) {
        return mMetaInfos == null ? null : mMetaInfos.get(key);
    }

    public void UiMessageSend(String statusJson) {
        if (mListener != null) {
            mListener.onPlayerStatus(statusJson);
        }
    }

    /**
     * The flag is set first, so it holds even when no player is open yet.
     */
    public void setAudioMute(boolean mute) {
        isAudioMute = mute;
        if (mute) {
            turnOffSound();
        } else {
            turnOnSound();
        }
    }

    public abstract ResolutionInfo getResolution(List<ResolutionInfo> list, String bit, String resolutionId);

    /** Orders screenWidth and screenHeight by the orientation. */
    public abstract void setImageSize();

    public abstract boolean onSwitchResolution(int flag, ResolutionInfo info, int fromResolution);

    public abstract Bitmap getShortcut();

    public abstract IMediaPlayer getIMediaPlayer(boolean isAudioPlayer);

    public abstract void turnOffSound();

    public abstract void turnOnSound();

    public abstract String getStreamUrl();

    public abstract void setUIListener(HmcpUIListener listener);
}
