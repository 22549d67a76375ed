/*
 * Builds a UrlRewritingHttpDataSource for each request with a fixed user agent, timeouts and
 * redirect policy. Each source gets the request properties held by BaseFactory. The optional
 * transfer listener is attached to every new source.
 */
package com.garsania.goodoneteaapi.upstream;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

/** Makes {@link UrlRewritingHttpDataSource} data sources with this factory's request properties. */
public class UrlRewritingHttpDataSourceFactory extends HttpDataSource.BaseFactory {
    private final String userAgent;
    private final TransferListener listener;
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;
    private final boolean allowCrossProtocolRedirects;

    public UrlRewritingHttpDataSourceFactory(String userAgent, TransferListener listener,
            int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
        this.userAgent = userAgent;
        this.listener = listener;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
    }

    @Override
    protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties requestProperties) {
        // requestProperties comes from BaseFactory, so headers set as the factory's default
        // request properties are sent by every source it creates.
        UrlRewritingHttpDataSource dataSource = new UrlRewritingHttpDataSource(userAgent,
                connectTimeoutMillis, readTimeoutMillis, allowCrossProtocolRedirects, requestProperties);
        // A null listener is allowed; the sources then report no transfer events.
        if (listener != null) {
            dataSource.addTransferListener(listener);
        }
        return dataSource;
    }
}
