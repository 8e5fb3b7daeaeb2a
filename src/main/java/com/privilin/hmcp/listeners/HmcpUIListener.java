/*
 * Callbacks for cloud service state changes and scene changes.
 */
package com.privilin.hmcp.listeners;

public interface HmcpUIListener {
    void CloudServiceState(int state);

    void onSceneChanged(String sceneMessage);
}
