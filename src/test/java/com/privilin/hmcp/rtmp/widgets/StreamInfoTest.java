/*
 * Robolectric tests of the stream-information side of IjkVideoView: resolution choice, bit rates,
 * scene messages and the analytics events they record. They also cover frame-delay handling, play
 * statistics, exit and cloud-state messages, and rotation info. Fixtures come from resolutions(),
 * whose peak rates are 1500, 4000 and 8000.
 */
package com.privilin.hmcp.rtmp.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.privilin.hmcp.beans.ResolutionInfo;
import com.privilin.hmcp.countly.CountlyUtil;
import com.privilin.hmcp.enums.ScreenOrientation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import tv.privilin.ijk.media.player.IjkMediaPlayer;

public class StreamInfoTest extends VideoViewTestBase {

    @Test
    public void resolutionsAreChosenByDefaultPeakBitRateOrId() {
        List<ResolutionInfo> list = resolutions();
        // With neither a bit rate nor an id, the entry marked as default, 720, is chosen and its
        // id is stored.
        assertSame(list.get(1), view.getResolution(list, null, null));
        assertEquals("720", view.currenteResolutionID);
        // A bit rate matches peakBitRate and an id matches id. No match, or no list, gives null.
        assertSame(list.get(2), view.getResolution(list, "8000", null));
        assertSame(list.get(0), view.getResolution(list, null, "480"));
        assertNull(view.getResolution(list, "1", null));
        assertNull(view.getResolution(null, null, null));

        // The lowest peak rate is "1500". An empty list gives an empty string, and null stays
        // null.
        assertEquals("1500", view.getMinBitRate(list));
        assertEquals("", view.getMinBitRate(new ArrayList<>()));
        assertNull(view.getMinBitRate(null));

        view.mSetResolution = list.get(2);
        // The 1080 entry, with bitRate 8000000, reads as 1000, and no set resolution reads 0.
        assertEquals(1000, view.getCurrentBitRate());
        view.mSetResolution = null;
        assertEquals(0, view.getCurrentBitRate());
    }

    @Test
    public void bothListenersGetTheSceneAndSwitchesRecordTheirEvents() {
        view.setUIListener(this);
        view.mResolutionList = resolutions();
        view.sendSceneChangedMessage("crst", "{\"source\":\"4000\",\"des\":\"8000\",\"method\":1}");
        // The scene goes to both the player listener and the UI listener, with extraInfo wrapped
        // as an escaped string.
        assertEquals(Collections.nCopies(2, "scene:{\"sceneId\":\"crst\",\"extraInfo\":\"{\\\"source\\\":\\\"4000\\\",\\\"des\\\":\\\"8000\\\",\\\"method\\\":1}\"}"), heard);
        // The switch to 8000 with method 1 records 12011. Its end records 12012 for result 1 or
        // 12013 for result 0.
        assertTrue(recorded("event 12011 "));
        view.sendSceneChangedMessage("cred", "{\"result\":1,\"cur_rate\":\"8000\"}");
        assertTrue(recorded("event 12012 "));
        view.sendSceneChangedMessage("cred", "{\"result\":0,\"cur_rate\":\"8000\"}");
        assertTrue(recorded("event 12013 "));

        view.sendSceneChangedMessage("crst", "{\"source\":\"4000\",\"des\":\"1500\",\"method\":0}");
        // The switch to 1500 with method 0 records 12014, then 12015 or 12016 when it ends.
        assertTrue(recorded("event 12014 "));
        view.sendSceneChangedMessage("cred", "{\"result\":1,\"cur_rate\":\"1500\"}");
        assertTrue(recorded("event 12015 "));
        view.sendSceneChangedMessage("cred", "{\"result\":0,\"cur_rate\":\"1500\"}");
        assertTrue(recorded("event 12016 "));

        heard.clear();
        view.sendSceneChangedMessage("crst", "{\"source\":\"4000\",\"des\":\"9999\",\"method\":1}");
        // A target rate missing from the list is still sent to both listeners.
        assertEquals(2, heard.size());
    }

    @Test
    public void aSwitchEndReadsTheKeysThePlaySceneWrites() {
        view.mResolutionList = resolutions();
        view.mCurResolution = view.mResolutionList.get(1);
        view.mSetResolution = view.mResolutionList.get(2);
        view.sendSceneChangedMessage("crst", "{\"source\":\"4000\",\"des\":\"8000\",\"method\":1}");
        // The play scene sent at play time closes the crst begun before it, recorded as event
        // 12012.
        play();
        assertTrue(recorded("event 12012 "));
    }

