/*
 * Plays one stream in ExoPlayer using details from the launching intent, with custom HTTP headers
 * and automatic recovery. onCreate builds the player and either plays url directly or, for type
 * GETURL, first resolves an address through ChannelUrlLoader. The listener drives recovery: a
 * stall after READY re-resolves GETURL streams, while end of playback and errors call
 * retryPlayback, which replays URLGETPHP streams or fetches fresh settings by videoId. Ten
 * consecutive errors bring up a dialog. The url, referer, origin, userAgent, channelType and
 * dataSourceFactory fields are shared state that these paths rewrite before building sources.
 */
package com.garsania.goodoneteaapi;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garsania.goodoneteaapi.loader.ChannelUrlLoader;
import com.garsania.goodoneteaapi.loader.UrlLoader;
import com.garsania.goodoneteaapi.loader.UrlLoaderCallback;
import com.garsania.goodoneteaapi.upstream.UrlRewritingHttpDataSource;
import com.garsania.goodoneteaapi.upstream.UrlRewritingHttpDataSourceFactory;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

import dialog.DialogBuilder;
import dialog.DialogButtonListener;

import org.json.JSONObject;

public class TestActivity extends AppCompatActivity {
    String logTag = "TestActivity";

    SharedPreferences preferences;
    private PlayerView playerView;
    private SimpleExoPlayer player;
    public DataSource.Factory dataSourceFactory;

    private View progressBar;
    ImageView fullscreenIcon;
    /**
     * True while the player sits in STATE_READY; the buffering branch checks it so that only a
     * drop from READY triggers re-resolution, not the initial buffering.
     */
    boolean ready = false;
    TextView titleView, liveLabel;
    /**
     * createHttpDataSourceFactory reads referer, origin, userAgent, header1 and header2 when it is
     * called, so dataSourceFactory must be rebuilt after any of them change; bandwidth is either
     * empty or an integer string.
     */
    String url, videoId="",referer="",origin="",userAgent="", channelType="", header1 = "", header2 = "", bandwidth = "", channelUrl;
    String [] header1Parts, header2Parts;
    /**
     * One meter is shared by every factory built with useBandwidthMeter true, so its estimate
     * carries over to rebuilt sources.
     */
    DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    Handler handler;
    /**
     * Starts true in portrait fit mode; while it is true, a tap on the fullscreen icon switches to
     * landscape fill and sets it false.
     */
    boolean fullscreen =true;
    JSONObject config;
    /**
     * Counts player errors since the last STATE_READY; onPlayerError stops retrying and shows the
     * dialog once it reaches 10.
     */
    int retryCount = 0;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The player is stopped after finish is requested; onPause later stops and releases it as
        // well.
        player.stop();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the navigation and status bars in sticky immersive mode and hides the action bar;
        // any failure is ignored so setup continues.
        try{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            }

