/*
 * Shows one lesson video with its title, description, duration, thumbnail and comment thread,
 * fetching video details and comments over the network and playing the stream through a
 * VideoPlayer wrapper around ExoPlayer. onCreate reads the subject, chapter and video ids plus
 * token and user id from the intent, binds views, then starts the detail request and an initial
 * comment load. Only when the detail response echoes the same three ids are the views filled and
 * playback prepared from the returned link. The player is created in onResume and released in
 * onPause or onStop depending on API level, and the last position is kept as text and posted as
 * the watch status from onDestroy. Orientation toggling and saved instance state carry the player
 * position and window so playback can resume where it stopped.
 */
package com.belvotra.konceptedu.activity;
import com.belvotra.konceptedu.api.WebServiceName;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belvotra.konceptedu.CustomFont.CustomEditText;
import com.belvotra.konceptedu.CustomFont.CustomText;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.LoadVideoInterface;
import com.belvotra.konceptedu.RetrofitInterface.VideoWatchStatusInterface;
import com.belvotra.konceptedu.RetrofitModel.LoadVideoResponse;
import com.belvotra.konceptedu.RetrofitModel.VideoWatchStatusResponse;
import com.belvotra.konceptedu.adapter.OnCommentMadeListener;
import com.belvotra.konceptedu.adapter.VideoCommentListAdapter;
import com.belvotra.konceptedu.api.CommentMaker;
import com.belvotra.konceptedu.model.Comment;
import com.belvotra.konceptedu.model.Video;
import com.belvotra.konceptedu.utils.AppConstants;
import com.belvotra.konceptedu.utils.AppUtils;
import com.belvotra.konceptedu.utils.BitmapDownloader;
import com.belvotra.konceptedu.utils.BitmapLoadTask;
import com.belvotra.konceptedu.utils.VideoPlayer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.util.Util;
import com.wang.avi.AVLoadingIndicatorView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Registered with VideoPlayer in onCreate as its listener, so the player reports play, buffer,
 * ready and error events back here; only onPlay does any work.
 */
public class VideoPlayerActivity extends AppCompatActivity implements VideoPlayer.OnPlayerInitializedListener {


    /**
     * Intent extra keys for the subject and chapter ids; the video id is read under the literal
     * key "param_vid".
     */
    public static final String ARG_PARAM_SID = "param_sid";

    public static final String ARG_PARAM_CID = "param_cid";

    public static final String WATCH_VIDEO = "watch_video";

    public static final String COMMENT_LIST = "comment_list";
    public static final String PREFER_EXTENSION_DECODERS = "prefer_extension_decoders";
    public static final String DRM_SCHEME_UUID = "drm_scheme_uuid";
    public static final String DRM_LICENSE_URL = "drm_license_url";
    public static final String DRM_KEY_REQUEST_PROPERTIES = "drm_key_request_properties";
    /**
     * Keys for the saved instance state; VIDEO_URL_EXTRA has the same text as the literal key used
     * when saving and restoring the URL.
     */
    public static final String RESTORE_POSITION_EXTRA = "restore_position_extra";
    public static final String AUTO_PLAY_EXTRA = "auto_play_extra";
    public static final String VIDEO_VIEW_ORIENTATION_EXTRA = "video_view_orientation_extra";
    public static final String PLAYER_POSITION_EXTRA = "player_position_extra";
    public static final String PLAYER_WINDOW_EXTRA = "player_window_extra";
    public static final String VIDEO_URL_EXTRA = "video_url_extra";
    private RelativeLayout mediaContainer;
    private String subjectId;
    private String chapterId;
    private String videoId;
    private String userId;
    private String tokenId;
    private SimpleExoPlayerView exoPlayerView;
    private VideoPlayer vp;
    private ImageView thumbnailImageView;
    private RelativeLayout videoViewContainer;
    private ImageView userImageView;
    private PlaybackControlView controlView;
    private AVLoadingIndicatorView avi;
    private String videoUrl;
    /**
     * Starts as portrait, is replaced from saved state and by changeOrientation, and decides in
     * onResume and playVideo whether the media area fills the screen or is sized to part of it.
     */
    private int videoViewOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private ImageView orientationController;

