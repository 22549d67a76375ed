package com.garsania.goodoneteaapi;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;

import f5.a0_2;
import f5.i_2;
import f5.o_2;
import f5.r_2;
import f5.s_2;
import f5.t_2;
import f5.w_2;

import g5.i0_2;

import k4.k_2;
import k4.n_2;
import k4.p_2;

import org.json.JSONObject;

import p3.a1_2;
import p3.l_2;
import p3.m_2;
import p3.n0_2;
import p3.p0_2;
import p3.q0_2;
import p3.z0_2;

import t2.f_2;

public class TestActivity extends AppCompatActivity {
    String logTag = "TestActivity";

    SharedPreferences preferences;
    private PlayerView playerView;
    private z0_2 player;
    public i_2.a_2 dataSourceFactory;

    private View progressBar;
    ImageView fullscreenIcon;
    boolean ready = true;
    TextView titleView, liveLabel;
    String url, videoId="",referer="",origin="",userAgent="", channelType="", header1 = "", header2 = "", bandwidth = "", channelUrl;
    String [] header1Parts, header2Parts;
    o_2 bandwidthMeter = new o_2();
    Handler handler;
    boolean fullscreen =true;
    JSONObject config;
    int retryCount = 0;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        player.X();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            }

            if (getSupportActionBar() != null){
                getSupportActionBar().k();
            }
        }catch (Exception e){}

        setContentView(R.layout.activity_test);
        liveLabel = (TextView) findViewById(R.id.live);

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


        url = getIntent().getStringExtra("url");
        videoId = getIntent().getStringExtra("id");
        referer = getIntent().getStringExtra("main");
        origin = getIntent().getStringExtra("origin");
        userAgent = getIntent().getStringExtra("agent");
        channelType = getIntent().getStringExtra("channel_type");

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        s_2.w = preferences.getString("base","");
        s_2.x = preferences.getString("target","");

        if(channelType.equals("GETURL")){
            channelUrl = getIntent().getStringExtra("url");
        }

        header1 = getIntent().getStringExtra("eh1");
        header2 = getIntent().getStringExtra("eh2");
        bandwidth = getIntent().getStringExtra("bandwith");


        titleView = findViewById(R.id.title);
        titleView.setText(getIntent().getStringExtra("name").replace("\n"," ").replace("\u26bd",""));
        titleView.setSelected(true);
        progressBar = findViewById(R.id.progressBar);

        dataSourceFactory =  buildDataSourceFactory(true);
        handler = new Handler();


        o_2 selectionBandwidthMeter =  new o_2();
        p3.k_2 renderersFactory = new p3.k_2(this);
        com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory trackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(selectionBandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        if(!bandwidth.equals(""))
            trackSelector.K(trackSelector.l().f(Integer.valueOf(bandwidth)).d(true).a());
        player = m_2.a(this, renderersFactory, trackSelector,new p3.i_2());
        playerView = findViewById(R.id.exoPlayerView);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);

        playerView.setPlayer(player);
        playerView.setUseController(true);
        playerView.setControllerHideOnTouch(true);
        playerView.setControllerShowTimeoutMs(10000);
        playerView.requestFocus();

        if(channelType.equals("GETURL"))
            loadChannelUrl();
        else {
            p_2 dashMediaSource = buildMediaSource(Uri.parse(url), null);
            n_2 concatenatedSource =
                    new n_2(dashMediaSource);
            player.x0(concatenatedSource);
            player.x0(dashMediaSource);
            player.v(true);

        }

        player.z(new q0_2.a_2() {
            @Override
            public void D(a1_2 timeline, Object manifest, int reason) {
                Log.d(logTag, "onTimelineReason: " + String.valueOf(reason));
            }

            @Override
            public void L(boolean isLoading) {
                p0_2.a(this, isLoading);
            }

            @Override
            public void a(n0_2 playbackParameters) {

            }

            @Override
            public void b(int i) {
                p0_2.d(this, i);
            }

            @Override
            public void d(int reason) {
                Log.d(logTag, "onPositionDiscontinuity: " + true);
            }

            @Override
            public void f(int reason) {

            }

            @Override
            public void j(a1_2 timeline, int reason) {
                p0_2.j(this, timeline,reason);
            }

            @Override
            public void s(boolean isShuffled) {

            }
            @Override
            public void i(TrackGroupArray trackGroupArray, c5.d_2 trackSelectionArray) {
                Log.d(logTag, "onTracksChanged: " + trackGroupArray.length);
            }
            @Override
            public void c(boolean isLoading) {
                Log.d(logTag, "onLoadingChanged: " + isLoading);
            }
            @Override
            public void w(boolean playWhenReady, int playbackState) {
                Log.d(logTag, "onPlayerStateChanged: " + playWhenReady);
                if(playbackState == 3){
                    progressBar.setVisibility(View.GONE);
                    ready = true;
                }
                switch (playbackState) {
                    case 2: // buffering
                        if(channelType.equals("GETURL"))
                            loadChannelUrl();
                        progressBar.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        // ended playback
                        retryPlayback();
                        break;
                    case 1:
                        // idle state called when error occurs while playing media list
                        break;
                    case 3: // ready
                        retryCount = 0;
                        progressBar.setVisibility(View.GONE);
                        ready = true;
                        break;
                }
            }


            @Override
            public void k() {}

            @Override
            public void r(l_2 exoPlaybackException) {
                Log.e(logTag, "onPlayerError: ",exoPlaybackException);
                retryCount++;
                if (retryCount < 10)
                    retryPlayback();
                else {
                    showServerDownDialog();

                }
            }
        });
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
                            getSupportActionBar().k();
                        }
                    }catch (Exception e){}

                }else{
                    try{
                        getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

                        if (getSupportActionBar() != null){
                            getSupportActionBar().k();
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

    private void loadChannelUrl() {
        try{
            new f_2(getApplicationContext(), channelUrl, userAgent, referer, new t2.c_2() {
                @Override
                public void a(String streamUrl, String cookies) {
                    url = streamUrl;
                    Uri uri = Uri.parse(url);
                    p_2 mediaSource = buildMediaSource(uri, null);
                    player.x0(mediaSource);
                    player.v(true);

                }

                @Override
                public void onError(String error) {
                    Uri uri = Uri.parse(url);

                    p_2 mediaSource = buildMediaSource(uri, null);
                    player.x0(mediaSource);
                    player.v(true);
                }
            }).execute();
        }catch (Exception e){

        }

    }

    private void loadRetryConfig() {
        new t2.a_2(getApplicationContext(), "http://server.config-host.example/static/config/doec1uxjg1ghbv1zsou1zxtq1/retry.js?id="+videoId, new t2.c_2() {
            @Override
            public void a(String streamUrl, String cookies) {
                JSONObject resObj;

                try {
                    resObj = new JSONObject(streamUrl);
                    if(resObj.has("post")) {
                        a0_2 base64 = new a0_2();
                        String decoded = new String(base64.a(resObj.getString("post")));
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

                    if(channelType.equals("GETURL")){
                        channelUrl = resObj.getString("channel_url");
                        loadChannelUrl();
                    }else {

                        Uri uri = Uri.parse(url);
                        dataSourceFactory = buildDataSourceFactory(true);
                        p_2 mediaSource = buildMediaSource(uri, null);
                        player.x0(mediaSource);
                        player.v(true);

                    }

                } catch (Exception e) {
                    Uri uri = Uri.parse(url);

                    p_2 mediaSource = buildMediaSource(uri, null);
                    player.x0(mediaSource);
                    player.v(true);
                }
            }

            @Override
            public void onError(String error) {

                    Uri uri = Uri.parse(url);

                    p_2 mediaSource = buildMediaSource(uri, null);
                    player.x0(mediaSource);
                    player.v(true);
            }
        }).execute();
    }


    private i_2.a_2 buildDataSourceFactory(boolean useBandwidthMeter) {
        return createDataSourceFactory(useBandwidthMeter ? bandwidthMeter : null);

    }

    private p_2 buildMediaSource(Uri uri, String overrideExtension) {
        int type = TextUtils.isEmpty(overrideExtension) ? i0_2.X(uri) : i0_2.Y("." + overrideExtension);
        switch (type) {
            case 1: // smooth streaming
                return new SsMediaSource.Factory(
                        new com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource.Factory(dataSourceFactory),
                        buildDataSourceFactory(false))
                        .createMediaSource(uri);
            case 0: // dash
                return new DashMediaSource.Factory(
                        new com.google.android.exoplayer2.source.dash.DefaultDashChunkSource.Factory(dataSourceFactory),
                        buildDataSourceFactory(false))
                        .createMediaSource(uri);
            case 2: // hls
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case 3: // other

                if(uri.toString().contains(".js")|| uri.toString().contains(".html")||uri.toString().contains(".php")||uri.toString().contains(".png")|| uri.toString().contains(".jpeg")||uri.toString().contains(".gif")||uri.toString().contains(".hkc")){
                    return  new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
                }else
                    return new k_2.b_2(dataSourceFactory).a(uri);
            default: {
                throw new IllegalStateException("Unsupported data: " + type);
            }
        }
    }

    public i_2.a_2 createDataSourceFactory(o_2 bandwidthMeter) {
        return new r_2(this, bandwidthMeter, createHttpDataSourceFactory(bandwidthMeter));
    }


    public w_2.b_2 createHttpDataSourceFactory(o_2 bandwidthMeter) {
        String userAgent = this.userAgent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try{
                if(userAgent.isEmpty())
                    i0_2.V(this,"");
            }catch (Exception e){}
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try{
                if(userAgent.isEmpty())
                    i0_2.V(this,"");
            }catch (Exception e){}
        }
        if(userAgent.isEmpty())
            userAgent = i0_2.V(this,"");

        w_2.a_2 headers = new t_2(userAgent, bandwidthMeter,
                8000, 8000, true);
        if(!referer.isEmpty()) {
            headers.d("Referer", referer);
            headers.d("Accept-Language", "en-US,en");
            headers.d("Accept", "*/*");
        }
        if(!origin.isEmpty())
            headers.d("Origin", origin);
        try{
            if(!header1.isEmpty()) {
                header1Parts = header1.split(": ");
                headers.d(header1Parts[0], header1Parts[1]);
            }
        }catch (Exception e){}

        try{
            if(!header2.isEmpty()) {
                header2Parts = header2.split(": ");
                headers.d(header2Parts[0], header2Parts[1]);
            }
        }catch (Exception e){}


        return headers;
    }

    public void showServerDownDialog(){
        new o1.b_2(this)
                .l("Server Down")
                .k("My Be Server Down Please Try Another Server Or Retry")
                .h(R.color.dialogErrorBackgroundColor)
                .j(R.drawable.ic_dialog_info, R.color.white)
                .g(false)
                .t("Retry")
                .v(R.color.dialogErrorBackgroundColor)
                .u(R.color.white)
                .p("Cancel")
                .r(R.color.dialogErrorBackgroundColor)
                .q(R.color.white)

                .s(new p1.a_2() {
                    @Override
                    public void a() {
                        retryCount = 0;
                        retryPlayback();
                    }
                })
                .o(new p1.a_2() {
                    @Override
                    public void a() {
                        finish();

                    }
                })
                .m();
    }


    public void retryPlayback(){
        if(channelType.equals("URLGETPHP")) {
            Uri uri = Uri.parse(url);

            p_2 mediaSource = buildMediaSource(uri, null);
            player.x0(mediaSource);
            player.v(true);

        }else {


            loadRetryConfig();

        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.X();
        player.u0();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.X();
        player.u0();
        finish();
    }

}
