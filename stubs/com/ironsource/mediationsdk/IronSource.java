// Stand-in for the IronSource mediation SDK (an ad service no registry here serves). No ad network
// can be reached here: every banner load fails, reported from a background thread as the SDK does.
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;

public class IronSource {
    /**
     * The size argument is ignored here, unlike the SDK, which sizes the banner by it.
     */
    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        new Thread(() -> {
            if (banner.listener != null)
                banner.listener.onBannerAdLoadFailed(new IronSourceError("No ad network can be reached"));
        }).start();
    }
}
