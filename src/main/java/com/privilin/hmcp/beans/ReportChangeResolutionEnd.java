/*
 * Adds the interval to the from and to fields of ReportChangeResolutionInfo, which the constructor
 * passes up first.
 */
package com.privilin.hmcp.beans;

/** The end of a switch; interval is its length in milliseconds, "-1" when it failed. */
public class ReportChangeResolutionEnd extends ReportChangeResolutionInfo {
    public String interval;

    public ReportChangeResolutionEnd(String fromId, String fromBitRate, String toId, String toBitRate, String interval) {
        super(fromId, fromBitRate, toId, toBitRate);
        this.interval = interval;
    }
}
