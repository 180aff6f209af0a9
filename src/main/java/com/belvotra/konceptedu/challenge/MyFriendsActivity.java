/*
 * Loads the user's friend lists from the server and shows them in a tabbed pager. onCreate ties
 * the tabs to the pager and the back button to finish(). Each onResume calls loadFriends.
 * loadFriends checks the network, builds a new Retrofit client, stores it in the shared
 * AppConstants.retrofit, and posts the saved token and uid. When the reply is a "success", the
 * pager gets a new TabAdapter holding the already-friends list, the pending list and the loading
 * indicator. Any other outcome leaves the pager as it was and shows an error dialog or a top
 * message.
 */
package com.belvotra.konceptedu.challenge;
import com.belvotra.konceptedu.api.WebServiceName;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.ChallengeFriendListInterface;
import com.belvotra.konceptedu.RetrofitModel.ChallengeFriendListResponse;
import com.belvotra.konceptedu.adapter.TabAdapter;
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

/**
 * The user's friends in two tabs: My Friends (friends and pending requests) and Add Friends
 * (search). The lists are loaded again each time the screen comes back, since the requests screen
 * works on its own copy.
 */
public class MyFriendsActivity extends AppCompatActivity {
    /**
     * Has no adapter until the first successful reply; each later successful load replaces the
     * adapter.
     */
    private ViewPager viewpager;
    private TabLayout tabs;
    /**
     * Handed to TabAdapter as well, so the tab pages can drive the same indicator.
     */
    private AVLoadingIndicatorView avi;
    private ImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_friends);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        tabs = (TabLayout) findViewById(R.id.tabs);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        img_back = (ImageView) findViewById(R.id.img_back);
        // Linked before any adapter exists; setupWithViewPager follows later adapter changes, so
        // the tabs fill once loadFriends sets one.
        tabs.setupWithViewPager(viewpager);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first start and again on every return to this screen.
        loadFriends();
    }

    private void loadFriends() {
        // Shown first and hidden on every path below: offline, server reply or failure.
        avi.show();
        if (!AppUtils.isNetworkAvailable(this)) {
            avi.hide();
            AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.error_internet_connection));
        } else {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(AppConstants.getLevel());
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(80000, TimeUnit.MILLISECONDS)
                    .readTimeout(80000, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000, TimeUnit.MILLISECONDS)
                    .addInterceptor(loggingInterceptor)
                    .build();
            // Replaces the shared static instance on every load, so any other code that reads
            // AppConstants.retrofit gets this latest client.
            AppConstants.retrofit = new Retrofit.Builder()
                    .baseUrl(WebServiceName.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            ChallengeFriendListInterface request = AppConstants.retrofit.create(ChallengeFriendListInterface.class);
            // The saved token and uid are read from prefs on each call, not cached in this
            // activity.
            Call<ChallengeFriendListResponse> call = request.postData(AppUtils.getFromSharedPref(this, "user_tokens"),
                    AppUtils.getFromSharedPref(this, "user_uids"));
            call.enqueue(new Callback<ChallengeFriendListResponse>() {
                @Override
                public void onResponse(Call<ChallengeFriendListResponse> call, Response<ChallengeFriendListResponse> response) {
                    avi.hide();
                    // Both checks must hold: an HTTP 2xx and a status equal to "success" in any
                    // letter case. The && means the body is read only when the response was
                    // successful.
                    if (response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("success")) {
                        // A fresh adapter on every load rebuilds both tabs from the new lists
                        // rather than patching the old ones.
                        viewpager.setAdapter(new TabAdapter(getSupportFragmentManager(), response.body().getAlready_friends(),
                                response.body().getPending_request(), avi));
                    } else {
                        // Any exception while building or showing the dialog is only printed, so
                        // the callback never throws.
                        try {
                            new PromptDialog(MyFriendsActivity.this)
                                    .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                    .setAnimationEnable(true)
                                    .setTitleText("Error")
                                    .setContentText(response.isSuccessful() ? response.body().getMsg() : response.message())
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
                public void onFailure(Call<ChallengeFriendListResponse> call, Throwable t) {
                    try {
                        // Reached on network or conversion errors. It hides the indicator and
                        // shows the throwable's message at the top of the content view.
                        avi.hide();
                        AppUtils.TopLinear(findViewById(android.R.id.content), t.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
