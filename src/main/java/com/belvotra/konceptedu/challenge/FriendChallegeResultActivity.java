/*
 * Shows the score card of a friend challenge and keeps it current until the friend has finished.
 * onCreate reads the challenge id and the remaining time from the launching intent and starts a
 * countdown in whole minutes from that time. It then runs one full load through scorecard(), which
 * shows a loader and any error, and starts a Handler loop that calls pollScorecard() every five
 * seconds. The poll quietly refills the same views and stops the loop once the server reports the
 * friend's attempt over, while the three buttons, back and onDestroy each remove the pending poll
 * as the screen closes.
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
import com.belvotra.konceptedu.RetrofitInterface.FrndChallengeScoreInterface;
import com.belvotra.konceptedu.RetrofitModel.FrndChallengeScoreResponse;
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

/**
 * The Handler and Runnable pair is shared by the poll loop, the button listeners, back and
 * onDestroy, and each of them stops the loop with removeCallbacks(runnable).
 */
public class FriendChallegeResultActivity extends AppCompatActivity {
    /**
     * Both start empty; without an intent, time keeps that empty value and no countdown is
     * started.
     */
    private String frcid="",time="";
    private FragmentManager fragmentManager;
    private CustomText txt_sub_name,txt_chapterno,txt_chapter_name,txt_win,txt_user_score,txt_frnd_score,txt_username,txt_user_tot_score,txt_user_win_per,txt_frndname,txt_frnd_tot_score,txt_frnd_win_per,txt_timer;
    private CircleImageView img_user,img_frnd;
    private CustomTextButton btn_rematch,btn_another_oppo,btn_home;
    /**
     * Stays null unless timer() runs, which is why onDestroy checks it before cancelling.
     */
    private CountDownTimer countDownTimer;
    private AVLoadingIndicatorView avi;
    private ScrollView scroll;
    private Handler handler;
    private Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, so the title bar is removed
        // here; versions below Jelly Bean only get the full-screen flag.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_friend_challege_result);

        fragmentManager=getSupportFragmentManager();
        // txt_timer is looked up before the intent branch because that branch may hide it or start
        // the countdown that writes into it; the other views are found afterwards.
        txt_timer= (CustomText)findViewById(R.id.txt_timer);

        if(getIntent()==null)
        {
            // With no intent, the challenge id comes from the stored preference instead.
            frcid=AppUtils.getFromSharedPref(FriendChallegeResultActivity.this, "frrcids");
        }
        else
        {
            frcid=getIntent().getStringExtra("FRCID");
            time=getIntent().getStringExtra("RTIME");
            // RTIME holds either the literal "Time Up", which hides the countdown, or a time whose
            // first two characters are whole minutes.
            if(time.equalsIgnoreCase("Time Up"))
            {
                txt_timer.setVisibility(View.GONE);

            }
            else {
                // Only the first two characters are read, so "05:30" gives 5 and the countdown
                // runs a full 5 minutes; the seconds part is not used.
                timer(Integer.parseInt(time.substring(0,2)));

            }

        }
        scroll= (ScrollView) findViewById(R.id.scroll);
        avi= (AVLoadingIndicatorView)findViewById(R.id.avi);
        txt_sub_name= (CustomText)findViewById(R.id.txt_sub_name);
        txt_chapterno= (CustomText)findViewById(R.id.txt_chapterno);
        txt_chapter_name= (CustomText)findViewById(R.id.txt_chapter_name);
        txt_win= (CustomText)findViewById(R.id.txt_win);
        txt_user_score= (CustomText)findViewById(R.id.txt_user_score);
        txt_frnd_score= (CustomText)findViewById(R.id.txt_frnd_score);
        img_user= (CircleImageView)findViewById(R.id.img_user);
        img_frnd= (CircleImageView)findViewById(R.id.img_frnd);
        txt_username= (CustomText)findViewById(R.id.txt_username);
        txt_user_tot_score= (CustomText)findViewById(R.id.txt_user_tot_score);
        txt_user_win_per= (CustomText)findViewById(R.id.txt_user_win_per);
        txt_frndname= (CustomText)findViewById(R.id.txt_frndname);
        txt_frnd_tot_score= (CustomText)findViewById(R.id.txt_frnd_tot_score);
        txt_frnd_win_per= (CustomText)findViewById(R.id.txt_frnd_win_per);
        btn_rematch= (CustomTextButton)findViewById(R.id.btn_rematch);
        btn_another_oppo= (CustomTextButton)findViewById(R.id.btn_another_oppo);
        btn_home=(CustomTextButton) findViewById(R.id.btn_home);
        // The full load runs before the poll loop is set up, and both read frcid, so frcid must
        // already be set above.
        scorecard();

