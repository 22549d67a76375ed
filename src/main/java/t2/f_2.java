package t2;

import android.content.Context;

/** Resolves a channel's stream URL: the page at {@code url}, fetched with this user agent and referer. */
public class f_2 extends a_2 {
    public f_2(Context context, String url, String userAgent, String referer, c_2 callback) {
        super(context, url, callback);
        this.userAgent = userAgent;
        this.referer = referer;
    }
}
