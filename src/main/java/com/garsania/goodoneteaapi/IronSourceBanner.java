/*
 * Puts an IronSource banner inside a given FrameLayout and clears and hides that layout again if
 * the banner fails to load. All the work happens in the constructor, and only when the layout is
 * currently GONE. It empties the layout, creates the banner, adds it, attaches a listener whose
 * failure callback changes the views on the UI thread, and then requests the ad. The created
 * banner is kept in bannerLayout.
 */
package com.garsania.goodoneteaapi;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinSdkUtils;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBanner {
    IronSourceBanner(FrameLayout layout, Activity activity) {

        // Only a layout whose visibility is GONE gets a banner; with any other visibility the
        // constructor does nothing and bannerLayout stays null.
        if(layout.getVisibility() == View.GONE) {

            layout.removeAllViews();
            bannerLayout = IronSource.createBanner(activity, ISBannerSize.BANNER);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                    (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // After removeAllViews the banner is the only child at index 0; it spans the layout's
            // width and wraps its own height.
            layout.addView(bannerLayout, 0, layoutParams);
            bannerLayout.setBannerListener(new BannerListener() {
                @Override
                public void onBannerAdLoaded() {
                    // Called after a banner ad has been successfully loaded
                }

                @Override
                public void onBannerAdLoadFailed(IronSourceError error) {
                    Log.e("Applovin ", "IS Banner ad " +error.getErrorMessage());
                    // The view changes are posted to the UI thread because the failure callback
                    // may arrive on another thread; the layout ends up empty and GONE, so a later
                    // construction passes the visibility check again.
                    AppLovinSdkUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            layout.removeAllViews();
                            layout.setVisibility(View.GONE);
                        }
                    });

                }

                @Override
                public void onBannerAdClicked() {
                    // Called after a banner has been clicked
                }

                @Override
                public void onBannerAdScreenPresented() {
                    // Called when a banner is about to present a full screen content
                }

                @Override
                public void onBannerAdScreenDismissed() {
                    // Called after a full screen content has been dismissed
                }

                @Override
                public void onBannerAdLeftApplication() {
                    // Called when a user would be taken out of the application context
                }
            });
            IronSource.loadBanner(bannerLayout);
        }
    }

    IronSourceBannerLayout bannerLayout;
}
