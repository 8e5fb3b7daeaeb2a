/*
 * Every event goes to the log under the tag CountlyUtil, where a caller can collect it by that
 * tag; events are info lines and errors are error lines.
 */
package com.privilin.hmcp.countly;

import com.privilin.hmcp.utils.LogUtils;

/** The analytics events. No analytics server exists here: each event is one log line. */
public class CountlyUtil {
    private static final String TAG = "CountlyUtil";
    /** The user id that goes with each report; the caller sets it. */
    public static String mUID;

    public static void recordEvent(String eventId) {
        // An event with no data logs an empty data part.
        recordEvent(eventId, "");
    }

    public static void recordEvent(String eventId, String data) {
        LogUtils.i(TAG, "event " + eventId + " " + data);
    }

    public static void recordErrorEvent(String message) {
        LogUtils.e(TAG, "error " + message);
    }
}
