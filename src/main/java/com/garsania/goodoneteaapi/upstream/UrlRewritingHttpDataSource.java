/*
 * Swaps one URL prefix for another before each HTTP open. Everything else about the request stays
 * with DefaultHttpDataSource.
 */
package com.garsania.goodoneteaapi.upstream;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

/**
 * The app's HTTP data source: a request whose URL starts with {@link #base} (the {@code base}
 * preference) goes to the same URL with {@link #target} (the {@code target} preference) in its place.
 */
public class UrlRewritingHttpDataSource extends DefaultHttpDataSource {
    /**
     * Static, so every instance shares them. While base is empty no URL is rewritten. Both are
     * read at each open, so a change applies from the next request.
     */
    public static String base = "";
    public static String target = "";

    public UrlRewritingHttpDataSource(String userAgent, int connectTimeoutMillis, int readTimeoutMillis,
            boolean allowCrossProtocolRedirects, HttpDataSource.RequestProperties requestProperties) {
        super(userAgent, connectTimeoutMillis, readTimeoutMillis, allowCrossProtocolRedirects, requestProperties);
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        String url = dataSpec.uri.toString();
        // A plain string prefix match: with base "A/" and target "B/", the URL "A/x/a.wav" opens
        // as "B/x/a.wav".
        if (!TextUtils.isEmpty(base) && url.startsWith(base)) {
            // Only the URI is replaced; position, length and the other spec fields stay as given.
            dataSpec = dataSpec.withUri(Uri.parse(target + url.substring(base.length())));
        }
        return super.open(dataSpec);
    }
}
