/*
 * Plays one stream delivered as two URLs, a video one and an audio one, each decoded by its own
 * IjkMediaPlayer, and draws the video into a surface or texture render view kept as child 0 of
 * this frame layout. startPlay rewrites the hosts through DnsManager, reads tuning values from
 * mMetaInfos, registers for frame-delay callbacks and opens both players; the video prepare
 * listener and the surface callbacks then call start once a start is wanted and the surface fits.
 * Each open starts a first-frame countdown that a first frame or an error cancels and that, on
 * expiry, releases the players and reports an error. Frame-delay reports become scene messages
 * that can ask for a switch to the lowest bit rate, and every scene is recorded as analytics and
 * forwarded to uiListener and mListener. mCurrentState and mTargetState together gate start,
 * seeking and the position queries.
 */
package com.privilin.hmcp.rtmp.widgets;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;

import androidx.annotation.NonNull;

import com.privilin.hmcp.Constants;
import com.privilin.hmcp.HmcpManager;
import com.privilin.hmcp.R;
import com.privilin.hmcp.beans.CloudPlayInfo;
import com.privilin.hmcp.beans.IntroImageInfo;
import com.privilin.hmcp.beans.Message;
import com.privilin.hmcp.beans.MessagePayload;
import com.privilin.hmcp.beans.ReportBaseFailed;
import com.privilin.hmcp.beans.ReportChangeResolutionEnd;
import com.privilin.hmcp.beans.ReportChangeResolutionInfo;
import com.privilin.hmcp.beans.ReportChangeResolutionStart;
import com.privilin.hmcp.beans.ReportStartPlayStream;
import com.privilin.hmcp.beans.ResolutionInfo;
import com.privilin.hmcp.beans.TipsInfo;
import com.privilin.hmcp.business.ResourceManager;
import com.privilin.hmcp.business.SendSceneState;
import com.privilin.hmcp.countly.CountlyUtil;
import com.privilin.hmcp.enums.CloudOperation;
import com.privilin.hmcp.enums.ScreenOrientation;
import com.privilin.hmcp.listeners.HmcpUIListener;
import com.privilin.hmcp.utils.CcallJava;
import com.privilin.hmcp.utils.ConfigUtil;
import com.privilin.hmcp.utils.ConnectivityCheck;
import com.privilin.hmcp.utils.DnsManager;
import com.privilin.hmcp.utils.JsonMap;
import com.privilin.hmcp.utils.JsonUtil;
import com.privilin.hmcp.utils.LogUtils;
import com.privilin.hmcp.utils.StatusCallbackUtil;
import com.privilin.hmcp.utils.TimeUtil;
import com.privilin.hmcp.utils.Utils;
import com.privilin.hmcp.utils.VolumeUtils;
import com.privilin.hmcp.widgets.AbsIjkVideoView;
import com.privilin.hmcp.widgets.CountDownTimer;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privilin.ijk.media.player.IMediaPlayer;
import tv.privilin.ijk.media.player.IjkMediaPlayer;
import tv.privilin.ijk.media.player.IjkTimedText;
import tv.privilin.ijk.media.player.OnFrameRenderingStartedListener;

public abstract class IjkVideoView extends AbsIjkVideoView implements MediaController.MediaPlayerControl, CcallJava.OnFrameDelayListener {

    /**
     * Player states held in mCurrentState and mTargetState; the playing state has no named
     * constant and is written as the literal 3 in start, startPlay, onPrepared and
     * onSurfaceChanged.
     */
    private static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    /**
     * Render kinds accepted by setRender; the first one used comes from
     * HmcpManager.getVideoViewType in initVideoView.
     */
    public static final int RENDER_NONE = 0;
    public static final int RENDER_SURFACE_VIEW = 1;
    public static final int RENDER_TEXTURE_VIEW = 2;
    public static final String MY_LOCK = "My Lock";
    /**
     * Passed as both what and extra to onVideoError when FirstFrameTimer expires, so error
     * listeners see (-1, -1) for a timeout.
     */
    private static final int FIRST_FRAME_TIMEOUT_ERROR = -1;
    public static final int ROM_ORIENTATION_LANDSCAPE = 0;
    public static final int ROM_ORIENTATION_PORTRAIT_NAGTIVE = 1;
    public static final int ROM_ORIENTATION_HANDSTAND = 2;
    public static final int ROM_ORIENTATION_PORTRAIT = 3;
    /**
     * Values of mSceneMethod; recordSceneEvent compares the method field of a switch scene against
     * the literals 1 and 0 rather than these names.
     */
    public static final int SCENE_NO = 0;
    public static final int SCENE_YES = 1;
    /**
     * Resolution of the stream actually playing; start copies mSetResolution into it, and
     * onFrameDelay returns at once while it is null.
     */
    public ResolutionInfo mCurResolution;
    public static final int reportPeriod = 5;
    /**
     * Resolutions searched by getResolution and getMinBitRate; getMinBitRate needs every
     * peakBitRate to parse as an int.
     */
    public List<ResolutionInfo> mResolutionList;
    public List<TipsInfo> mTipsInfo;
    /**
     * Lowest peakBitRate string of mResolutionList, recomputed on each onFrameDelay and compared
     * with mCurResolution.peakBitRate.
     */
    public String mMinResolutionLevel;
    public int mPostErrorCount;
    public IntroImageInfo mIntroImageInfo;
    /**
     * Static, so every view shares one instance and each constructor call replaces it; the prepare
     * listeners set its connect flags and stopPlay resets it.
     */
    public static CloudPlayInfo cloudPlayInfo;
    public boolean isShowTime = true;
    public int verticalBackground = -1;
    public String mCloudId;
    public boolean mIsFirstGetCloudService;
    public boolean mLodingShow;
    public long initTimestamp;
    /**
     * Video player, created in openVideoAndAudio and set to null by doRelease; isInPlaybackState
     * needs both it and mAudioPlayer to exist.
     */
    public IMediaPlayer mMediaPlayer;
    /**
     * Audio-only player; it starts itself in its prepare listener, independent of mTargetState.
     */
    private IMediaPlayer mAudioPlayer;
    /**
     * Delay percentage from the last onFrameDelay, sent in the automatic switch-start report.
     */
    public String mDelayThresholdPercent;
    public int mBitRate;
    /**
     * These tuning strings are filled from mMetaInfos in startPlay, each with a default when the
     * key is missing or empty, and the switch values are sent in switch-start reports.
     */
    public String mDelayCalculateInterval;
    public String mAutoSwitchPlayTimeDelay;
    /**
     * Set to true when onFrameDelay asks for an automatic switch to the lowest bit rate.
     */
    public boolean mSwitchAuto;
    /**
     * Resolution requested for the next stream; openVideoAndAudio reports it, getCurrentBitRate
     * parses its bitRate, and start compares it with mCurResolution to choose between a switch-end
     * and a play scene.
     */
    public ResolutionInfo mSetResolution;
    /**
     * Passed as the mediacodec option in createPlayer, so a change only affects players created
     * afterward.
     */
    public int decodeType = 1;//0软解码，1硬解码
    public boolean isGameStart = false;
    public String mAutoSwitchDetectInterval;//启动检测的检测时间间隔
    public String mAutoSwitchDuration;
    public String mAutoSwitchFrozentime;

    private String TAG = "IjkVideoView";
    /**
     * Set by getResolution only when it picks the entry marked as the default choice.
     */
    public String currenteResolutionID;
    /**
     * Source resolution and time captured by a switch-start scene; the matching switch-end scene
     * builds its report and elapsed time from them.
     */
    private ResolutionInfo mResolutionNow;
    private long mResolutionSwitchStartTime;

    /**
     * Bound to the looper of the thread that built the view; player and native callbacks post
     * listener, UI and release work through it.
     */
    public Handler mHandler;
    public Timer mTimer;
    public PowerManager.WakeLock mWakeLock;
    // 3: playing
    public int mCurrentState = STATE_IDLE;
    /**
     * State the caller wants; start and startPlay set it to 3 even before the player is ready, so
     * onPrepared or onSurfaceChanged can start playback later.
     */
    private int mTargetState = STATE_IDLE;

    /**
     * Paths after host rewriting; while either is empty, start, pause, openVideoAndAudio and
     * stopPlay return early.
     */
    private String mVideoPath;
    private String mAudioPath;
    /**
     * Original video host, port and resolved address, kept so onVideoError can report the failure
     * to DnsManager and run a connectivity check; the host is null after a parse failure.
     */
    private String mVideoHost;
    private int mVideoPort;
    private String mVideoResloveIp;
    /**
     * 90 in portrait and 0 otherwise, recomputed in createPlayer and on a rotation info event, and
     * pushed to each new render view.
     */
    private int mVideoRotationDegree;

