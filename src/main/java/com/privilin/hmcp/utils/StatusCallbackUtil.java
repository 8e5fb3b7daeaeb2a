package com.privilin.hmcp.utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class StatusCallbackUtil {

    /** The status JSON the player listener gets: {"status":2,"data":""}. */
    public static String getCallbackData(int status, String data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("status", status);
        map.put("data", data);
        return JsonUtil.toJsonString(map);
    }
}
