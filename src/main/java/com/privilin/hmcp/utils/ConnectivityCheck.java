/*
 * Each check runs on its own new thread, so the caller is not blocked; the outcome and the time
 * taken are recorded as one CountlyUtil event.
 */
package com.privilin.hmcp.utils;

import com.privilin.hmcp.countly.CountlyUtil;

import java.net.InetSocketAddress;
import java.net.Socket;

/** Tells whether a stream host still takes connections, once the stream has failed on it. */
public class ConnectivityCheck {
    private static final int CONNECT_TIMEOUT_MS = 3000;

    public static void runCheck(final String host, final int port) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                String outcome;
                try (Socket socket = new Socket()) {
                    // Gives up on the connection after three seconds; a name lookup in building
                    // the address is not part of that limit.
                    socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
                    outcome = "connected";
                } catch (Exception e) {
                    // Any failure, such as a timeout or an unknown host, is caught and becomes the
                    // outcome text.
                    outcome = "failed: " + e;
                }
                CountlyUtil.recordEvent("connectivity_check", host + ":" + port + " " + outcome
                        + " in " + (System.currentTimeMillis() - start) + "ms");
            }
        }, "ConnectivityCheck").start();
    }
}
