/*
 * Holds one failure report: error code, message and info, an extra integer and the retry count,
 * all public and set once by the constructor.
 */
package com.privilin.hmcp.beans;

public class ReportBaseFailed {
    public String errorCode;
    public String errorMessage;
    public int extra;
    public String errorInfo;
    public int retryCount;

    public ReportBaseFailed(String errorCode, String errorMessage, int extra, String errorInfo, int retryCount) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.extra = extra;
        this.errorInfo = errorInfo;
        this.retryCount = retryCount;
    }
}