            if (getSupportActionBar() != null){
                getSupportActionBar().hide();
            }
        }catch (Exception e){}

        setContentView(R.layout.activity_test);
        liveLabel = findViewById(R.id.live);

        // Makes the live label blink: alpha goes from 0 to 1 in 300 ms, then reverses, repeating
        // forever.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(300); //You can manage the blinking time with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        liveLabel.startAnimation(anim);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                fullscreenIcon = findViewById(R.id.exo_fullscreen_icon);
            } catch (Exception e) {
            }

        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                fullscreenIcon = findViewById(R.id.exo_fullscreen_icon);
            } catch (Exception e) {
            }

        }
        fullscreenIcon = findViewById(R.id.exo_fullscreen_icon);


        // channel_type, name, eh1, eh2 and bandwith are dereferenced below without null checks,
        // and referer, origin and agent are later tested with isEmpty, so the launcher must supply
        // all of them, with empty strings where unused.
        url = getIntent().getStringExtra("url");
        videoId = getIntent().getStringExtra("id");
        referer = getIntent().getStringExtra("main");
        origin = getIntent().getStringExtra("origin");
        userAgent = getIntent().getStringExtra("agent");
        channelType = getIntent().getStringExtra("channel_type");

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // The static base and target of UrlRewritingHttpDataSource are set from preferences before
        // any data source is built; both default to empty strings.
        UrlRewritingHttpDataSource.base = preferences.getString("base","");
        UrlRewritingHttpDataSource.target = preferences.getString("target","");

        // For GETURL the url extra is a page to resolve and is also kept in channelUrl, which
        // loadChannelUrl reads on every re-resolution.
        if(channelType.equals("GETURL")){
            channelUrl = getIntent().getStringExtra("url");
        }

        header1 = getIntent().getStringExtra("eh1");
        header2 = getIntent().getStringExtra("eh2");
        bandwidth = getIntent().getStringExtra("bandwith");


        titleView = findViewById(R.id.title);
        // Newlines in the title become spaces and the U+26BD character is removed.
        titleView.setText(getIntent().getStringExtra("name").replace("\n"," ").replace("\u26bd",""));
        titleView.setSelected(true);
        progressBar = findViewById(R.id.progressBar);

        // Must run after the agent, referer, origin and header extras are read, because the
        // factory copies them into its default request properties when it is built.
        dataSourceFactory =  buildDataSourceFactory(true);
        handler = new Handler();


        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this);
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        // A non-empty bandwidth must parse as an int, or Integer.valueOf throws; for example
        // "800000" caps video tracks at 800000 bps, and the selector then takes the highest
        // bitrate allowed within that cap.
        if(!bandwidth.equals(""))
            trackSelector.setParameters(trackSelector.buildUponParameters().setMaxVideoBitrate(Integer.valueOf(bandwidth)).setForceHighestSupportedBitrate(true).build());
        player = new SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector).setLoadControl(new DefaultLoadControl()).build();
        playerView = findViewById(R.id.exoPlayerView);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);

        playerView.setPlayer(player);
        playerView.setUseController(true);
        playerView.setControllerHideOnTouch(true);
        playerView.setControllerShowTimeoutMs(10000);
        playerView.requestFocus();

        // A GETURL stream starts only when the loader's callback prepares the player; every other
        // type plays url at once.
        if(channelType.equals("GETURL"))
            loadChannelUrl();
        else {
            MediaSource mediaSource = buildMediaSource(Uri.parse(url), null);
            ConcatenatingMediaSource concatenatedSource =
                    new ConcatenatingMediaSource(mediaSource);
            player.prepare(concatenatedSource);
            // This second prepare replaces the concatenating source, so the player ends up playing
            // mediaSource alone.
            player.prepare(mediaSource);
            player.setPlayWhenReady(true);

        }

        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                Log.d(logTag, "onTimelineReason: " + reason);
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                Player.EventListener.super.onIsPlayingChanged(isPlaying);
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
                Player.EventListener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                Log.d(logTag, "onPositionDiscontinuity: " + true);
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
                Player.EventListener.super.onTimelineChanged(timeline,reason);
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean isShuffled) {

            }
            @Override
            public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
                Log.d(logTag, "onTracksChanged: " + trackGroupArray.length);
            }
            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.d(logTag, "onLoadingChanged: " + isLoading);
            }
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.d(logTag, "onPlayerStateChanged: " + playWhenReady);
                // The READY handling here has the same effect as the READY case in the switch
                // below.
                if(playbackState == Player.STATE_READY){
                    progressBar.setVisibility(View.GONE);
                    ready = true;
                }
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        // Because ready is cleared right after this check, only the first
                        // buffering event after READY reloads a GETURL stream; the initial
                        // buffering and repeated buffering events do not.
                        if(channelType.equals("GETURL") && ready)
                            loadChannelUrl();
                        ready = false;
                        progressBar.setVisibility(View.VISIBLE);
                        break;
                    case Player.STATE_ENDED:
                        // ended playback
                        retryPlayback();
                        break;
                    case Player.STATE_IDLE:
                        // idle state called when error occurs while playing media list
                        break;
                    case Player.STATE_READY:
                        // Reaching READY resets the error budget, so the dialog appears only after
                        // ten errors with no successful start between them.
                        retryCount = 0;
                        progressBar.setVisibility(View.GONE);
                        ready = true;
                        break;
                }
            }


            @Override
            public void onSeekProcessed() {}

            @Override
            public void onPlayerError(ExoPlaybackException exoPlaybackException) {
                Log.e(logTag, "onPlayerError: ",exoPlaybackException);
                // Example: errors 1 to 9 each call retryPlayback; the 10th makes retryCount 10,
                // which fails the check, and the dialog is shown instead.
                retryCount++;
                if (retryCount < 10)
                    retryPlayback();
                else {
                    showServerDownDialog();

                }
            }
        });
        // The icon toggles between portrait fit with a 10 s controller timeout and landscape fill
        // with a 3 s timeout; the immersive flags are reapplied in both directions.
        findViewById(R.id.exo_fullscreen_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fullscreen){

                    fullscreen = false;
                    fullscreenIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(),
                            R.drawable.ic_fullscreen_skrink));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                    playerView.setControllerHideOnTouch(true);
                    playerView.setControllerShowTimeoutMs(3000);
                    try{
                        getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

                        if (getSupportActionBar() != null){
                            getSupportActionBar().hide();
                        }
                    }catch (Exception e){}

                }else{
                    try{
                        getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

                        if (getSupportActionBar() != null){
                            getSupportActionBar().hide();
                        }
                    }catch (Exception e){}


                    fullscreenIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(),
                            R.drawable.ic_fullscreen_expand));

                    fullscreen = true;

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                    playerView.setControllerHideOnTouch(true);
                    playerView.setControllerShowTimeoutMs(10000);
                }
            }
        });
    }

    /**
     * Resolves channelUrl into a playable address using the current userAgent and referer, then
     * prepares the player with it; if the loader reports an error, the last known url is replayed
     * instead. The isFinishing checks stop late callbacks after onPause, which calls finish, has
     * released the player. Exceptions from creating or starting the loader are swallowed, leaving
     * playback as it was.
     */
    private void loadChannelUrl() {
        try{
            new ChannelUrlLoader(getApplicationContext(), channelUrl, userAgent, referer, new UrlLoaderCallback() {
                @Override
                public void onLoaded(String streamUrl, String cookies) {
                    if (isFinishing()) return;
                    // Storing the resolved address in url means later URLGETPHP-style replays and
                    // error fallbacks use it.
                    url = streamUrl;
                    Uri uri = Uri.parse(url);
                    MediaSource mediaSource = buildMediaSource(uri, null);
                    player.prepare(mediaSource);
                    player.setPlayWhenReady(true);

                }

                @Override
                public void onError(String error) {
                    if (isFinishing()) return;
                    // On a first GETURL load url still holds the page address from the intent, so
                    // that address is what gets played here.
                    Uri uri = Uri.parse(url);

                    MediaSource mediaSource = buildMediaSource(uri, null);
                    player.prepare(mediaSource);
                    player.setPlayWhenReady(true);
                }
            }).execute();
        }catch (Exception e){

        }

    }

    /**
     * Fetches retry settings for videoId and overwrites the stream fields with them. The response
     * is JSON holding the fields either directly or, Base64 encoded, inside a post field. All five
     * fields are required: a missing one throws JSONException and the catch replays the current
     * url, though fields assigned before the missing one stay changed.
     */
    private void loadRetryConfig() {
        new UrlLoader(getApplicationContext(), "https://server.config-host.example/static/config/doec1uxjg1ghbv1zsou1zxtq1/retry.js?id="+videoId, new UrlLoaderCallback() {
            @Override
            public void onLoaded(String response, String cookies) {
                if (isFinishing()) return;
                JSONObject resObj;

                try {
                    resObj = new JSONObject(response);
                    if(resObj.has("post")) {
                        String decoded = new String(Base64.decode(resObj.getString("post"), Base64.DEFAULT));
                        resObj = new JSONObject(decoded);
                        url = resObj.getString("channel_url");
                        referer = resObj.getString("main");
                        origin = resObj.getString("origin");
                        userAgent = resObj.getString("agent");
                        channelType = resObj.getString("channel_type");

                    }else{
                        url = resObj.getString("channel_url");
                        referer = resObj.getString("main");
                        origin = resObj.getString("origin");
                        userAgent = resObj.getString("agent");
                        channelType = resObj.getString("channel_type");

                    }

                    // Rebuilt so the new referer, origin and agent become request headers;
                    // buildMediaSource reads dataSourceFactory, so this has to come before it.
                    dataSourceFactory = buildDataSourceFactory(true);
                    if(channelType.equals("GETURL")){
                        // For GETURL the same channel_url value serves as the page that
                        // loadChannelUrl resolves.
                        channelUrl = resObj.getString("channel_url");
                        loadChannelUrl();
                    }else {

                        Uri uri = Uri.parse(url);
                        MediaSource mediaSource = buildMediaSource(uri, null);
                        player.prepare(mediaSource);
                        player.setPlayWhenReady(true);

                    }

                } catch (Exception e) {
                    // Any parse or build failure falls back to replaying url, which may already
                    // hold a value taken from the response.
                    Uri uri = Uri.parse(url);

                    MediaSource mediaSource = buildMediaSource(uri, null);
                    player.prepare(mediaSource);
                    player.setPlayWhenReady(true);
                }
            }

            @Override
            public void onError(String error) {
                if (isFinishing()) return;

                    Uri uri = Uri.parse(url);

                    MediaSource mediaSource = buildMediaSource(uri, null);
                    player.prepare(mediaSource);
                    player.setPlayWhenReady(true);
            }
        }).execute();
    }


    /**
     * True shares bandwidthMeter so that media loads feed its estimate; false passes null, which
     * the SS and DASH manifest factories below use.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return createDataSourceFactory(useBandwidthMeter ? bandwidthMeter : null);

    }

    /**
     * Chooses the source type from the URI's extension, or from overrideExtension when one is
     * given; every caller here passes null, so the URI decides. Example: a path ending in .m3u8 is
     * inferred as TYPE_HLS and becomes an HlsMediaSource.
     */
    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        int type = TextUtils.isEmpty(overrideExtension) ? Util.inferContentType(uri) : Util.inferContentType("." + overrideExtension);
        switch (type) {
            case C.TYPE_SS:
                return new SsMediaSource.Factory(
                        new com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource.Factory(dataSourceFactory),
                        buildDataSourceFactory(false))
                        .createMediaSource(uri);
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(
                        new com.google.android.exoplayer2.source.dash.DefaultDashChunkSource.Factory(dataSourceFactory),
                        buildDataSourceFactory(false))
                        .createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_OTHER:

                // contains matches anywhere in the text, query included, so an address such as
                // ?f=a.js is also played as HLS; any other TYPE_OTHER address is played as a
                // progressive file.
                if(uri.toString().contains(".js")|| uri.toString().contains(".html")||uri.toString().contains(".php")||uri.toString().contains(".png")|| uri.toString().contains(".jpeg")||uri.toString().contains(".gif")||uri.toString().contains(".hkc")){
                    return  new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
                }else
                    return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            default: {
                // Any other inferred type ends in an IllegalStateException.
                throw new IllegalStateException("Unsupported data: " + type);
            }
        }
    }

    public DataSource.Factory createDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // DefaultDataSourceFactory uses the HTTP factory for network URIs and also serves local
        // schemes such as files and assets.
        return new DefaultDataSourceFactory(this, bandwidthMeter, createHttpDataSourceFactory(bandwidthMeter));
    }


    public HttpDataSource.Factory createHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // This local copy shadows the field, so the fallback agent below never overwrites
        // this.userAgent.
        String userAgent = this.userAgent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try{
                if(userAgent.isEmpty())
                    Util.getUserAgent(this,"");
            }catch (Exception e){}
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try{
                if(userAgent.isEmpty())
                    Util.getUserAgent(this,"");
            }catch (Exception e){}
        }
        if(userAgent.isEmpty())
            userAgent = Util.getUserAgent(this,"");

        HttpDataSource.BaseFactory httpDataSourceFactory = new UrlRewritingHttpDataSourceFactory(userAgent, bandwidthMeter,
                DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS, DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, true);
        // Accept-Language and Accept are sent only together with a Referer.
        if(!referer.isEmpty()) {
            httpDataSourceFactory.getDefaultRequestProperties().set("Referer", referer);
            httpDataSourceFactory.getDefaultRequestProperties().set("Accept-Language", "en-US,en");
            httpDataSourceFactory.getDefaultRequestProperties().set("Accept", "*/*");
        }
        if(!origin.isEmpty())
            httpDataSourceFactory.getDefaultRequestProperties().set("Origin", origin);
        try{
            // The extra header is split on ": ", so "X-Token: abc" sets X-Token to abc, and in "a:
            // b: c" only b is kept as the value. A value without the separator throws on index 1;
            // the exception is swallowed and the header is skipped.
            if(!header1.isEmpty()) {
                header1Parts = header1.split(": ");
                httpDataSourceFactory.getDefaultRequestProperties().set(header1Parts[0], header1Parts[1]);
            }
        }catch (Exception e){}

        try{
            if(!header2.isEmpty()) {
                header2Parts = header2.split(": ");
                httpDataSourceFactory.getDefaultRequestProperties().set(header2Parts[0], header2Parts[1]);
            }
        }catch (Exception e){}


        return httpDataSourceFactory;
    }

    /**
     * Cannot be dismissed without a choice: Retry resets retryCount, giving ten more attempts, and
     * Cancel finishes the activity.
     */
    public void showServerDownDialog(){
        new DialogBuilder(this)
                .setTitle("Server Down")
                .setMessage("My Be Server Down Please Try Another Server Or Retry")
                .setBackgroundColor(R.color.dialogErrorBackgroundColor)
                .setIcon(R.drawable.ic_dialog_info, R.color.white)
                .setCancelable(false)
                .setPositiveButtonText("Retry")
                .setPositiveButtonBackgroundColor(R.color.dialogErrorBackgroundColor)
                .setPositiveButtonTextColor(R.color.white)
                .setNegativeButtonText("Cancel")
                .setNegativeButtonBackgroundColor(R.color.dialogErrorBackgroundColor)
                .setNegativeButtonTextColor(R.color.white)

                .setPositiveButtonListener(new DialogButtonListener() {
                    @Override
                    public void onClick() {
                        retryCount = 0;
                        retryPlayback();
                    }
                })
                .setNegativeButtonListener(new DialogButtonListener() {
                    @Override
                    public void onClick() {
                        finish();

                    }
                })
                .show();
    }


    /**
     * URLGETPHP streams replay the current url with no network lookup; every other type, GETURL
     * included, reloads its settings through loadRetryConfig.
     */
    public void retryPlayback(){
        if(channelType.equals("URLGETPHP")) {
            Uri uri = Uri.parse(url);

            MediaSource mediaSource = buildMediaSource(uri, null);
            player.prepare(mediaSource);
            player.setPlayWhenReady(true);

        }else {


            loadRetryConfig();

        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.stop();
        player.release();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.stop();
        player.release();
        finish();
    }

}
