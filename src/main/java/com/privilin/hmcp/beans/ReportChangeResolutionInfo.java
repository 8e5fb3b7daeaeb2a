/*
 * The base of both switch reports; its four string fields are public and set only by this
 * constructor, which ReportChangeResolutionStart and ReportChangeResolutionEnd call first.
 */
package com.privilin.hmcp.beans;

/** A resolution switch: from one resolution and bit rate to another. */
public class ReportChangeResolutionInfo {
    public String fromId;
    public String fromBitRate;
    public String toId;
    public String toBitRate;

    public ReportChangeResolutionInfo(String fromId, String fromBitRate, String toId, String toBitRate) {
        this.fromId = fromId;
        this.fromBitRate = fromBitRate;
        this.toId = toId;
        this.toBitRate = toBitRate;
    }
}
