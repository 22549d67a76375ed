/*
 * Each execute call runs one GET on a new thread, then posts the outcome to the main looper, so
 * the callback may touch views. The body is decoded as UTF-8 and trimmed. Set-Cookie headers
 * shrink to name=value pairs joined with "; ". Subclasses fill the optional header fields before
 * execute.
 */
package com.garsania.goodoneteaapi.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.exoplayer2.util.Util;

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
    /**
     * Read on the worker thread once it runs, so they must be set before execute.
     */
    String userAgent;
    String referer;

    public UrlLoader(Context context, String url, UrlLoaderCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    public void execute() {
        // Made on the calling thread but bound to the main looper, so both outcomes run on the
        // main thread whichever thread calls execute.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (!TextUtils.isEmpty(userAgent))
                    connection.setRequestProperty("User-Agent", userAgent);
                if (!TextUtils.isEmpty(referer))
                    connection.setRequestProperty("Referer", referer);
                byte[] body;
                // getInputStream throws for status codes of 400 and up, so a 404 ends in the catch
                // and reaches onError.
                try (InputStream in = connection.getInputStream()) {
                    body = Util.toByteArray(in);
                }
                List<String> cookies = new ArrayList<>();
                List<String> setCookies = connection.getHeaderFields().get("Set-Cookie");
                if (setCookies != null)
                    for (String cookie : setCookies)
                        cookies.add(cookie.split(";", 2)[0]);
                // Trimming drops a trailing newline, so a page holding a URL and a line break
                // yields the bare URL.
                String result = Util.fromUtf8Bytes(body).trim();
                mainHandler.post(() -> callback.onLoaded(result, TextUtils.join("; ", cookies)));
            } catch (Exception e) {
                // Every exception is reported as its toString text, including a malformed URL or a
                // failed read.
                mainHandler.post(() -> callback.onError(e.toString()));
            }
        }).start();
    }
}
