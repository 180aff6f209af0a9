/*
 * Loads the friends who are online and lists them in a RecyclerView. onCreate wires the list and
 * back button, then calls loadFriends once. Returning to this screen does not refresh the list.
 * loadFriends checks the network, builds a new Retrofit client, stores it in
 * AppConstants.retrofit, and posts the saved token and uid. On a "success" reply the list gets a
 * FriendOnlineAdapter, which shares the loading indicator. When that list is empty, a message says
 * either that the user has no friends at all or that none are online. Other outcomes show an error
 * dialog or a top message.
 */
package com.belvotra.konceptedu.challenge;
import com.belvotra.konceptedu.api.WebServiceName;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.belvotra.konceptedu.CustomFont.CustomText;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.OnlineFrienListInterface;
import com.belvotra.konceptedu.RetrofitModel.OnlineFrienListResponse;
import com.belvotra.konceptedu.adapter.FriendOnlineAdapter;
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
 * The friends who are online now, each with a challenge button (FriendOnlineAdapter) for the
 * subject and chapter chosen before (prefs "subjectids", "chapterids").
 */
public class SelectFriendActivity extends AppCompatActivity {
    /**
     * Gets its adapter only from a successful reply; until then it shows nothing.
     */
    private RecyclerView recycler_friend;
    /**
     * Nothing in this class hides it; it is only made visible when the online list comes back
     * empty.
     */
    private CustomText txt_no_friend;
    private AVLoadingIndicatorView avi;
    private ImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_friend);
        recycler_friend = (RecyclerView) findViewById(R.id.recycler_friend);
        // A RecyclerView shows no rows without a layout manager, so this is set before any adapter
        // arrives.
        recycler_friend.setLayoutManager(new LinearLayoutManager(this));
        txt_no_friend = (CustomText) findViewById(R.id.txt_no_friend);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Loaded once per creation; coming back from a challenge does not reload the list.
        loadFriends();
    }

    private void loadFriends() {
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
            // Overwrites the shared AppConstants.retrofit with this new client on every load.
            AppConstants.retrofit = new Retrofit.Builder()
                    .baseUrl(WebServiceName.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            OnlineFrienListInterface request = AppConstants.retrofit.create(OnlineFrienListInterface.class);
            // The token and uid are read from the prefs "user_tokens" and "user_uids" at call
            // time.
            Call<OnlineFrienListResponse> call = request.postData(AppUtils.getFromSharedPref(this, "user_tokens"),
                    AppUtils.getFromSharedPref(this, "user_uids"));
            call.enqueue(new Callback<OnlineFrienListResponse>() {
                @Override
                public void onResponse(Call<OnlineFrienListResponse> call, Response<OnlineFrienListResponse> response) {
                    avi.hide();
                    // Needs an HTTP 2xx and a status equal to "success" in any case. The body is
                    // read only after isSuccessful() passes.
                    if (response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("success")) {
                        // The adapter is set even for an empty list, so any earlier rows are
                        // replaced.
                        recycler_friend.setAdapter(new FriendOnlineAdapter(SelectFriendActivity.this,
                                response.body().getFriends(), avi));
                        if (response.body().getFriends().isEmpty()) {
                            // total_friend tells the two empty cases apart. For example,
                            // total_friend 3 with an empty online list gives friends_none_online;
                            // total_friend 0 gives friends_none.
                            txt_no_friend.setText(response.body().getTotal_friend() == 0 ? R.string.friends_none
                                    : R.string.friends_none_online);
                            txt_no_friend.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Exceptions from building or showing the dialog are caught and printed so
                        // the callback cannot throw.
                        try {
                            new PromptDialog(SelectFriendActivity.this)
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
                public void onFailure(Call<OnlineFrienListResponse> call, Throwable t) {
                    try {
                        // Network or parsing failure: hides the indicator and shows the
                        // throwable's message at the top of the screen.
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
