/*
 * Describes one resolution choice; the frame rate is an int, while the other fields are strings.
 */
package com.privilin.hmcp.beans;

/** One stream resolution; the bit rates are decimal strings. */
public class ResolutionInfo {
    public String id;
    public String bitRate;
    public String peakBitRate;
    /** "1" for the resolution chosen when none is asked for. */
    public String defaultChoice;
    public int frameRate;
}