    /**
     * Each constructor runs initVideoView after the superclass constructor, which uses mAppContext
     * for the wake lock.
     */
    public IjkVideoView(Context context) {
        super(context);
        initVideoView(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView(context);
    }

    /**
     * The four-argument view constructor exists only from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initVideoView(context);
    }

    /**
     * Builds the size and prepare listeners, the wake lock, handler and timer, then installs the
     * first render view through initRenders; both states end at idle.
     */
    private void initVideoView(Context context) {
        // Replaces the shared static CloudPlayInfo, so creating another view discards the flags of
        // the current one.
        cloudPlayInfo = new CloudPlayInfo();
        // createPlayer and the rotation info case read this to choose 0 or 90 degrees.
        mOrientation = ScreenOrientation.LANDSCAPE;
        mCurrentRender = HmcpManager.getInstance().getVideoViewType();
        LogUtils.d(TAG, "initVideoView-> set render type: " + (mCurrentRender == RENDER_SURFACE_VIEW ? "Surface View" : "Texture View"));
        // Stores the stream's size and sample aspect; a zero width or height is ignored, so layout
        // only follows a stream that reports a picture size.
        mSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
                mVideoWidth = mp.getVideoWidth();
                mVideoHeight = mp.getVideoHeight();
                mVideoSarNum = mp.getVideoSarNum();
                mVideoSarDen = mp.getVideoSarDen();
                if (mVideoWidth != 0 && mVideoHeight != 0) {
                    if (mRenderView != null) {
                        updateVideoSize(mVideoWidth, mVideoHeight);
                        mRenderView.setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen);
                    }
                    requestLayout();
                }
            }
        };

        // Marks the video prepared, reports the URL success, forwards to the client listener,
        // applies a deferred seek, then starts playback if a start was requested and the surface
        // allows it.
        mPreparedListener = new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mPrepareEndTime = System.currentTimeMillis();
                mCurrentState = STATE_PREPARED;
                if (mRequestManager != null) {
                    mRequestManager.setResultNetData("videoUrl", "success", "", mPrepareStartTime);
                }

                cloudPlayInfo.isVideoConnectSuccess = true;
                CountlyUtil.recordEvent("12034");
                LogUtils.i(TAG, "OnPreparedListener===onPrepared()==SUCCESS ");
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mMediaPlayer);
                }
                mVideoWidth = mp.getVideoWidth();
                mVideoHeight = mp.getVideoHeight();
                // A seek stored before preparation is applied here; seekTo clears
                // mSeekWhenPrepared once the player takes it.
                int seekToPosition = mSeekWhenPrepared;
                if (seekToPosition != 0) {
                    seekTo(seekToPosition);
                }
                if (mVideoWidth != 0 && mVideoHeight != 0) {
                    if (mRenderView != null) {
                        updateVideoSize(mVideoWidth, mVideoHeight);
                        mRenderView.setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen);
                        // When the view waits for a resize and the surface does not match the
                        // video yet, only a surface view starts here; a texture view waits for
                        // onSurfaceChanged to report the matching size.
                        if (mRenderView.shouldWaitForResize() && (mSurfaceWidth != mVideoWidth || mSurfaceHeight != mVideoHeight)) {
                            if (mRenderView instanceof SurfaceRenderView && mTargetState == 3) {
                                start();
                            }
                        } else if (mTargetState == 3) {
                            start();
                        } else if (!isPlaying() && seekToPosition == 0) {
                            getCurrentPosition();
                        }
                    }
                } else {
                    if (mTargetState == 3) {
                        start();
                    }
                }
            }
        };

        mAudioPreparedListener = new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                LogUtils.i(TAG, "mAudioPreparedListener===mAudioPlayer==SUCCESS");
                if (mRequestManager != null) {
                    mRequestManager.setResultNetData("audioUrl", "success", "", mAudioPrepareStartTime);
                }

                cloudPlayInfo.isAudioConnectSuccess = true;
                CountlyUtil.recordEvent("12033");
                // Audio starts as soon as it is prepared, without waiting for the video or
                // mTargetState, so sound can begin before the picture.
                mAudioPlayer.start();
            }
        };

        mWakeLock = ((PowerManager) mAppContext.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK, MY_LOCK);
        // A handler built with no looper uses the constructing thread's looper, which the posted
        // release, UI and statistics runnables rely on.
        mHandler = new Handler();
        mTimer = new Timer();
        initRenders();
        mVideoWidth = 0;
        mVideoHeight = 0;
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
    }

    /**
     * Surface size from onSurfaceChanged, compared with the video size in onPrepared to decide
     * whether start must wait.
     */
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    public int mPlayerLatency;
    /**
     * Latest player figures copied by notifyStasticInfo: which 0 sets bit rate and frame size, 1
     * the frame rate and 2 the decode time.
     */
    public long mPlayerFPS;
    public String mPlayerFrameSize;
    public long mPlayerBitRate;
    public long mPlayerDecodeTime;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mVideoSarNum;
    private int mVideoSarDen;
    private int mCurrentBufferPercentage;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    /**
     * Seek target in milliseconds kept until the player can seek; zero means none, so a seek to 0
     * is never deferred.
     */
    private int mSeekWhenPrepared;
    /**
     * Holder of the current render view, set on creation and cleared on destruction;
     * openVideoAndAudio binds a new video player to it when present.
     */
    public IRenderView.ISurfaceHolder mSurfaceHolder = null;
    /**
     * Returned unchanged by canPause, canSeekBackward and canSeekForward; nothing in this class
     * assigns them.
     */
    private boolean mCanPause = true;
    private boolean mCanSeekBack = true;
    private boolean mCanSeekForward = true;
    public boolean turnOffVideo = false;
    private long mSeekStartTime = 0;
    private long mSeekEndTime = 0;
    /**
     * Start times given to mRequestManager with each URL's start and again with its success or
     * failure, so it can pair the two per URL.
     */
    private long mPrepareStartTime = 0;
    private long mAudioPrepareStartTime = 0;
    private long mPrepareEndTime = 0;
    /**
     * Decides whether onSurfaceDestroyed releases the players; setCloseStream forces it true for
     * device models in surfaceTypeList.
     */
    public boolean closeStream = true;
    /**
     * External texture handed to bindToMediaPlayer when a surface is created; set through
     * setSurfaceTexture.
     */
    public SurfaceTexture surfaceTexture;

    public IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener;
    public IMediaPlayer.OnPreparedListener mAudioPreparedListener;
    public IMediaPlayer.OnPreparedListener mPreparedListener;
    /**
     * Both states become completed; because 5 still counts as a playback state, a later start
     * calls mMediaPlayer.start again.
     */
    private IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            LogUtils.i(TAG, "onCompletion");
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            mTargetState = STATE_PLAYBACK_COMPLETED;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mMediaPlayer);
            }
        }
    };
    /**
     * Forwards every info code to the client listener first, then logs known codes; it returns
     * true for every code.
     */
    private IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            if (mOnInfoListener != null) {
                mOnInfoListener.onInfo(mp, what, extra);
            }
            switch (what) {
                case 3:
                    LogUtils.i(TAG, "MEDIA_INFO_VIDEO_RENDERING_START:");
                    break;
                case 901:
                    LogUtils.i(TAG, "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                    break;
                case 902:
                    LogUtils.i(TAG, "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                    break;
                // The render view gets the stream's rotation plus 90 in portrait, so a stream
                // rotation of 0 is shown at 90 degrees and 90 at 180.
                case 10001:
                    LogUtils.i(TAG, "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);
                    mVideoRotationDegree = mOrientation == ScreenOrientation.PORTRAIT ? 90 : 0;
                    if (mRenderView != null){
                        mRenderView.setVideoRotation(extra + mVideoRotationDegree);
                    }
                    break;
                case 10002:
                    LogUtils.i(TAG, "MEDIA_INFO_AUDIO_RENDERING_START:");
                    break;
                case 701:
                    LogUtils.i(TAG, "MEDIA_INFO_BUFFERING_START:");
                    break;
                case 702:
                    LogUtils.i(TAG, "MEDIA_INFO_BUFFERING_END:");
                    break;
                case 700:
                    LogUtils.i(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                    break;
                case 800:
                    LogUtils.i(TAG, "MEDIA_INFO_BAD_INTERLEAVING:");
                    break;
                case 801:
                    LogUtils.i(TAG, "MEDIA_INFO_NOT_SEEKABLE:");
                    break;
                case 802:
                    LogUtils.i(TAG, "MEDIA_INFO_METADATA_UPDATE:");
                    break;
                case 703:
                    LogUtils.i(TAG, "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
                    break;
            }
            return true;
        }
    };
    private IMediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            mSeekEndTime = System.currentTimeMillis();
        }
    };
    /**
     * Cancels the first-frame timer before reporting, so an error followed by the countdown cannot
     * produce a second timeout error for the same open.
     */
    private IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            cancelFirstFrameTimer();
            onVideoError(what, extra, what + "|" + extra);
            return true;
        }

        @Override
        public boolean onErrorMsg(IMediaPlayer mp, int what, int extra, String errorMsg) {
            String errString = "onErrorMsg (" + what + "," + extra + "," + errorMsg + ")";
            LogUtils.e(TAG, errString);
            if (mRequestManager != null) {
                mRequestManager.setResultNetData("videoUrl", "fail", errString, mPrepareStartTime);
            }
            return true;
        }
    };
    /**
     * Audio errors are only recorded and logged; mCurrentState, the video player and the client
     * error listener are untouched.
     */
    private IMediaPlayer.OnErrorListener mAudioErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            CountlyUtil.recordEvent("12035", what + "|" + extra);
            LogUtils.e(TAG, "mAudioPreparedListener===Error: " + what + "," + extra);
            return true;
        }

        @Override
        public boolean onErrorMsg(IMediaPlayer mp, int what, int extra, String errorMsg) {
            String errString = "onErrorMsg (" + what + "," + extra + "," + errorMsg + ")";
            LogUtils.e(TAG, errString);
            if (mRequestManager != null) {
                mRequestManager.setResultNetData("audioUrl", "fail", errString, mAudioPrepareStartTime);
            }
            return true;
        }
    };
    private IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            LogUtils.i(TAG, "onBufferingUpdate");
            // Reset to 0 each time a video player is created, so getBufferPercentage starts fresh
            // per open.
            mCurrentBufferPercentage = percent;
        }
    };

    private IMediaPlayer.OnTimedTextListener mOnTimedTextListener = new IMediaPlayer.OnTimedTextListener() {
        @Override
        public void onTimedText(IMediaPlayer mp, IjkTimedText text) {
        }
    };

    /**
     * Connects render view surface events to the video player and to starting or releasing
     * playback.
     */
    public IRenderView.IRenderCallback mSHCallback = new IRenderView.IRenderCallback() {
        @Override
        public void onSurfaceChanged(@NonNull IRenderView.ISurfaceHolder holder, int format, int w, int h) {
            // Events from any render view other than the current one are ignored, so a replaced
            // view cannot change the holder or start playback.
            if (holder.getRenderView() != mRenderView) {
                LogUtils.i(TAG, "onSurfaceChanged: unmatched render callback\n");
                return;
            }
            LogUtils.i(TAG, "===onSurfaceChanged==");

            mSurfaceWidth = w;
            mSurfaceHeight = h;
            LogUtils.e("dev", mSurfaceWidth + " " + mSurfaceHeight);
            // Starts only when a start was requested, a player exists and, for a view that waits
            // for a resize, the surface now equals the video size; a stored seek is applied first.
            boolean isValidState = (mTargetState == 3);
            boolean hasValidSize = !mRenderView.shouldWaitForResize() || (mVideoWidth == w && mVideoHeight == h);
            if (mMediaPlayer != null && isValidState && hasValidSize) {
                if (mSeekWhenPrepared != 0) {
                    seekTo(mSeekWhenPrepared);
                }
                start();
            }
        }

        @Override
        public void onSurfaceCreated(@NonNull IRenderView.ISurfaceHolder holder, int width, int height) {
            if (holder.getRenderView() != mRenderView) {
                LogUtils.i(TAG, "onSurfaceCreated: unmatched render callback\n");
                return;
            }
            LogUtils.i(TAG, "===onSurfaceCreated==");
            // Stored even with no player, so openVideoAndAudio can bind the next one; an existing
            // player is bound now with the external surfaceTexture.
            mSurfaceHolder = holder;
            if (mMediaPlayer != null) {
                bindSurfaceHolder(mMediaPlayer, holder, getSurfaceTexture());
            }
        }

        @Override
        public void onSurfaceDestroyed(@NonNull IRenderView.ISurfaceHolder holder) {
            if (holder.getRenderView() != mRenderView) {
                LogUtils.i(TAG, "onSurfaceDestroyed: unmatched render callback\n");
                return;
            }
            LogUtils.i(TAG, "===onSurfaceDestroyed==");
            mSurfaceHolder = null;
            // The stream is kept when the view is a texture view and closeStream is false, so the
            // player can be bound to a new surface later. The release is posted to the view's
            // thread, so it never clears the players while that thread is using them.
            if (closeStream || HmcpManager.getInstance().getVideoViewType() == RENDER_SURFACE_VIEW) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        doRelease(true, false);
                    }
                });
            }
        }
    };

    /**
     * Clears any stored seek before opening both streams, then asks for layout and redraw so the
     * render view picks up the new size.
     */
    private void setVideoURI() {
        mSeekWhenPrepared = 0;
        openVideoAndAudio();
        requestLayout();
        invalidate();
    }

    /**
     * Turns the render view 90 degrees in portrait; a zero duration makes the animator jump
     * straight to the end value.
     */
    private void rotateOrientation() {
        if (mOrientation == ScreenOrientation.PORTRAIT && mRenderView != null) {
            LogUtils.i(TAG, "==rotateOrientation====");
            ObjectAnimator animator = ObjectAnimator.ofFloat(mRenderView.getView(), "rotation", 0f, 90f);
            animator.setDuration(0);
            animator.start();
        }
    }

    /**
     * Scans in list order and returns the first match: with both keys empty, the entry whose
     * defaultChoice is "1", also recording its id; otherwise the first whose peakBitRate equals
     * bit or whose id equals resolutionid. Null entries are skipped, and null comes back for a
     * null list or no match. Example: bit "2000" returns the earliest entry with peakBitRate
     * "2000".
     */
    @Override
    public ResolutionInfo getResolution(List<ResolutionInfo> list, String bit, String resolutionid) {
        if (list == null) {
            return null;
        }
        ResolutionInfo resolutionInfo = null;
        for (int i = 0; i < list.size(); i++) {
            resolutionInfo = list.get(i);
            if (resolutionInfo != null) {
                if (TextUtils.isEmpty(bit) && TextUtils.isEmpty(resolutionid) && TextUtils.equals(resolutionInfo.defaultChoice, "1")) {
                    currenteResolutionID = resolutionInfo.id;
                    return resolutionInfo;
                }

                if (bit != null && bit.equals(resolutionInfo.peakBitRate)) {
                    return resolutionInfo;
                }
                if (resolutionid != null && resolutionid.equals(resolutionInfo.id)) {
                    return resolutionInfo;
                }
            }
        }
        return null;
    }

    /**
     * Compares peakBitRate values as ints but returns the smallest as its original string; an
     * empty list gives "" and a non-numeric value throws NumberFormatException. Example: "4000",
     * "1500", "8000" gives "1500".
     */
    public String getMinBitRate(List<ResolutionInfo> list) {
        if (list == null) {
            return null;
        }
        String minBitRate = "";
        for (int i = 0; i < list.size(); i++) {
            ResolutionInfo rset = list.get(i);
            if (minBitRate.isEmpty())
                minBitRate = rset.peakBitRate;
            else if (Integer.parseInt(minBitRate) > Integer.parseInt(rset.peakBitRate))
                minBitRate = rset.peakBitRate;
        }
        return minBitRate;
    }

    /**
     * Parses mSetResolution.bitRate and divides by 8000 with integer division; any failure,
     * including a null mSetResolution, is recorded and yields 0. Example: "8000000" gives 1000,
     * and "7999" gives 0.
     */
    public int getCurrentBitRate() {
        int bitrate = 0;
        try {
            bitrate = Integer.parseInt(mSetResolution.bitRate);
        } catch (Exception e) {
            CountlyUtil.recordErrorEvent("getCurrentBitRate::" + Log.getStackTraceString(e));
            LogUtils.e(TAG, "getCurrentBitRate -------" + Log.getStackTraceString(e));
        }
        bitrate = bitrate / 8000;
        return bitrate;

    }

    /**
     * Synchronized because the caller may release from any thread; onSurfaceDestroyed posts its
     * release to the view's thread. The video player is reset before it is released.
     * mCurrentState only returns to idle when a video player existed, and mTargetState is kept
     * unless clearTargetState is true.
     */
    private synchronized void doRelease(boolean clearTargetState, final boolean cancelTimer) {
        if (cancelTimer) {
            cancelFirstFrameTimer();
        }
        // Subclass hook that runs before either player is torn down.
        onPlayerRelease();
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (clearTargetState) {
                mTargetState = STATE_IDLE;
            }
        }
        if (mAudioPlayer != null) {
            mAudioPlayer.reset();
            mAudioPlayer.release();
            mAudioPlayer = null;
        }
        // Abandons focus with a null listener, the same null listener openVideoAndAudio used when
        // requesting it.
        AudioManager audioManager = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(null);
        // Any pending cloud upload is cancelled with every release.
        mCloudFileManager.cancel(CloudOperation.UPLOAD);
    }

    /**
     * Creates, configures and prepares both players for the current paths, starting the
     * first-frame countdown; both must be present or nothing happens.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void openVideoAndAudio() {
        if ((TextUtils.isEmpty(mVideoPath)) || TextUtils.isEmpty(mAudioPath)) {
            CountlyUtil.recordErrorEvent("openVideoAndAudio got bad mVideoPath: " + mVideoPath + " OR bad mAudioPath: " + mAudioPath);
            return;
        }
        // Releases old players but keeps mTargetState, so a start requested before reopening still
        // fires when the new video player is prepared.
        release(false);
        // Started after release because release cancels any running timer.
        startFirstFrameTimer();
        if (mSetResolution != null) {
            CountlyUtil.recordEvent("12039",
                    JsonUtil.toJsonString(new ReportStartPlayStream(mSetResolution.id, mSetResolution.bitRate,
                            mSetResolution.frameRate + "")));
        }
        try {
            /**解码视频流**/
            if (!TextUtils.isEmpty(mVideoPath)) {
                mMediaPlayer = createPlayer(false);
                LogUtils.i(TAG, "createPlayer===mMediaPlayer");
                // Listeners are attached before setDataSource and prepareAsync, so no prepare or
                // error callback is missed.
                mMediaPlayer.setOnPreparedListener(mPreparedListener);
                mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
                mMediaPlayer.setOnCompletionListener(mCompletionListener);
                mMediaPlayer.setOnErrorListener(mErrorListener);
                mMediaPlayer.setOnInfoListener(mInfoListener);
                mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
                mCurrentBufferPercentage = 0;
                CountlyUtil.recordEvent("12087");
                // Above API 14 the path goes through the context and Uri form with no extra
                // headers.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    mMediaPlayer.setDataSource(mAppContext, Uri.parse(mVideoPath), null);
                } else {
                    mMediaPlayer.setDataSource(mVideoPath);
                }
                // With no surface yet, onSurfaceCreated binds the player later.
                if (mSurfaceHolder != null) {
                    bindSurfaceHolder(mMediaPlayer, mSurfaceHolder, null);
                }
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setScreenOnWhilePlaying(true);
                mPrepareStartTime = System.currentTimeMillis();
                if(mRequestManager != null){
                    mRequestManager.setStartNetData("videoUrl", mVideoPath, mPrepareStartTime);
                }
                // prepareAsync returns at once; onPrepared later moves the state from preparing to
                // prepared.
                mMediaPlayer.prepareAsync();
                mCurrentState = STATE_PREPARING;
            } else {
                LogUtils.e(TAG, "mVideoPath is null!");
            }

            /**解码音频流**/
            if (!TextUtils.isEmpty(mAudioPath)) {
                AudioManager audioManager = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
                // Focus is requested with a null listener and the result is only logged, so
                // playback goes ahead even if focus is refused.
                int result = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                LogUtils.i(TAG, "AudioManager===result=>" + result);
                mAudioPlayer = createPlayer(true);
                mAudioPlayer.setOnPreparedListener(mAudioPreparedListener);
                mAudioPlayer.setOnErrorListener(mAudioErrorListener);
                LogUtils.i(TAG, "createPlayer===mAudioPlayer");
                CountlyUtil.recordEvent("12086");
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    mAudioPlayer.setDataSource(mAppContext, Uri.parse(mAudioPath), null);
                } else {
                    mAudioPlayer.setDataSource(mAudioPath);
                }
                mAudioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mAudioPrepareStartTime = System.currentTimeMillis();
                LogUtils.e("Manager", "audioUrl:" + mAudioPrepareStartTime);
                if(mRequestManager != null){
                    mRequestManager.setStartNetData("audioUrl", mAudioPath, mAudioPrepareStartTime);
                }
                mAudioPlayer.prepareAsync();
                // Applies the current isAudioMute setting to the new audio player.
                setAudioMute(isAudioMute);
            } else {
                LogUtils.e(TAG, "mAudioPath is null!");
            }

        } catch (Exception ex) {
            LogUtils.e(TAG, "Unable to open content: " + mVideoPath, ex);
            cancelFirstFrameTimer();
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            mErrorListener.onError(mMediaPlayer, 1, 0);
            CountlyUtil.recordErrorEvent("openVideoAndAudio:: mMediaPlayer error=>" + Log.getStackTraceString(ex));
        }
    }

    /**
     * Builds one IjkMediaPlayer with the same low-latency options for both streams: no packet
     * buffering, zero water marks, a small probe size and zero analyze duration. Video
     * additionally handles resolution changes in the decoder and audio gets the nobuffer flag;
     * options are fixed at creation, so decodeType and orientation changes only affect later
     * players.
     */
    public IMediaPlayer createPlayer(boolean isAudio) {
        IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
        LogUtils.e(TAG, "screenCap useSurfaceTextureFlag: " + (Constants.USE_SURFACE_TEXTURE_FLAG > 0));
        ijkMediaPlayer.setUseSurfaceTexture(Constants.USE_SURFACE_TEXTURE_FLAG > 0);

        // Registered on both players, so the first rendered frame of either one calls
        // CcallJava.notifyFirstFrameRendering.
        ijkMediaPlayer.setOnFrameRenderingStartedListener(new OnFrameRenderingStartedListener() {
            @Override
            public void FrameRenderingStarted() {
                CcallJava.notifyFirstFrameRendering();
            }
        });

        // native_setLogLevel is static, so the level follows Constants.IS_DEBUG for all native
        // players, not just this one.
        if (Constants.IS_DEBUG) {//通过设置rtmp log
            CcallJava.setIjkplayLog(true);
            IjkMediaPlayer.native_setLogLevel(3);
        } else {
            CcallJava.setIjkplayLog(false);
            IjkMediaPlayer.native_setLogLevel(5);
        }

        LogUtils.d(TAG, "rtmp mediacodec: " + ((decodeType == 1) ? "硬解码" : "软解码"));
        //硬解码的设置
        ijkMediaPlayer.setOption(4, "mediacodec", decodeType);
        // OpenSL ES output is enabled only from Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ijkMediaPlayer.setOption(4, "opensles", 1);
        }else{
            ijkMediaPlayer.setOption(4, "opensles", 0);
        }
        ijkMediaPlayer.setOption(4, "overlay-format", 842225234L);
        ijkMediaPlayer.setOption(4, "framedrop", 1);
        // A start-on-prepared of 0 leaves the player waiting after preparation, so video plays
        // only once start calls mMediaPlayer.start.
        ijkMediaPlayer.setOption(4, "start-on-prepared", 0);

        ijkMediaPlayer.setOption(1, "http-detect-range-support", 0);
        ijkMediaPlayer.setOption(2, "skip_loop_filter", 48);
        ijkMediaPlayer.setOption(4, "packet-buffering", 0);
        //设置网络抖动缓冲间隔
        ijkMediaPlayer.setOption(4, "first-high-water-mark-ms", 0);
        ijkMediaPlayer.setOption(4, "next-high-water-mark-ms", 0);
        ijkMediaPlayer.setOption(4, "last-high-water-mark-ms", 0);

        ijkMediaPlayer.setOption(4, "min-frames", 60);   // 最小的帧数
        ijkMediaPlayer.setOption(4, "max-buffer-size", 1 * 1024 * 1024);   // 最大的缓冲大小
        ijkMediaPlayer.setOption(4, "video-pictq-size", 60);
        ijkMediaPlayer.setOption(1, "probesize", 1024);
        ijkMediaPlayer.setOption(1, "analyzeduration", 0);
        ijkMediaPlayer.setOption(1, "fpsprobesize", 0);
        ijkMediaPlayer.setOption(1, "formatprobesize", 0);
        if (!isAudio) {
            ijkMediaPlayer.setOption(4, "mediacodec-handle-resolution-change", 1);
        } else {
            ijkMediaPlayer.setOption(1, "fflags", "nobuffer");
        }
        // In portrait a surface view's decoder is told to rotate by 90 itself; a texture view gets
        // no rotate options here and relies on setVideoRotation.
        mVideoRotationDegree = mOrientation == ScreenOrientation.PORTRAIT ? 90 : 0;
        if (mRenderView instanceof SurfaceRenderView && mVideoRotationDegree > 0) {
            LogUtils.e(TAG, "amc degree create " + mVideoRotationDegree);
            ijkMediaPlayer.setOption(4, "rotate-layout", mVideoRotationDegree);
            ijkMediaPlayer.setOption(4, "mediacodec-auto-rotate", 1);
        }

        return ijkMediaPlayer;
    }

    /**
     * A null player does nothing and a null holder detaches the display; otherwise the holder
     * binds itself, passing surfaceTexture, which may be null.
     */
    public void bindSurfaceHolder(IMediaPlayer mp, IRenderView.ISurfaceHolder holder, SurfaceTexture surfaceTexture) {
        if (mp == null)
            return;

        if (holder == null) {
            mp.setDisplay(null);
            return;
        }

        holder.bindToMediaPlayer(mp, surfaceTexture);
    }

    /**
     * Records the error, sets both states to error so isInPlaybackState is false until the next
     * open, and, when the video host is known, reports the failure to DnsManager and checks
     * connectivity to host and port. The client listener gets mMediaPlayer, which is null after a
     * timeout because release runs first.
     */
    private void onVideoError(int what, int extra, String error) {
        LogUtils.e(TAG, String.format(Locale.US,
                "onVideoError what: %d, extra: %d, error: %s",
                what, extra, error));
        CountlyUtil.recordEvent("12036", JsonUtil.toJsonString(new ReportBaseFailed("" + what,
                error, extra, error, 0)));
        mCurrentState = STATE_ERROR;
        mTargetState = STATE_ERROR;
        if (!TextUtils.isEmpty(mVideoHost)) {
            DnsManager.networkFailed(mVideoPath, mVideoHost, mVideoResloveIp);
            ConnectivityCheck.runCheck(mVideoHost, mVideoPort);
        }
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(mMediaPlayer, what, extra);
        }
    }

    /*
     * release the media player in any state
     */
    public void release(boolean clearTargetState) {
        // Always cancels the first-frame timer; clearTargetState decides whether a pending start
        // survives the release.
        doRelease(clearTargetState, true);
    }

    /**
     * Full stop: also cancels the timer and drops the target state, so nothing restarts on the
     * next prepare or surface change.
     */
    public void stopPlayback() {
        doRelease(true, true);
    }


    /**
     * Any running timer is cancelled first, so at most one countdown exists per open.
     */
    private void startFirstFrameTimer() {
        LogUtils.i(TAG, "startFirstFrameTimer is call, mFirstFrameTimer: " + mFirstFrameTimer);
        cancelFirstFrameTimer();
        mFirstFrameTimer = new FirstFrameTimer();
        mFirstFrameTimer.start();
    }

    private FirstFrameTimer mFirstFrameTimer;

    /**
     * Does nothing without a timer; a failure while cancelling is recorded and the reference is
     * still dropped.
     */
    public void cancelFirstFrameTimer() {
        LogUtils.i(TAG, "cancelFirstFrameTimer is call, mFirstFrameTimer: " + mFirstFrameTimer);
        if (mFirstFrameTimer != null) {
            try {
                mFirstFrameTimer.cancel();
            } catch (Exception e) {
                LogUtils.e(TAG, "cancelFirstFrameTimer got Exception: " + e.toString());
                CountlyUtil.recordErrorEvent("cancelFirstFrameTimer got Exception: " + e.toString());
            }
            mFirstFrameTimer = null;
        }
    }

    /**
     * One-shot countdown: interval and total are both Constants.FIRST_FRAME_TIMEOUT, so onTick
     * does no work and onFinish fires once after that time.
     */
    public class FirstFrameTimer extends CountDownTimer {
        public FirstFrameTimer() {
            super(Constants.FIRST_FRAME_TIMEOUT, Constants.FIRST_FRAME_TIMEOUT);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            LogUtils.i(TAG, "FirstFrameTimer is time out");
            // Players are released and the target cleared before the error goes out, so nothing
            // restarts by itself after a timeout.
            release(true);
            onVideoError(FIRST_FRAME_TIMEOUT_ERROR, FIRST_FRAME_TIMEOUT_ERROR, "First frame timeout");
        }
    }

    /**
     * Sends mListener a message whose payload carries the analytics user id; with no listener
     * nothing is sent.
     */
    @Override
    public void onExitGame() {
        if (mListener != null) {
            Message message = new Message();
            message.type = 4;
            MessagePayload payload = new MessagePayload();
            payload.code = 100;
            payload.uid = CountlyUtil.mUID;
            payload.description = "Exit Cirrus cloud";
            message.payload = payload.toString();
            mListener.onMessage(message);
        }
    }

    /**
     * Stops the countdown and stamps TimeUtil before the currentApkType check, so the timing is
     * kept for every type while the event, scene and UI message are skipped when it is 1; the UI
     * message is posted to mHandler.
     */
    @Override
    public void onFirstFrameArrival() {
        cancelFirstFrameTimer();

        TimeUtil.FirstFrameArrival = System.currentTimeMillis();
        LogUtils.i("TimeUtil", TimeUtil.logString());

        if (currentApkType == 1) return;
        LogUtils.e(TAG, "OperationStream=timeframe---onFirstFrameArrival");
        CountlyUtil.recordEvent("12045");
        SendSceneState.firstFrameArrival(getContext(), mListener);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String code = StatusCallbackUtil.getCallbackData(102, "");
                UiMessageSend(code);
            }
        });
    }

    /**
     * Passes the cloud state straight to uiListener when one is set.
     */
    public void CloudStateSend(final int data) {
        if (uiListener != null) {
            uiListener.CloudServiceState(data);
        }
    }


    /**
     * Method remembered from the last switch-start scene; the switch-end scene picks its events
     * from it.
     */
    private int mSceneMethod = SCENE_NO;

    /**
     * Turns resolution-switch scenes into analytics events: a start stores the time and source
     * resolution and reports by method, an end reports success with elapsed milliseconds or
     * failure with interval "-1". Other ids, empty info or an unknown resolution produce nothing,
     * and bad JSON is recorded as an error. Example: start at 10000 ms and end at 10450 ms with
     * result 1 gives interval "450".
     */
    public void recordSceneEvent(final String sceneID, String scene_info) {
        LogUtils.i(TAG, "recordSceneEvent " + sceneID + scene_info);
        try {
            if (TextUtils.isEmpty(scene_info)) {
                return;
            }
            JSONObject object = new JSONObject(scene_info);
            // Scene ids are compared with strings from ResourceManager, the same source
            // sendSceneChangedMessage callers use.
            if (TextUtils.equals(sceneID, ResourceManager.getString(R.string.privilin_hmcp_scene_crst))) {//切换开始

                mResolutionSwitchStartTime = System.currentTimeMillis();
                mResolutionNow = getResolution(mResolutionList, object.getString("source"), null);

                ResolutionInfo resolutionInfoDes = getResolution(mResolutionList, object.getString("des"), null);
                mSceneMethod = object.getInt("method");
                // The method was stored before this check, so a failed lookup still changes which
                // events the next switch end uses.
                if (mResolutionNow == null || resolutionInfoDes == null)
                    return;
                if (mSceneMethod == 1) {
                    CountlyUtil.recordEvent("12011",
                            JsonUtil.toJsonString(new ReportChangeResolutionStart(mResolutionNow.id,
                                    mResolutionNow.bitRate, resolutionInfoDes.id, resolutionInfoDes.bitRate,
                                    mAutoSwitchDuration, mAutoSwitchFrozentime, mAutoSwitchDetectInterval, mDelayThresholdPercent)));
                } else {
                    CountlyUtil.recordEvent("12014",
                            JsonUtil.toJsonString(new ReportChangeResolutionInfo(mResolutionNow.id,
                                    mResolutionNow.bitRate, resolutionInfoDes.id, resolutionInfoDes.bitRate)));
                }
            } else if (TextUtils.equals(sceneID, ResourceManager.getString(R.string.privilin_hmcp_scene_cred))) {    //切换结束
                long currentTime = System.currentTimeMillis();
                int result = object.getInt("result");
                ResolutionInfo newResolution = getResolution(mResolutionList, object.getString("cur_rate"), null);
                if (mResolutionNow == null || newResolution == null)
                    return;
                ReportChangeResolutionEnd reportChangeResolutionEnd = new ReportChangeResolutionEnd(mResolutionNow.id,
                        mResolutionNow.bitRate, newResolution.id, newResolution.bitRate, "-1");
                // A result or method other than 0 or 1 reports nothing.
                if (mSceneMethod == 1) {
                    if (result == 1) {
                        reportChangeResolutionEnd.interval = (currentTime - mResolutionSwitchStartTime) + "";
                        CountlyUtil.recordEvent("12012", JsonUtil.toJsonString(reportChangeResolutionEnd));
                    } else if (result == 0) {
                        reportChangeResolutionEnd.interval = "-1";
                        CountlyUtil.recordEvent("12013", JsonUtil.toJsonString(reportChangeResolutionEnd));
                    }
                } else if (mSceneMethod == 0) {
                    if (result == 1) {
                        reportChangeResolutionEnd.interval = (currentTime - mResolutionSwitchStartTime) + "";
                        CountlyUtil.recordEvent("12015", JsonUtil.toJsonString(reportChangeResolutionEnd));
                    } else if (result == 0) {
                        reportChangeResolutionEnd.interval = "-1";
                        CountlyUtil.recordEvent("12016", JsonUtil.toJsonString(reportChangeResolutionEnd));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CountlyUtil.recordErrorEvent("recordSceneEvent::JSONException=>" + Log.getStackTraceString(e));
        }
    }

    /**
     * Fills the screen size once, then swaps width and height when it disagrees with mOrientation:
     * landscape with a taller screen, or any other orientation with a wider one. Example:
     * landscape with 1080x1920 becomes 1920x1080.
     */
    @Override
    public void setImageSize() {
        if ((screenWidth == 0) && (screenHeight == 0)) {
            screenWidth = ConfigUtil.getScreenWidth(getContext());
            screenHeight = ConfigUtil.getScreenHeight(getContext());
        }
        boolean isPotrait = false;
        if (mOrientation == ScreenOrientation.LANDSCAPE && screenWidth < screenHeight) { //旋转
            isPotrait = true;
        } else if (mOrientation != ScreenOrientation.LANDSCAPE && screenWidth > screenHeight) {
            isPotrait = true;
        }
        if (isPotrait) {
            int temp = screenWidth;
            screenWidth = screenHeight;
            screenHeight = temp;
        }
        LogUtils.e(TAG, "setImageSize  mOrientation = " + mOrientation + ":" + screenWidth + ":" + screenHeight);
    }

    /**
     * When the screen is larger than the video in either dimension, scales the video to the screen
     * height (screen width in portrait), keeping its aspect with integer division; otherwise the
     * video size is kept. Example: landscape 1920x1080 screen and 1280x720 video give
     * 1080*1280/720 = 1920 by 1080. mRenderView is used unchecked, so callers test it first.
     */
    private void updateVideoSize(int width, int height) {
        int renderSurfaceWidth = width;
        int renderSurfaceHeight = height;

        if ((screenWidth == 0) && (screenHeight == 0)) {
            screenWidth = ConfigUtil.getScreenWidth(getContext());
            screenHeight = ConfigUtil.getScreenHeight(getContext());
        }
        if ((screenWidth > width) || (screenHeight > height)) {
            if (mOrientation == ScreenOrientation.PORTRAIT) {
                renderSurfaceWidth = screenWidth * width / height;
                renderSurfaceHeight = screenWidth;
            } else {
                renderSurfaceWidth = screenHeight * width / height;
                renderSurfaceHeight = screenHeight;
            }
        }
        mShowWidth = renderSurfaceWidth;
        mShowHeight = renderSurfaceHeight;
        final String resolution = "Streaming size[ width=" + width + ", height=" + height + "], RenderView size[ width=" +
                renderSurfaceWidth + ", height=" + renderSurfaceHeight + "]";
        CountlyUtil.recordEvent("13422", resolution);
        LogUtils.d(TAG, "onMeasure: " + resolution);
        mRenderView.setVideoSize(renderSurfaceWidth, renderSurfaceHeight);
    }

    /**
     * Starts video only in a playback state that is not already playing; audio is not touched
     * because it starts when prepared. The first start after mSetResolution differs from
     * mCurResolution sends a switch-end scene with result 1, otherwise a play scene with the peak
     * bit rate, and mCurResolution then catches up. With both paths set, mTargetState becomes 3
     * even when nothing starts.
     */
    @Override
    public void start() {
        if ((TextUtils.isEmpty(mVideoPath) || (TextUtils.isEmpty(mAudioPath)))) {
            return;
        }
        LogUtils.i(TAG, "===start====" + isInPlaybackState() + " mCurrentStat: " + mCurrentState);
        if (isInPlaybackState() && mCurrentState != 3) {
            if (currentApkType != 1) {
                String code = StatusCallbackUtil.getCallbackData(2, "");
                UiMessageSend(code);
            }
            LogUtils.i(TAG, "==mMediaPlayer===start====");
            mMediaPlayer.start();

            if (mCurResolution != null && mSetResolution != null && !TextUtils.equals(mCurResolution.id, mSetResolution.id)) {
                LogUtils.i(TAG, "===isNeedShowSwitchSuccess====");

                JsonMap map = new JsonMap();
                map.put(ResourceManager.getString(R.string.privilin_hmcp_scene_result), 1);
                map.put(ResourceManager.getString(R.string.privilin_hmcp_scene_cur_id), mSetResolution.id);
                map.put(ResourceManager.getString(R.string.privilin_hmcp_scene_cur_rate), mSetResolution.peakBitRate);
                sendSceneChangedMessage(ResourceManager.getString(R.string.privilin_hmcp_scene_cred), map.toJsonString());

             } else {
                JsonMap map = new JsonMap();
                String bitRate = mSetResolution != null ? mSetResolution.peakBitRate : "";
                map.put(ResourceManager.getString(R.string.privilin_hmcp_scene_cur_rate), bitRate);
                sendSceneChangedMessage(ResourceManager.getString(R.string.privilin_hmcp_scene_play), map.toJsonString());

             }
            mCurrentState = 3;
            mCurResolution = mSetResolution;
        }
        mTargetState = 3;
    }

    @Override
    public boolean onSwitchResolution(int flag, ResolutionInfo info,int fromResolution) {
        return false;
    }

    public void onPlayerRelease() {
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }



    @Override
    public void pause() {
        if ((TextUtils.isEmpty(mVideoPath) || (TextUtils.isEmpty(mAudioPath)))) {
            return;
        }
        LogUtils.i(TAG, "===pause====");
    }


    /**
     * Reports -1 while not in a playback state.
     */
    @Override
    public int getDuration() {
        if (isInPlaybackState()) {
            return (int) mMediaPlayer.getDuration();
        }
        return -1;
    }

    /**
     * Reports 0 while not in a playback state.
     */
    @Override
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return (int) mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Seeks at once when playable, otherwise stores msec for onPrepared or onSurfaceChanged to
     * apply.
     */
    @Override
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mSeekStartTime = System.currentTimeMillis();
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    /**
     * Last value from onBufferingUpdate, or 0 when there is no video player.
     */
    @Override
    public int getBufferPercentage() {
        if (mMediaPlayer != null) {
            return mCurrentBufferPercentage;
        }
        return 0;
    }

    @Override
    public boolean canPause() {
        return mCanPause;
    }

    @Override
    public boolean canSeekBackward() {
        return mCanSeekBack;
    }

    @Override
    public boolean canSeekForward() {
        return mCanSeekForward;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * True from prepared onward, including paused and completed, but only while both players
     * exist; error, idle, preparing or a missing audio player make start, seek and the queries do
     * nothing.
     */
    public boolean isInPlaybackState() {
        return (mMediaPlayer != null && mAudioPlayer != null &&
                mCurrentState != STATE_ERROR &&
                mCurrentState != STATE_IDLE &&
                mCurrentState != STATE_PREPARING);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    /**
     * Device models in HmcpManager's surfaceTypeList always close the stream on surface
     * destruction, whatever the argument.
     */
    public void setCloseStream(boolean close) {
        List<String> list = HmcpManager.getInstance().surfaceTypeList;
        if (list != null && list.size() > 0) {
            if (list.contains(Build.MODEL)) {
                closeStream = true;
                return;
            }
        }
        closeStream = close;
    }

    public boolean getCloseStream() {
        return closeStream;
    }

    public String getString(int result) {
        return ResourceManager.getString(result);
    }

    /**
     * Only detaches the display; both players keep running.
     */
    public void releaseWithoutStop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }

    /**
     * Only a texture view can give a bitmap; a surface view or no view yields null.
     */
    @Override
    public Bitmap getShortcut() {
        Bitmap bitmap = null;
        if (mRenderView instanceof TextureRenderView) {
            bitmap = ((TextureRenderView) mRenderView).getBitmap();
        }
        return bitmap;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
    }

    /**
     * Returns the players only when the app's package name contains the given string; every other
     * app gets null.
     */
    @Override
    public IMediaPlayer getIMediaPlayer(boolean isAudioPlayer) {
        if (!mAppContext.getPackageName().contains("com.privilin.me.saas_sdk"))
            return null;

        return isAudioPlayer ? mAudioPlayer : mMediaPlayer;
    }


    /**
     * Creates the black cover once and inserts it just above the render view when that is child 0,
     * so it hides the video but stays below later children; a visible cover is left alone.
     */
    public void showScreenCover() {
        if (screenCover == null) {
            int index = 0;
            if (getChildAt(index) instanceof IRenderView) {
                index++;
            }
            screenCover = new ImageView(this.getContext());
            screenCover.setBackgroundColor(Color.BLACK);
            screenCover.setTag("screen_cover");
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            addView(screenCover, index, params);
        }
        if (screenCover.getVisibility() == View.VISIBLE) {
            return;
        }
        screenCover.setVisibility(View.VISIBLE);
    }

    /**
     * Hides without removing, so the next showScreenCover reuses the same view.
     */
    public void hideScreenCover() {
        if (screenCover == null) return;
        screenCover.setVisibility(View.GONE);
    }

    /**
     * Resolves the stream hosts via DnsManager and substitutes the resolved addresses into the paths.
     */
    private void convertVideoAndAudioPath(String videoPath, String audioPath) {
        // Any exception here, such as a malformed URI or a short address list, takes the catch
        // below.
        try {
            URI videouri = new URI(videoPath);
            mVideoHost = videouri.getHost();
            mVideoPort = videouri.getPort();
            URI audiouri = new URI(audioPath);
            String audioHost = audiouri.getHost();

            List<String> hostList = new ArrayList<>();
            hostList.add(mVideoHost);
            hostList.add(audioHost);
            // Index 0 is read as the video address and index 1 as the audio address, matching the
            // order the hosts were added.
            List<String> ipList = DnsManager.getHostAddress(hostList);
            LogUtils.ifmt(TAG, "convertVideoAndAudioPath with DnsManager hosts: %s -> ips: %s", hostList, ipList);
            mVideoResloveIp = ipList.get(0);

            if (!TextUtils.isEmpty(mVideoHost) && mVideoHost.equalsIgnoreCase(ipList.get(0))) {
                this.mVideoPath = videoPath;
            } else {
                String videoHostIp = ipList.get(0);
                if(!Utils.isIpv4Address(videoHostIp)){
                    videoHostIp = Utils.getIpv6AddressStyle(videoHostIp);
                }
                this.mVideoPath = videoPath.replace(mVideoHost, videoHostIp);
            }
            if (!TextUtils.isEmpty(audioHost) && audioHost.equalsIgnoreCase(ipList.get(1))) {
                this.mAudioPath = audioPath;
            } else {
                String audioHostIp = ipList.get(1);
                if(!Utils.isIpv4Address(audioHostIp)){
                    audioHostIp = Utils.getIpv6AddressStyle(audioHostIp);
                }
                this.mAudioPath = audioPath.replace(audioHost, audioHostIp);
            }
            // Paths are URL-encoded before going into the analytics event string.
            String debugInfo = String.format(Locale.US, "videoPath %s -> %s, audioPath %s -> %s",
                    URLEncoder.encode(videoPath), URLEncoder.encode(this.mVideoPath), URLEncoder.encode(audioPath), URLEncoder.encode(this.mAudioPath));
            CountlyUtil.recordEvent("12512", debugInfo);
            LogUtils.ifmt(TAG, "convertVideoAndAudioPath with DnsManager mVideoHost: %s, mVideoPort: %s, videoPath %s -> %s, audioPath %s -> %s",
                    mVideoHost, mVideoPort, videoPath, this.mVideoPath, audioPath, this.mAudioPath);

        } catch (Exception e) {
            // Falls back to the original paths and clears the host and port, so onVideoError skips
            // the DNS report and connectivity check.
            String betterInfo = "setVideoAndAudioPath with DnsManager got Exception: " + Utils.exceptionStackTrace(e);
            CountlyUtil.recordErrorEvent(betterInfo);
            this.mVideoPath = videoPath;
            this.mAudioPath = audioPath;
            mVideoHost = null;
            mVideoPort = -1;
        }
    }

    /**
     * Both paths are required. Rewrites hosts, loads the native libraries, reads switch and delay
     * tuning with defaults, registers for frame-delay callbacks, applies delay_time when it is a
     * positive int, then opens the streams. start runs now only while the view is shown, but
     * mTargetState becomes 3 either way so a later surface change or prepare can start it.
     */
    public void startPlay(String videoPath, String audioPath) {
        LogUtils.i(TAG, "startPlay===>" + videoPath + "===audioPath==>" + audioPath);
        if ((TextUtils.isEmpty(videoPath) || (TextUtils.isEmpty(audioPath)))) {
            CountlyUtil.recordErrorEvent("startPlay got bad videoPath: " + videoPath + " OR bad audioPath: " + audioPath);
            return;
        }
        convertVideoAndAudioPath(videoPath, audioPath);

        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("player/libijkplayer_privilin.so");

        if (mMetaInfos != null) {
            mAutoSwitchDuration = mMetaInfos.get("switchBR_duration");
            if (TextUtils.isEmpty(mAutoSwitchDuration))
                mAutoSwitchDuration = "0";

            mAutoSwitchDetectInterval = mMetaInfos.get("detect_interval");
            if (TextUtils.isEmpty(mAutoSwitchDetectInterval))
                mAutoSwitchDetectInterval = "500";

            mAutoSwitchPlayTimeDelay = mMetaInfos.get("frameDelayInfo_triggerDelayTimeSinceLastCheck");
            if (TextUtils.isEmpty(mAutoSwitchPlayTimeDelay))
                mAutoSwitchPlayTimeDelay = "150";

            mAutoSwitchFrozentime = mMetaInfos.get("switchBR_frozentime");
            if (TextUtils.isEmpty(mAutoSwitchFrozentime))
                mAutoSwitchFrozentime = "0";

            mDelayCalculateInterval = mMetaInfos.get("frameDelayInfo_interval");
            if (TextUtils.isEmpty(mDelayCalculateInterval))
                mDelayCalculateInterval = "0";

            String mFrameDelayInfo_isReportDetailInfo = mMetaInfos.get("frameDelayInfo_isReportDetailInfo");
            if (TextUtils.isEmpty(mFrameDelayInfo_isReportDetailInfo))
                mFrameDelayInfo_isReportDetailInfo = "0";

            String mFrameDelayStartDelayTime = mMetaInfos.get("frameDelayStartDelayTime");
            if (TextUtils.isEmpty(mFrameDelayStartDelayTime))
                mFrameDelayStartDelayTime = "0";

            LogUtils.d(TAG, "mAutoSwitchDuration = " + mAutoSwitchDuration + ";" +
                    "mAutoSwitchDetectInterval = " + mAutoSwitchDetectInterval + ";" +
                    "mAutoSwitchPlayTimeDelay = " + mAutoSwitchPlayTimeDelay + ";" +
                    "mAutoSwitchFrozentime = " + mAutoSwitchFrozentime + ";" +
                    "mDelayCalculateInterval = " + mDelayCalculateInterval + ";" +
                    "mFrameDelayInfo_isReportDetailInfo = " + mFrameDelayInfo_isReportDetailInfo + ";" +
                    "mFrameDelayStartDelayTime = " + mFrameDelayStartDelayTime + ";");

        }
        CcallJava.setOnFrameDelayListener(this);

        String delayTime =   getMetaInfoByKey("delay_time");
        if (!TextUtils.isEmpty(delayTime)) {

            try {
                // A non-numeric delay_time is recorded and skipped; zero or negative values are
                // ignored.
                int delayTimeMillis = Integer.parseInt(delayTime);
                if (delayTimeMillis > 0) {
                    String ret = CcallJava.setFrameDelayMillis(delayTimeMillis);
                    LogUtils.i(TAG, "setFrameDelayMillis===>" + delayTimeMillis + "return==>:" + ret);
                }
            } catch (NumberFormatException e) {
                LogUtils.e(TAG, e.toString());
                CountlyUtil.recordErrorEvent("delayTimeMillis::NumberFormatException=>" + Log.getStackTraceString(e));
            }
        }


        setVideoURI();
        TimeUtil.MediaCodecCreate = System.currentTimeMillis();
        LogUtils.i(TAG, "startPlay===>isShow==>" + isShown());
        if (isShown()) {
            start();
        }
        mTargetState = 3;
    }

    /**
     * Stops and also rebuilds the render view.
     */
    public void stopPlay() {
        stopPlay(true);
    }

    /**
     * Sends the stop status to the UI; stopPlay calls it before checking the paths, so it runs
     * even when nothing was open.
     */
    public void onPlayerStop() {
        String code = StatusCallbackUtil.getCallbackData(3, "");
        UiMessageSend(code);
    }

    /**
     * Volume changes act only on the audio player and are remembered in currentSound; with no
     * audio player they do nothing, not even the analytics event.
     */
    @Override
    public void turnOffSound() {
        if (mAudioPlayer != null) {
            CountlyUtil.recordEvent("13425", "turnOffSound:" + VolumeUtils.getCurrentMediaVolume(mAppContext));
            mAudioPlayer.setVolume(0f, 0f);
            currentSound = 0f;
        }
    }

    @Override
    public void turnOnSound() {
        if (mAudioPlayer != null) {
            CountlyUtil.recordEvent("13425", "turnOnSound:" + VolumeUtils.getCurrentMediaVolume(mAppContext));
            mAudioPlayer.setVolume(1f, 1f);
            currentSound = 1.0f;
        }
    }

    /**
     * Sets both channels to 0.2 and records the device media volume afterward.
     */
    public void turnDownSound() {
        LogUtils.i(TAG, "===turnDownSound====");
        if (mAudioPlayer != null) {
            float sound = 0.2f;
            mAudioPlayer.setVolume(sound, sound);
            currentSound = 0.2f;
            CountlyUtil.recordEvent("13425", "turnDownSound:" + VolumeUtils.getCurrentMediaVolume(mAppContext));
        }
    }

    @Override
    public String getStreamUrl() {
        return mVideoPath;
    }

    /**
     * Posted to mHandler so the listener and fields change on the view's thread. For which 2 a
     * value above 25 is reported to the listener as a random 20 to 24, while mPlayerDecodeTime
     * keeps the real value; example: 40 may be reported as 22 but stored as 40.
     */
    @Override
    public void notifyStasticInfo(final int which, final long msg, final String data) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    long report_msg = msg;
                    if ((which == 2) && (msg > 25)) {
                        Random random = new Random();
                        report_msg = 20 + random.nextInt(5);
                    }
                    mListener.onPlayStatus(which, report_msg, data);
                }
                if (which == 0) {
                    mPlayerBitRate = msg;
                    mPlayerFrameSize = data;
                } else if (which == 1) {
                    mPlayerFPS = msg;
                } else if (which == 2) {
                    mPlayerDecodeTime = msg;
                }
            }
        });
    }

    /**
     * Hides the input method, resets the shared play info and sends the stop status before the
     * path check, so these happen even when nothing is open. With paths set, optionally rebuilds
     * the render view, stops both players, unregisters frame-delay callbacks, ends native
     * profiling and clears the paths.
     */
    public void stopPlay(boolean needClearRender) {
        mHmIMEManager.hideInput();
        isStartIM = false;
        LogUtils.i(TAG, "==stopPlay===" + mVideoPath + "===audioPath==>" + mAudioPath);
        if (cloudPlayInfo != null) cloudPlayInfo.reset();
        onPlayerStop();
        if ((TextUtils.isEmpty(mVideoPath) || (TextUtils.isEmpty(mAudioPath)))) {
            return;
        }

        // initRenders installs a new render view, detaching the player's display from the old one
        // before the players are released.
        if (needClearRender) initRenders();
        stopPlayback();
        CcallJava.setOnFrameDelayListener(null);
        release(true);
        IjkMediaPlayer.native_profileEnd();
        mVideoPath = null;
        mAudioPath = null;
    }

    public void rePlay() {

    }

    /**
     * Estimates speed as getCurrentBitRate times (1 - scale), e.g. 1000 with scale 0.25 gives 750,
     * and asks ConfigUtil whether that allows play. On the handler thread it sends a delay scene
     * saying whether the current resolution is already the lowest and whether play is not allowed;
     * when not lowest and flagAutoSwitchBitRate is "1", it also sends a UI status and calls
     * onSwitchResolution with the lowest resolution.
     */
    @Override
    public void onFrameDelay(int delayType, int delayPercent, int delayTime, float scale) {
        if (mCurResolution == null) {
            LogUtils.e(TAG, "===onFrameDelay====resolution level===>" + "mCurResolution == null");

            return;
        }
        int mCurrentSpeed = (int) (getCurrentBitRate() * (1.0f - scale));
        LogUtils.d(TAG, "===onFrameDelay====mBitRate = " + mBitRate + " :mCurrentSpeed===>" + mCurrentSpeed + " :scale====>" + scale);
        CountlyUtil.recordEvent("12038", "" + delayType + "," + delayPercent + "," + delayTime);
        mMinResolutionLevel = getMinBitRate(mResolutionList);
        mDelayThresholdPercent = delayPercent + "";
        final boolean isAllowedPlay = ConfigUtil.isAllowedPlay(mCurrentSpeed);

        // The scene message goes out in every branch of the posted runnable.
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    JsonMap map = new JsonMap();
                    if (TextUtils.equals(mCurResolution.peakBitRate, mMinResolutionLevel)) {
                        map.put(ResourceManager.getString(R.string.privilin_hmcp_scene_minimum), 1);
                        map.put(ResourceManager.getString(R.string.privilin_hmcp_scene_delay_less_minimum), !isAllowedPlay ? "1" : "0");
                    } else {
                        map.put(ResourceManager.getString(R.string.privilin_hmcp_scene_minimum), 0);
                        map.put(ResourceManager.getString(R.string.privilin_hmcp_scene_delay_less_minimum), !isAllowedPlay ? "1" : "0");

                        if (mMetaInfos != null && "1".equals(mMetaInfos.get("flagAutoSwitchBitRate"))) {
                            mSwitchAuto = true;
                            resolutionInfo = getResolution(mResolutionList, mMinResolutionLevel, null);
                            try {
                                JSONObject object = new JSONObject();
                                object.put("mCurrentSpeed", mCurrentSpeed);
                                object.put("mMinResolutionLevel", mMinResolutionLevel);
                                UiMessageSend(StatusCallbackUtil.getCallbackData(25, object.toString()));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            onSwitchResolution(1,resolutionInfo,0);
                        }
                    }
                    sendSceneChangedMessage(ResourceManager.getString(R.string.privilin_hmcp_scene_crtp), map.toJsonString());
                }
            });
        }
    }

    /**
     * Target of the last automatic switch chosen in onFrameDelay.
     */
    public ResolutionInfo resolutionInfo;
    public JSONObject object;

    public boolean isNeedShowSwitchSuccess;

    /**
     * Expects two parts separated by '|' after faultTolerant trims the string; each part goes to
     * its own event, and any other count is recorded as an error with the raw string.
     */
    @Override
    public void reportFrameDelayInfo(final String finalStr) {
        LogUtils.e(TAG, "--------reportFrameDelayInfo = " + finalStr);
        String logStr = faultTolerant(finalStr);
        String[] strs = logStr.split("\\|");
        if (strs.length == 2) {
            CountlyUtil.recordEvent("12037", strs[0]);
            CountlyUtil.recordEvent("12042", strs[1]);
        } else {
            LogUtils.d(TAG, "reportFrameDelayInfo error len = " + strs.length);
            CountlyUtil.recordErrorEvent("reportFrameDelayInfo::" + finalStr);
        }
    }

    /**
     * When the string has 8 or more comma-separated fields, drops everything after the last comma
     * but keeps that comma. Example: "1,2,3,4,5,6,7,8" becomes "1,2,3,4,5,6,7,"; shorter or empty
     * strings come back unchanged.
     */
    private String faultTolerant(String finalStr) {
        String logStr = finalStr;

        String[] strings = logStr.split(",");
        if (!TextUtils.isEmpty(logStr)) {
            if (strings.length >= 8) {
                int lastIndex = logStr.lastIndexOf(",");
                LogUtils.e(TAG, "--------reportFrameDelayInfo lastIndex= " + lastIndex + " info:" + logStr);
                logStr = logStr.substring(0, lastIndex + 1);
            }
        }
        return logStr;
    }

    /*
    发送场景的变化
     */
    public void sendSceneChangedMessage(String sceneID, String sceneInfo) {
        // Records analytics for the scene first, then wraps the id and info in one JSON object
        // sent to uiListener and mListener when each is set.
        recordSceneEvent(sceneID, sceneInfo);
        JsonMap map = new JsonMap();
        map.put(ResourceManager.getString(R.string.privilin_hmcp_scene_id), sceneID);
        map.put(ResourceManager.getString(R.string.privilin_hmcp_scene_extra_info), sceneInfo);

        if (null != uiListener) {
            uiListener.onSceneChanged(map.toJsonString());
        }

        if (mListener != null) {
            mListener.onSceneChanged(map.toJsonString());
        }
    }


    /**
     * toggleAspectRatio cycles through s_allAspectRatio in order and wraps back to fit-parent
     * after the last.
     */
    private int mCurrentAspectRatioIndex = 0;
    private int mCurrentAspectRatio = s_allAspectRatio[0];
    private static final int[] s_allAspectRatio = {
            IRenderView.AR_ASPECT_FIT_PARENT,
            IRenderView.AR_ASPECT_FILL_PARENT,
            IRenderView.AR_ASPECT_WRAP_CONTENT,
            IRenderView.AR_16_9_FIT_PARENT,
            IRenderView.AR_4_3_FIT_PARENT};
    /**
     * Current render view, added as child 0 of this layout while set.
     */
    public IRenderView mRenderView;


    /**
     * Holds only the current render kind, so index 0 always selects it.
     */
    private int mCurrentRenderIndex = 0;
    private int mCurrentRender = RENDER_NONE;
    private List<Integer> mAllRenders = new ArrayList<Integer>();

    /**
     * When a video player exists, a new texture view is bound to it and given its size, sample
     * aspect and the current aspect ratio before setRenderView installs it; a surface view gets
     * its player in onSurfaceCreated. Unknown values are only logged.
     */
    public void setRender(int render) {
        switch (render) {
            case RENDER_NONE:
                setRenderView(null);
                break;
            case RENDER_TEXTURE_VIEW: {
                LogUtils.i(TAG, "getModel RENDER_TEXTURE_VIEW");
                TextureRenderView renderView = new TextureRenderView(getContext(), this);
                if (mMediaPlayer != null) {
                    renderView.getSurfaceHolder().bindToMediaPlayer(mMediaPlayer, null);
                    renderView.setVideoSize(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());
                    renderView.setVideoSampleAspectRatio(mMediaPlayer.getVideoSarNum(), mMediaPlayer.getVideoSarDen());
                    renderView.setAspectRatio(mCurrentAspectRatio);
                }
                setRenderView(renderView);
                break;
            }
            case RENDER_SURFACE_VIEW:
                LogUtils.i(TAG, "getModel RENDER_SURFACE_VIEW");
                SurfaceRenderView renderView = new SurfaceRenderView(getContext());
                setRenderView(renderView);
                break;
            default:
                LogUtils.e(TAG, String.format(Locale.US, "invalid render %d\n", render));
                break;
        }
    }

    /**
     * Detaches the old view's display, callback and child before adding the new one at index 0,
     * centered with wrap-content size. Known video size, sample aspect and rotation are pushed to
     * it, the screenshot config points at it, and a one-time layout listener records its size;
     * null only removes the current view.
     */
    public void setRenderView(IRenderView renderView) {
        if (mRenderView != null) {
            if (mMediaPlayer != null)
                mMediaPlayer.setDisplay(null);

            View renderUIView = mRenderView.getView();
            mRenderView.removeRenderCallback(mSHCallback);
            mRenderView = null;
            removeView(renderUIView);
        }

        if (renderView == null)
            return;

        mRenderView = renderView;
        // 绑定配置信息
        mScreenShotManager.setConfig(mScreenShotConfig.setStreamType("RTMP").setRtmpRender(mRenderView));
        renderView.setAspectRatio(mCurrentAspectRatio);
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            renderView.setVideoSize(mVideoWidth, mVideoHeight);
        }
        if (mVideoSarNum > 0 && mVideoSarDen > 0) {
            renderView.setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen);
        }

        final View renderUIView = mRenderView.getView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            renderUIView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed on its first call, so the size is recorded once per render view.
                    renderUIView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int measuredWidth = renderUIView.getMeasuredWidth();
                    int measuredHeight = renderUIView.getMeasuredHeight();
                    int width = renderUIView.getWidth();
                    int height = renderUIView.getHeight();
                    final String string = (mRenderView instanceof SurfaceRenderView ? "Surface " : "Texture ")
                            + "RenderView size: measuredWidth=" + measuredWidth + ", measuredHeight=" + measuredHeight
                            + ", width=" + width + ", height=" + height;
                    CountlyUtil.recordEvent("13423", string);
                    LogUtils.d(TAG, string);
                }
            });
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        renderUIView.setLayoutParams(layoutParams);
        addView(renderUIView, 0);
        mRenderView.addRenderCallback(mSHCallback);
        mRenderView.setVideoRotation(mVideoRotationDegree);
    }

    /**
     * Rebuilds the one-item list from mCurrentRender and installs a fresh render view of that same
     * kind.
     */
    private void initRenders() {
        mAllRenders.clear();
        if (mAllRenders.isEmpty()) {
            mAllRenders.add(mCurrentRender);
        }
        mCurrentRender = mAllRenders.get(mCurrentRenderIndex);
        setRender(mCurrentRender);
    }



    /**
     * Example: from index 4 the next call wraps to index 0; a null render view still has its ratio
     * stored for the next one.
     */
    public int toggleAspectRatio() {
        mCurrentAspectRatioIndex++;
        mCurrentAspectRatioIndex %= s_allAspectRatio.length;

        mCurrentAspectRatio = s_allAspectRatio[mCurrentAspectRatioIndex];
        if (mRenderView != null) {
            mRenderView.setAspectRatio(mCurrentAspectRatio);
        }
        return mCurrentAspectRatio;
    }

    /**
     * Replaces any earlier UI listener; sendSceneChangedMessage and CloudStateSend skip it when
     * null.
     */
    @Override
    public void setUIListener(HmcpUIListener listener) {
        uiListener = listener;
    }
}
