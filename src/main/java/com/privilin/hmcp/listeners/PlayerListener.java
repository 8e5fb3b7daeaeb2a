/*
 * The video view's callbacks to its caller; SendSceneState sends its first-frame scene JSON
 * through onSceneChanged.
 */
package com.privilin.hmcp.listeners;

import com.privilin.hmcp.beans.Message;

/** What the video view tells its caller. */
public interface PlayerListener {
    /** A status JSON from StatusCallbackUtil.getCallbackData. */
    void onPlayerStatus(String statusJson);

    void onMessage(Message message);

    void onSceneChanged(String sceneMessage);

    void onPlayStatus(int which, long value, String data);
}