    private CustomText videoDuration, videoTitle, videoDescription;
    private CustomEditText commentEditText;
    private RecyclerView commentListView;
    /**
     * False until the first comment result arrives; the first onLoad builds the list through
     * initCommentAdapter, later ones refresh it in place.
     */
    private boolean commentAdapterInitialized;
    private VideoCommentListAdapter commentListAdapter;
    private Video v;
    private String userImageUrl;
    private ProgressBar progressVideoLoad;
    private LinearLayout textContainer;
    private CustomText noCommentsView, txt_comment;
    /**
     * Holds the last playback position formatted by AppUtils.hhMMSSFormat; stays empty until
     * saveWatchPosition runs and is what onDestroy sends as the watch status.
     */
    private String videoStatus = "";

    /**
     * Backing list shared with the comment adapter; initCommentAdapter appends into it and then
     * notifies the adapter.
     */
    List<Comment> lists = new ArrayList<>();


    private ImageView sendComment;
    private LinearLayout linear_main;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops screenshots and keeps the window off non-secure displays while the
        // video is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);


        setContentView(R.layout.acitivity_video_player);

        // Ids must be read before any request is built, and views must be bound before VideoPlayer
        // is given exoPlayerView.
        fetchArguments();
        loadViews();
        vp = new VideoPlayer(this, exoPlayerView);
        vp.setPlayerListener(this);


        // The thumbnail gets the same height the video container gets in portrait, so swapping one
        // for the other keeps the layout steady.
        resizeView(thumbnailImageView);

        commentListAdapter = new VideoCommentListAdapter(VideoPlayerActivity.this, lists);
        commentListView.setLayoutManager(new LinearLayoutManager(VideoPlayerActivity.this));
        commentListView.setAdapter(commentListAdapter);

