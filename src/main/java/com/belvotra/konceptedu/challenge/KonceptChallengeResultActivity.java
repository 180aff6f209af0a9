/*
 * Shows the scoreboard for one challenge season: the signed-in user's name, score and photo, plus
 * up to three other players on cards. onCreate binds the views, reads the sid and seaid extras and
 * then calls scorecard. scorecard posts those extras, with a token and user id from shared
 * preferences, through Retrofit. The asynchronous callback fills the header and the user's card,
 * then shows as many player cards as the returned list holds, sliding them in one after another. A
 * spinner replaces the scroll view while the request runs, and the no-network, error and success
 * branches each hide it again.
 */
package com.belvotra.konceptedu.challenge;
import com.belvotra.konceptedu.api.WebServiceName;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;
import com.belvotra.konceptedu.CustomFont.CustomText;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.KonceptChallengeScoreboardInterface;
import com.belvotra.konceptedu.RetrofitModel.KonceptChallengeScoreboardResponse;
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

public class KonceptChallengeResultActivity extends AppCompatActivity {
    private CustomText txt_title, txt_user_name, txt_name1, txt_name2, txt_name3, txt_result_date, txt_score1, txt_score2, txt_score3, txt_score;

    private CircleImageView img_user, img_user1, img_user2, img_user3;
    private ImageView img_back;
    /**
     * card_user holds the signed-in user's result; card1, card2 and card3 show the entries at list
     * index 0, 1 and 2 of the random players' scores.
     */
    private CardView card_user, card1, card2, card3;

    /**
     * Values of the intent extras with the same names, sent unchanged as the last two request
     * arguments.
     */
    private String sid, seaid;

