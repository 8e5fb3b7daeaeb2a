/*
 * Holds one static frame-delay listener and static settings; notifyFirstFrameRendering passes the
 * first-frame event to the listener registered last, if any. Setting a listener replaces the one
 * before, and null stops the events.
 */
package com.privilin.hmcp.utils;

/** Where the native player reaches Java: it reports frames and delays to one listener. */
public class CcallJava {
    private static OnFrameDelayListener sOnFrameDelayListener;
    private static boolean sIjkplayLog;
    private static int sFrameDelayMillis;

    public interface OnFrameDelayListener {
        void onFrameDelay(int delayType, int delayPercent, int delayTime, float scale);

        void reportFrameDelayInfo(String finalStr);

        void notifyStasticInfo(int which, long msg, String data);

        void onFirstFrameArrival();

        void onExitGame();
    }

    public static void setOnFrameDelayListener(OnFrameDelayListener listener) {
        sOnFrameDelayListener = listener;
    }

    public static void notifyFirstFrameRendering() {
        // Read once into a local, so a listener swapped or cleared between the check and the call
        // cannot affect this call.
        OnFrameDelayListener listener = sOnFrameDelayListener;
        if (listener != null) {
            listener.onFirstFrameArrival();
        }
    }

    public static void setIjkplayLog(boolean enable) {
        sIjkplayLog = enable;
    }

    /** Keeps the frame-delay threshold and says what it is now. */
    public static String setFrameDelayMillis(int millis) {
        sFrameDelayMillis = millis;
        // For example, setFrameDelayMillis(40) returns "frameDelayMillis=40".
        return "frameDelayMillis=" + sFrameDelayMillis;
    }
}
