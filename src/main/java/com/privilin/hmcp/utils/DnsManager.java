/*
 * Caches host-to-address lookups in a static concurrent map shared by all callers. getHostAddress
 * fills it on a miss, and networkFailed drops a host so the next lookup resolves it again.
 */
package com.privilin.hmcp.utils;

import com.privilin.hmcp.countly.CountlyUtil;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Resolves stream hosts and keeps each address until the network fails on it. */
public class DnsManager {
    private static final Map<String, String> sHostAddresses = new ConcurrentHashMap<>();

    /** The address of each host, in the same order; a host that does not resolve stands for itself. */
    public static List<String> getHostAddress(List<String> hosts) {
        List<String> addresses = new ArrayList<>();
        for (String host : hosts) {
            String address = host;
            // Null or empty hosts are passed through unchanged and never looked up.
            if (host != null && !host.isEmpty()) {
                try {
                    address = sHostAddresses.get(host);
                    if (address == null) {
                        // A lookup on a miss blocks the calling thread.
                        address = InetAddress.getByName(host).getHostAddress();
                        sHostAddresses.put(host, address);
                    }
                } catch (Exception e) {
                    // A failed lookup is not cached, so the next call tries again.
                    address = host;
                }
            }
            addresses.add(address);
        }
        return addresses;
    }

    public static void networkFailed(String path, String host, String ip) {
        sHostAddresses.remove(host);
        CountlyUtil.recordEvent("dns_network_failed", host + "|" + ip + "|" + path);
    }
}
