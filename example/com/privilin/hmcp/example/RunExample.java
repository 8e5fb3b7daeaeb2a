/*
 * Drives ExampleActivity through Robolectric's activity lifecycle, sends the render view the
 * surface callbacks a device would send, advances the main looper's clock so posted work runs, and
 * then calls stopPlay. It then prints the listener calls kept in the activity's heard list and the
 * log lines that ShadowLog holds under the CountlyUtil tag.
 */
package com.privilin.hmcp.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part for the example, on Robolectric: starts ExampleActivity with -Dvideo and -Daudio,
 * brings up the render view's surface as a device would, lets the stream play, then stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    @Test
    public void run() {
        // Without -Dvideo or -Daudio, the stream URLs default to the local RTMP addresses given
        // here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleActivity.class)
                .putExtra(ExampleActivity.EXTRA_VIDEO, System.getProperty("video", "rtmp://localhost:1935/live/video"))
                .putExtra(ExampleActivity.EXTRA_AUDIO, System.getProperty("audio", "rtmp://localhost:1935/live/audio"));
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class, intent).setup().get();

        View renderView = activity.videoView.mRenderView.getView();
        // Only a SurfaceView render view is given a surface; for any other kind, no callback is
        // sent here.
        if (renderView instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) renderView).getFakeSurfaceHolder();
            // Iterates over a copy, so a callback that adds or removes callbacks while handling
            // the event leaves the loop intact.
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, PixelFormat.RGBA_8888, renderView.getWidth(), renderView.getHeight());
            }
        }
        // Runs the main-looper tasks due within one second of the simulated clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.videoView.stopPlay();

        System.out.println("The listener got " + activity.heard.size() + " calls:");
        for (String call : activity.heard) {
            System.out.println("  " + call);
        }
        System.out.println("Events recorded (no analytics server here, so each is a log line):");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CountlyUtil")) {
            System.out.println("  " + item.msg);
        }
    }
}
