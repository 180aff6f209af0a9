/*
 * Shows a pending challenge between the signed-in user and a friend, then waits for the friend to
 * answer it. onCreate reads the token and ids from shared preferences and calls Opponents once to
 * load both profiles into two animated cards. It then starts a loop that calls CheckReuest every 5
 * seconds. A "success" status opens FriendChallengeActivity, while "decline" or "access_denied"
 * shows a dialog that closes the screen, and a separate 30-second timer finishes the activity
 * regardless. The handler/runnable pair is shared by onCreate, onStop, onRestart, onBackPressed
 * and the check callbacks, and each request replaces the static AppConstants.retrofit.
 */
package com.belvotra.konceptedu.challenge;
import com.belvotra.konceptedu.api.WebServiceName;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import cn.refactor.lib.colordialog.PromptDialog;

import com.bumptech.glide.Glide;
import com.belvotra.konceptedu.CustomFont.CustomText;
import com.belvotra.konceptedu.CustomFont.CustomTextButton;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.CheckReqAcceptInterface;
import com.belvotra.konceptedu.RetrofitInterface.OpponentInterface;
import com.belvotra.konceptedu.RetrofitModel.CheckReqAcceptResponse;
import com.belvotra.konceptedu.RetrofitModel.OpponentResponse;
import com.belvotra.konceptedu.utils.AppConstants;
import com.belvotra.konceptedu.utils.AppUtils;
import com.wang.avi.AVLoadingIndicatorView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ChallengeOpponentActivity extends AppCompatActivity {

    /**
     * Filled only from a successful OpponentResponse: the subject and chapter header, plus the
     * name, total score and win percentage of the user ("user" fields) and of the friend ("frnd"
     * fields).
     */
    private CustomText txt_sub_name, txt_chapterno, txt_chapter_name, txt_user_name, txt_score_user, txt_per_user, txt_frnd_name, txt_score_frnd, txt_per_frnd;
    private CircleImageView user_img, frnd_img;
    /**
     * Read from shared preferences in onCreate before any request is made. token, uid, sid, cid
     * and fid go to the opponent request, while token, uid and frcid go to the acceptance check.
     */
    private String token, uid, sid, cid, fid, frcid;
    private CustomTextButton btn_against;
    private CardView card_user, card_frnd;
    private LinearLayout linear_main;
    private AVLoadingIndicatorView avi;

    /**
     * handler and runnable form the polling loop. Whoever removes runnable from handler stops it:
     * onStop, onBackPressed, the success branch and the decline/access_denied dialogs all do so.
     */
    private Handler handler, handler1;
    private Runnable runnable, runnable1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both branches make the window fullscreen. Only from API 16 up is the title bar also
        // dropped, and requestWindowFeature has to run before setContentView to take effect.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The layout must be set before the findViewById calls below, or every lookup would return
        // null.
        setContentView(R.layout.activity_challenge_opponent);

        txt_sub_name = (CustomText) findViewById(R.id.txt_sub_name);
        txt_chapterno = (CustomText) findViewById(R.id.txt_chapterno);
        txt_chapter_name = (CustomText) findViewById(R.id.txt_chapter_name);
        user_img = (CircleImageView) findViewById(R.id.user_img);
        frnd_img = (CircleImageView) findViewById(R.id.frnd_img);
        txt_user_name = (CustomText) findViewById(R.id.txt_user_name);
        txt_score_user = (CustomText) findViewById(R.id.txt_score_user);
        txt_per_user = (CustomText) findViewById(R.id.txt_per_user);
        txt_frnd_name = (CustomText) findViewById(R.id.txt_frnd_name);
        txt_score_frnd = (CustomText) findViewById(R.id.txt_score_frnd);
        txt_per_frnd = (CustomText) findViewById(R.id.txt_per_frnd);
        btn_against = (CustomTextButton) findViewById(R.id.btn_against);
        card_user = (CardView) findViewById(R.id.card_user);
        card_frnd = (CardView) findViewById(R.id.card_frnd);
        linear_main = (LinearLayout) findViewById(R.id.linear_main);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);

        // These values must be loaded before Opponents and the first poll, because both requests
        // read these fields when they are built.
        token = AppUtils.getFromSharedPref(this, "user_tokens");
        uid = AppUtils.getFromSharedPref(this, "user_uids");
        sid = AppUtils.getFromSharedPref(this, "subjectids");
        cid = AppUtils.getFromSharedPref(this, "chapterids");
        fid = AppUtils.getFromSharedPref(this, "friendids");
        frcid = AppUtils.getFromSharedPref(this, "frrcids");

        // Runs once. Its request is asynchronous, so polling starts without waiting for the
        // profiles to arrive.
        Opponents();

        // Poll every 5 seconds whether the opponent has answered the challenge
        handler = new Handler();
        // Each run enqueues one check and then reschedules itself. Ticks therefore fall at 0,
        // 5000, 10000, 15000, 20000 and 25000 ms before the 30000 ms finish, whether or not
        // earlier checks have answered, so slow responses can overlap.
        runnable = new Runnable() {
            @Override
            public void run() {
                // Only enqueues a network call and returns at once. The outcome arrives later in
                // the callbacks inside CheckReuest.
                CheckReuest();
                handler.postDelayed(runnable, 5000);
            }
        };
        // Posting instead of calling directly makes the first check run on a later pass of the
        // main message loop, after onCreate has returned.
        handler.post(runnable);

        // Give up waiting after 30 seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 30000);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with onRestart, so checks run only while the screen is in view.
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back in view while still waiting: polling picks up again at once.
        handler.post(runnable);
    }

    /**
     * Hides the main layout and shows the spinner for the duration of the request. Every outcome
     * (offline, any status, HTTP error or failure) hides the spinner and shows the layout again.
     */
    private void Opponents() {
        linear_main.setVisibility(View.GONE);
        avi.show();
        // When offline, no request is made. The layout is restored and a message is shown at the
        // top of the content view.
        if (!AppUtils.isNetworkAvailable(this)) {
            linear_main.setVisibility(View.VISIBLE);
            avi.hide();
            AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.error_internet_connection));
        } else {
            // Logging depth comes from AppConstants.getLevel(). Each timeout is 80000 ms, which is
            // 80 seconds.
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(AppConstants.getLevel());
            OkHttpClient client = new OkHttpClient()
                    .newBuilder()
                    .connectTimeout(80000, TimeUnit.MILLISECONDS)
                    .readTimeout(80000, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000, TimeUnit.MILLISECONDS)
                    .addInterceptor(loggingInterceptor)
                    .build();

            // Each call builds a fresh client and overwrites the static AppConstants.retrofit,
            // which CheckReuest also replaces on every tick.
            AppConstants.retrofit = new Retrofit.Builder()
                    .baseUrl(WebServiceName.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            OpponentInterface request = AppConstants.retrofit.create(OpponentInterface.class);
            // Sends token, uid, sid, cid and fid. enqueue runs the call in the background, and
            // Retrofit delivers the callbacks on Android's main thread, which lets them touch
            // views.
            Call<OpponentResponse> call = request.postData(token, uid, sid, cid, fid);
            call.enqueue(new Callback<OpponentResponse>() {
                @Override
                public void onResponse(Call<OpponentResponse> call, Response<OpponentResponse> response) {
                    // Glide refuses a destroyed activity, as when the user has already left.
                    if (isDestroyed()) {
                        return;
                    }
                    // isSuccessful covers HTTP 2xx only. Within that, the body's status string
                    // picks the branch, compared without regard to case.
                    if (response.isSuccessful()) {
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            avi.hide();
                            linear_main.setVisibility(View.VISIBLE);
                            // The two cards play opposite slide animations from resources so they
                            // enter from the two sides.
                            Animation animation1 = AnimationUtils.loadAnimation(ChallengeOpponentActivity.this, R.anim.rightleft);
                            card_user.startAnimation(animation1);

                            Animation animation2 = AnimationUtils.loadAnimation(ChallengeOpponentActivity.this, R.anim.leftright);
                            card_frnd.startAnimation(animation2);

                            // The button fades from fully visible to invisible over 500 ms and
                            // back, endlessly, which makes one full blink 1000 ms. Only
                            // clearAnimation in the accepted branch of CheckReuest stops it.
                            Animation animation = new AlphaAnimation(1, 0);
                            animation.setDuration(500);
                            animation.setInterpolator(new LinearInterpolator());
                            animation.setRepeatCount(Animation.INFINITE);
                            animation.setRepeatMode(Animation.REVERSE);
                            btn_against.startAnimation(animation);

                            txt_sub_name.setText(response.body().getSubject_name());
                            // A chapter id of 4, for example, is shown as "Chapter : 4".
                            txt_chapterno.setText("Chapter : " + response.body().getChapter_id());
                            txt_chapter_name.setText(response.body().getChapter_name());
                            Glide.with(ChallengeOpponentActivity.this).load(response.body().getPhoto()).centerCrop().placeholder(R.drawable.img_profile_back).into(user_img);
                            Glide.with(ChallengeOpponentActivity.this).load(response.body().getFphoto()).centerCrop().placeholder(R.drawable.img_profile_back).into(frnd_img);
                            txt_user_name.setText(response.body().getName());
                            // The empty-string concatenation turns the numeric score into text
                            // before it is set. The friend's score below uses the same step.
                            txt_score_user.setText("" + response.body().getTotal_score());
                            txt_per_user.setText(response.body().getWin_per());

                            txt_frnd_name.setText(response.body().getFname());
                            txt_score_frnd.setText("" + response.body().getFtotal_score());
                            txt_per_frnd.setText(response.body().getFwin_per());
                        } else if (response.body().getStatus().equalsIgnoreCase("access_denied")) {
                            try {
                                avi.hide();
                                linear_main.setVisibility(View.VISIBLE);
                                new PromptDialog(ChallengeOpponentActivity.this)
                                        .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                        .setAnimationEnable(true)
                                        .setTitleText("Error")
                                        .setContentText(response.body().getMsg())
                                        .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                            @Override
                                            public void onClick(final PromptDialog dialog) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                avi.hide();
                                linear_main.setVisibility(View.VISIBLE);
                                new PromptDialog(ChallengeOpponentActivity.this)
                                        .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                        .setAnimationEnable(true)
                                        .setTitleText(response.body().getStatus())
                                        .setContentText(response.body().getMsg())
                                        .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                            @Override
                                            public void onClick(final PromptDialog dialog) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            avi.hide();
                            linear_main.setVisibility(View.VISIBLE);
                            new PromptDialog(ChallengeOpponentActivity.this)
                                    .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                    .setAnimationEnable(true)
                                    .setTitleText("Error")
                                    .setContentText(response.message())
                                    .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                        @Override
                                        public void onClick(final PromptDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<OpponentResponse> call, Throwable t) {
                    try {
                        avi.hide();
                        linear_main.setVisibility(View.VISIBLE);
                        new PromptDialog(ChallengeOpponentActivity.this)
                                .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                .setAnimationEnable(true)
                                .setTitleText("Error")
                                .setContentText(t.getMessage())
                                .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                    @Override
                                    public void onClick(final PromptDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Called on every polling tick. When offline, it only shows the top message and skips the
     * request, and the loop keeps going because the runnable reschedules itself independently.
     */
    private void CheckReuest() {
        if (!AppUtils.isNetworkAvailable(this)) {
            AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.error_internet_connection));
        } else {
            // Builds the same client and Retrofit setup as Opponents, again replacing
            // AppConstants.retrofit on every 5-second tick.
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(AppConstants.getLevel());
            OkHttpClient client = new OkHttpClient()
                    .newBuilder()
                    .connectTimeout(80000, TimeUnit.MILLISECONDS)
                    .readTimeout(80000, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000, TimeUnit.MILLISECONDS)
                    .addInterceptor(loggingInterceptor)
                    .build();

            AppConstants.retrofit = new Retrofit.Builder()
                    .baseUrl(WebServiceName.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            CheckReqAcceptInterface request = AppConstants.retrofit.create(CheckReqAcceptInterface.class);
            // Only token, uid and frcid are sent. The subject, chapter and friend ids play no part
            // in the check.
            Call<CheckReqAcceptResponse> call = request.postData(token, uid, frcid);
            call.enqueue(new Callback<CheckReqAcceptResponse>() {
                @Override
                public void onResponse(Call<CheckReqAcceptResponse> call, Response<CheckReqAcceptResponse> response) {
                    if (response.isSuccessful()) {
                        // Accepted: polling is removed and the blink cleared before
                        // FriendChallengeActivity starts and this screen finishes.
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            btn_against.setText("Against");
                            handler.removeCallbacks(runnable);
                            btn_against.clearAnimation();
                            startActivity(new Intent(ChallengeOpponentActivity.this, FriendChallengeActivity.class));
                            finish();
                        } else if (response.body().getStatus().equalsIgnoreCase("access_denied")) {
                            try {
                                new PromptDialog(ChallengeOpponentActivity.this)
                                        .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                        .setAnimationEnable(true)
                                        .setTitleText("Error")
                                        .setContentText(response.body().getMsg())
                                        .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                            @Override
                                            public void onClick(final PromptDialog dialog) {
                                                dialog.dismiss();
                                                handler.removeCallbacks(runnable);
                                                finish();
                                            }
                                        }).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (response.body().getStatus().equalsIgnoreCase("decline")) {
                            try {
                                new PromptDialog(ChallengeOpponentActivity.this)
                                        .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                        .setAnimationEnable(true)
                                        .setTitleText("Decline")
                                        .setContentText(response.body().getMsg())
                                        .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                            @Override
                                            public void onClick(final PromptDialog dialog) {
                                                dialog.dismiss();
                                                handler.removeCallbacks(runnable);
                                                finish();
                                            }
                                        }).show();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<CheckReqAcceptResponse> call, Throwable t) {
                    try {
                        new PromptDialog(ChallengeOpponentActivity.this)
                                .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                .setAnimationEnable(true)
                                .setTitleText("Error")
                                .setContentText(t.getMessage())
                                .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                    @Override
                                    public void onClick(final PromptDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        handler.removeCallbacks(runnable);
    }
}
