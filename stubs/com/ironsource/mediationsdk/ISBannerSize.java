// Stand-in for the IronSource mediation SDK (an ad service no registry here serves): banner sizes.
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize();
}
