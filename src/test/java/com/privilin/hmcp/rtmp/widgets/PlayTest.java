/*
 * Robolectric tests of how IjkVideoView opens, plays, reports and releases its video and audio
 * players, using the base class's view whose listener calls land in heard. Playback needs the main
 * looper to be idled, because preparation completes asynchronously. First-frame and timeout checks
 * advance the looper clock instead.
 */
package com.privilin.hmcp.rtmp.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.privilin.hmcp.Constants;
import com.privilin.hmcp.HmcpManager;
import com.privilin.hmcp.utils.DnsManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import tv.privilin.ijk.media.player.IjkMediaPlayer;

public class PlayTest extends VideoViewTestBase {

    @Test
    public void createsTheManagersRenderViewAtChildZero() {
        assertSame(view.mRenderView, view.getChildAt(0));
        assertTrue(view.getChildAt(0) instanceof SurfaceRenderView);
        // The render type is read at construction, so only a view built after this setting gets a
        // TextureRenderView.
        HmcpManager.getInstance().setVideoViewType(IjkVideoView.RENDER_TEXTURE_VIEW);
        assertTrue(new IjkVideoView(context) {}.getChildAt(0) instanceof TextureRenderView);
    }

    @Test
    public void startPlayResolvesHostsOpensBothPlayersAndPlaysOncePrepared() {
        view.mMetaInfos = new HashMap<>(Map.of("delay_time", "80", "detect_interval", "300"));
        // The 720 entry, whose peak rate 4000 comes back as cur_rate in the play scene.
        view.mSetResolution = resolutions().get(1);
        view.startPlay(VIDEO, AUDIO);

        assertEquals("rtmp://127.0.0.1:1935/live/video", view.getStreamUrl());
        assertEquals("rtmp://127.0.0.1:1935/live/audio", ReflectionHelpers.getField(audio(), "mDataSource"));
        // detect_interval passes through from the meta infos unchanged, while delay_time 80 shows
        // up only in the frame-delay log.
        assertEquals("300", view.mAutoSwitchDetectInterval);
        assertEquals("0", view.mAutoSwitchDuration);
        assertEquals("150", view.mAutoSwitchPlayTimeDelay);
        assertTrue(ShadowLog.getLogsForTag("IjkVideoView").stream().anyMatch(l -> l.msg.startsWith("setFrameDelayMillis===>80")));
        Map<String, Object> videoOptions = ReflectionHelpers.getField(video(), "mOptions");
        Map<String, Object> audioOptions = ReflectionHelpers.getField(audio(), "mOptions");
        // Only the video player gets the resolution-change option, and only the audio player gets
        // nobuffer.
        assertEquals(1L, videoOptions.get("4:mediacodec-handle-resolution-change"));
        assertEquals("nobuffer", audioOptions.get("1:fflags"));
        assertFalse(audioOptions.containsKey("4:mediacodec-handle-resolution-change"));
        // Nothing plays until the looper runs the queued prepare callbacks.
        assertFalse(view.isPlaying());

        idle();
        assertTrue(view.isPlaying());
        assertTrue(audio().isPlaying());
        assertTrue(hasStatus(2));
        assertTrue(heard.contains("scene:{\"sceneId\":\"play\",\"extraInfo\":\"{\\\"cur_rate\\\":\\\"4000\\\"}\"}"));
    }

    @Test
    public void anIpv6AddressGoesInBracketsAndAnUnresolvedHostStays() {
        view.startPlay("rtmp://[::1]:1935/live/video", "rtmp://no-such-host.invalid/live/audio");
        // The IPv6 literal comes back in its full form inside brackets, and a name that cannot be
        // resolved is passed on unchanged.
        assertEquals("rtmp://[0:0:0:0:0:0:0:1]:1935/live/video", view.getStreamUrl());
        assertEquals("rtmp://no-such-host.invalid/live/audio", ReflectionHelpers.getField(audio(), "mDataSource"));
    }

    @Test
    public void anEmptyPathOpensNothingAndLeavesStartAndPauseIdle() {
        // An empty audio path makes startPlay log an error and open neither player, after which
        // start and pause leave the target state idle.
        view.startPlay(VIDEO, "");
        view.start();
        view.pause();
        idle();
        assertNull(view.mMediaPlayer);
        assertTrue(recorded("error startPlay got bad videoPath"));
        assertEquals(IjkVideoView.STATE_IDLE, (int) ReflectionHelpers.getField(view, "mTargetState"));
        assertTrue(heard.isEmpty());
    }

    @Test
    public void theFirstFrameComesOnceSurfaceBoundAndStopsTheTimer() {
        view.setOnErrorListener(this);
        play();
        // No status 102 is reported while no surface exists.
        assertFalse(hasStatus(102));

        createSurface(1280, 720);
        idle();
        assertTrue(hasStatus(102));
        assertTrue(heard.contains("scene:{\"sceneId\":\"first_frame\"}"));
        // Running past the timeout after the first frame raises no -1,-1 error, so the first frame
        // has stopped the timer.
        idleFor(Constants.FIRST_FRAME_TIMEOUT);
        assertFalse(heard.contains("error:-1,-1"));
    }