        // Both requests start in parallel; the empty string makes the comment call a plain load,
        // and on failure nothing is restored or reported for it.
        loadvideo();
        loadCommentData("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new player is built on every resume because onPause or onStop releases the old one;
        // the layout is then matched to the orientation restored from state.
        vp.player = vp.initializePlayer();

        if (videoViewOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            videoLandscape();
        } else {
            videoPortrait();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // From API 24 a paused activity can stay visible in multi-window mode, so release waits
        // for onStop there; the two checks split on the same boundary so exactly one of them runs
        // per API level.
        if (Util.SDK_INT <= 23) {

            saveWatchPosition();

            releasePlayer();
        }
    }

    /**
     * Stops playback without releasing the player and brings up the control overlay; it does
     * nothing when the player is absent.
     */
    private void pauseVideo() {
        if (vp != null && vp.player != null) {
            vp.player.setPlayWhenReady(false);
            controlView.show();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();

        if (Util.SDK_INT > 23) {

            saveWatchPosition();

            releasePlayer();
        }
    }

    /**
     * Reads the current window of the timeline; live windows are skipped, leaving videoStatus as
     * it was, and a non-seekable window stores the formatted C.TIME_UNSET instead of a position.
     */
    private void saveWatchPosition() {
        if (vp.player != null) {
            Timeline timeline = vp.player.getCurrentTimeline();
            if (timeline != null) {
                int windowIndex = vp.player.getCurrentWindowIndex();
                Timeline.Window window = timeline.getWindow(windowIndex, new Timeline.Window());
                if (!window.isDynamic) {
                    long position = window.isSeekable ? vp.player.getCurrentPosition()
                            : C.TIME_UNSET;
                    this.videoStatus = AppUtils.hhMMSSFormat(position);
                }
            }
        }
    }


    /**
     * Both flags are saved as true so the recreated instance resumes at the saved place and starts
     * playing; position and window come from the fields that changeOrientation fills just before
     * it requests a new orientation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(RESTORE_POSITION_EXTRA, true);
        outState.putBoolean(AUTO_PLAY_EXTRA, true);
        outState.putInt(VIDEO_VIEW_ORIENTATION_EXTRA, videoViewOrientation);
        outState.putLong(PLAYER_POSITION_EXTRA, vp.playerPosition);
        outState.putInt(PLAYER_WINDOW_EXTRA, vp.playerWindow);
        outState.putString("video_url_extra", videoUrl);
    }

    /**
     * Android calls this after onCreate and before onResume, so vp already exists and these values
     * are in place when initializePlayer runs.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        vp.shouldRestorePosition = savedInstanceState.getBoolean(RESTORE_POSITION_EXTRA);
        vp.shouldAutoPlay = savedInstanceState.getBoolean(AUTO_PLAY_EXTRA);
        videoViewOrientation = savedInstanceState.getInt(VIDEO_VIEW_ORIENTATION_EXTRA);
        vp.playerPosition = savedInstanceState.getLong(PLAYER_POSITION_EXTRA);
        vp.playerWindow = savedInstanceState.getInt(PLAYER_WINDOW_EXTRA);
        videoUrl = savedInstanceState.getString("video_url_extra");
    }


    /**
     * A missing intent, missing extras or a missing key leaves the matching field null; the video
     * id key is a literal rather than a constant.
     */
    private void fetchArguments() {

        Intent i = getIntent();

        if (i != null) {
            Bundle b = i.getExtras();
            if (b != null) {

                tokenId = b.getString("token_id");
                userId = b.getString("user_id");
                subjectId = b.getString(ARG_PARAM_SID);
                chapterId = b.getString(ARG_PARAM_CID);
                videoId = b.getString("param_vid");
            }
        }
    }


    /**
     * Binds views, looks up the playback controls inside the player view, and hides the main
     * content until loadvideo either finishes or fails.
     */
    private void loadViews() {

        thumbnailImageView = (ImageView) findViewById(R.id.video_thumbnail);
        userImageView = (CircleImageView) findViewById(R.id.user_image);
        videoDuration = (CustomText) findViewById(R.id.video_duration);
        videoTitle = (CustomText) findViewById(R.id.video_title);
        videoDescription = (CustomText) findViewById(R.id.video_description);
        commentEditText = (CustomEditText) findViewById(R.id.comment_edit_text);
        commentListView = (RecyclerView) findViewById(R.id.comment_list_view);

        txt_comment = (CustomText) findViewById(R.id.txt_comment);


        exoPlayerView = (SimpleExoPlayerView) findViewById(R.id.video_view);
        videoViewContainer = (RelativeLayout) findViewById(R.id.player_view_container);
        orientationController = (ImageView) findViewById(R.id.orientation_controller);

        mediaContainer = (RelativeLayout) findViewById(R.id.media_container);
        textContainer = (LinearLayout) findViewById(R.id.text_container);

        noCommentsView = (CustomText) findViewById(R.id.no_comment);


        controlView = (PlaybackControlView) exoPlayerView.findViewById(R.id.control);
        sendComment = (ImageView) findViewById(R.id.send_comment);

        sendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the soft keyboard before the comment is sent, then hands the typed text
                // to loadCommentData.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(commentEditText.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                loadCommentData(commentEditText.getText().toString());
            }
        });


