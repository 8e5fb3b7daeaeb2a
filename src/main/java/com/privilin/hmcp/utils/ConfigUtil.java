/*
 * Gives the screen size in pixels from the context's display metrics, and whether a measured speed
 * reaches the play minimum.
 */
package com.privilin.hmcp.utils;

import android.content.Context;

public class ConfigUtil {
    /** The lowest speed, in KB/s, that still plays the stream. */
    private static final int MIN_PLAY_SPEED = 125;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isAllowedPlay(int speed) {
        // A speed of exactly 125 is allowed; 124 is not.
        return speed >= MIN_PLAY_SPEED;
    }
}
