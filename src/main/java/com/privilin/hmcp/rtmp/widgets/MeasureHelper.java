/*
 * Stores the video size, sample aspect ratio, rotation and aspect mode through its setters. On
 * each doMeasure it turns them into mMeasuredWidth and mMeasuredHeight, which the render view's
 * onMeasure reads right after. Each render view owns its own instance.
 */
package com.privilin.hmcp.rtmp.widgets;

import android.view.View;

/** The size a render view takes from the video and the aspect-ratio mode; both render views share it. */
final class MeasureHelper {
    private int mVideoWidth;
    private int mVideoHeight;
    private int mVideoSarNum;
    private int mVideoSarDen;
    private int mVideoRotation;
    private int mAspectRatio = IRenderView.AR_ASPECT_FIT_PARENT;
    int mMeasuredWidth;
    int mMeasuredHeight;

    void setVideoSize(int videoWidth, int videoHeight) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
    }

    void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        mVideoSarNum = videoSarNum;
        mVideoSarDen = videoSarDen;
    }

    void setVideoRotation(int degree) {
        mVideoRotation = degree;
    }

    void setAspectRatio(int aspectRatio) {
        mAspectRatio = aspectRatio;
    }

    /**
     * A view turned by 90 or 270 degrees lays its width along the parent's height, so the specs
     * are swapped. Fit modes take the largest box of the ratio inside the space, fill the smallest
     * that covers it, and wrap content the video's own display size while it fits.
     */
    void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mVideoRotation % 180 == 90) {
            int spec = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = spec;
        }
        // getDefaultSize takes the spec's size when the spec is AT_MOST or EXACTLY, and the video
        // size only when it is UNSPECIFIED.
        int width = View.getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(mVideoHeight, heightMeasureSpec);
        // Until the video size is known, the view just takes the space it is offered.
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            float videoRatio = (float) mVideoWidth / mVideoHeight;
            if (mVideoSarNum > 0 && mVideoSarDen > 0) {
                // A sample aspect ratio widens or narrows each pixel: a 720x576 video with a SAR
                // of 16/15 gives 1.25 × 16/15 ≈ 1.333.
                videoRatio = videoRatio * mVideoSarNum / mVideoSarDen;
            }
            float ratio = mAspectRatio == IRenderView.AR_16_9_FIT_PARENT ? 16f / 9f
                    : mAspectRatio == IRenderView.AR_4_3_FIT_PARENT ? 4f / 3f : videoRatio;
            // For the video above, 576 × 1.333 ≈ 768.
            int displayWidth = Math.round(mVideoHeight * videoRatio);
            boolean fill = mAspectRatio == IRenderView.AR_ASPECT_FILL_PARENT;
            // Example: a 1920x1080 space fitting a 4:3 video is wider (1.78 > 1.33), so the height
            // holds and the width becomes round(1080 × 1.333) = 1440.
            boolean wider = (float) width / height > ratio;
            if (mAspectRatio == IRenderView.AR_ASPECT_WRAP_CONTENT && displayWidth <= width && mVideoHeight <= height) {
                width = displayWidth;
                height = mVideoHeight;
            } else if (fill == wider) {
                // Filling a wider space, or fitting a narrower one: the width holds.
                height = Math.round(width / ratio);
            } else {
                width = Math.round(height * ratio);
            }
        }
        mMeasuredWidth = width;
        mMeasuredHeight = height;
    }
}
