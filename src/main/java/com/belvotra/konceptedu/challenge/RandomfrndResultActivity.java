/*
 * Shows the result of a one-on-one chapter quiz between the user and an opponent, along with a
 * countdown of the remaining time. onCreate reads the challenge id and remaining time from the
 * launching intent and starts the countdown. It then loads the score card once through scorecard
 * behind a spinner, and starts a handler loop that calls pollScorecard every 5 seconds. Both
 * methods post the same three values (token and user id from shared preferences, plus the
 * challenge id) and fill the same views. Polling stops once a response says the opponent has
 * finished, or when the user leaves through a button, back, or destruction.
 */
package com.belvotra.konceptedu.challenge;
import com.belvotra.konceptedu.api.WebServiceName;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;
import com.belvotra.konceptedu.CustomFont.CustomText;
import com.belvotra.konceptedu.CustomFont.CustomTextButton;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.RandomFrndResultInterface;
import com.belvotra.konceptedu.RetrofitModel.RandomFrndResultResponse;
import com.belvotra.konceptedu.activity.MainFrameActivity;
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

public class RandomfrndResultActivity extends AppCompatActivity {

    private CircleImageView img_frnd, img_user;
    /**
     * Challenge id sent with every score-card request, taken from the FRCID extra, or from the
     * frrcids preference when getIntent() returns null.
     */
    private String frcid = "";

    private CustomText txt_sub_name, txt_chapterno, txt_chapter_name, txt_win, txt_frnd_score, txt_user_score, txt_username, txt_user_tot_score, txt_user_win_per, txt_frndname, txt_frnd_tot_score, txt_frnd_win_per;
    private AVLoadingIndicatorView avi;
    private CustomTextButton btn_rematch, btn_another_oppo, btn_home;
    private FragmentManager fragmentManager;
    private ScrollView scroll;
    /**
     * Main-thread handler that drives polling. It is shared with the button listeners and
     * lifecycle methods, which stop polling by removing runnable from it.
     */
    private Handler handler;
    private Runnable runnable;
    private CustomText txt_timer;
    /**
     * Kept so onDestroy can cancel it; it stays null when the screen opens with Time Up, because
     * timer() is never called.
     */
    private CountDownTimer countDownTimer;
    /**
     * Remaining-time text from the RTIME extra. It is either "Time Up" or a string whose first two
     * characters are whole minutes, such as "05:00".
     */
    private String time = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both branches hide the status bar with FLAG_FULLSCREEN. From API 16 the title bar is
        // also dropped, and requestWindowFeature has to run before setContentView.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }
        setContentView(R.layout.activity_randomfrnd_result);
        fragmentManager = getSupportFragmentManager();

        // Bound ahead of the other views because the intent branch below either hides it or starts
        // timer(), whose ticks write into it.
        txt_timer = (CustomText) findViewById(R.id.txt_timer);

        if (getIntent() == null) {
            frcid = AppUtils.getFromSharedPref(this, "frrcids");
        } else {
            frcid = getIntent().getStringExtra("FRCID");
            time = getIntent().getStringExtra("RTIME");

            Log.d("TAG", "====>" + time);

            // When the time has already run out, the timer view is hidden and no countdown is
            // created.
            if (time.equalsIgnoreCase("Time Up")) {
                Log.d("TAG", "====>" + time);
                txt_timer.setVisibility(View.GONE);
            } else {

                // The first two characters are parsed as minutes and the seconds part is dropped:
                // "05:00" gives 5, so the countdown runs for 5 minutes.
                timer(Integer.parseInt(time.substring(0, 2)));
            }
        }

