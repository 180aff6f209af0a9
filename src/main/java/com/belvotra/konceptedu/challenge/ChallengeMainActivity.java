/*
 * Loads the current challenge season for the signed-in user and shows it in two swipeable pagers,
 * one for subjects and one for the leaderboard. onCreate binds the views, sets up the share and
 * back buttons, and calls KonceptChallenge once; nothing retries or refreshes later.
 * KonceptChallenge hides the main layout behind a loading indicator. The offline path and each
 * callback branch hide the indicator and show the layout again. On success the reply fills the
 * season title and date range and builds both pager adapters, each given the season id.
 */
package com.belvotra.konceptedu.challenge;
import com.belvotra.konceptedu.api.WebServiceName;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.refactor.lib.colordialog.PromptDialog;

import com.belvotra.konceptedu.CustomFont.CustomText;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.KonceptchallengeMainInterface;
import com.belvotra.konceptedu.RetrofitModel.KonceptchallengeMainResponse;
import com.belvotra.konceptedu.adapter.ViewPagerLeaderboardAdapter;
import com.belvotra.konceptedu.adapter.ViewPagerSubjectAdapter;
import com.belvotra.konceptedu.utils.AppConstants;
import com.belvotra.konceptedu.utils.AppUtils;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ChallengeMainActivity extends AppCompatActivity {
    private ImageView img_back, img_share;
    private ViewPager viewpagerSubject, viewpagerLeaderboard;
    private ViewPagerSubjectAdapter adapter;
    private ViewPagerLeaderboardAdapter adapter2;
    private AVLoadingIndicatorView avi;
    private LinearLayout linear_main;
    private CustomText season_title, season_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_main);
        viewpagerSubject = (ViewPager) findViewById(R.id.viewpagerSubject);
        viewpagerLeaderboard = (ViewPager) findViewById(R.id.viewpagerLeaderboard);
        season_title = (CustomText) findViewById(R.id.season_title);
        season_date = (CustomText) findViewById(R.id.season_date);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        linear_main = (LinearLayout) findViewById(R.id.linear_main);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_share = (ImageView) findViewById(R.id.img_share);
        // The share button sends a plain-text message containing the store link through the system
        // chooser, so the user picks the target app.
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out my app at: https://play.google.com/store/apps/details?id=com.belvotra.konceptedu");
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share to.."));

            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Passing true for reverse drawing order makes ViewPager draw its pages from last to
        // first. Both pagers use the same transformer type.
        viewpagerSubject.setPageTransformer(true, new ZoomOutPageTransformer(true));
        viewpagerLeaderboard.setPageTransformer(true, new ZoomOutPageTransformer(true));
        // The request starts here and completes asynchronously, so the "live_pages" value below is
        // written before any response arrives.
        KonceptChallenge();
        // Records this screen under "live_pages" with the value "challenge". ChallengeLogActivity
        // sets the same key to "notification".
        AppUtils.addToSharedPref(getApplicationContext(), "live_pages", "challenge");
    }

    /**
     * Fetches the season data once. The layout stays hidden and the indicator visible until the
     * request ends or the device is found to be offline.
     */
    private void KonceptChallenge() {
        linear_main.setVisibility(View.GONE);
        avi.show();
        // When offline, the content is shown again with a message and no request is sent; nothing
        // retries later.
        if (!AppUtils.isNetworkAvailable(ChallengeMainActivity.this)) {
            linear_main.setVisibility(View.VISIBLE);
            avi.hide();
            AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.error_internet_connection));
        } else {
            // The client uses 80-second timeouts and logging at the AppConstants level. The
            // resulting Retrofit instance overwrites the static AppConstants.retrofit.
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(AppConstants.getLevel());
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(80000, TimeUnit.MILLISECONDS)
                    .readTimeout(80000, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000, TimeUnit.MILLISECONDS)
                    .addInterceptor(loggingInterceptor)
                    .build();
            AppConstants.retrofit = new Retrofit.Builder().baseUrl(WebServiceName.BASE_URL).client(client)
                    .addConverterFactory(GsonConverterFactory.create()).build();
            KonceptchallengeMainInterface request = AppConstants.retrofit.create(KonceptchallengeMainInterface.class);
            // No season is requested. The season id used by both adapters comes from the reply.
            Call<KonceptchallengeMainResponse> call = request.postData(AppUtils.getFromSharedPref(ChallengeMainActivity.this, "user_tokens"), AppUtils.getFromSharedPref(ChallengeMainActivity.this, "user_uids"));
            call.enqueue(new Callback<KonceptchallengeMainResponse>() {
                @Override
                public void onResponse(Call<KonceptchallengeMainResponse> call, Response<KonceptchallengeMainResponse> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            avi.hide();
                            linear_main.setVisibility(View.VISIBLE);
                            season_title.setText(response.body().getSeason_title());
                            season_date.setText(response.body().getSeason_date_range());
                            // The subject adapter receives the four lists fa, ml, ge and qa from
                            // the reply along with the season id. Both adapters share the
                            // activity's support fragment manager.
                            adapter = new ViewPagerSubjectAdapter(getSupportFragmentManager(), response.body().getFa(), response.body().getMl(), response.body().getGe(), response.body().getQa(), response.body().getSeason_id());
                            viewpagerSubject.setAdapter(adapter);
                            // Opens on the second page, index 1. ViewPager clamps the index to the
                            // last page if the adapter has fewer pages.
                            viewpagerSubject.setCurrentItem(1);
                            adapter2 = new ViewPagerLeaderboardAdapter(getSupportFragmentManager(), response.body().getLeaderboard_list(), response.body().getSeason_id());
                            viewpagerLeaderboard.setAdapter(adapter2);
                            viewpagerLeaderboard.setCurrentItem(1);


                        } else {
                            // A reply with any status other than success shows the server's msg
                            // text in an error dialog whose only button dismisses it.
                            try {
                                avi.hide();
                                linear_main.setVisibility(View.VISIBLE);
                                new PromptDialog(ChallengeMainActivity.this)
                                        .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                        .setAnimationEnable(true)
                                        .setTitleText("Error")
                                        .setContentText(response.body().getMsg())
                                        .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                            @Override
                                            public void onClick(PromptDialog dialog) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Retrofit parses no body for non-2xx replies, so a fixed message is shown
                        // instead.
                        try {
                            avi.hide();
                            linear_main.setVisibility(View.VISIBLE);
                            new PromptDialog(ChallengeMainActivity.this)
                                    .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                    .setAnimationEnable(true)
                                    .setTitleText("Error")
                                    .setContentText("Something went Wrong")
                                    .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                        @Override
                                        public void onClick(PromptDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<KonceptchallengeMainResponse> call, Throwable t) {
                    // On a network or conversion failure, the throwable's message becomes the
                    // dialog text.
                    try {
                        avi.hide();
                        linear_main.setVisibility(View.VISIBLE);
                        new PromptDialog(ChallengeMainActivity.this)
                                .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                .setAnimationEnable(true)
                                .setTitleText("Error")
                                .setContentText(t.getMessage())
                                .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                    @Override
                                    public void onClick(PromptDialog dialog) {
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
     * Closes the screen with finish() directly rather than the default back handling, matching the
     * back image.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
