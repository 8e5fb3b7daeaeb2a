/*
 * Turns the TextureView's SurfaceTexture events into IRenderCallback events, and uses the video
 * view's getSurfaceTexture, setSurfaceTexture and getCloseStream to pass a kept texture between
 * views. mSurfaceTexture holds the texture in use and is read by getSurfaceHolder, whose holders
 * bind a player through a new Surface on that texture. Sizing goes through MeasureHelper, as in
 * SurfaceRenderView, but no buffer size is fixed.
 */
package com.privilin.hmcp.rtmp.widgets;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import tv.privilin.ijk.media.player.IMediaPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A render view on a TextureView: the player draws into a Surface of its SurfaceTexture. While the
 * video view does not close the stream, the texture is kept across a detach and handed back
 * through the video view, so the stream goes on into the view that shows it next.
 */
public class TextureRenderView extends TextureView implements IRenderView {
    private final MeasureHelper mMeasureHelper = new MeasureHelper();
    private final List<IRenderCallback> mRenderCallbacks = new CopyOnWriteArrayList<>();
    private final IjkVideoView mVideoView;
    /**
     * The texture now shown, or null before one is available and after it is destroyed.
     */
    private SurfaceTexture mSurfaceTexture;

    public TextureRenderView(Context context, IjkVideoView videoView) {
        super(context);
        mVideoView = videoView;
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                SurfaceTexture kept = mVideoView.getSurfaceTexture();
                // A kept texture is used only when one exists, differs from the new one and the
                // stream is still open; otherwise the new one is used.
                if (kept != null && kept != surface && !mVideoView.getCloseStream()) {
                    // Makes the view show the kept texture, and surface then refers to it for the
                    // rest of this method.
                    setSurfaceTexture(kept);
                    surface = kept;
                }
                // Set before getSurfaceHolder, which captures this field.
                mSurfaceTexture = surface;
                ISurfaceHolder holder = getSurfaceHolder();
                for (IRenderCallback callback : mRenderCallbacks) {
                    callback.onSurfaceCreated(holder, width, height);
                    // Each callback is told of creation and then of a change, both with the
                    // available size and format 0.
                    callback.onSurfaceChanged(holder, 0, width, height);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                ISurfaceHolder holder = getSurfaceHolder();
                for (IRenderCallback callback : mRenderCallbacks) {
                    callback.onSurfaceChanged(holder, 0, width, height);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                ISurfaceHolder holder = getSurfaceHolder();
                for (IRenderCallback callback : mRenderCallbacks) {
                    callback.onSurfaceDestroyed(holder);
                }
                // Cleared after the callbacks, whose holder was taken before and still carries
                // this texture.
                mSurfaceTexture = null;
                boolean keep = !mVideoView.getCloseStream();
                mVideoView.setSurfaceTexture(keep ? surface : null);
                // Returning false tells the TextureView not to release the texture, so the video
                // view can give it to the next view; returning true lets it be released.
                return !keep;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    public ISurfaceHolder getSurfaceHolder() {
        // Captured now, so a holder keeps the texture it was made with even after mSurfaceTexture
        // changes.
        final SurfaceTexture surfaceTexture = mSurfaceTexture;
        return new ISurfaceHolder() {
            @Override
            public IRenderView getRenderView() {
                return TextureRenderView.this;
            }

            @Override
            public void bindToMediaPlayer(IMediaPlayer mp, SurfaceTexture given) {
                // A texture passed in wins over the captured one; with neither, the player's
                // surface is set to null.
                SurfaceTexture texture = given != null ? given : surfaceTexture;
                if (mp != null) {
                    mp.setSurface(texture == null ? null : new Surface(texture));
                }
            }
        };
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean shouldWaitForResize() {
        // Always false: the texture is not given a fixed buffer size.
        return false;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        if (videoWidth > 0 && videoHeight > 0) {
            mMeasureHelper.setVideoSize(videoWidth, videoHeight);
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
}
