/*
 * Shows one doubt-kart entry: it fetches the doubt from the server using the intent extras plus
 * the token and user id from shared preferences, caches it, fills the question and description
 * views and plays its video through VideoPlayer and an ExoPlayer view. Playback follows a loop:
 * VideoPlayer reports onPlay, and playVideo prepares the player with whatever videoUrl holds, so
 * changing the video means setting videoUrl, releasing the player and initializing it again. From
 * a completed doubt the user can post a redoubt comment in a dialog. The player position is
 * carried across rotation by the saved instance state, and across screen lock by shared
 * preferences keyed off IS_LOCKED. Back presses rotate back to portrait, switch between the
 * original and redoubt videos, or leave.
 */
package com.belvotra.konceptedu.activity;
import com.belvotra.konceptedu.api.WebServiceName;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.belvotra.konceptedu.CustomFont.CustomText;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.DoDoubtInterface;
import com.belvotra.konceptedu.RetrofitInterface.ViewDoubtInterface;
import com.belvotra.konceptedu.RetrofitModel.DoDoubtResponse;
import com.belvotra.konceptedu.RetrofitModel.ViewDoubtResponse;
import com.belvotra.konceptedu.model.Doubt;
import com.belvotra.konceptedu.model.DoubtNested;
import com.belvotra.konceptedu.receiver.DeviceUnlockReceiver;
import com.belvotra.konceptedu.utils.AppConstants;
import com.belvotra.konceptedu.utils.AppUtils;
import com.belvotra.konceptedu.utils.KonceptCache;
import com.belvotra.konceptedu.utils.VideoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.util.Util;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Listens to VideoPlayer for player state and to DeviceUnlockReceiver for screen lock and unlock,
 * so all player and lock handling stays in this activity.
 */
public class DoubtVideoPlayerActivity extends AppCompatActivity implements VideoPlayer.OnPlayerInitializedListener, DeviceUnlockReceiver.OnDeviceUnlockedListener {

    private LinearLayout linear_main;
    private CustomText quesTv, doubtStatus, doubtClear, doubtUnclear;
    private WebView description;
    private TextView moreVideos;
    /**
     * Starts as a base key, and createCacheKey extends it per entry; for example, subject 12, kart
     * 34 and type complete give doubt_cart_video_12_34_complete. loadData stores the fetched Doubt
     * under it, and onBackPressed reads it back.
     */
    public String DOUBT_CART_VIDEO_CACHE_KEY = "doubt_cart_video";
    /**
     * Set true by OnDeviceLocked and false by changeOrientation; onResume takes the
     * shared-preference restore path only while it is true.
     */
    public static final String IS_LOCKED = "is_locked";
    public static final String DOUBT_VIDEO_PLAYING_EXTRA = "doubt_video_playing_extra";
    /**
     * Tracks the orientation this activity last requested. It decides whether playVideo resizes
     * the container, which layout onResume applies, and whether back rotates instead of leaving.
     */
    private int videoViewOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /**
     * Null or empty means no video is chosen yet; populateViews fills it only in that case, so a
     * URL restored in onRestoreInstanceState is kept.
     */
    private String videoUrl;
    private PlaybackControlView controlView;
    private ImageView orientationController;
    private RelativeLayout videoViewContainer;
    private RelativeLayout mediaContainer;
    private ImageView videoThumbnail;
    /**
     * True while the redoubt video is the one shown; onBackPressed uses it to choose between
     * leaving and switching to the redoubt video.
     */
    private boolean isDoubtVideoPlaying = true;
    private DeviceUnlockReceiver receiver;
    private EditText edt_redoubt;
    private Button post, cancel;
    private LinearLayout reDoubtLayout;
    private ImageView doubtStatusIv;
    private ProgressBar progressBar, progressVideoLoad;

    private KonceptCache kCache;
    private SimpleExoPlayerView exoPlayerView;
    /**
     * Holds the player and its position state (playerPosition, playerWindow,
     * shouldRestorePosition), which this activity reads and writes directly.
     */
    private VideoPlayer vp;
    /**
     * avi covers the initial data load and avi_doubt covers sending a redoubt, so the two requests
     * can show progress on their own.
     */
    private AVLoadingIndicatorView avi, avi_doubt;
    private Boolean isshow=false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops screenshots of the video and keeps the window content out of
        // non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_doubt_video_layout);
        // Paired with unregisterReceiver in onDestroy; the receiver is registered once per
        // activity instance.
        registerReceiver();

