/*
 * Abstract countdown driven by a Handler on the looper of the creating thread. start fixes an end
 * time, and mTick then reschedules itself until that time has passed.
 */
package com.privilin.hmcp.widgets;

import android.os.Handler;
import android.os.SystemClock;

/** Counts down on the looper of the thread that creates it: onTick each interval, then onFinish. */
public abstract class CountDownTimer {
    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private final Handler mHandler = new Handler();
    private long mStopTime;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // The time left is read from elapsedRealtime on every run, so a late run shortens the
            // next wait instead of drifting. For example, 1000 ms at 300 ms steps ticks near 300,
            // 600 and 900, then finishes at 1000.
            long left = mStopTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                onFinish();
            } else {
                onTick(left);
                mHandler.postDelayed(this, Math.min(left, mCountdownInterval));
            }
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public final void start() {
        mHandler.removeCallbacks(mTick);
        mStopTime = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.postDelayed(mTick, Math.min(mMillisInFuture, mCountdownInterval));
    }

    public final void cancel() {
        mHandler.removeCallbacks(mTick);
    }
}