        progressVideoLoad = (ProgressBar) findViewById(R.id.progress_video_load);

        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);


        linear_main = (LinearLayout) findViewById(R.id.linear_main);
        linear_main.setVisibility(View.GONE);
    }

    /**
     * Sets only the height, to 35 percent of the screen height rounded up; for example a 1920
     * pixel tall screen gives ceil(672.0), so 672 pixels.
     */
    private void resizeView(View v) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int totalHeight = metrics.heightPixels;
        int imageViewHeight = (int) Math.ceil(totalHeight * 0.35f); // 35%
        v.getLayoutParams().height = imageViewHeight;
        v.requestLayout();
    }


    /**
     * A null text is ignored. The field is cleared as soon as the request starts, so onError puts
     * the typed text back; an empty text, as used for the initial load, shows no error. onComment
     * hides the empty-list notice and scrolls to the top, and onLoad builds or refreshes the list
     * and its "(n)" count.
     */
    private void loadCommentData(final String s) {
        if (s != null) {
            CommentMaker commentMaker = new CommentMaker(s, new OnCommentMadeListener() {
                @Override
                public void onComment(String response) {
                    noCommentsView.setVisibility(View.GONE);
                    resetListViewToStart();
                }

                @Override
                public void onLoad(final List<Comment> comments) {
                    if (commentAdapterInitialized) {
                        commentListAdapter.refreshAdapter(comments);
                        txt_comment.setText("(" + comments.size() + ")");
                    } else {
                        initCommentAdapter(comments);
                        // Comment input is enabled only after the first comment result arrives.
                        commentEditText.setEnabled(true);
                        sendComment.setEnabled(true);
                    }
                    resetListViewToStart();
                }

                @Override
                public void onError(String error) {
                    if (!s.isEmpty()) {
                        commentEditText.setText(s);
                        AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.something_went_wrong));
                    }
                }
            });

            commentMaker.make(tokenId, userId, subjectId, chapterId, videoId);
            commentEditText.setText("");
        }
    }

    /**
     * Scrolls back to the first row after each comment post or load.
     */
    private void resetListViewToStart() {
        commentListView.scrollToPosition(0);
    }

    /**
     * Returns null when AppUtils.validArguments rejects the five values, otherwise a map under the
     * keys token, uid, sid, cid and vid.
     */
    private Map<String, String> getRequestParams() {
        Map<String, String> params;
        if (!AppUtils.validArguments(tokenId, userId, subjectId, chapterId, videoId)) {
            params = null;
        } else {
            params = new HashMap<>();
            params.put("token", tokenId);
            params.put("uid", userId);
            params.put("sid", subjectId);
            params.put("cid", chapterId);
            params.put("vid", videoId);
        }
        return params;
    }


    /**
     * Fills the text views, starts both image downloads through weak references so the tasks do
     * not keep the views from being collected, and then plays at once from the returned link; the
     * thumbnail click lets the user call playVideo again.
     */
    private void populateVideoViews(final Video v) {

        videoTitle.setText(v.getTitle());
        videoDescription.setText(v.getDescription());

        AppUtils.formatVideoDuration(videoDuration, v.getDuration());


        WeakReference<ImageView> imgRef = new WeakReference<>(thumbnailImageView);
        loadThumbnail(imgRef, v.getThumbnail());

        // The user photo is only fetched when the detail response supplied its URL.
        if (userImageUrl != null) {
            WeakReference<ImageView> userImgRef = new WeakReference<>(userImageView);
            loadUserImage(userImgRef, userImageUrl);
        }


        thumbnailImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    playVideo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        videoUrl = v.getLink();
        playVideo();

    }


    /**
     * Any requested orientation other than portrait, including unspecified, switches to portrait,
     * and portrait switches to landscape. The current window and position are captured before the
     * request so the recreated player can seek back, and both flags change so onDestroy no longer
     * posts the watch status.
     */
    private void changeOrientation() {
        int orientation = getRequestedOrientation();

        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            is_portrait = false;
            lan_por = false;
        } else {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            is_portrait = true;
            lan_por = true;
            Log.d("TAG", "is_portrait=====>" + is_portrait);
        }
        Timeline timeline = vp.player.getCurrentTimeline();
        if (timeline != null) {

            vp.playerWindow = vp.player.getCurrentWindowIndex();
            Timeline.Window window = timeline.getWindow(vp.playerWindow, new Timeline.Window());
            if (!window.isDynamic) {
                vp.shouldRestorePosition = true;
                vp.playerPosition = window.isSeekable ? vp.player.getCurrentPosition()
                        : C.TIME_UNSET;
            }
        }
        videoViewOrientation = orientation;
        setRequestedOrientation(orientation);
    }

    /**
     * onDestroy posts the watch status only while is_portrait is true and lan_por false, which
     * holds until changeOrientation first runs in this instance.
     */
    private boolean is_portrait = true, lan_por = false;


    /**
     * A null list becomes empty with a visible "No comments" notice and a count of "(0)"; items
     * are appended to the shared list rather than replacing it.
     */
    private void initCommentAdapter(List<Comment> list) {
        commentAdapterInitialized = true;
        if (list == null) {
            list = new ArrayList<>();
            noCommentsView.setVisibility(View.VISIBLE);
            noCommentsView.setText("No comments");
        }

        txt_comment.setText("(" + list.size() + ")");

        lists.addAll(list);
        commentListAdapter.notifyDataSetChanged();
    }


    /**
     * Thumbnail and user photo use two different loader tasks, BitmapLoadTask and
     * BitmapDownloader, each run with the URL.
     */
    private void loadThumbnail(WeakReference<ImageView> imgRef, String thumbnailUrl) {
        BitmapLoadTask task = new BitmapLoadTask(imgRef);
        task.execute(thumbnailUrl);
    }

    private void loadUserImage(WeakReference<ImageView> imgViewRef, String thumbnailUrl) {
        BitmapDownloader downloader = new BitmapDownloader(imgViewRef);
        downloader.execute(thumbnailUrl);
    }

    private String getSubjectId() {
        return this.subjectId;
    }

    private String getChapterId() {
        return this.chapterId;
    }

    private String getVideoId() {
        return this.videoId;
    }


    /**
     * Re-enters playVideo, which prepares a source only while playerNeedsSource is set, so
     * repeated calls do not re-prepare.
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
    }


    /**
     * Landscape lets the media container fill the screen; portrait wraps it around the player
     * sized by resizeView.
     */
    private void videoLandscape() {
        mediaContainer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        mediaContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        mediaContainer.requestLayout();
    }

    private void videoPortrait() {
        mediaContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mediaContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        mediaContainer.requestLayout();
    }


    /**
     * Resets the flags so the next initializePlayer starts playing without restoring a position,
     * then releases the player and clears the player, track selector and event logger references.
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
     * Needs a non-empty URL. The thumbnail is swapped for the player, which is resized only in
     * portrait. The source is prepared once per player; the second argument resets the position
     * unless a restore is pending, so a seek to the saved place is kept. The orientation button
     * only gets its listener after a source exists.
     */
    private void playVideo() {
        if (videoUrl != null && !TextUtils.isEmpty(videoUrl)) {
            thumbnailImageView.setVisibility(View.GONE);
            videoViewContainer.setVisibility(View.VISIBLE);
            exoPlayerView.requestFocus();
            if (videoViewOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                resizeView(videoViewContainer);
            }

            try {
                if (vp.playerNeedsSource) {
                    Uri uri = Uri.parse(videoUrl);
                    MediaSource mediaSource = vp.buildMediaSource(uri);
                    vp.player.prepare(mediaSource, !vp.shouldRestorePosition);
                    vp.playerNeedsSource = false;

                    orientationController.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            vp.shouldRestorePosition = true;
                            changeOrientation();
                        }
                    });

                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Builds its own OkHttp client with 80 second timeouts and logging, replaces the shared
     * AppConstants.retrofit, and posts the five ids with the status; the reply and any failure are
     * received but not acted on.
     */
    public void WatchStatusTask(String status) {

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(AppConstants.getLevel());
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(80000, TimeUnit.MILLISECONDS)
                .readTimeout(80000, TimeUnit.MILLISECONDS)
                .writeTimeout(80000, TimeUnit.MILLISECONDS)
                .addInterceptor(loggingInterceptor).build();

        AppConstants.retrofit = new Retrofit.Builder().baseUrl(WebServiceName.BASE_URL).client(client)
                .addConverterFactory(GsonConverterFactory.create()).build();


        VideoWatchStatusInterface request = AppConstants.retrofit.create(VideoWatchStatusInterface.class);

        Call<VideoWatchStatusResponse> call = request.postData(tokenId, userId, subjectId, chapterId, videoId, status);

        call.enqueue(new Callback<VideoWatchStatusResponse>() {
            @Override
            public void onResponse(Call<VideoWatchStatusResponse> call, Response<VideoWatchStatusResponse> response) {
                if (response.isSuccessful()) {

                }

            }

            @Override
            public void onFailure(Call<VideoWatchStatusResponse> call, Throwable t) {

            }
        });
    }

    /**
     * vp is cleared first; the watch status post is wrapped so any exception is printed rather
     * than thrown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("TAG", "ondestroy=================>");
        Log.d("TAG", "desis_portrait=====>" + is_portrait);
        vp = null;
        try {
            if (is_portrait && !lan_por) {
                Log.d("TAG", "urlcall=================>");
                WatchStatusTask(videoStatus);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the spinner, and when offline hides it, reveals the content and shows a message
     * without sending a request. Otherwise every outcome hides the spinner and reveals the
     * content; a non-2xx reply or a failure shows a message, and a successful reply only fills the
     * views when its status is "success" in any case and its ids match.
     */
    private void loadvideo() {

        avi.show();
        if (!AppUtils.isNetworkAvailable(this)) {
            avi.hide();
            linear_main.setVisibility(View.VISIBLE);
            AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.error_internet_connection));

        } else {

            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(AppConstants.getLevel());
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(80000, TimeUnit.MILLISECONDS)
                    .readTimeout(80000, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000, TimeUnit.MILLISECONDS)
                    .addInterceptor(loggingInterceptor).build();

            AppConstants.retrofit = new Retrofit.Builder().baseUrl(WebServiceName.BASE_URL).client(client)
                    .addConverterFactory(GsonConverterFactory.create()).build();


            LoadVideoInterface request = AppConstants.retrofit.create(LoadVideoInterface.class);

            Call<LoadVideoResponse> call = request.postData(tokenId, userId, subjectId, chapterId, videoId);

            call.enqueue(new Callback<LoadVideoResponse>() {
                @Override
                public void onResponse(Call<LoadVideoResponse> call, Response<LoadVideoResponse> response) {
                    avi.hide();
                    linear_main.setVisibility(View.VISIBLE);

                    if (response.isSuccessful()) {
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            // These locals shadow the fields of the same names, so validIds
                            // compares the ids in the response with the ones this screen asked
                            // for; a mismatch leaves the views empty with no message.
                            String subjectId = response.body().getSid();
                            String chapterId = response.body().getCid();
                            String videoId = response.body().getId();
                            if (validIds(subjectId, chapterId, videoId)) {
                                Video video = new Video();
                                video.setId(response.body().getId());
                                video.setTitle(response.body().getTitle());
                                video.setThumbnail(response.body().getVphoto());
                                video.setDuration(response.body().getVtime());
                                video.setDescription(response.body().getDescription());
                                video.setLink(response.body().getVlink());

                                userImageUrl = response.body().getUserphoto();
                                v = video;
                                populateVideoViews(v);
                            }
                        }
                    } else {
                        try {
                            avi.hide();
                            linear_main.setVisibility(View.VISIBLE);

                           AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.something_went_wrong));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onFailure(Call<LoadVideoResponse> call, Throwable t) {
                    avi.hide();
                    linear_main.setVisibility(View.VISIBLE);

                    try {
                        Log.d("Error::::", String.valueOf(t.getMessage()));
                        // Shows the throwable's own message when it has one, otherwise the generic
                        // error text.
                        AppUtils.TopLinear(findViewById(android.R.id.content), t.getMessage() != null ? t.getMessage() : getString(R.string.something_went_wrong));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });

        }
    }

    /**
     * Requires exact, case-sensitive equality of all three ids; for example a request for subject
     * "4", chapter "9" and video "31" only passes when the response carries those same three
     * strings.
     */
    private boolean validIds(String sid, String cid, String vid) {
        return getSubjectId().equals(sid) && getChapterId().equals(cid) && getVideoId().equals(vid);
    }

}
