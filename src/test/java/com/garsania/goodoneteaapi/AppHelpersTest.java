/*
 * Checks three app helpers under Robolectric: where IronSourceBanner puts its layout, the shared
 * AppSession status, and how VpnDetector reads network interface names. The VPN test swaps
 * NetworkInterface's static lookup for a Mockito stub, so each case sees a chosen list of
 * interfaces.
 */
package com.garsania.goodoneteaapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.IronSourceBannerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppHelpersTest {
    @Test
    public void bannerFillsAHiddenLayoutAndClearsItWhenTheLoadFails() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout hidden = new FrameLayout(activity);
        hidden.setVisibility(View.GONE);
        FrameLayout visible = new FrameLayout(activity);

        // The banner layout goes only into the hidden container; the visible one is left with no
        // child.
        IronSourceBanner banner = new IronSourceBanner(hidden, activity);
        new IronSourceBanner(visible, activity);
        assertSame(banner.bannerLayout, hidden.getChildAt(0));
        assertEquals(0, visible.getChildCount());

        // The ad load fails here, and the failure removes the layout from its container. idleUntil
        // runs the main looper until that happens.
        TestActivityTest.idleUntil(() -> hidden.getChildCount() == 0);
        // Removing the layout leaves each container's visibility as it was.
        assertEquals(View.GONE, hidden.getVisibility());
        assertEquals(View.VISIBLE, visible.getVisibility());
    }

    @Test
    public void appSessionStatusStartsAtOneAndIsShared() {
        // AppSession is one shared instance whose status starts at 1.
        assertEquals(1, AppSession.getInstance().getStatus());
        AppSession.getInstance().setStatus(2);
        assertEquals(2, AppSession.getInstance().getStatus());
        // Set back to 1 because the instance outlives this test, and other tests read the starting
        // value.
        AppSession.getInstance().setStatus(1);
    }

    /**
     * A Mockito stub that answers only the interface name and its up state.
     */
    static NetworkInterface networkInterface(String name, boolean up) throws SocketException {
        NetworkInterface networkInterface = mock(NetworkInterface.class);
        when(networkInterface.getName()).thenReturn(name);
        when(networkInterface.isUp()).thenReturn(up);
        return networkInterface;
    }

    @Test
    public void vpnIsActiveWhenAnUpInterfaceIsNamedLikeTunPppOrPptp() throws Exception {
        try (MockedStatic<NetworkInterface> interfaces = mockStatic(NetworkInterface.class)) {
            for (String vpn : new String[]{"tun0", "ppp0", "pptp1"}) {
                // Each case pairs an ordinary up interface with an up one named tun, ppp or pptp;
                // the second alone makes the detector report a VPN.
                List<NetworkInterface> list = List.of(networkInterface("eth0", true), networkInterface(vpn, true));
                // Each case needs a fresh enumeration, since one is used up after a single pass.
                interfaces.when(NetworkInterface::getNetworkInterfaces).thenReturn(Collections.enumeration(list));
                assertTrue(vpn, VpnDetector.isVpnActive());
            }
            // A tun interface that is down does not count.
            List<NetworkInterface> list = List.of(networkInterface("eth0", true), networkInterface("tun0", false));
            interfaces.when(NetworkInterface::getNetworkInterfaces).thenReturn(Collections.enumeration(list));
            assertFalse(VpnDetector.isVpnActive());
        }
    }
}
