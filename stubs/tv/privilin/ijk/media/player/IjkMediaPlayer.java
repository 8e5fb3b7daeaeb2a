// Stand-in for the outside player library's IjkMediaPlayer: it has no decoder or renderer. It
// keeps what it is given, and every event the stream would send (prepared, video size, info,
// error, completion, buffering) enters through onNativeEvent, as the native side would call it,
// and reaches the listeners on the main looper.
package tv.privilin.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {

    public static final int MEDIA_PREPARED = 1;
    public static final int MEDIA_PLAYBACK_COMPLETE = 2;
    public static final int MEDIA_BUFFERING_UPDATE = 3;
    public static final int MEDIA_SET_VIDEO_SIZE = 5;
    public static final int MEDIA_ERROR = 100;
    public static final int MEDIA_INFO = 200;
    private static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> mOptions = new HashMap<>();
    private OnPreparedListener mOnPreparedListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnFrameRenderingStartedListener mFrameListener;
    private boolean mUseSurfaceTexture;
    private String mDataSource;
    private SurfaceHolder mDisplay;
    private Surface mSurface;
    private int mAudioStreamType;
    private boolean mScreenOnWhilePlaying;
    private float mLeftVolume = 1f;
    private float mRightVolume = 1f;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mVideoSarNum;
    private int mVideoSarDen;
    private boolean mStarted;
    private boolean mFirstFrameRendered;
    private boolean mReleased;
    private long mStartedAt;
    private long mPosition;

    /** Loads the native libraries: there are none in this stand-in. */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_setLogLevel(int level) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    public void setUseSurfaceTexture(boolean useSurfaceTexture) {
        mUseSurfaceTexture = useSurfaceTexture;
    }

    public void setOnFrameRenderingStartedListener(OnFrameRenderingStartedListener listener) {
        mFrameListener = listener;
    }

    public void setOption(int category, String name, long value) {
        mOptions.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, String value) {
        mOptions.put(category + ":" + name, value);
    }

    /** The native side's call for every event of the stream: what is one of the MEDIA_* codes. */
    public void onNativeEvent(final int what, final int arg1, final int arg2, final Object obj) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mReleased) {
                    dispatch(what, arg1, arg2, obj);
                }
            }
        });
    }

    private void dispatch(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case MEDIA_PREPARED:
                if (mOnPreparedListener != null) mOnPreparedListener.onPrepared(this);
                break;
            case MEDIA_SET_VIDEO_SIZE:
                mVideoWidth = arg1;
                mVideoHeight = arg2;
                if (obj instanceof int[]) {
                    mVideoSarNum = ((int[]) obj)[0];
                    mVideoSarDen = ((int[]) obj)[1];
                }
                if (mOnVideoSizeChangedListener != null) {
                    mOnVideoSizeChangedListener.onVideoSizeChanged(this, arg1, arg2, mVideoSarNum, mVideoSarDen);
                }
                break;
            case MEDIA_PLAYBACK_COMPLETE:
                mPosition = getCurrentPosition();
                mStarted = false;
                if (mOnCompletionListener != null) mOnCompletionListener.onCompletion(this);
                break;
            case MEDIA_BUFFERING_UPDATE:
                if (mOnBufferingUpdateListener != null) mOnBufferingUpdateListener.onBufferingUpdate(this, arg1);
                break;
            case MEDIA_INFO:
                if (arg1 == MEDIA_INFO_VIDEO_RENDERING_START && mFrameListener != null) {
                    mFrameListener.FrameRenderingStarted();
                }
                if (mOnInfoListener != null) mOnInfoListener.onInfo(this, arg1, arg2);
                break;
            case MEDIA_ERROR:
                mPosition = getCurrentPosition();
                mStarted = false;
                if (mOnErrorListener != null) {
                    if (obj != null) mOnErrorListener.onErrorMsg(this, arg1, arg2, obj.toString());
                    mOnErrorListener.onError(this, arg1, arg2);
                }
                break;
        }
    }

    /** The first frame is drawn once, when the player is started and has somewhere to draw. */
    private void renderFirstFrameIfReady() {
        if (mStarted && !mFirstFrameRendered && (mDisplay != null || mSurface != null)) {
            mFirstFrameRendered = true;
            onNativeEvent(MEDIA_INFO, MEDIA_INFO_VIDEO_RENDERING_START, 0, null);
        }
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        setDataSource(uri.toString());
    }

    @Override
    public void setDataSource(String path) {
        mDataSource = path;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        mDisplay = holder;
        renderFirstFrameIfReady();
    }

    @Override
    public void setSurface(Surface surface) {
        mSurface = surface;
        renderFirstFrameIfReady();
    }

    @Override
    public void setAudioStreamType(int streamType) {
        mAudioStreamType = streamType;
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mScreenOnWhilePlaying = screenOn;
    }

    @Override
    public void prepareAsync() {
        if (mDataSource == null) {
            onNativeEvent(MEDIA_ERROR, 1, 0, "no data source");
        } else {
            onNativeEvent(MEDIA_PREPARED, 0, 0, null);
        }
    }

    @Override
    public void start() {
        if (!mStarted) {
            mStarted = true;
            mStartedAt = SystemClock.uptimeMillis();
        }
        renderFirstFrameIfReady();
    }

    @Override
    public void reset() {
        mPosition = getCurrentPosition();
        mStarted = false;
        mDataSource = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void release() {
        reset();
        mReleased = true;
    }

    @Override
    public int getVideoWidth() {
        return mVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        return mVideoHeight;
    }

    @Override
    public int getVideoSarNum() {
        return mVideoSarNum;
    }

    @Override
    public int getVideoSarDen() {
        return mVideoSarDen;
    }

    /** A live stream has no length. */
    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        // The position in this stub is uptime elapsed since start() or the last seek, added to the
        // saved position. It is not the decoder's clock. For example, seekTo(5000) followed by
        // 2000 ms of uptime while started gives 7000.
        return mStarted ? mPosition + SystemClock.uptimeMillis() - mStartedAt : mPosition;
    }

    @Override
    public void seekTo(long msec) {
        mPosition = msec;
        mStartedAt = SystemClock.uptimeMillis();
    }

    @Override
    public boolean isPlaying() {
        return mStarted;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mLeftVolume = leftVolume;
        mRightVolume = rightVolume;
    }
}