    private ScrollView scroll;
    private AVLoadingIndicatorView avi;
    private AnimationSet set;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koncept_challenge_result);
        txt_score = findViewById(R.id.txt_score);
        txt_score1 = findViewById(R.id.txt_score1);
        txt_score2 = findViewById(R.id.txt_score2);
        txt_score3 = findViewById(R.id.txt_score3);
        img_user = findViewById(R.id.img_user);
        img_user1 = findViewById(R.id.img_user1);
        img_user2 = findViewById(R.id.img_user2);
        img_user3 = findViewById(R.id.img_user3);
        txt_user_name = findViewById(R.id.txt_user_name);
        txt_name1 = findViewById(R.id.txt_name1);
        txt_name2 = findViewById(R.id.txt_name2);
        txt_name3 = findViewById(R.id.txt_name3);
        txt_result_date = findViewById(R.id.txt_result_date);
        txt_title = findViewById(R.id.txt_title);
        img_back = findViewById(R.id.img_back);
        card_user = findViewById(R.id.card_user);
        card1 = findViewById(R.id.card1);
        card2 = findViewById(R.id.card2);
        card3 = findViewById(R.id.card3);
        // Cards two and three start hidden so they can appear later in the staggered reveal; card1
        // keeps its layout visibility until a response arrives.
        card2.setVisibility(View.GONE);
        card3.setVisibility(View.GONE);

        scroll = findViewById(R.id.scroll);
        avi = findViewById(R.id.avi);

        //defining animation
        RotateAnimation rotate = new RotateAnimation(0, 1080, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        // Passing true makes the three children share the set's interpolator. setDuration on a set
        // applies 2000 ms to every child, so a view turns 1080 degrees (three full turns) while it
        // grows from zero to full size about its centre and fades in.
        set = new AnimationSet(true);
        set.addAnimation(rotate);
        set.addAnimation(scale);
        set.addAnimation(alpha);
        set.setDuration(2000);


        // getStringExtra returns null for an absent extra, so sid or seaid can reach the server as
        // null.
        if (getIntent() != null) {
            sid = getIntent().getStringExtra("sid");
            seaid = getIntent().getStringExtra("seaid");
        }


        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CLEAR_TASK with NEW_TASK clears the whole task and starts ChallengeMainActivity
                // as its only activity. The system back key, by contrast, only uses CLEAR_TOP.
                startActivity(new Intent(KonceptChallengeResultActivity.this, ChallengeMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                finish();
            }
        });

        // Called after the extras are read, because the request sends sid and seaid.
        scorecard();


    }


    private void scorecard() {
        // Content stays hidden and the loader shows until one of the result paths reverses both.
        scroll.setVisibility(View.GONE);
        avi.show();
        // Without a network the request is skipped, and the empty scroll view returns with a
        // connection message shown through AppUtils.TopLinear.
        if (!AppUtils.isNetworkAvailable(KonceptChallengeResultActivity.this)) {
            avi.hide();
            scroll.setVisibility(View.VISIBLE);
            AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.error_internet_connection));

        } else {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(AppConstants.getLevel());
            // 80000 ms is an 80-second limit for each of connect, read and write.
            OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(80000, TimeUnit.MILLISECONDS).readTimeout(80000, TimeUnit.MILLISECONDS).writeTimeout(80000, TimeUnit.MILLISECONDS).addInterceptor(loggingInterceptor).build();
            // A new client and Retrofit instance are built on every call and stored in the shared
            // static AppConstants.retrofit, replacing whatever instance was held there before.
            AppConstants.retrofit = new Retrofit.Builder().baseUrl(WebServiceName.BASE_URL).client(client).addConverterFactory(GsonConverterFactory.create()).build();
            KonceptChallengeScoreboardInterface request = AppConstants.retrofit.create(KonceptChallengeScoreboardInterface.class);
            // Arguments go in this order: stored token, stored user id, sid, seaid. They must stay
            // aligned with the parameters of postData.
            Call<KonceptChallengeScoreboardResponse> call = request.postData(AppUtils.getFromSharedPref(this, "user_tokens"), AppUtils.getFromSharedPref(this, "user_uids"), sid, seaid);
            // enqueue runs the request off the main thread. On Android, Retrofit delivers these
            // callbacks on the main thread, so they can update views directly.
            call.enqueue(new Callback<KonceptChallengeScoreboardResponse>() {
                @Override
                public void onResponse(Call<KonceptChallengeScoreboardResponse> call, Response<KonceptChallengeScoreboardResponse> response) {
                    // isSuccessful is true only for HTTP codes 200 to 299; any other code goes to
                    // the generic error branch below.
                    if (response.isSuccessful()) {
                        // The status check ignores case, so "SUCCESS" also passes; any other
                        // status shows the generic error.
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            txt_title.setText(response.body().getSeason_title());
                            txt_result_date.setText(response.body().getTitle());
                            // The user's card fades in with R.anim.alpha just before the spinner
                            // is hidden and the content shown.
                            Animation a1 = AnimationUtils.loadAnimation(KonceptChallengeResultActivity.this, R.anim.alpha);
                            card_user.startAnimation(a1);
                            avi.hide();
                            scroll.setVisibility(View.VISIBLE);
                            txt_user_name.setText(response.body().getUser_name());
                            // Appending a string turns the score into text, so setText shows it
                            // rather than treating a number as a resource id.
                            txt_score.setText(response.body().getUser_score() + "");
                            Glide.with(KonceptChallengeResultActivity.this).load(response.body().getUser_photo()).centerCrop().into(img_user);
                            Log.d("TAG", "size====>" + response.body().getRandom_users_score().size());
                            // The branch is chosen by the exact list size, and list index i fills
                            // card i+1. A size of 0, or more than 3, falls to the last branch and
                            // hides every player card; for example, four players show no cards at
                            // all.
                            if (response.body().getRandom_users_score().size() == 3) {
                                Animation a = AnimationUtils.loadAnimation(KonceptChallengeResultActivity.this, R.anim.bottomup);
                                card1.startAnimation(a);
                                txt_name1.setText(response.body().getRandom_users_score().get(0).getName());
                                txt_score1.setText(response.body().getRandom_users_score().get(0).getScore() + "");
                                Glide.with(KonceptChallengeResultActivity.this).load(response.body().getRandom_users_score().get(0).getPhoto()).centerCrop().into(img_user1);

                                // The callback runs on the main thread, so this Handler posts to
                                // the main looper. card2 starts sliding up 200 ms after card1, and
                                // card3 (below) at 500 ms, which gives the stagger.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        card2.setVisibility(View.VISIBLE);
                                        Animation a1 = AnimationUtils.loadAnimation(KonceptChallengeResultActivity.this, R.anim.bottomup);
                                        card2.startAnimation(a1);
                                    }
                                }, 200);

                                txt_name2.setText(response.body().getRandom_users_score().get(1).getName());
                                txt_score2.setText(response.body().getRandom_users_score().get(1).getScore() + "");
                                Glide.with(KonceptChallengeResultActivity.this).load(response.body().getRandom_users_score().get(1).getPhoto()).centerCrop().into(img_user2);


                                Handler handler2 = new Handler();
                                handler2.postDelayed(new Runnable() {
                                    public void run() {
                                        card3.setVisibility(View.VISIBLE);
                                        Animation a2 = AnimationUtils.loadAnimation(KonceptChallengeResultActivity.this, R.anim.bottomup);
                                        card3.startAnimation(a2);
                                    }
                                }, 500);
                                txt_name3.setText(response.body().getRandom_users_score().get(2).getName());
                                txt_score3.setText(response.body().getRandom_users_score().get(2).getScore() + "");
                                Glide.with(KonceptChallengeResultActivity.this).load(response.body().getRandom_users_score().get(2).getPhoto()).centerCrop().into(img_user3);

                                // These lines run before either delayed post fires, so card2 and
                                // card3 are already visible when the posts run. The posts then
                                // only start their slide-up animations at 200 and 500 ms.
                                card1.setVisibility(View.VISIBLE);
                                card2.setVisibility(View.VISIBLE);
                                card3.setVisibility(View.VISIBLE);
                            }
                            else if (response.body().getRandom_users_score().size() == 2) {
                                Animation a = AnimationUtils.loadAnimation(KonceptChallengeResultActivity.this, R.anim.bottomup);
                                card1.startAnimation(a);
                                txt_name1.setText(response.body().getRandom_users_score().get(0).getName());
                                txt_score1.setText(response.body().getRandom_users_score().get(0).getScore() + "");
                                Glide.with(KonceptChallengeResultActivity.this).load(response.body().getRandom_users_score().get(0).getPhoto()).centerCrop().into(img_user1);

                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        card2.setVisibility(View.VISIBLE);
                                        Animation a1 = AnimationUtils.loadAnimation(KonceptChallengeResultActivity.this, R.anim.bottomup);
                                        card2.startAnimation(a1);
                                    }
                                }, 200);

                                txt_name2.setText(response.body().getRandom_users_score().get(1).getName());
                                txt_score2.setText(response.body().getRandom_users_score().get(1).getScore() + "");
                                Glide.with(KonceptChallengeResultActivity.this).load(response.body().getRandom_users_score().get(1).getPhoto()).centerCrop().into(img_user2);

                                card1.setVisibility(View.VISIBLE);
                                card2.setVisibility(View.VISIBLE);
                                card3.setVisibility(View.GONE);
                            }
                            else if (response.body().getRandom_users_score().size() == 1) {
                                Animation a = AnimationUtils.loadAnimation(KonceptChallengeResultActivity.this, R.anim.bottomup);
                                card1.startAnimation(a);
                                txt_name1.setText(response.body().getRandom_users_score().get(0).getName());
                                txt_score1.setText(response.body().getRandom_users_score().get(0).getScore() + "");
                                Glide.with(KonceptChallengeResultActivity.this).load(response.body().getRandom_users_score().get(0).getPhoto()).centerCrop().into(img_user1);

                                card1.setVisibility(View.VISIBLE);
                                card2.setVisibility(View.GONE);
                                card3.setVisibility(View.GONE);
                            }
                            else {
                                card1.setVisibility(View.GONE);
                                card2.setVisibility(View.GONE);
                                card3.setVisibility(View.GONE);
                            }

                        }
                        else {
                            // The server answered with a status other than success. The loader is
                            // removed and a generic message shown, while the title, date and user
                            // card keep their layout defaults.
                            avi.hide();
                            scroll.setVisibility(View.VISIBLE);
                            AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.something_went_wrong));

                        }
                    }
                    else {
                        // This covers a non-2xx reply. An exception raised while showing the
                        // message is printed instead of propagating out of the callback.
                        try {
                            avi.hide();
                            scroll.setVisibility(View.VISIBLE);
                            AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.something_went_wrong));

                        }
                        catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                }

                @Override
                public void onFailure(Call<KonceptChallengeScoreboardResponse> call, Throwable t) {
                    try {
                        avi.hide();
                        scroll.setVisibility(View.VISIBLE);
                        // The throwable's message is shown when it has one, for example after a
                        // timeout past the 80-second limit; otherwise the generic string is used.
                        AppUtils.TopLinear(findViewById(android.R.id.content), t.getMessage() != null ? t.getMessage() : getString(R.string.something_went_wrong));

                    }
                    catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            });
        }

    }

    /**
     * The default back handling finishes this activity. The code then opens ChallengeMainActivity
     * with CLEAR_TOP, which reuses an existing instance in the task by removing the activities
     * above it, or starts a new one if none exists.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(KonceptChallengeResultActivity.this, ChallengeMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