        scroll = (ScrollView) findViewById(R.id.scroll);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        txt_sub_name = (CustomText) findViewById(R.id.txt_sub_name);
        txt_chapterno = (CustomText) findViewById(R.id.txt_chapterno);
        txt_chapter_name = (CustomText) findViewById(R.id.txt_chapter_name);
        txt_win = (CustomText) findViewById(R.id.txt_win);
        txt_user_score = (CustomText) findViewById(R.id.txt_user_score);
        txt_frnd_score = (CustomText) findViewById(R.id.txt_frnd_score);
        img_user = (CircleImageView) findViewById(R.id.img_user);
        img_frnd = (CircleImageView) findViewById(R.id.img_frnd);
        txt_username = (CustomText) findViewById(R.id.txt_username);
        txt_user_tot_score = (CustomText) findViewById(R.id.txt_user_tot_score);
        txt_user_win_per = (CustomText) findViewById(R.id.txt_user_win_per);
        txt_frndname = (CustomText) findViewById(R.id.txt_frndname);
        txt_frnd_tot_score = (CustomText) findViewById(R.id.txt_frnd_tot_score);
        txt_frnd_win_per = (CustomText) findViewById(R.id.txt_frnd_win_per);
        btn_rematch = (CustomTextButton) findViewById(R.id.btn_rematch);
        btn_another_oppo = (CustomTextButton) findViewById(R.id.btn_another_oppo);
        btn_home = (CustomTextButton) findViewById(R.id.btn_home);

        // Must run after every view is bound, since its callback writes to all of them; it hides
        // the content behind the spinner until the reply arrives.
        scorecard();

