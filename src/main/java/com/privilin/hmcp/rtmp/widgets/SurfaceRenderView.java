/*
 * Forwards the SurfaceHolder's created, changed and destroyed events to every registered
 * IRenderCallback, each time wrapping the holder in an InternalSurfaceHolder that can bind a
 * player to it. Video geometry goes into a MeasureHelper, which onMeasure reads to size the view;
 * the video size also fixes the surface buffer to the video's pixels. A callback hears only of
 * events after it is added; it is not told of a surface that already exists.
 */
package com.privilin.hmcp.rtmp.widgets;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import tv.privilin.ijk.media.player.IMediaPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A render view on a SurfaceView: the player draws into its SurfaceHolder. */
public class SurfaceRenderView extends SurfaceView implements IRenderView {
    private final MeasureHelper mMeasureHelper = new MeasureHelper();
    /**
     * Copy-on-write, so a callback may add or remove callbacks while an event is being sent
     * without disturbing the loop.
     */
    private final List<IRenderCallback> mRenderCallbacks = new CopyOnWriteArrayList<>();

    public SurfaceRenderView(Context context) {
        super(context);
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                ISurfaceHolder surfaceHolder = new InternalSurfaceHolder(holder);
                for (IRenderCallback callback : mRenderCallbacks) {
                    // The size is given as 0 by 0 here; the real size comes with surfaceChanged.
                    callback.onSurfaceCreated(surfaceHolder, 0, 0);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                ISurfaceHolder surfaceHolder = new InternalSurfaceHolder(holder);
                for (IRenderCallback callback : mRenderCallbacks) {
                    callback.onSurfaceChanged(surfaceHolder, format, width, height);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                ISurfaceHolder surfaceHolder = new InternalSurfaceHolder(holder);
                for (IRenderCallback callback : mRenderCallbacks) {
                    callback.onSurfaceDestroyed(surfaceHolder);
                }
            }
        });
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean shouldWaitForResize() {
        // Always true: setVideoSize fixes the buffer to the video size, so the surface is resized
        // once the video size is known.
        return true;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // A size with a zero or negative width or height is ignored, keeping the last good size.
        if (videoWidth > 0 && videoHeight > 0) {
            mMeasureHelper.setVideoSize(videoWidth, videoHeight);
            getHolder().setFixedSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    @Override
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        mMeasureHelper.setVideoSampleAspectRatio(videoSarNum, videoSarDen);
        requestLayout();
    }

    @Override
    public void setVideoRotation(int degree) {
        mMeasureHelper.setVideoRotation(degree);
        // The view itself is rotated, and MeasureHelper swaps the specs for 90 and 270 degrees so
        // the turned view still fits.
        setRotation(degree);
        requestLayout();
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        mMeasureHelper.setAspectRatio(aspectRatio);
        requestLayout();
    }

    @Override
    public void addRenderCallback(IRenderCallback callback) {
        mRenderCallbacks.add(callback);
    }

    @Override
    public void removeRenderCallback(IRenderCallback callback) {
        mRenderCallbacks.remove(callback);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mMeasureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(mMeasureHelper.mMeasuredWidth, mMeasureHelper.mMeasuredHeight);
    }

    /**
     * Wraps one SurfaceHolder; the player draws into it through setDisplay, and the SurfaceTexture
     * argument is not used.
     */
    private final class InternalSurfaceHolder implements ISurfaceHolder {
        private final SurfaceHolder mSurfaceHolder;

        InternalSurfaceHolder(SurfaceHolder surfaceHolder) {
            mSurfaceHolder = surfaceHolder;
        }

        @Override
        public IRenderView getRenderView() {
            return SurfaceRenderView.this;
        }

        @Override
        public void bindToMediaPlayer(IMediaPlayer mp, SurfaceTexture surfaceTexture) {
            if (mp != null) {
                mp.setDisplay(mSurfaceHolder);
            }
        }
    }
}
