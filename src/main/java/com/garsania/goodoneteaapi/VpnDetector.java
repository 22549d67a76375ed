/*
 * Lists the device's network interfaces and returns true as soon as an up interface's name
 * contains tun, ppp or pptp; a failure while listing them gives false.
 */
package com.garsania.goodoneteaapi;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class VpnDetector {
    public static boolean isVpnActive() {
        String iface = "";
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp())
                    iface = networkInterface.getName();
                // When the current interface is down, iface still holds the name of the previous
                // up interface, and that name is what gets checked.
                if ( iface.contains("tun") || iface.contains("ppp") || iface.contains("pptp")) {
                    return true;
                }
            }
        } catch (SocketException e) {
        }

        return false;
    }
}
