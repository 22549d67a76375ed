/*
 * Runs TestActivity end to end under Robolectric against local servers. A plain HTTP server serves
 * streams and resolver pages. An HTTPS server serves the retry config and is reached through a
 * CONNECT proxy. Both servers share one handler that logs each request with its headers and serves
 * bodies from pages, or a 404. Each test fills pages, starts the activity with extras through
 * PlayerScreen, and runs the main looper with idleUntil until the expected requests or player
 * states appear.
 */
package com.garsania.goodoneteaapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/** TestActivity as the app starts it, against streams served from 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    /**
     * Path of the retry config; the activity adds ?id= and the channel id, as count(CONFIG +
     * "?id=7") expects.
     */
    static final String CONFIG = "/static/config/doec1uxjg1ghbv1zsou1zxtq1/retry.js";
    /**
     * The name the certificate is made for. The proxy sends every tunnel to the local config
     * server whatever host the CONNECT line asks for.
     */
    static final String CONFIG_HOST = "server.config-host.example";
    /**
     * Kept in a static field, so keytool runs at most once while the class stays loaded.
     */
    static SSLContext tls;

    HttpServer server;
    HttpsServer configHost;
    ServerSocket proxy;
    SSLSocketFactory defaultSocketFactory;
    String base;
    /**
     * Response bodies by request path. The map is concurrent because server threads read it while
     * the test thread writes.
     */
    final Map<String, byte[]> pages = new ConcurrentHashMap<>();
    /**
     * The latest request headers for each path; a later request to the same path replaces them.
     */
    final Map<String, Headers> headers = new ConcurrentHashMap<>();
    /**
     * Every request as path plus query, in arrival order; count and contains search it.
     */
    final List<String> requests = new CopyOnWriteArrayList<>();
    ActivityController<TestActivity> controller;
    /**
     * Set once the player reaches READY while the spinner is hidden, and never reset within a
     * test.
     */
    boolean readyWithSpinnerHidden;

    @Before
    public void serve() throws Exception {
        HttpHandler handler = exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getQuery();
            // The query is kept so retry config requests can be counted per id.
            requests.add(query == null ? path : path + "?" + query);
            headers.put(path, exchange.getRequestHeaders());
            byte[] body = pages.get(path);
            // A length of -1 tells HttpServer that no body follows, which fits the 404 case.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null)
                exchange.getResponseBody().write(body);
            exchange.close();
        };
        // Port 0 takes a free port, which base then carries into the URLs the tests build.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The retry config's host is fixed in TestActivity: reach it over TLS through a local CONNECT proxy.
        configHost = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The server presents the self-made certificate named for CONFIG_HOST.
        configHost.setHttpsConfigurator(new HttpsConfigurator(tls()));
        configHost.createContext("/", handler);
        configHost.start();
        // Loopback only, backlog 50, free port. tunnel accepts on its own thread until stop closes
        // this socket.
        proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(this::tunnel).start();
        // While these properties are set, JDK HTTPS connections go through this proxy as CONNECT
        // tunnels; stop clears them.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
        // Saved so stop can restore the JVM-wide default for later tests.
        defaultSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        // Lets HTTPS connections accept the self-made certificate, whose name matches CONFIG_HOST,
        // so the handshake completes.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        // /a.wav is always served; most tests use it as the stream.
        pages.put("/a.wav", wav());
    }

    /** A key and certificate for the config host, made by the JDK's keytool and trusted by these tests alone. */
    static SSLContext tls() throws Exception {
        if (tls == null) {
            // createTempFile makes an empty file, and it is deleted at once because keytool will
            // not take an existing empty file as a keystore.
            File store = File.createTempFile("config-host", ".p12");
            store.delete();
            // Makes an RSA key pair with a certificate whose subject and SAN both name
            // CONFIG_HOST, as hostname checks need. waitFor returns once the store is written.
            new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
                    "-dname", "CN=" + CONFIG_HOST, "-ext", "SAN=dns:" + CONFIG_HOST, "-keystore", store.getPath(),
                    "-storepass", "changeit").start().waitFor();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(store)) {
                keys.load(in, "changeit".toCharArray());
            }
            // The keys are in memory now, so the file is not needed.
            store.delete();
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, "changeit".toCharArray());
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The same store serves as trust material, so the client side accepts the certificate
            // the server side presents.
            trustManagers.init(keys);
            tls = SSLContext.getInstance("TLS");
            // A null random source selects the default one.
            tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        }
        return tls;
    }

    /** The proxy: answers each CONNECT, then passes the bytes both ways between the client and the config host. */
    void tunnel() {
        try {
            while (true) {
                Socket client = proxy.accept();
                // Every tunnel connects to the config host, whatever host the CONNECT line names.
                Socket host = new Socket(InetAddress.getLoopbackAddress(), configHost.getAddress().getPort());
                InputStream request = client.getInputStream();
                // Reads the request one byte at a time, shifting each into last. The loop stops
                // once the last four bytes are CR LF CR LF, the blank line that ends the headers,
                // or once the stream ends.
                for (int last = 0, b; last != 0x0d0a0d0a && (b = request.read()) >= 0; )
                    last = last << 8 | b;
                // After this reply the client starts TLS over the same socket.
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
                // One thread per direction, so both sides can send at once.
                new Thread(() -> pipe(host, client)).start();
                new Thread(() -> pipe(client, host)).start();
            }
        } catch (IOException closed) {
        }
    }

    /**
     * Copies until from closes, then closes to. That also ends the opposite pipe's read, so both
     * sockets close.
     */
    static void pipe(Socket from, Socket to) {
        try (Socket closing = to) {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException closed) {
        }
    }

    @After
    public void stop() throws IOException {
        controller.pause(); // TestActivity releases its player, which would play on into the next test
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        // Restores the JVM-wide defaults changed in serve, so later tests connect normally.
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultSocketFactory);
        // stop(0) closes without waiting for open exchanges.
        server.stop(0);
        configHost.stop(0);
        // Closing the socket makes accept throw, which ends the tunnel thread.
        proxy.close();
    }

    /** One second of silence. */
    static byte[] wav() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 16000 zero bytes as 16-bit mono make 8000 frames, which lasts one second at 8000 Hz.
        AudioInputStream silence = new AudioInputStream(new ByteArrayInputStream(new byte[16000]),
                new AudioFormat(8000, 16, 1, true, false), 8000);
        // AudioSystem.write adds the WAVE header, so the player can recognise the format.
        AudioSystem.write(silence, AudioFileFormat.Type.WAVE, out);
        return out.toByteArray();
    }

    /**
     * Starts the activity through PlayerScreen with a listener that notes when READY arrives while
     * the progress spinner is gone.
     */
    TestActivity start(String... extras) {
        controller = PlayerScreen.start(activity -> new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int state) {
                View spinner = activity.findViewById(R.id.progressBar);
                // The or-assignment keeps the flag once set, so later buffering cannot clear it.
                readyWithSpinnerHidden |= state == Player.STATE_READY && spinner.getVisibility() == View.GONE;
            }
        }, extras);
        return controller.get();
    }

    /** Runs the main looper, and with it the player's clock, until the condition holds. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 3000 steps of 100 ms, 300 s of looper time. Each step also sleeps 5 ms of real
        // time for server and loader threads.
        for (int step = 0; step < 3000 && !condition.getAsBoolean(); step++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        // Fails with this message if the step limit comes first.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /**
     * Cast to SimpleExoPlayer because the tests read its track selector and playback looper.
     */
    static SimpleExoPlayer player(TestActivity activity) {
        return (SimpleExoPlayer) ((PlayerView) activity.findViewById(R.id.exoPlayerView)).getPlayer();
    }

    /**
     * Counts exact matches only, so the same path with another query is a different request.
     */
    long count(String request) {
        return requests.stream().filter(request::equals).count();
    }

    @Test
    public void playsTheChannelWithItsHeadersAndPreferences() throws Exception {
        // base and target make UrlRewritingHttpDataSource send the stream URL to the local server.
        // commit writes them before the activity reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("base", "http://cdn.invalid/").putString("target", base + "/").commit();
        // The name holds a line break and a non-ASCII symbol. eh1 is a header line, "name: value".
        // bandwith is the maximum video bitrate in bits per second.
        TestActivity activity = start("url", "http://cdn.invalid/a.wav", "name", "Cup\n\u26bd Final",
                "agent", "TestAgent", "main", "http://ref.example/", "origin", "http://origin.example",
                "eh1", "X-Token: 42", "bandwith", "800000");

        // The shown title has two spaces between the words, where the line break and the symbol
        // were.
        assertEquals("Cup  Final", activity.titleView.getText().toString());
        assertNotNull(activity.liveLabel.getAnimation());
        assertEquals(800000, ((DefaultTrackSelector) player(activity).getTrackSelector()).getParameters().maxVideoBitrate);
        // Waits for ready playback, so the stream request has been served and its headers
        // recorded.
        idleUntil(() -> readyWithSpinnerHidden);
        Headers sent = headers.get("/a.wav");
        assertEquals("TestAgent", sent.getFirst("User-Agent"));
        assertEquals("http://ref.example/", sent.getFirst("Referer"));
        assertEquals("http://origin.example", sent.getFirst("Origin"));
        // The eh1 line reaches the server as the header X-Token with the value 42.
        assertEquals("42", sent.getFirst("X-Token"));
    }

    @Test
    public void phpUrlIsPlayedAsHls() throws Exception {
        // A minimal finished HLS playlist with one 2 s segment. A request for segment.ts shows the
        // .php URL was read as HLS, even though the segment itself gets a 404.
        pages.put("/live.php", "#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXTINF:2,\nsegment.ts\n#EXT-X-ENDLIST\n".getBytes());
        start("url", base + "/live.php", "channel_type", "URLGETPHP");

        idleUntil(() -> requests.contains("/segment.ts"));
    }

    @Test
    public void getUrlChannelPlaysTheUrlItsPageNames() throws Exception {
        // The resolver page names /a.wav with a trailing newline, which the loader trims before
        // playing it.
        pages.put("/resolve", (base + "/a.wav\n").getBytes());
        pages.put("/b.wav", wav());
        // A retry config naming /b.wav; a later request for /b.wav shows playback moved on to it.
        pages.put(CONFIG, ("{\"channel_url\":\"" + base + "/b.wav\",\"main\":\"\",\"origin\":\"\",\"agent\":\"\",\"channel_type\":\"URLGETPHP\"}").getBytes());
        // GETURL makes the activity fetch the page at url, sending the agent and main values as
        // User-Agent and Referer.
        start("url", base + "/resolve", "channel_type", "GETURL", "agent", "TestAgent", "main", "http://ref.example/");

        idleUntil(() -> readyWithSpinnerHidden);
        assertTrue(requests.contains("/a.wav"));
        assertEquals("TestAgent", headers.get("/resolve").getFirst("User-Agent"));
        assertEquals("http://ref.example/", headers.get("/resolve").getFirst("Referer"));
        // the buffering that each prepare starts with resolves the page no second time
        idleUntil(() -> requests.contains("/b.wav"));
        assertEquals(1, count("/resolve"));
    }

    @Test
    public void failingStreamRetriesThenShowsServerDown() throws Exception {
        // No page is served for /missing.wav, so every load gets a 404.
        TestActivity activity = start("url", base + "/missing.wav", "id", "7");

        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Server Down", shadowOf(dialog).getTitle().toString());
        // each of the first nine errors retries through the retry config, the tenth opens the dialog
        assertEquals(9, count(CONFIG + "?id=7"));

        // The positive button resets the retry count to 0 and tries again, and that attempt fails
        // into a new dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(0, activity.retryCount);
        // Waits for that new dialog; its negative button then finishes the activity.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void endedPlaybackPlaysWhatTheRetryConfigNames() throws Exception {
        pages.put("/b.wav", wav());
        pages.put("/resolve", (base + "/b.wav").getBytes());
        String config = "{\"channel_url\":\"" + base + "/resolve\",\"main\":\"http://ref.example/\",\"origin\":\"http://origin.example\",\"agent\":\"NewAgent\",\"channel_type\":\"GETURL\"}";
        // The config's JSON sits base64-encoded without line breaks under post, so the activity
        // must decode it before use.
        pages.put(CONFIG, ("{\"post\":\"" + Base64.encodeToString(config.getBytes(), Base64.NO_WRAP) + "\"}").getBytes());
        // With no channel_type, /a.wav ends after its one second and the activity fetches the
        // retry config for id 3.
        start("url", base + "/a.wav", "id", "3");

        // A request for /b.wav means the decoded config's GETURL page /resolve was fetched and its
        // URL followed.
        idleUntil(() -> requests.contains("/b.wav"));
        assertTrue(requests.contains(CONFIG + "?id=3"));
        // The agent and origin from the config are sent with the new stream.
        assertEquals("NewAgent", headers.get("/b.wav").getFirst("User-Agent"));
        assertEquals("http://origin.example", headers.get("/b.wav").getFirst("Origin"));
    }

    @Test
    public void endedUrlGetPhpChannelReplaysItsUrl() throws Exception {
        start("url", base + "/a.wav", "channel_type", "URLGETPHP");

        // A URLGETPHP channel that ends asks for its own URL again, and never for the retry
        // config.
        idleUntil(() -> count("/a.wav") >= 2);
        assertFalse(requests.stream().anyMatch(request -> request.startsWith(CONFIG)));
    }

    @Test
    public void fullscreenIconTogglesOrientationResizeModeAndIcon() {
        TestActivity activity = start("url", base + "/a.wav");
        View icon = activity.findViewById(R.id.exo_fullscreen_icon);
        PlayerView playerView = activity.findViewById(R.id.exoPlayerView);

        // The first click gives landscape, fill mode and the shrink icon; the second click
        // restores portrait, fit mode and the expand icon.
        icon.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FILL, playerView.getResizeMode());
        assertEquals(R.drawable.ic_fullscreen_skrink, shadowOf(activity.fullscreenIcon.getDrawable()).getCreatedFromResId());

        icon.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIT, playerView.getResizeMode());
        assertEquals(R.drawable.ic_fullscreen_expand, shadowOf(activity.fullscreenIcon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void leavingTheScreenReleasesThePlayer() throws Exception {
        TestActivity activity = start("url", base + "/a.wav");
        // The playback thread is kept before leaving, so the test can check that it ends.
        Thread playback = player(activity).getPlaybackLooper().getThread();

        // Back finishes the activity and stops the player, which is IDLE straight after.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Player.STATE_IDLE, player(activity).getPlaybackState());
        controller.pause();
        // The thread ends only after the player is released, which pause brings about; join waits
        // up to 5 s for it.
        playback.join(5000);
        assertFalse(playback.isAlive());
    }
}
