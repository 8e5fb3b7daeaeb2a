/*
 * Robolectric tests of the render side of IjkVideoView: which render view sits at child zero, and
 * how it measures under each aspect mode. They also cover how surface and texture life cycles bind
 * and release the player, plus the screen cover, the shortcut bitmap and the sizes that follow the
 * orientation. measure runs a real measure pass on the render view and returns the size it chose.
 */
package com.privilin.hmcp.rtmp.widgets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;

import com.privilin.hmcp.HmcpManager;
import com.privilin.hmcp.enums.ScreenOrientation;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import tv.privilin.ijk.media.player.IjkMediaPlayer;

public class RenderTest extends VideoViewTestBase {

    private static int[] measure(IRenderView renderView, int widthSpec, int heightSpec) {
        View view = renderView.getView();
        view.measure(widthSpec, heightSpec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    /**
     * Builds an AT_MOST spec, so the render view may choose any size up to the bound.
     */
    private static int atMost(int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.AT_MOST);
    }

    @Test
    public void setRenderSwapsTheViewAtChildZero() {
        view.setRender(IjkVideoView.RENDER_TEXTURE_VIEW);
        assertTrue(view.getChildAt(0) instanceof TextureRenderView);
        assertEquals(1, view.getChildCount());
        // An unknown render type falls back to a TextureRenderView.
        view.setRender(42);
        assertTrue(view.mRenderView instanceof TextureRenderView);
        // RENDER_NONE leaves no render view and no child.
        view.setRender(IjkVideoView.RENDER_NONE);
        assertNull(view.mRenderView);
        assertEquals(0, view.getChildCount());
        view.setRender(IjkVideoView.RENDER_SURFACE_VIEW);
        assertTrue(view.getChildAt(0) instanceof SurfaceRenderView);
    }

    @Test
    public void toggleAspectRatioCyclesTheFiveModesThatTheRenderViewMeasuresBy() {
        view.mRenderView.setVideoSize(800, 400);
        // An 800x400 video measured in at most 1000x1000. Fill covers both sides at 2000x1000,
        // wrap keeps 800x400, 16:9 gives 1000x562.5 rounded to 563, 4:3 gives 1000x750, and fit
        // keeps 2:1 at 1000x500.
        int[][] sizes = {{2000, 1000}, {800, 400}, {1000, 563}, {1000, 750}, {1000, 500}};
        int[] modes = {IRenderView.AR_ASPECT_FILL_PARENT, IRenderView.AR_ASPECT_WRAP_CONTENT,
                IRenderView.AR_16_9_FIT_PARENT, IRenderView.AR_4_3_FIT_PARENT, IRenderView.AR_ASPECT_FIT_PARENT};
        for (int i = 0; i < modes.length; i++) {
            assertEquals(modes[i], view.toggleAspectRatio());
            assertArrayEquals(sizes[i], measure(view.mRenderView, atMost(1000), atMost(1000)));
        }
        // A 2:1 sample aspect makes the picture 4:1, so fit gives 1000x250.
        view.mRenderView.setVideoSampleAspectRatio(2, 1);
        assertArrayEquals(new int[]{1000, 250}, measure(view.mRenderView, atMost(1000), atMost(1000)));
        // A 90° rotation swaps the two bounds, so the 4:1 picture fits 600 wide at 600x150.
        view.mRenderView.setVideoRotation(90);
        assertArrayEquals(new int[]{600, 150}, measure(view.mRenderView, atMost(1000), atMost(600)));
    }

    @Test
    public void aSurfaceBindsThePlayerAtOpenAndItsEndReleasesIt() throws Exception {
        // The surface exists before startPlay, so the player gets the holder as its display when
        // it opens.
        ShadowSurfaceView.FakeSurfaceHolder holder = createSurface(1280, 720);
        view.startPlay(VIDEO, AUDIO);
        IjkMediaPlayer player = video();
        assertSame(holder, ReflectionHelpers.getField(player, "mDisplay"));
        idle();
        assertTrue(hasStatus(102));

        // releaseWithoutStop unbinds the display.
        view.releaseWithoutStop();
        assertNull(ReflectionHelpers.getField(player, "mDisplay"));

        // Ending the surface asks for a release, which runs only when the main looper does.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        Thread.sleep(200);
        assertSame(player, view.mMediaPlayer); // released on the view's thread only
        idle();
        assertNull(view.mMediaPlayer);
        assertFalse(player.isPlaying());
    }

    @Test
    public void aTextureViewKeepsTheStreamAcrossADetachUnlessItCloses() {
        HmcpManager.getInstance().setVideoViewType(IjkVideoView.RENDER_TEXTURE_VIEW);
        view = new IjkVideoView(context) {};
        view.mListener = this;
        // With closeStream false, the stream outlives the texture view's surface.
        view.setCloseStream(false);
        play();
        TextureView.SurfaceTextureListener listener = ((TextureView) view.mRenderView).getSurfaceTextureListener();
        SurfaceTexture texture = new SurfaceTexture(1);
        listener.onSurfaceTextureAvailable(texture, 640, 360);
        assertNotNull(ReflectionHelpers.getField(video(), "mSurface"));
        idle();
        assertTrue(hasStatus(102));

        // Returning false keeps the SurfaceTexture, which the view holds while playback goes on. A
        // new texture offered later is replaced by the kept one.
        assertFalse(listener.onSurfaceTextureDestroyed(texture));
        assertSame(texture, view.getSurfaceTexture());
        idle();
        assertTrue(view.isPlaying());
        listener.onSurfaceTextureAvailable(new SurfaceTexture(2), 640, 360);
        assertSame(texture, ((TextureView) view.mRenderView).getSurfaceTexture());

        view.setCloseStream(true);
        // Once closeStream is true, a destroyed texture is released and the view no longer holds
        // it.
        assertTrue(listener.onSurfaceTextureDestroyed(texture));
        assertNull(view.getSurfaceTexture());
    }

    @Test
    public void listedModelsAlwaysCloseTheStream() {
        view.setCloseStream(false);
        assertFalse(view.getCloseStream());
        // A device model on surfaceTypeList forces closeStream on, whatever value is set.
        HmcpManager.getInstance().surfaceTypeList = List.of(Build.MODEL);
        view.setCloseStream(false);
        assertTrue(view.getCloseStream());
    }

    @Test
    public void onlyATextureViewGivesAShortcut() {
        // A surface view gives no shortcut, while a texture view laid out at 64x36 gives a 64-wide
        // bitmap.
        assertNull(view.getShortcut());
        view.setRender(IjkVideoView.RENDER_TEXTURE_VIEW);
        TextureView textureView = (TextureView) view.mRenderView.getView();
        textureView.setSurfaceTexture(new SurfaceTexture(1));
        textureView.layout(0, 0, 64, 36);
        assertEquals(64, view.getShortcut().getWidth());
    }

    @Test
    public void theScreenCoverGoesOnceAboveTheRenderView() {
        // With the render view plus one more child, two calls add the cover only once, at index 1
        // between them.
        view.addView(new View(context));
        view.showScreenCover();
        view.showScreenCover();
        assertEquals(3, view.getChildCount());
        assertSame(view.screenCover, view.getChildAt(1));
        assertEquals(Color.BLACK, ((ColorDrawable) view.screenCover.getBackground()).getColor());
        assertEquals(View.VISIBLE, view.screenCover.getVisibility());
        view.hideScreenCover();
        assertEquals(View.GONE, view.screenCover.getVisibility());
    }

    @Test
    public void sizesFollowTheOrientation() {
        view.screenWidth = 1080;
        view.screenHeight = 2340;
        // With mOrientation unset, the larger side becomes the width, 2340. Portrait puts the
        // smaller side first.
        view.setImageSize();
        assertEquals(2340, view.screenWidth);
        view.mOrientation = ScreenOrientation.PORTRAIT;
        view.setImageSize();
        assertEquals(1080, view.screenWidth);
        assertEquals(2340, view.screenHeight);

        play();
        // In portrait, a 1280x720 frame takes the short screen side, 1080, as its height and keeps
        // 16:9, giving 1920x1080, which the render view then measures.
        video().onNativeEvent(IjkMediaPlayer.MEDIA_SET_VIDEO_SIZE, 1280, 720, null);
        idle();
        assertEquals(1920, view.mShowWidth);
        assertEquals(1080, view.mShowHeight);
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        assertArrayEquals(new int[]{1920, 1080}, measure(view.mRenderView, unspecified, unspecified));

        view.mOrientation = ScreenOrientation.LANDSCAPE;
        view.screenWidth = 2000;
        view.screenHeight = 900;
        // In landscape at 2000x900 the height is 900, so 1280x720 scales by 1.25 to 1600x900.
        video().onNativeEvent(IjkMediaPlayer.MEDIA_SET_VIDEO_SIZE, 1280, 720, null);
        idle();
        assertEquals(1600, view.mShowWidth);
        assertEquals(900, view.mShowHeight);
    }
}