        // Poll the score card every 5 seconds until the opponent has finished
        handler = new Handler();
        // The runnable posts itself again after each run, so polling only ends through
        // removeCallbacks. That happens in pollScorecard once the opponent has finished, on every
        // button and on back.
        runnable = new Runnable() {
            @Override
            public void run() {
                pollScorecard();
                handler.postDelayed(runnable, 5000);
            }
        };
        // post runs the first poll at once, so it goes out alongside the request from scorecard
        // rather than 5 seconds later.
        handler.post(runnable);


    }


    /**
     * Loads the score card once behind the loading indicator, and shows an error banner when
     * offline, on an HTTP error, or on a non-success status. On success it reveals the content,
     * fills both players' names, photos, scores, totals and win percentages, starts the blinking
     * result text, and wires the three buttons.
     */
    private void scorecard() {
        scroll.setVisibility(View.GONE);
        avi.show();
        if (!AppUtils.isNetworkAvailable(this)) {
            avi.hide();
            scroll.setVisibility(View.VISIBLE);
            AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.error_internet_connection));
        } else {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(AppConstants.getLevel());
            // 80000 ms is 80 seconds for each timeout.
            OkHttpClient client = new OkHttpClient()
                    .newBuilder()
                    .connectTimeout(80000, TimeUnit.MILLISECONDS)
                    .readTimeout(80000, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000, TimeUnit.MILLISECONDS)
                    .addInterceptor(interceptor)
                    .build();

            // The static AppConstants.retrofit is reassigned on every request with this client;
            // SelectChapterActivity assigns the same field, so it is used right after being set
            // here.
            AppConstants.retrofit = new Retrofit.Builder()
                    .baseUrl(WebServiceName.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RandomFrndResultInterface request = AppConstants.retrofit.create(RandomFrndResultInterface.class);

            // Token and user id are read from shared preferences on each request, so a change
            // there applies to the next call.
            Call<RandomFrndResultResponse> call = request.postData(AppUtils.getFromSharedPref(this, "user_tokens"), AppUtils.getFromSharedPref(this, "user_uids"), frcid);

            call.enqueue(new Callback<RandomFrndResultResponse>() {
                @Override
                public void onResponse(Call<RandomFrndResultResponse> call, Response<RandomFrndResultResponse> response) {
                    if (response.isSuccessful()) {
                        // Only a status of "success", in any letter case, fills the views; any
                        // other status falls to the generic error below.
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            avi.hide();

                            scroll.setVisibility(View.VISIBLE);

                            // Fades the result text from fully visible to invisible over 500 ms
                            // and back, repeating forever, so one full blink takes 1 second.
                            Animation anim = new AlphaAnimation(1.0f, 0.0f);
                            anim.setDuration(500); //You can manage the blinking time with this parameter
                            anim.setInterpolator(new LinearInterpolator());
                            anim.setRepeatCount(Animation.INFINITE);
                            anim.setRepeatMode(Animation.REVERSE);
                            txt_win.startAnimation(anim);


                            txt_sub_name.setText(response.body().getSname());
                            txt_chapterno.setText("Chapter : " + response.body().getCid());
                            txt_chapter_name.setText(response.body().getCname());
                            txt_win.setText(response.body().getWon());
                            txt_user_score.setText(response.body().getUscore());
                            // fover "no" shows "--" in place of the opponent's score; the polling
                            // loop keeps refreshing it until fover changes.
                            if (response.body().getFover().equalsIgnoreCase("no")) {
                                txt_frnd_score.setText("--");
                            } else {
                                txt_frnd_score.setText("" + response.body().getBscore());
                            }
                            txt_username.setText(response.body().getUname());
                            txt_frndname.setText(response.body().getBname());
                            // Each photo load sits in its own try, so an exception while starting
                            // one load does not skip the other photo or the fields after it.
                            try {
                                Glide.with(RandomfrndResultActivity.this).load(response.body().getUphoto()).centerCrop().into(img_user);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                Glide.with(RandomfrndResultActivity.this).load(response.body().getBphoto()).centerCrop().into(img_frnd);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            txt_user_tot_score.setText("" + response.body().getUtot_score());
                            txt_user_win_per.setText(response.body().getUwin_per());
                            txt_frnd_tot_score.setText("" + response.body().getBtot_score());
                            txt_frnd_win_per.setText(response.body().getBwin_per());

                            // Rematch and another opponent both stop polling and open the chapter
                            // picker, then finish so this screen is not left on the back stack.
                            btn_rematch.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    handler.removeCallbacks(runnable);
                                    startActivity(new Intent(RandomfrndResultActivity.this, SelectChapterActivity.class));
                                    finish();
                                }
                            });

                            btn_another_oppo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    handler.removeCallbacks(runnable);
                                    startActivity(new Intent(RandomfrndResultActivity.this, SelectChapterActivity.class));
                                    finish();
                                }
                            });

                            // This home button only stops polling and closes the screen; the first
                            // successful poll replaces this listener with one that opens
                            // MainFrameActivity.
                            btn_home.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    handler.removeCallbacks(runnable);
                                    finish();
                                }
                            });


                        } else {
                            // A non-success status still hides the spinner and reveals the
                            // content, so the screen is not left blank under the error banner.
                            avi.hide();
                            scroll.setVisibility(View.VISIBLE);
                            AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.something_went_wrong));
                        }


                    } else {
                        // HTTP error codes show the same generic error as a non-success status.
                        try {
                            avi.hide();
                            scroll.setVisibility(View.VISIBLE);
                            AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.something_went_wrong));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onFailure(Call<RandomFrndResultResponse> call, Throwable t) {
                    try {
                        avi.hide();
                        scroll.setVisibility(View.VISIBLE);
                        // A null message falls back to the generic error.
                        AppUtils.TopLinear(findViewById(android.R.id.content), t.getMessage() != null ? t.getMessage() : getString(R.string.something_went_wrong));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Runs on every 5-second tick. It sends the same request as scorecard, without the network
     * check or spinner, and refreshes the same views. When fover is anything other than "no", it
     * removes the already queued tick, which ends the loop. Failures and non-success replies
     * change nothing, so the next tick tries again.
     */
    private void pollScorecard() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(AppConstants.getLevel());
        OkHttpClient client = new OkHttpClient()
                .newBuilder()
                .connectTimeout(80000, TimeUnit.MILLISECONDS)
                .readTimeout(80000, TimeUnit.MILLISECONDS)
                .writeTimeout(80000, TimeUnit.MILLISECONDS)
                .addInterceptor(interceptor)
                .build();

        AppConstants.retrofit = new Retrofit.Builder()
                .baseUrl(WebServiceName.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RandomFrndResultInterface request = AppConstants.retrofit.create(RandomFrndResultInterface.class);

        Call<RandomFrndResultResponse> call = request.postData(AppUtils.getFromSharedPref(this, "user_tokens"), AppUtils.getFromSharedPref(this, "user_uids"), frcid);

        call.enqueue(new Callback<RandomFrndResultResponse>() {
            @Override
            public void onResponse(Call<RandomFrndResultResponse> call, Response<RandomFrndResultResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        txt_sub_name.setText(response.body().getSname());
                        txt_chapterno.setText("Chapter : " + response.body().getCid());
                        txt_chapter_name.setText(response.body().getCname());
                        txt_win.setText(response.body().getWon());
                        txt_user_score.setText(response.body().getUscore());
                        // While fover is "no", the queued tick is left in place, so polling
                        // continues.
                        if (response.body().getFover().equalsIgnoreCase("no")) {
                            txt_frnd_score.setText("--");
                        } else {
                            // Opponent has finished, stop polling
                            handler.removeCallbacks(runnable);
                            txt_frnd_score.setText("" + response.body().getBscore());
                        }
                        txt_username.setText(response.body().getUname());
                        txt_frndname.setText(response.body().getBname());
                        try {
                            // Unlike the first load, a placeholder image is shown while each photo
                            // reloads on every tick.
                            Glide.with(RandomfrndResultActivity.this).load(response.body().getUphoto()).centerCrop().placeholder(R.drawable.img_profile_back).into(img_user);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            Glide.with(RandomfrndResultActivity.this).load(response.body().getBphoto()).centerCrop().placeholder(R.drawable.img_profile_back).into(img_frnd);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        txt_user_tot_score.setText("" + response.body().getUtot_score());
                        txt_user_win_per.setText(response.body().getUwin_per());
                        txt_frnd_tot_score.setText("" + response.body().getBtot_score());
                        txt_frnd_win_per.setText(response.body().getBwin_per());


                        // These listeners overwrite the ones set in scorecard on each successful
                        // poll; rematch and another opponent behave the same in both.
                        btn_rematch.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handler.removeCallbacks(runnable);
                                startActivity(new Intent(RandomfrndResultActivity.this, SelectChapterActivity.class));
                                finish();
                            }
                        });

                        btn_another_oppo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handler.removeCallbacks(runnable);
                                startActivity(new Intent(RandomfrndResultActivity.this, SelectChapterActivity.class));
                                finish();
                            }
                        });

                        // Home set from a poll reply opens MainFrameActivity with from set to "1"
                        // before finishing, instead of only finishing.
                        btn_home.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handler.removeCallbacks(runnable);
                                startActivity(new Intent(RandomfrndResultActivity.this, MainFrameActivity.class)
                                        .putExtra("from", "1"));
                                finish();
                            }
                        });


                    }
                }

            }

            // Empty, so a failed poll leaves the screen as it was, and the next scheduled tick
            // retries unless polling has already been stopped.
            @Override
            public void onFailure(Call<RandomFrndResultResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Counts down totaltime minutes in 1-second ticks and shows the rest as mm:ss in txt_timer.
     */
    public void timer(final int totaltime) {
        // The product is computed in int and then widened. Two digits from onCreate allow at most
        // 99 minutes, or 5940000 ms, far below the int limit; 5 minutes gives 300000 ms.
        long totalTime = totaltime * 60 * 1000;
        countDownTimer = new CountDownTimer(totalTime, 1000) {
            public void onTick(long millisUntilFinished) {
                // Minutes and seconds are each taken modulo 60: 125000 ms left gives 2 minutes and
                // 5 seconds, shown as "02:05".
                String hms = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));
                txt_timer.setText(hms);
            }

            // When the count ends the view is hidden, so the "Time Up" text and red colour set
            // here stay out of sight while it is gone.
            public void onFinish() {
                txt_timer.setText("Time Up");
                txt_timer.setVisibility(View.GONE);
                txt_timer.setTextColor(Color.RED);
                AppUtils.debug("done!");
                countDownTimer.cancel();
                txt_timer.setVisibility(View.GONE);
            }
        };
        countDownTimer.start();
    }

    /**
     * Removes the queued poll so no further tick is scheduled once back leaves the screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        handler.removeCallbacks(runnable);
        finish();
    }

    /**
     * Final cleanup: removes any queued poll and cancels the countdown, so neither runs against
     * views after destruction. countDownTimer needs the null check because it is never created on
     * the Time Up path.
     */
    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
