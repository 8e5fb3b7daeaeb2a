/*
 * Hosts one video view as its whole content and records, in arrival order, every call the view
 * makes to its PlayerListener as a line of text in heard. onCreate sets the listener and a single
 * resolution before the view is shown, then starts play with the two URLs from the intent extras;
 * the runner reads heard afterwards.
 */
package com.privilin.hmcp.example;

import android.app.Activity;
import android.os.Bundle;

import com.privilin.hmcp.beans.Message;
import com.privilin.hmcp.beans.ResolutionInfo;
import com.privilin.hmcp.listeners.PlayerListener;
import com.privilin.hmcp.rtmp.widgets.IjkVideoView;

import java.util.ArrayList;
import java.util.List;

/** Shows one cloud stream: the video view fills the screen and plays the two URLs it is started with. */
public class ExampleActivity extends Activity implements PlayerListener {
    public static final String EXTRA_VIDEO = "video";
    public static final String EXTRA_AUDIO = "audio";

    /**
     * Read by the runner after play stops; each entry starts with the kind of callback that made
     * it.
     */
    public final List<String> heard = new ArrayList<>();
    public IjkVideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new IjkVideoView(this) {};
        videoView.mListener = this;
        ResolutionInfo hd = new ResolutionInfo();
        hd.id = "720";
        hd.bitRate = "4000000";
        hd.peakBitRate = "4000";
        hd.defaultChoice = "1";
        // Copied into an ArrayList because List.of gives an unmodifiable list.
        videoView.mResolutionList = new ArrayList<>(List.of(hd));
        videoView.mSetResolution = videoView.getResolution(videoView.mResolutionList, null, null);
        setContentView(videoView);
        // A missing extra gives null here.
        videoView.startPlay(getIntent().getStringExtra(EXTRA_VIDEO), getIntent().getStringExtra(EXTRA_AUDIO));
    }

    @Override
    public void onPlayerStatus(String statusJson) {
        heard.add("status " + statusJson);
    }

    @Override
    public void onMessage(Message message) {
        heard.add("message " + message.type + " " + message.payload);
    }

    @Override
    public void onSceneChanged(String sceneMessage) {
        heard.add("scene " + sceneMessage);
    }

    @Override
    public void onPlayStatus(int which, long value, String data) {
        heard.add("play status " + which + " " + value + " " + data);
    }
}
