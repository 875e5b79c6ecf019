package com.welrozo.telemetry.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every IPv4 address of a block, network and broadcast included, in ascending order.
 */
public class CIDRIterator {

    private CIDRIterator() {
    }

    public static List<String> getAllIPAddresses(String ip, Integer prefixLength) {
        List<String> addresses = new ArrayList<>();
        String[] octets = ip.trim().split("\\.");
        long address = 0;
        for (String octet : octets) {
            address = (address << 8) | Integer.parseInt(octet);
        }
        long mask = prefixLength == 0 ? 0 : (0xFFFFFFFFL << (32 - prefixLength)) & 0xFFFFFFFFL;
        long first = address & mask;
        long last = first | (~mask & 0xFFFFFFFFL);
        for (long current = first; current <= last; current++) {
            addresses.add(((current >> 24) & 0xFF) + "." + ((current >> 16) & 0xFF) + "."
                    + ((current >> 8) & 0xFF) + "." + (current & 0xFF));
        }
        return addresses;
    }
}
