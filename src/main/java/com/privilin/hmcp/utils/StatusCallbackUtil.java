/*
 * Builds the two-key status JSON that the player listener receives, putting the status number and
 * the data string into a JsonMap.
 */
package com.privilin.hmcp.utils;

public class StatusCallbackUtil {

    /** The status JSON the player listener gets: {"status":2,"data":""}. */
    public static String getCallbackData(int status, String data) {
        JsonMap map = new JsonMap();
        map.put("status", status);
        map.put("data", data);
        return map.toJsonString();
    }
}
