/*
 * Reports the stream that play started with: resolution id, bit rate and frame rate, each as a
 * string.
 */
package com.privilin.hmcp.beans;

public class ReportStartPlayStream {
    public String resolutionId;
    public String bitRate;
    public String frameRate;

    public ReportStartPlayStream(String resolutionId, String bitRate, String frameRate) {
        this.resolutionId = resolutionId;
        this.bitRate = bitRate;
        this.frameRate = frameRate;
    }
}
