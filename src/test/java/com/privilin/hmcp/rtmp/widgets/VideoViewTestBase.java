/*
 * Shared Robolectric fixture for the IjkVideoView tests. Each test gets a fresh view whose player
 * listener is the test itself, and the UI and media-player listeners can be set to the test too.
 * Every callback appends a fixed-format string to heard, which tests compare exactly, while
 * hasStatus and recorded check the status reports and the analytics log. The main looper runs only
 * when idle or idleFor is called, so each test chooses when queued work happens.
 */
package com.privilin.hmcp.rtmp.widgets;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.privilin.hmcp.HmcpManager;
import com.privilin.hmcp.beans.Message;
import com.privilin.hmcp.beans.ResolutionInfo;
import com.privilin.hmcp.listeners.HmcpUIListener;
import com.privilin.hmcp.listeners.PlayerListener;

import tv.privilin.ijk.media.player.IMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import tv.privilin.ijk.media.player.IjkMediaPlayer;

/** A video view as the library joins it, with every listener it calls writing into heard. */
@RunWith(RobolectricTestRunner.class)
public abstract class VideoViewTestBase implements PlayerListener, HmcpUIListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener {
    static final String VIDEO = "rtmp://localhost:1935/live/video";
    static final String AUDIO = "rtmp://localhost:1935/live/audio";

    final List<String> heard = new ArrayList<>();
    Application context;
    IjkVideoView view;

    @Before
    public void createView() {
        // HmcpManager is a shared singleton that tests change, so its render type and model list
        // are reset before each view is built.
        HmcpManager.getInstance().setVideoViewType(IjkVideoView.RENDER_SURFACE_VIEW);
        HmcpManager.getInstance().surfaceTypeList = null;
        context = RuntimeEnvironment.getApplication();
        view = new IjkVideoView(context) {};
        view.mListener = this;
    }

    void play() {
        // Idling lets the asynchronous prepare finish, so the players are playing on return.
        view.startPlay(VIDEO, AUDIO);
        idle();
    }

    static void idle() {
        // Runs every task already due on the main looper without moving the clock. idleFor also
        // advances the clock, which fires delayed tasks such as the first-frame timeout.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    IjkMediaPlayer video() {
        return (IjkMediaPlayer) view.mMediaPlayer;
    }

    IjkMediaPlayer audio() {
        // The audio player field is private, so it is read by reflection. It is null once
        // released.
        return ReflectionHelpers.getField(view, "mAudioPlayer");
    }

    /** The surface view's surface comes up as on a device: created, then sized. */
    ShadowSurfaceView.FakeSurfaceHolder createSurface(int width, int height) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view.mRenderView.getView()).getFakeSurfaceHolder();
        // The callback list is copied, so callbacks that register or remove others do not disturb
        // the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, width, height);
        }
        return holder;
    }

    boolean hasStatus(int status) {
        // Matches only a report whose data is empty.
        return heard.contains("status:{\"status\":" + status + ",\"data\":\"\"}");
    }

    /** The analytics events, as the log lines CountlyUtil writes. */
    static boolean recorded(String eventStart) {
        // A prefix match, so a test can check an event code without its payload.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CountlyUtil")) {
            if (item.msg.startsWith(eventStart)) {
                return true;
            }
        }
        return false;
    }

    static ResolutionInfo resolution(String id, String bitRate, String peakBitRate, String defaultChoice) {
        ResolutionInfo info = new ResolutionInfo();
        info.id = id;
        info.bitRate = bitRate;
        info.peakBitRate = peakBitRate;
        info.defaultChoice = defaultChoice;
        return info;
    }

    static List<ResolutionInfo> resolutions() {
        // A mutable list, so tests can change it. 720, with peak 4000, is the only default.
        return new ArrayList<>(List.of(resolution("480", "1000000", "1500", "0"),
                resolution("720", "4000000", "4000", "1"), resolution("1080", "8000000", "8000", "0")));
    }

    @Override
    public void onPlayerStatus(String statusJson) {
        heard.add("status:" + statusJson);
    }

    @Override
    public void onMessage(Message message) {
        heard.add("message:" + message.type + ":" + message.payload);
    }

    @Override
    public void onSceneChanged(String sceneMessage) {
        heard.add("scene:" + sceneMessage);
    }

    @Override
    public void onPlayStatus(int which, long value, String data) {
        heard.add("playStatus:" + which + "," + value + "," + data);
    }

    @Override
    public void CloudServiceState(int state) {
        heard.add("cloudState:" + state);
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        heard.add("prepared");
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        heard.add("completion");
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        heard.add("error:" + what + "," + extra);
        // Returning true marks the error as handled.
        return true;
    }

    @Override
    public boolean onErrorMsg(IMediaPlayer mp, int what, int extra, String errorMsg) {
        // Records nothing, so only onError shows up in heard.
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        heard.add("info:" + what + "," + extra);
        return true;
    }
}
