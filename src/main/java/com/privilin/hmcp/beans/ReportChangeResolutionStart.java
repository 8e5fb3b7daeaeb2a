/*
 * Extends the switch report with four settings, all kept as strings: switch duration, frozen time,
 * detect interval and delay threshold percent. The constructor hands its first four arguments to
 * ReportChangeResolutionInfo and keeps the rest itself. Argument order matters, since all eight
 * are strings and the compiler cannot catch two swapped ones.
 */
package com.privilin.hmcp.beans;

/** An automatic switch, with the settings that started it. */
public class ReportChangeResolutionStart extends ReportChangeResolutionInfo {
    public String switchDuration;
    public String frozenTime;
    public String detectInterval;
    public String delayThresholdPercent;

    public ReportChangeResolutionStart(String fromId, String fromBitRate, String toId, String toBitRate,
                                       String switchDuration, String frozenTime, String detectInterval,
                                       String delayThresholdPercent) {
        super(fromId, fromBitRate, toId, toBitRate);
        this.switchDuration = switchDuration;
        this.frozenTime = frozenTime;
        this.detectInterval = detectInterval;
        this.delayThresholdPercent = delayThresholdPercent;
    }
}
