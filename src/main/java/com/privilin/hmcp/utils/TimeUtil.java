/*
 * Holds two process-wide timestamps that other code writes, and logs them with their difference:
 * MediaCodecCreate 1000 and FirstFrameArrival 1400 give firstFrameCost=400ms.
 */
package com.privilin.hmcp.utils;

/** When the players were created and when the first frame arrived, in milliseconds. */
public class TimeUtil {
    public static long MediaCodecCreate;
    public static long FirstFrameArrival;

    public static String logString() {
        return "MediaCodecCreate=" + MediaCodecCreate + ", FirstFrameArrival=" + FirstFrameArrival
                + ", firstFrameCost=" + (FirstFrameArrival - MediaCodecCreate) + "ms";
    }
}
