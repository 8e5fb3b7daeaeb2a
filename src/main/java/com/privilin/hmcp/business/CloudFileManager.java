/*
 * Cancelling only writes an info log line naming the operation; no transfer state is kept.
 */
package com.privilin.hmcp.business;

import com.privilin.hmcp.enums.CloudOperation;
import com.privilin.hmcp.utils.LogUtils;

/** Cloud file transfers; none is started from the video view, so a cancel has nothing to stop. */
public class CloudFileManager {

    public void cancel(CloudOperation operation) {
        LogUtils.i("CloudFileManager", "cancel " + operation);
    }
}
