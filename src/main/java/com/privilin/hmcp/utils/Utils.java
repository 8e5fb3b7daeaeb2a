/*
 * Small helpers for network addresses and stack traces.
 */
package com.privilin.hmcp.utils;

import android.util.Log;

import java.util.regex.Pattern;

public class Utils {
    private static final Pattern IPV4 = Pattern.compile("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

    public static boolean isIpv4Address(String address) {
        return address != null && IPV4.matcher(address).matches();
    }

    /** An IPv6 address as it stands in a URL, in brackets. */
    public static String getIpv6AddressStyle(String address) {
        return "[" + address + "]";
    }

    public static String exceptionStackTrace(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
