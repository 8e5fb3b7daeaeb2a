/*
 * Keeps insertion order, so keys appear in the JSON in the order they were put.
 */
package com.privilin.hmcp.utils;

import java.util.LinkedHashMap;

/** A scene map; toJsonString() gives it as a JSON object. */
public class JsonMap extends LinkedHashMap<String, Object> {

    public String toJsonString() {
        return JsonUtil.toJsonString(this);
    }
}
