/*
 * Records each stream request's start and result as CountlyUtil events named by the key with
 * _start or _result appended.
 */
package com.privilin.hmcp.business;

import com.privilin.hmcp.countly.CountlyUtil;

/** Follows the stream requests: each result is recorded with the time since its start. */
public class RequestManager {

    public void setStartNetData(String key, String url, long startTime) {
        CountlyUtil.recordEvent(key + "_start", url);
    }

    public void setResultNetData(String key, String result, String errorMessage, long startTime) {
        // The data is result, elapsed time and error joined by bars; for example, a result of ok
        // 250 ms after start with no error gives "ok|250ms|null".
        CountlyUtil.recordEvent(key + "_result", result + "|" + (System.currentTimeMillis() - startTime) + "ms|" + errorMessage);
    }
}
