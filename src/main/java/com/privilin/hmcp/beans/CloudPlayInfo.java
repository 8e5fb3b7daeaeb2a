/*
 * Tracks whether the video and audio connections have each succeeded; reset() clears both to
 * false.
 */
package com.privilin.hmcp.beans;

public class CloudPlayInfo {
    public boolean isVideoConnectSuccess;
    public boolean isAudioConnectSuccess;

    public void reset() {
        isVideoConnectSuccess = false;
        isAudioConnectSuccess = false;
    }
}
