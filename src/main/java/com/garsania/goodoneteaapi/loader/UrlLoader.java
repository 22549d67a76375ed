package com.garsania.goodoneteaapi.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches a URL off the main thread and hands the response body and its cookies to the
 * callback's {@code onLoaded}, or the failure to its {@code onError}, on the main thread.
 */
public class UrlLoader {
    final String url;
    final UrlLoaderCallback callback;
    String userAgent;
    String referer;

    public UrlLoader(Context context, String url, UrlLoaderCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    public void execute() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (!TextUtils.isEmpty(userAgent))
                    connection.setRequestProperty("User-Agent", userAgent);
                if (!TextUtils.isEmpty(referer))
                    connection.setRequestProperty("Referer", referer);
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; )
                        body.write(buffer, 0, n);
                }
                List<String> cookies = new ArrayList<>();
                List<String> setCookies = connection.getHeaderFields().get("Set-Cookie");
                if (setCookies != null)
                    for (String cookie : setCookies)
                        cookies.add(cookie.split(";", 2)[0]);
                String result = body.toString("UTF-8").trim();
                mainHandler.post(() -> callback.onLoaded(result, TextUtils.join("; ", cookies)));
            } catch (Exception e) {
                mainHandler.post(() -> callback.onError(e.toString()));
            }
        }).start();
    }
}
