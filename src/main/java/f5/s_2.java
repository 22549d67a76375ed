package f5;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

/**
 * The app's HTTP data source: a request whose URL starts with {@link #w} (the {@code base}
 * preference) goes to the same URL with {@link #x} (the {@code target} preference) in its place.
 */
public class s_2 extends DefaultHttpDataSource {
    public static String w = "";
    public static String x = "";

    public s_2(String userAgent, int connectTimeoutMillis, int readTimeoutMillis,
               boolean allowCrossProtocolRedirects, HttpDataSource.RequestProperties requestProperties) {
        super(userAgent, connectTimeoutMillis, readTimeoutMillis, allowCrossProtocolRedirects, requestProperties);
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        String url = dataSpec.uri.toString();
        if (!TextUtils.isEmpty(w) && url.startsWith(w)) {
            dataSpec = dataSpec.withUri(Uri.parse(x + url.substring(w.length())));
        }
        return super.open(dataSpec);
    }
}
