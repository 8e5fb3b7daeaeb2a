/*
 * Lets the video view drive either render view through one interface. The view passes video
 * geometry in, registers callbacks to learn when the surface appears, changes or goes, and binds a
 * player to the surface through the ISurfaceHolder those callbacks carry. SurfaceRenderView and
 * TextureRenderView implement it, and each measures itself through a MeasureHelper.
 */
package com.privilin.hmcp.rtmp.widgets;

import android.graphics.SurfaceTexture;
import android.view.View;

import androidx.annotation.NonNull;

import tv.privilin.ijk.media.player.IMediaPlayer;

/**
 * A view that the video player draws into. It measures itself from the video size, sample aspect
 * ratio, rotation and one of the AR_* modes, and reports its surface to the registered callbacks.
 */
public interface IRenderView {
    /**
     * These are the modes MeasureHelper.doMeasure switches on; any other value is measured as a
     * fit to the video's own ratio.
     */
    int AR_ASPECT_FIT_PARENT = 0;
    int AR_ASPECT_FILL_PARENT = 1;
    int AR_ASPECT_WRAP_CONTENT = 2;
    int AR_16_9_FIT_PARENT = 3;
    int AR_4_3_FIT_PARENT = 4;

    View getView();

    /** True when playback should wait until the surface has the video's size. */
    boolean shouldWaitForResize();

    void setVideoSize(int videoWidth, int videoHeight);

    void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen);

    void setVideoRotation(int degree);

    void setAspectRatio(int aspectRatio);

    void addRenderCallback(@NonNull IRenderCallback callback);

    void removeRenderCallback(@NonNull IRenderCallback callback);

    interface ISurfaceHolder {
        @NonNull
        IRenderView getRenderView();

        /** Points the player at this surface; a texture view draws into the given texture when there is one. */
        void bindToMediaPlayer(IMediaPlayer mp, SurfaceTexture surfaceTexture);
    }

    interface IRenderCallback {
        void onSurfaceCreated(@NonNull ISurfaceHolder holder, int width, int height);

        void onSurfaceChanged(@NonNull ISurfaceHolder holder, int format, int width, int height);

        void onSurfaceDestroyed(@NonNull ISurfaceHolder holder);
    }
}
