/*
 * Sets the base class's package-private userAgent and referer fields, which execute reads on its
 * worker thread; a null or empty value sends no header.
 */
package com.garsania.goodoneteaapi.loader;

import android.content.Context;

/** Resolves a channel's stream URL: the page at {@code url}, fetched with this user agent and referer. */
public class ChannelUrlLoader extends UrlLoader {
    public ChannelUrlLoader(Context context, String url, String userAgent, String referer, UrlLoaderCallback callback) {
        super(context, url, callback);
        this.userAgent = userAgent;
        this.referer = referer;
    }
}
