/*
 * One shared Gson with HTML escaping off, so characters such as < and = stay as they are in the
 * JSON.
 */
package com.privilin.hmcp.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonUtil {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static String toJsonString(Object object) {
        return GSON.toJson(object);
    }
}