    @Test
    public void noFirstFrameInTimeReleasesReportsAndChecksTheHost() throws Exception {
        view.setOnErrorListener(this);
        play();
        Map<String, String> dnsCache = ReflectionHelpers.getStaticField(DnsManager.class, "sHostAddresses");
        // startPlay cached a lookup for localhost, and the timeout must drop it.
        assertTrue(dnsCache.containsKey("localhost"));

        idleFor(Constants.FIRST_FRAME_TIMEOUT);
        assertTrue(heard.contains("error:-1,-1"));
        assertNull(view.mMediaPlayer);
        assertEquals(-1, view.mCurrentState);
        assertFalse(dnsCache.containsKey("localhost"));
        // The connectivity check is recorded off the main thread, so the test polls up to 100
        // times at 50 ms, five seconds in all.
        for (int i = 0; i < 100 && !recorded("event connectivity_check localhost:1935"); i++) {
            Thread.sleep(50);
        }
        assertTrue(recorded("event connectivity_check localhost:1935"));
    }

    @Test
    public void aPlayerErrorReachesTheErrorListenerAndAnAudioErrorIsOnlyRecorded() {
        view.setOnErrorListener(this);
        play();
        // An audio error is only recorded, as event 12035 with what|extra (here -5|2), and the
        // video keeps playing.
        audio().onNativeEvent(IjkMediaPlayer.MEDIA_ERROR, -5, 2, null);
        idle();
        assertTrue(recorded("event 12035 -5|2"));
        assertTrue(view.isPlaying());

        // A video error goes to the error listener and puts the view in state -1.
        video().onNativeEvent(IjkMediaPlayer.MEDIA_ERROR, -10000, 7, "io");
        idle();
        assertTrue(heard.contains("error:-10000,7"));
        assertEquals(-1, view.mCurrentState);
        assertFalse(view.isInPlaybackState());
    }

    @Test
    public void stopPlayHidesTheKeyboardReportsReleasesAndClearsThePaths() {
        play();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());

        // stopPlay hides the soft keyboard, reports status 3 and drops both players and the stream
        // URL. A later start then reaches no listener and leaves the target state idle.
        view.stopPlay();
        assertFalse(shadowOf(imm).isSoftInputVisible());
        assertTrue(hasStatus(3));
        assertNull(view.mMediaPlayer);
        assertNull(audio());
        assertNull(view.getStreamUrl());
        heard.clear();
        view.start();
        assertTrue(heard.isEmpty());
        assertEquals(IjkVideoView.STATE_IDLE, (int) ReflectionHelpers.getField(view, "mTargetState"));
    }

    @Test
    public void playbackControlsFollowThePlayer() {
        view.startPlay(VIDEO, AUDIO);
        // A seek made before preparation shows up only afterwards: duration reads -1 and position
        // 0 now, and position reads 500 once the looper is idled.
        view.seekTo(500);
        assertEquals(-1, view.getDuration());
        assertEquals(0, view.getCurrentPosition());
        idle();
        assertEquals(500, view.getCurrentPosition());
        // Position follows the looper clock, so 200 ms more turns 500 into 700. Duration then
        // reads 0.
        idleFor(200);
        assertEquals(700, view.getCurrentPosition());
        view.seekTo(100);
        assertEquals(100, view.getCurrentPosition());
        assertEquals(0, view.getDuration());
        assertTrue(view.isPlaying());

        // A buffering update of 40 becomes the buffer percentage.
        video().onNativeEvent(IjkMediaPlayer.MEDIA_BUFFERING_UPDATE, 40, 0, null);
        idle();
        assertEquals(40, view.getBufferPercentage());
        assertTrue(view.canPause() && view.canSeekBackward() && view.canSeekForward());
    }

    @Test
    public void soundSetsTheAudioPlayersVolumeAndMuteAppliesAtOpen() {
        // Mute set before play reaches the audio player at open, giving left volume 0 and
        // currentSound 0.
        view.isAudioMute = true;
        play();
        assertEquals(0f, (float) ReflectionHelpers.getField(audio(), "mLeftVolume"), 0f);
        assertEquals(0f, view.currentSound, 0f);
        view.turnOnSound();
        assertEquals(1f, (float) ReflectionHelpers.getField(audio(), "mRightVolume"), 0f);
        assertEquals(1f, view.currentSound, 0f);
        // turnDownSound sets 0.2 on the audio player only, and the video player's volume stays at
        // 1.
        view.turnDownSound();
        assertEquals(0.2f, (float) ReflectionHelpers.getField(audio(), "mLeftVolume"), 0f);
        assertEquals(0.2f, view.currentSound, 0f);
        assertEquals(1f, (float) ReflectionHelpers.getField(video(), "mLeftVolume"), 0f);
    }

    @Test
    public void theClientsListenersAreCalled() {
        view.setOnPreparedListener(this);
        view.setOnCompletionListener(this);
        view.setOnInfoListener(this);
        play();
        createSurface(1280, 720);
        idle();
        // Completion from the video player reaches the client's listener, as do prepared and info
        // 3,0 once the surface exists.
        video().onNativeEvent(IjkMediaPlayer.MEDIA_PLAYBACK_COMPLETE, 0, 0, null);
        idle();
        assertTrue(heard.contains("prepared"));
        assertTrue(heard.contains("info:3,0"));
        assertTrue(heard.contains("completion"));
    }
}
