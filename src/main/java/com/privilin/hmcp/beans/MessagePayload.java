/*
 * A message payload whose toString() gives its three fields as one JSON object through JsonUtil.
 */
package com.privilin.hmcp.beans;

import com.privilin.hmcp.utils.JsonUtil;

public class MessagePayload {
    public int code;
    public String uid;
    public String description;

    @Override
    public String toString() {
        return JsonUtil.toJsonString(this);
    }
}