        handler = new Handler();
        // Polls the score every 5 seconds until the friend has finished
        runnable =  new Runnable() {
            public void run() {

                pollScorecard();
                handler.postDelayed(runnable, 5000);
            }
        };

        // The first poll runs at once rather than after 5 seconds, so a pollScorecard() request goes
        // out right next to the scorecard() request.
        handler.post(runnable);

    }
    /**
     * Loads the score card once with the spinner showing in place of the scroll content. It then
     * either shows a no-connection message or sends the request, and every outcome except the
     * early return for a destroyed activity ends with the spinner hidden and the content visible
     * again. Unlike pollScorecard it reports server and network errors to the user and starts the
     * blinking win label.
     */
    private void scorecard()
    {
        scroll.setVisibility(View.GONE);
        avi.show();
        if (!AppUtils.isNetworkAvailable(FriendChallegeResultActivity.this))
        {
            avi.hide();
            scroll.setVisibility(View.VISIBLE);
            AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.error_internet_connection));
        }
        else {
            // A new client and Retrofit instance are built on each call and stored in the shared
            // AppConstants.retrofit field, so code that reads that field gets whichever instance
            // was built last.
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(AppConstants.getLevel());
            // These timeouts are in milliseconds, so 80000 ms is 80 seconds.
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(80000, TimeUnit.MILLISECONDS)
                    .readTimeout(80000, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000, TimeUnit.MILLISECONDS)
                    .addInterceptor(logging)
                    .build();

            AppConstants.retrofit = new Retrofit.Builder()
                    .baseUrl(WebServiceName.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();


            FrndChallengeScoreInterface request = AppConstants.retrofit.create(FrndChallengeScoreInterface.class);
            // Sends the stored token and user id together with the challenge id; pollScorecard
            // sends the same three values.
            final Call<FrndChallengeScoreResponse> call = request.postData(AppUtils.getFromSharedPref(FriendChallegeResultActivity.this, "user_tokens"), AppUtils.getFromSharedPref(FriendChallegeResultActivity.this, "user_uids"),frcid);
            call.enqueue(new Callback<FrndChallengeScoreResponse>() {
                @Override
                public void onResponse(Call<FrndChallengeScoreResponse> call, Response<FrndChallengeScoreResponse> response) {
                    // A reply that arrives after the screen is gone is dropped: Glide refuses a
                    // destroyed activity.
                    if (isDestroyed()) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        // The HTTP call can succeed while the server still reports a failure, so
                        // the status text must equal "success", in any letter case, before the
                        // body is shown.
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            avi.hide();
                            scroll.setVisibility(View.VISIBLE);
                            // Fades txt_win from fully visible to invisible and back without end,
                            // because REVERSE mode plays every other repeat backwards.
                            Animation anim = new AlphaAnimation(1.0f, 0.0f);
                            anim.setDuration(500); //You can manage the time of the blink with this parameter
                            anim.setInterpolator(new LinearInterpolator());
                            anim.setRepeatCount(Animation.INFINITE);
                            anim.setRepeatMode(Animation.REVERSE);
                            txt_win.startAnimation(anim);
                            txt_sub_name.setText(response.body().getSname());
                            txt_chapterno.setText("Chapter : " + response.body().getCid());
                            txt_chapter_name.setText(response.body().getCname());
                            txt_win.setText(response.body().getWon());
                            txt_user_score.setText(response.body().getUscore());

                            // "no" means the friend has not finished yet, so a dash is shown
                            // instead of a score.
                            if(response.body().getFover().equalsIgnoreCase("no"))
                            {
                                txt_frnd_score.setText("--");
                            }
                            else {

                                txt_frnd_score.setText(response.body().getFscore());
                            }
                            txt_username.setText(response.body().getUname());
                            txt_frndname.setText(response.body().getFname());
                            // Glide shows the placeholder drawable in the circle while each photo
                            // loads.
                            Glide.with(FriendChallegeResultActivity.this).load(response.body().getUphoto()).centerCrop().placeholder(R.drawable.img_profile_back).into(img_user);
                            Glide.with(FriendChallegeResultActivity.this).load(response.body().getFphoto()).centerCrop().placeholder(R.drawable.img_profile_back).into(img_frnd);
                            // Concatenating with "" turns the total into a String whatever type
                            // the getter returns, so it is set as text.
                            txt_user_tot_score.setText("" + response.body().getUtot_score());
                            txt_user_win_per.setText(response.body().getUwin_per());
                            txt_frnd_tot_score.setText("" + response.body().getFtot_score());
                            txt_frnd_win_per.setText(response.body().getFwin_per());

                            // The listeners are attached only after a successful load, so until
                            // then the buttons do nothing; each one removes the pending poll
                            // before starting the next screen and finishing this one.
                            btn_rematch.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    handler.removeCallbacks(runnable);

                                    // Rematch and another opponent both open SelectFriendActivity.
                                    startActivity(new Intent(FriendChallegeResultActivity.this, SelectFriendActivity.class));
                                    finish();
                                }
                            });
                            btn_another_oppo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    handler.removeCallbacks(runnable);

                                    startActivity(new Intent(FriendChallegeResultActivity.this, SelectFriendActivity.class));
                                    finish();
                                }
                            });
                            btn_home.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    handler.removeCallbacks(runnable);

                                    startActivity(new Intent(FriendChallegeResultActivity.this, MainFrameActivity.class)
                                            .putExtra("from","1"));
                                    finish();
                                }
                            });

                        }
                        else {

                            // A non-success status shows the generic error text and fills none of
                            // the views.
                            avi.hide();
                            scroll.setVisibility(View.VISIBLE);
                            AppUtils.TopLinear(findViewById(android.R.id.content),getString(R.string.something_went_wrong));
                        }
                    }
                    else {
                        // A reply with an error HTTP code lands here; the UI calls are wrapped so
                        // that an exception from them is only logged.
                        try {
                            avi.hide();
                            scroll.setVisibility(View.VISIBLE);
                            AppUtils.TopLinear(findViewById(android.R.id.content),getString(R.string.something_went_wrong));

                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onFailure(Call<FrndChallengeScoreResponse> call, Throwable t) {

                    try {
                        avi.hide();
                        scroll.setVisibility(View.VISIBLE);
                        // Shows the exception's own message when it has one, otherwise the generic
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
     * Repeats the scorecard() request without the spinner or the network check, called from the
     * Handler loop every five seconds. It refills the same views on each success. Once the
     * friend's attempt is over it removes the pending poll, which run() posted before this reply
     * came back, so the loop ends there. Non-success statuses, HTTP errors and failures are all
     * ignored, and while the loop is running the next tick simply tries again.
     */
    private void pollScorecard()
    {

            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(AppConstants.getLevel());
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(80000, TimeUnit.MILLISECONDS)
                    .readTimeout(80000, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000, TimeUnit.MILLISECONDS)
                    .addInterceptor(logging)
                    .build();

            AppConstants.retrofit = new Retrofit.Builder()
                    .baseUrl(WebServiceName.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();


            FrndChallengeScoreInterface request = AppConstants.retrofit.create(FrndChallengeScoreInterface.class);
            final Call<FrndChallengeScoreResponse> call = request.postData(AppUtils.getFromSharedPref(FriendChallegeResultActivity.this, "user_tokens"), AppUtils.getFromSharedPref(FriendChallegeResultActivity.this, "user_uids"),frcid);
            call.enqueue(new Callback<FrndChallengeScoreResponse>() {
                @Override
                public void onResponse(Call<FrndChallengeScoreResponse> call, Response<FrndChallengeScoreResponse> response) {
                    // A reply that arrives after the screen is gone is dropped: Glide refuses a
                    // destroyed activity.
                    if (isDestroyed()) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        // Unlike scorecard(), a non-success status here changes nothing on screen.
                        if (response.body().getStatus().equalsIgnoreCase("success")) {

                            txt_sub_name.setText(response.body().getSname());
                            txt_chapterno.setText("Chapter : " + response.body().getCid());
                            txt_chapter_name.setText(response.body().getCname());
                            txt_win.setText(response.body().getWon());
                            txt_user_score.setText(response.body().getUscore());



                            // While the friend is still playing, the dash stays and polling
                            // continues.
                            if(response.body().getFover().equalsIgnoreCase("no"))
                            {
                                txt_frnd_score.setText("--");
                            }
                            else {


                                // Once the friend has finished, the loop stops and the countdown
                                // label is hidden; the CountDownTimer itself keeps ticking until
                                // it ends or onDestroy cancels it.
                                handler.removeCallbacks(runnable);
                                txt_timer.setVisibility(View.GONE);
                                txt_frnd_score.setText(response.body().getFscore());
                            }
                            txt_username.setText(response.body().getUname());
                            txt_frndname.setText(response.body().getFname());
                            Glide.with(FriendChallegeResultActivity.this).load(response.body().getUphoto()).centerCrop().placeholder(R.drawable.img_profile_back).into(img_user);
                            Glide.with(FriendChallegeResultActivity.this).load(response.body().getFphoto()).centerCrop().placeholder(R.drawable.img_profile_back).into(img_frnd);
                            txt_user_tot_score.setText("" + response.body().getUtot_score());
                            txt_user_win_per.setText(response.body().getUwin_per());
                            txt_frnd_tot_score.setText("" + response.body().getFtot_score());
                            txt_frnd_win_per.setText(response.body().getFwin_per());

                            // The listeners are set again on every successful poll, replacing the
                            // earlier ones with the same behaviour; this also attaches them when a
                            // poll succeeds but the first load did not.
                            btn_rematch.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    handler.removeCallbacks(runnable);
                                    startActivity(new Intent(FriendChallegeResultActivity.this, SelectFriendActivity.class));
                                    finish();
                                }
                            });
                            btn_another_oppo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    handler.removeCallbacks(runnable);

                                    startActivity(new Intent(FriendChallegeResultActivity.this, SelectFriendActivity.class));
                                    finish();
                                }
                            });
                            btn_home.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    handler.removeCallbacks(runnable);
                                    startActivity(new Intent(FriendChallegeResultActivity.this, MainFrameActivity.class)
                                            .putExtra("from","1"));
                                    finish();
                                }
                            });

                        }
                    }


                }

                // Left empty, so a failed poll shows nothing, and the next scheduled run, if the
                // loop is still going, sends a fresh request.
                @Override
                public void onFailure(Call<FrndChallengeScoreResponse> call, Throwable t) {


                }
            });

    }

    /**
     * Counts down totaltime minutes, ticking once a second and writing mm:ss into txt_timer.
     */
    public void timer(int totaltime)
    {

        // Minutes times 60 times 1000 gives milliseconds, so 5 gives 300000; with at most two
        // digits the int product stays at or below 5940000 before it is widened to long.
        long totalTimeMills= 60*totaltime*1000;

        countDownTimer=new CountDownTimer(totalTimeMills,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Minutes and seconds are each taken mod 60, so with 299000 ms left this gives 4
                // and 59, shown as "04:59".
                String hms = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)%TimeUnit.HOURS.toMinutes(1),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));
                txt_timer.setText(hms);

            }

            @Override
            public void onFinish() {

                // The label is given the "Time Up" text and a red colour and hidden; the poll loop
                // carries on whatever the timer does.
                txt_timer.setText("Time Up");
                txt_timer.setVisibility(View.GONE);
                txt_timer.setTextColor(Color.RED);
                AppUtils.debug("done!");

                countDownTimer.cancel();
                txt_timer.setVisibility(View.GONE );
            }
        };
        countDownTimer.start();
    }

    /**
     * The pending poll is removed so the loop stops along with the screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        handler.removeCallbacks(runnable);
        finish();

    }

    /**
     * Stops both repeating sources: without removing the runnable, the Handler would keep polling
     * and holding this activity after it is gone, and the countdown would keep writing to its
     * view. handler is always set in onCreate, but countDownTimer exists only when a time was
     * given.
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