        kCache = KonceptCache.getInstance(getApplicationContext());
        // Must run before loadData, because the load callback caches under the key this builds.
        createCacheKey(getIntent().getExtras());
        // Views must be bound before the VideoPlayer is built with exoPlayerView; loadData only
        // enqueues a request, and Retrofit delivers its callback on the main thread after onCreate
        // returns, so vp is set by the time populateViews plays anything.
        loadViews();
        loadData();
        vp = new VideoPlayer(this, exoPlayerView);
        vp.setPlayerListener(this);
    }

    private void registerReceiver() {
        receiver = new DeviceUnlockReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Screen on and off are system broadcasts that need a runtime registration like this one
        // to reach the receiver.
        registerReceiver(receiver, filter);
    }

    private void setActionBarTitle(ActionBar actionBar) {
        Bundle b = getIntent().getExtras();
        String title = "";
        switch (b.getString("doubt_type_extra")) {
            case "complete":
                title = "Completed Doubt";
                break;
            case "redoubt":
                title = "Re-Doubt Kart";
                break;
            default:
                break;
        }

        actionBar.setTitle(title);
    }

    /**
     * Binds every view and hides the main content until loadData finishes.
     */
    private void loadViews() {

        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        avi_doubt = (AVLoadingIndicatorView) findViewById(R.id.avi_doubt);


        linear_main = (LinearLayout) findViewById(R.id.linear_main);
        // Made visible again by loadData's callbacks, both on success and on server or network
        // errors.
        linear_main.setVisibility(View.GONE);
        quesTv = (CustomText) findViewById(R.id.question);
        description = (WebView) findViewById(R.id.doubt_description);
        // JavaScript is enabled so that scripts inside the description HTML can run.
        description.getSettings().setJavaScriptEnabled(true);
        doubtClear = (CustomText) findViewById(R.id.doubt_clear_yes);
        doubtUnclear = (CustomText) findViewById(R.id.doubt_clear_no);
        moreVideos = (TextView) findViewById(R.id.more_videos);
        doubtStatus = (CustomText) findViewById(R.id.doubt_status);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        videoThumbnail = (ImageView) findViewById(R.id.video_thumbnail);
        doubtStatusIv = (ImageView) findViewById(R.id.iv_doubt_status);
        exoPlayerView = (SimpleExoPlayerView) findViewById(R.id.video_view);
        // Looked up inside the player view; pauseVideo shows these controls so the user can
        // resume.
        controlView = (PlaybackControlView) exoPlayerView.findViewById(R.id.control);
        orientationController = (ImageView) findViewById(R.id.orientation_controller);
        videoViewContainer = (RelativeLayout) findViewById(R.id.player_view_container);
        mediaContainer = (RelativeLayout) findViewById(R.id.media_container);
        progressVideoLoad = (ProgressBar) findViewById(R.id.progress_video_load);
        reDoubtLayout = (LinearLayout) findViewById(R.id.rd_layout);
        // Gives the thumbnail the same 35 percent screen height that playVideo later gives the
        // player container.
        resizeView(videoThumbnail);
    }

    /**
     * For a complete doubt it shows the green tick and the redoubt buttons, and plays the redoubt
     * video when one exists, otherwise the original one. For a redoubt doubt it shows the
     * in-process status and lets moreVideos switch to the original video. Doubt types other than
     * complete and redoubt take neither branch.
     */
    private void populateViews(final Doubt d) {
        if (TextUtils.equals("complete", d.getDoubtType())) {
            doubtStatus.setTextColor(ContextCompat.getColor(this, R.color.greeeen));
            doubtStatusIv.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.clear_doubt_tick));
            reDoubtLayout.setVisibility(View.VISIBLE);
            doubtUnclear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    postRedoubt();
                }
            });
            // With a redoubt video, moreVideos switches back to the original; without one it is
            // hidden, because there is nothing to switch between.
            if (hasDoubtVideoLink(d)) {
                moreVideos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Skips the reload when the original is already playing.
                        if (!TextUtils.equals(videoUrl, d.getDoubtNested().getVideoLink())) {
                            isDoubtVideoPlaying = false;
                            resetVideoToOriginal(d);
                        }
                    }
                });
                // Only starts playback when no URL was restored, so a rotation keeps whichever
                // video was on screen.
                if (TextUtils.isEmpty(videoUrl)) {
                    videoUrl = d.getDoubtNested().getReDoubtVideoLink();
                    playVideo();
                    isDoubtVideoPlaying = true;
                }
            } else {
                moreVideos.setVisibility(View.GONE);
                if (TextUtils.isEmpty(videoUrl)) {
                    videoUrl = d.getDoubtNested().getVideoLink();
                    playVideo();
                    isDoubtVideoPlaying = false;
                }
            }
        } else if (TextUtils.equals("redoubt", d.getDoubtType())) {
            doubtStatus.setText(getString(R.string.doubt_in_process));
            doubtStatus.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            doubtStatusIv.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.timer_icon));
            moreVideos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetVideoToOriginal(d);
                    isDoubtVideoPlaying = false;
                }
            });
        }
        // Redoubt entries keep the in-process text set above; every other type shows the server
        // title.
        if (!TextUtils.equals("redoubt", d.getDoubtType())) {
            doubtStatus.setText(d.getDoubtNested().getTitle());
        }
        quesTv.setText(Html.fromHtml(d.getDoubtNested().getQuestion()));
        // An empty base URL with text/html and utf-8 renders the description as a standalone HTML
        // string.
        description.loadDataWithBaseURL("", d.getDoubtNested().getDescription(), "text/html", "utf-8", "");
        progressBar.setVisibility(View.GONE);
    }

    private void postRedoubt() {

        showDialogRedoubt();
    }

    /**
     * Pauses playback first, then builds a dialog from the redoubt layout with the keyboard forced
     * open. Post sends the trimmed comment and closes the dialog; cancel only hides the keyboard
     * and closes it.
     */
    private void showDialogRedoubt() {
        pauseVideo();
        final android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(this).create();

        View v = LayoutInflater.from(this).inflate(R.layout.redoubt_dialog_layout, null);

        alertDialog.setView(v);
        // ALWAYS_VISIBLE opens the keyboard as soon as the dialog shows, so the user can type
        // straight away.
        alertDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // These fields are rebound every time the dialog opens, so the listeners always refer to
        // the current dialog's views.
        edt_redoubt = (EditText) v.findViewById(R.id.edt_redoubt);
        post = (Button) v.findViewById(R.id.post);
        cancel = (Button) v.findViewById(R.id.cancel);

        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String cmt = edt_redoubt.getText().toString().trim();
                sendRedoubt(cmt);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edt_redoubt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                alertDialog.dismiss();

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edt_redoubt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * setPlayWhenReady(false) pauses without releasing the player, so the position is kept. The
     * null checks matter because the player is released in onPause or onStop.
     */
    private void pauseVideo() {
        if (vp != null && vp.player != null) {
            vp.player.setPlayWhenReady(false);
            controlView.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the keyboard, shows avi_doubt, then posts the token, user id, kart id, type, subject
     * id and comment. Each outcome (success status, other status, HTTP error, failure) hides the
     * indicator and shows a message anchored to moreVideos.
     */
    private void sendRedoubt(String s) {

        if (DoubtVideoPlayerActivity.this.getCurrentFocus() != null && DoubtVideoPlayerActivity.this.getCurrentFocus() instanceof EditText) {
            InputMethodManager imm = (InputMethodManager) DoubtVideoPlayerActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edt_redoubt.getWindowToken(), 0);
        }

        avi_doubt.show();

        String token = getToken();
        String userId = getUserId_2();
        // These stay null when there are no extras and are passed to the request as they are;
        // loadData checks them, but this method does not.
        String subjectId = null, doubtKartId = null, doubtType=null;
        Bundle b = getIntent().getExtras();
        if (b != null) {
            subjectId = getSubjectId(b);
            doubtKartId = getDoubtKartId(b);
            doubtType = getDoubtType(b);
        }

        // When offline, no request is made and only the error message is shown.
        if (!internetAvailable()) {
            avi_doubt.hide();
            AppUtils.TopLinear(moreVideos, getString(R.string.error_internet_connection));
        } else {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(AppConstants.getLevel());

            // Each call builds a fresh client with 80 second (80000 ms) connect, read and write
            // timeouts and the logging level from AppConstants.
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(80000L, TimeUnit.MILLISECONDS)
                    .readTimeout(80000L, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000L, TimeUnit.MILLISECONDS)
                    .addInterceptor(loggingInterceptor)
                    .build();


            // Replaces the shared AppConstants.retrofit instance on every send.
            AppConstants.retrofit = new Retrofit.Builder()
                    .baseUrl(WebServiceName.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            DoDoubtInterface request = AppConstants.retrofit.create(DoDoubtInterface.class);
            Call<DoDoubtResponse> call = request.postData(token, userId, doubtKartId, doubtType, subjectId, s);
            call.enqueue(new Callback<DoDoubtResponse>() {
                @Override
                public void onResponse(Call<DoDoubtResponse> call, Response<DoDoubtResponse> response) {

                    if (response.isSuccessful()) {
                        // The status check ignores case, so both "success" and "SUCCESS" count as
                        // success.
                        if (response.body().getStatus().equalsIgnoreCase("success")) {

                            avi_doubt.hide();

                            AppUtils.BottomLinear(moreVideos, "Redoubt added successfully");

                        } else {
                            avi_doubt.hide();

                            AppUtils.TopLinear(moreVideos, "Error adding redoubt");
                        }

                    } else {
                        try {
                            avi_doubt.hide();

                            AppUtils.TopLinear(moreVideos, "Error adding redoubt");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }

                @Override
                public void onFailure(Call<DoDoubtResponse> call, Throwable t) {
                    try {
                        avi_doubt.hide();

                        AppUtils.TopLinear(moreVideos, "Error adding redoubt");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    private Map<String, String> getReDoubtParams(String comment) {
        Map<String, String> params = getDoubtParams();
        if (params != null) {
            params.put("comment", comment);
        }
        return params;
    }

    private Map<String, String> getDoubtParams() {

        Map<String, String> params = null;
        String token = getToken();
        String userId = getUserId_2();
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(userId)) {
            String subjectId = null, doubtKartId = null, doubtType=null;
            Bundle b = getIntent().getExtras();
            if (b != null) {
                subjectId = getSubjectId(b);
                doubtKartId = getDoubtKartId(b);
                doubtType = getDoubtType(b);
            }
            if (!TextUtils.isEmpty(subjectId) && !TextUtils.isEmpty(doubtKartId) && !TextUtils.isEmpty(doubtType)) {
                params = new HashMap<>();
                params.put("token", token);
                params.put("id", doubtKartId);
                params.put("uid", userId);
                params.put("type", doubtType);
                params.put("sid", subjectId);
            }
        }
        return params;
    }

    /**
     * Reads the user id from shared preferences under user_uids; loadData treats an empty value as
     * not logged in.
     */
    private String getUserId_2() {
        return AppUtils.getFromSharedPref(this, "user_uids");
    }

    private String getToken() {
        return AppUtils.getFromSharedPref(this, "user_tokens");
    }

    private boolean internetAvailable() {
        return AppUtils.isNetworkAvailable(getApplicationContext());
    }

    private void showErrorMsg(String s) {
        AppUtils.TopLinear(moreVideos, s);
    }

    private void showSuccessMsg() {
        new PromptDialog(this)
                .setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                .setAnimationEnable(true)
                .setTitleText("Redoubt added successfully")
                .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Sets the view height to ceil(35 percent of the display height); for example, a 1280 pixel
     * tall display gives ceil(448.0) = 448 pixels.
     */
    private void resizeView(View v) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int totalHeight = metrics.heightPixels;
        int imageViewHeight = (int) Math.ceil(totalHeight * 0.35F);
        v.getLayoutParams().height = imageViewHeight;
        v.requestLayout();
    }

    /**
     * Without extras the key stays at its base value; missing individual extras show up as the
     * text null inside the key.
     */
    private void createCacheKey(Bundle args) {
        if (args != null) {
            DOUBT_CART_VIDEO_CACHE_KEY = DOUBT_CART_VIDEO_CACHE_KEY + "_" + getSubjectId(args) +
                    "_" + getDoubtKartId(args) + "_" + getDoubtType(args);
        }
    }

    private String getDoubtType(Bundle b) {
        return b.getString("doubt_type_extra");
    }

    private String getDoubtKartId(Bundle b) {
        return b.getString("doubt_kart_id_extra");
    }

    private String getSubjectId(Bundle b) {
        return b.getString("subject_id_extra");
    }

    /**
     * Shows the loader, then, if online and all five values (token, user id, subject, kart id,
     * type) are non-empty, requests the doubt. On success it builds a Doubt, caches it and
     * populates the views. Every failure path hides the loader, reveals the content and shows an
     * error; the offline path shows its message but leaves the content hidden.
     */
    private void loadData() {

        avi.show();
        isshow=true;

        if (!internetAvailable()) {
            avi.hide();
            isshow=false;

            AppUtils.TopLinear(moreVideos, getString(R.string.error_internet_connection));
        } else {
            String token = getToken();
            String userId = getUserId_2();
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(userId)) {
                String subjectId = null, doubtKartId = null, doubtType=null;
                Bundle b = getIntent().getExtras();
                if (b != null) {
                    subjectId = getSubjectId(b);
                    doubtKartId = getDoubtKartId(b);
                    doubtType = getDoubtType(b);
                }
                if (!TextUtils.isEmpty(subjectId) && !TextUtils.isEmpty(doubtKartId) && !TextUtils.isEmpty(doubtType)) {
                    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                    loggingInterceptor.setLevel(AppConstants.getLevel());

                    OkHttpClient client = new OkHttpClient().newBuilder()
                            .connectTimeout(80000L, TimeUnit.MILLISECONDS)
                            .readTimeout(80000L, TimeUnit.MILLISECONDS)
                            .writeTimeout(80000L, TimeUnit.MILLISECONDS)
                            .addInterceptor(loggingInterceptor)
                            .build();


                    AppConstants.retrofit = new Retrofit.Builder()
                            .baseUrl(WebServiceName.BASE_URL)
                            .client(client)
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();

                    ViewDoubtInterface request = AppConstants.retrofit.create(ViewDoubtInterface.class);
                    // The argument order here (type before kart id) differs from the redoubt post;
                    // it follows each interface's own postData signature.
                    Call<ViewDoubtResponse> call = request.postData(token, userId, doubtType, doubtKartId, subjectId);
                    call.enqueue(new Callback<ViewDoubtResponse>() {
                        @Override
                        public void onResponse(Call<ViewDoubtResponse> call, Response<ViewDoubtResponse> response) {

                            if (response.isSuccessful()) {
                                if (response.body().getStatus().equalsIgnoreCase("success")) {

                                    avi.hide();
                                    linear_main.setVisibility(View.VISIBLE);
                                    isshow=false;
                                    Doubt d = new Doubt();
                                    d.setSubjectId(response.body().getSid());
                                    d.setDoubtType(response.body().getType());

                                    DoubtNested dn = new DoubtNested();
                                    dn.setId(response.body().getList().getId());
                                    dn.setTitle(response.body().getList().getTitle());
                                    dn.setVideoLink(response.body().getList().getVlink());
                                    dn.setRedoubtStatus(response.body().getList().getRedoubt().getStatus());

                                    // The redoubt link is copied only when the redoubt status is
                                    // yes, ignoring case; otherwise the field keeps DoubtNested's
                                    // own value, which hasDoubtVideoLink then checks.
                                    if (dn.getRedoubtStatus().equalsIgnoreCase("yes")) {
                                        dn.setReDoubtVideoLink(response.body().getList().getRedoubt().getRvilnk());
                                    }
                                    dn.setQuestion(response.body().getList().getQue());
                                    dn.setDescription(response.body().getList().getDescripation());
                                    d.setDoubtNested(dn);

                                    // onDestroy nulls kCache, so a response arriving after that
                                    // fetches the instance again.
                                    if (kCache == null) {
                                        kCache = KonceptCache.getInstance(DoubtVideoPlayerActivity.this);
                                    }
                                    // Cached so that onBackPressed can later find the redoubt link
                                    // without another request.
                                    kCache.putDataToCache(DOUBT_CART_VIDEO_CACHE_KEY, d);
                                    populateViews(d);


                                } else {
                                    avi.hide();
                                    linear_main.setVisibility(View.VISIBLE);
                                    isshow=false;
                                    showErrorMsg("Error loading data");
                                }

                            } else {
                                try {
                                    avi.hide();
                                    linear_main.setVisibility(View.VISIBLE);
                                    isshow=false;
                                    showErrorMsg("Error loading data");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                        }

                        @Override
                        public void onFailure(Call<ViewDoubtResponse> call, Throwable t) {
                            try {
                                avi.hide();
                                linear_main.setVisibility(View.VISIBLE);
                                isshow=false;
                                showErrorMsg("Error loading data");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    avi.hide();
                    linear_main.setVisibility(View.VISIBLE);
                    isshow=false;
                    showErrorMsg("Error loading data");
                }
            } else {
                avi.hide();
                linear_main.setVisibility(View.VISIBLE);
                isshow=false;
                showErrorMsg("Error loading data");
            }
        }
    }

    /**
     * If the original link is not already loaded, it releases the player, points videoUrl at the
     * original link and asks VideoPlayer to initialize again.
     */
    private void resetVideoToOriginal(Doubt d) {
        if (!TextUtils.equals(d.getDoubtNested().getVideoLink(), videoUrl)) {
            releasePlayer();
            videoUrl = d.getDoubtNested().getVideoLink();
            vp.initializePlayer();
        }
    }

    /**
     * A null or empty URL hides the player and stops here. Otherwise it shows the player, hides
     * the thumbnail and prepares a media source only when VideoPlayer flags that it needs one.
     * Preparing resets the position unless shouldRestorePosition is set, so a saved position
     * survives.
     */
    private void playVideo() {
        if (videoUrl == null || TextUtils.isEmpty(videoUrl)) {
            exoPlayerView.setVisibility(View.GONE);
            return;
        }
        exoPlayerView.setVisibility(View.VISIBLE);
        videoThumbnail.setVisibility(View.GONE);
        videoViewContainer.setVisibility(View.VISIBLE);
        exoPlayerView.requestFocus();
        // In landscape the 35 percent sizing is skipped; onResume's videoLandscape makes the
        // container fill the screen instead.
        if (videoViewOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            resizeView(videoViewContainer);
        }
        try {
            if (vp.playerNeedsSource) {
                Uri uri = Uri.parse(videoUrl);
                MediaSource mediaSource = vp.buildMediaSource(uri);
                vp.player.prepare(mediaSource, !vp.shouldRestorePosition);
                vp.playerNeedsSource = false;
                // The orientation button gets its listener only after a source is prepared, so
                // rotating always has a live player to read the position from.
                orientationController.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Set before rotating so that the player rebuilt after the configuration
                        // change resumes at the saved position.
                        vp.shouldRestorePosition = true;
                        changeOrientation();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests landscape only when the current request is portrait; any other value, including
     * unspecified, leads to portrait. It reads the position first and clears IS_LOCKED, so the
     * following onResume does not take the lock-restore path.
     */
    private void changeOrientation() {
        int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        readPlayerWindowAndPosition();
        videoViewOrientation = orientation;
        setRequestedOrientation(orientation);
        savePrefValue(IS_LOCKED, false);
    }

    private void savePrefValue(String key, boolean val) {
        AppUtils.addToSharedPref(this, key, val);
    }

    private void savePrefValue(String key, long val) {
        AppUtils.addToSharedPref(this, key, val);
    }

    private void savePrefValue(String key, int val) {
        AppUtils.addToSharedPref(this, key, val);
    }

    /**
     * Needs vp.player to be non-null. Windows that are not dynamic are marked for restore, with
     * the current position when seekable and C.TIME_UNSET when not; dynamic windows leave the
     * saved values untouched.
     */
    private void readPlayerWindowAndPosition() {
        Timeline timeline = vp.player.getCurrentTimeline();
        if (timeline != null) {
            vp.playerWindow = vp.player.getCurrentWindowIndex();
            Timeline.Window window = timeline.getWindow(vp.playerWindow, new Timeline.Window());
            if (!window.isDynamic) {
                vp.shouldRestorePosition = true;
                vp.playerPosition = window.isSeekable ? vp.player.getCurrentPosition() : com.google.android.exoplayer2.C.TIME_UNSET;
            }
        }
    }

    /**
     * Treats an empty link and the literal text "null" as no redoubt video. The caller must supply
     * a Doubt whose nested part is set.
     */
    private boolean hasDoubtVideoLink(Doubt d) {
        if (d != null) {
            String reLink = d.getDoubtNested().getReDoubtVideoLink();
            if (!TextUtils.isEmpty(reLink) && !TextUtils.equals("null", reLink)) {
                return true;
            }
        }

        return false;
    }

    /*
    callbacks from VideoPlayer with state of player
     */

    @Override
    public void onPlay() {
        playVideo();
    }

    @Override
    public void onBuffer() {
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onLoadError() {
        showErrorMsg("Error loading video");
    }

    @Override
    public void OnDeviceUnlocked() {
        Log.d("Device", "unlocked");
    }

    /**
     * The flag makes the next onResume reload the position saved to preferences by onPause.
     */
    @Override
    public void OnDeviceLocked() {
        savePrefValue(IS_LOCKED, true);
    }


    /**
     * Runs after readPlayerWindowAndPosition in onPause, so the preferences hold the position
     * captured just before any release.
     */
    private void saveValuesInPref() {
        savePrefValue("player_position_extra", vp.playerPosition);
        savePrefValue("player_window_extra", vp.playerWindow);
        savePrefValue("restore_position_extra", true);
    }

    /*
    state of player handled here
     */

    @Override
    protected void onResume() {
        super.onResume();
        boolean is_locked = AppUtils.getBoolFromSharedPref(this, IS_LOCKED);
        if (is_locked) {
            readPrefValues();
            deletePrefValues();
        }
        vp.player = vp.initializePlayer();
        if (videoViewOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            videoLandscape();
        else
            videoPortrait();
    }

    /**
     * On API 23 and below the player is released here; above that it is released in onStop,
     * because from API 24 a paused activity can still be visible in multi-window mode.
     */
    @Override
    protected void onPause() {
        super.onPause();
        readPlayerWindowAndPosition();
        saveValuesInPref();
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    /*
    player lifecycle ops
     */

    private void releasePlayer() {
        if (vp.player != null) {
            vp.shouldAutoPlay = true;
            vp.shouldRestorePosition = false;
            vp.player.release();
            vp.player = null;
            vp.trackSelector = null;
            vp.eventLogger = null;
        }
    }

    /**
     * Always stores restore and autoplay as true, so the recreated activity resumes the same video
     * at the same position and orientation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("restore_position_extra", true);
        outState.putBoolean("auto_play_extra", true);
        outState.putInt("video_view_orientation_extra", videoViewOrientation);
        outState.putLong("player_position_extra", vp.playerPosition);
        outState.putInt("player_window_extra", vp.playerWindow);
        outState.putString("video_url_extra", videoUrl);
        outState.putBoolean(DOUBT_VIDEO_PLAYING_EXTRA, isDoubtVideoPlaying);
    }

    /**
     * Runs between onStart and onResume, so these values are in place before onResume builds the
     * player and before the load callback checks videoUrl.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        vp.shouldRestorePosition = savedInstanceState.getBoolean("restore_position_extra");
        vp.shouldAutoPlay = savedInstanceState.getBoolean("auto_play_extra");
        videoViewOrientation = savedInstanceState.getInt("video_view_orientation_extra");
        vp.playerPosition = savedInstanceState.getLong("player_position_extra");
        vp.playerWindow = savedInstanceState.getInt("player_window_extra");
        videoUrl = savedInstanceState.getString("video_url_extra");
        isDoubtVideoPlaying = savedInstanceState.getBoolean(DOUBT_VIDEO_PLAYING_EXTRA);
    }

    /*
    handle cases when device is locked
     */

    private void readPrefValues() {
        vp.playerPosition = AppUtils.getLongFromSharedPref(this, "player_position_extra");
        vp.playerWindow = AppUtils.getIntFromSharedPref(this, "player_window_extra");
        vp.shouldRestorePosition = AppUtils.getBoolFromSharedPref(this, "restore_position_extra");
    }

    private void deletePrefValues() {
        AppUtils.removeFromSharedPref(this, IS_LOCKED);
        AppUtils.removeFromSharedPref(this, "player_position_extra");
        AppUtils.removeFromSharedPref(this, "player_window_extra");
        AppUtils.removeFromSharedPref(this, "restore_position_extra");
    }

    /*
    handle orientation changes from UI
     */

    private void videoLandscape() {
        mediaContainer.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
        mediaContainer.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
        mediaContainer.requestLayout();
    }

    /**
     * Portrait keeps the full width but wraps the height, so the 35 percent player height set in
     * playVideo decides it.
     */
    private void videoPortrait() {
        mediaContainer.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        mediaContainer.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
        mediaContainer.requestLayout();
    }

    /**
     * In landscape, back rotates to portrait instead of leaving. While the redoubt video plays, it
     * blanks the cache entry and leaves. Otherwise it switches to the cached redoubt video if
     * there is one, or clears the whole cache and returns to DoubtCartActivity.
     */
    @Override
    public void onBackPressed() {
        if (videoViewOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            changeOrientation();
        else
        if (isDoubtVideoPlaying) {
            kCache.putDataToCache(DOUBT_CART_VIDEO_CACHE_KEY, "");
            super.onBackPressed();
        } else {
            // Assumes the cache entry is the Doubt stored by loadData's success path.
            Doubt d = ((Doubt) kCache.getDataFromCache(DOUBT_CART_VIDEO_CACHE_KEY));
            String url = d.getDoubtNested().getReDoubtVideoLink();
            if (TextUtils.isEmpty(url) || TextUtils.equals("null", url)) {
                kCache.clearCache();
                super.onBackPressed();
                startActivity(new Intent(DoubtVideoPlayerActivity.this, DoubtCartActivity.class));
            } else {
                releasePlayer();
                videoUrl = url;
                vp.initializePlayer();
                isDoubtVideoPlaying = true;
                moreVideos.setEnabled(true);
            }
        }
    }

    /**
     * Nulling kCache and the player listener stops late callbacks from reaching this destroyed
     * activity; the receiver registered in onCreate is unregistered here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        kCache = null;
        vp.setPlayerListener(null);
        unregisterReceiver(receiver);
    }

    /**
     * Volley listener that turns the same JSON shape as the Retrofit path into a Doubt and reports
     * to the optional DoubtDataLoadListener. A status other than exactly "success"
     * (case-sensitive) or any JSONException leads to onError; a null listener is ignored.
     */
    static class DoubtVideoResponseListener implements com.android.volley.Response.Listener<JSONObject> {

        private DoubtDataLoadListener dl;

        public DoubtVideoResponseListener(DoubtDataLoadListener dl) {
            this.dl = dl;
        }

        @Override
        public void onResponse(JSONObject response) {
            try {
                if (!response.getString("status").equals("success")) {
                    if (dl != null) {
                        dl.onError();
                    }
                } else {
                    Doubt d = parseResponse(response);
                    if (dl != null) {
                        dl.onSuccess(d);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (dl != null) {
                    dl.onError();
                }
            }
        }

        /**
         * getInt and getString throw JSONException when a key is missing or has the wrong type,
         * which onResponse turns into onError. rvilnk is read only when the redoubt status is
         * exactly "yes".
         */
        private Doubt parseResponse(JSONObject response) throws JSONException {
            Doubt d = new Doubt();
            d.setSubjectId(response.getInt("sid"));
            d.setDoubtType(response.getString("type"));

            DoubtNested dn = new DoubtNested();
            JSONObject dnObject = response.getJSONObject("list");
            dn.setId(dnObject.getInt("id"));
            dn.setTitle(dnObject.getString("title"));
            dn.setVideoLink(dnObject.getString("vlink"));
            JSONObject reObj = dnObject.getJSONObject("redoubt");
            dn.setRedoubtStatus(reObj.getString("status"));
            if (dn.getRedoubtStatus().equals("yes"))
                dn.setReDoubtVideoLink(reObj.getString("rvilnk"));
            dn.setQuestion(dnObject.getString("que"));
            dn.setDescription(dnObject.getString("descripation"));
            d.setDoubtNested(dn);
            return d;
        }
    }

    /**
     * Receives the result from DoubtVideoResponseListener: onSuccess with the parsed Doubt, or
     * onError for a non-success status or a parse failure.
     */
    interface DoubtDataLoadListener {
        void onSuccess(Doubt d);

        void onError();
    }
}