    @Test
    public void frameDelaySendsTheCrtpSceneAndSwitchesDownAboveTheMinimum() {
        view.mResolutionList = resolutions();
        view.mCurResolution = view.mResolutionList.get(2);
        view.mSetResolution = view.mResolutionList.get(2);
        view.mMetaInfos = new HashMap<>(Map.of("flagAutoSwitchBitRate", "1"));
        // With auto switching on at the top entry, a 0.5 report sends status 25 with speed 500 and
        // minimum 1500. It then switches down automatically to 480 and sends crtp with minimum 0.
        view.onFrameDelay(1, 30, 200, 0.5f);
        idle();
        assertTrue(heard.contains("status:{\"status\":25,\"data\":\"{\\\"mCurrentSpeed\\\":500,\\\"mMinResolutionLevel\\\":\\\"1500\\\"}\"}"));
        assertTrue(view.mSwitchAuto);
        assertSame(view.mResolutionList.get(0), view.resolutionInfo);
        assertTrue(heard.contains("scene:{\"sceneId\":\"crtp\",\"extraInfo\":\"{\\\"minimum\\\":0,\\\"delay_less_minimum\\\":\\\"0\\\"}\"}"));

        heard.clear();
        view.mCurResolution = view.mResolutionList.get(0);
        // Already at 480, the minimum, a report sends only crtp with minimum 1.
        view.onFrameDelay(1, 30, 200, 0.9f);
        idle();
        assertEquals(List.of("scene:{\"sceneId\":\"crtp\",\"extraInfo\":\"{\\\"minimum\\\":1,\\\"delay_less_minimum\\\":\\\"1\\\"}\"}"), heard);
    }

    @Test
    public void frameDelayReportsSplitInTwoPartsAfterTrimming() {
        // The two parts around the bar go to events 12037 and 12042.
        view.reportFrameDelayInfo("a,b|c");
        assertTrue(recorded("event 12037 a,b"));
        assertTrue(recorded("event 12042 c"));
        view.reportFrameDelayInfo("1,2,3,4|5,6,7,8,9");
        // The second part is cut, and its final 9 is not recorded.
        assertTrue(recorded("event 12042 5,6,7,8,"));
        assertFalse(recorded("event 12042 5,6,7,8,9"));
        // Three parts are logged as an error instead.
        view.reportFrameDelayInfo("x|y|z");
        assertTrue(recorded("error reportFrameDelayInfo::x|y|z"));
    }

    @Test
    public void playStatisticsReachTheListenerAndTheFields() {
        view.notifyStasticInfo(0, 3000, "1280x720");
        view.notifyStasticInfo(1, 60, "");
        view.notifyStasticInfo(2, 40, "");
        view.notifyStasticInfo(2, 10, "");
        idle();
        // Each kind sets its own field: 0 sets the bit rate and frame size, 1 the fps, and 2 the
        // decode time, which keeps the last value, 10.
        assertEquals(3000, view.mPlayerBitRate);
        assertEquals("1280x720", view.mPlayerFrameSize);
        assertEquals(60, view.mPlayerFPS);
        assertEquals(10, view.mPlayerDecodeTime);
        assertTrue(heard.contains("playStatus:0,3000,1280x720"));
        assertTrue(heard.contains("playStatus:2,10,"));
        // The third listener report, of kind 2, reads between 20 and 24 rather than the raw 40.
        String reported = heard.get(2);
        assertTrue(reported, reported.matches("playStatus:2,2[0-4],"));
    }

    @Test
    public void exitGameSendsAType4MessageWithTheUid() {
        CountlyUtil.mUID = "user-1";
        // The exit message is type 4 and carries code 100 and CountlyUtil.mUID.
        view.onExitGame();
        assertEquals(List.of("message:4:{\"code\":100,\"uid\":\"user-1\",\"description\":\"Exit Cirrus cloud\"}"), heard);
    }

    @Test
    public void thePlayersAreHiddenOutsideTheSdkPackage() {
        play();
        // For a view built in this test package, both players read null even while playing.
        assertNull(view.getIMediaPlayer(false));
        assertNull(view.getIMediaPlayer(true));
    }

    @Test
    public void cloudStateReachesTheUiListener() {
        view.setUIListener(this);
        // CloudStateSend reaches the UI listener's CloudServiceState with the value unchanged.
        view.CloudStateSend(7);
        assertEquals(List.of("cloudState:7"), heard);
    }

    @Test
    public void rotationInfoTurnsTheRenderViewAndAQuarterMoreInPortrait() {
        play();
        // Info 10001 with 90 rotates the render view by 90°, and in portrait a further 90° makes
        // 180.
        video().onNativeEvent(IjkMediaPlayer.MEDIA_INFO, 10001, 90, null);
        idle();
        assertEquals(90f, view.mRenderView.getView().getRotation(), 0f);
        view.mOrientation = ScreenOrientation.PORTRAIT;
        video().onNativeEvent(IjkMediaPlayer.MEDIA_INFO, 10001, 90, null);
        idle();
        assertEquals(180f, view.mRenderView.getView().getRotation(), 0f);
    }
}
