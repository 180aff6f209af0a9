/*
 * Shows a list of pending friend requests and lets the user open any requester's profile and add
 * or unfriend them. The list arrives in the launching intent and goes to PendingReqAdapter, which
 * calls onRequestTapped with the row's user id. That id passes to frienddetail, which fetches the
 * profile and opens a dialog whose button leads to AcceptFriend or RemoveFriend, depending on the
 * label the server sends. All three requests use the token and uid read from shared preferences in
 * onCreate, and the loading indicator avi, which the adapter also holds. Each request builds a
 * fresh Retrofit instance and stores it in the shared static AppConstants.retrofit before using
 * it.
 */
package com.belvotra.konceptedu.challenge;
import com.belvotra.konceptedu.api.WebServiceName;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.bumptech.glide.Glide;
import com.belvotra.konceptedu.CustomFont.CustomText;
import com.belvotra.konceptedu.CustomFont.CustomTextButton;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.AcceptFriendInterface;
import com.belvotra.konceptedu.RetrofitInterface.FriendDetailInterface;
import com.belvotra.konceptedu.RetrofitInterface.RemoveFriendInterface;
import com.belvotra.konceptedu.RetrofitModel.AcceptFriendResponse;
import com.belvotra.konceptedu.RetrofitModel.ChallengeFriendListResponse;
import com.belvotra.konceptedu.RetrofitModel.FriendDetailResponse;
import com.belvotra.konceptedu.RetrofitModel.RemoveFriendResponse;
import com.belvotra.konceptedu.adapter.PendingReqAdapter;
import com.belvotra.konceptedu.utils.AppConstants;
import com.belvotra.konceptedu.utils.AppUtils;
import com.wang.avi.AVLoadingIndicatorView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lists the pending friend requests handed over by the starting screen. The adapter calls back
 * into onRequestTapped when a row is chosen, which opens that user's profile dialog with an add or unfriend
 * action.
 */
public class FriendRequestActivity extends AppCompatActivity implements PendingReqAdapter.Getid {
    private RecyclerView recycler_friend_request;
    /**
     * Same list object that is handed to the adapter, so the adapter reads exactly what the intent
     * supplied.
     */
    private ArrayList<ChallengeFriendListResponse.PendingRequest> pendingRequest;
    private PendingReqAdapter adapter;
    private ImageView img_back;
    /**
     * Loading indicator, shown when a request starts and hidden when it ends; it is passed to the
     * adapter as well, so both can drive it.
     */
    public AVLoadingIndicatorView avi;
    /**
     * Credentials loaded once in onCreate and sent as the first two arguments of every postData
     * call in this class.
     */
    String token, uid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_request);
        img_back = findViewById(R.id.img_back);
         // The launching screen must put an ArrayList of PendingRequest under the key "array"; the
         // cast is unchecked, so any other serializable type there fails only when an element is
         // read as a PendingRequest.
         pendingRequest = (ArrayList<ChallengeFriendListResponse.PendingRequest>) getIntent().getSerializableExtra("array");
        recycler_friend_request = findViewById(R.id.recycler_friend_request);
        // The layout size of the RecyclerView does not depend on the adapter's contents, so item
        // changes need no relayout of the list itself.
        recycler_friend_request.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_friend_request.setLayoutManager(llm);

        avi = findViewById(R.id.avi);
        // The activity goes in twice: as the context and as the Getid callback that receives row
        // taps. The shared avi is passed too.
        adapter = new PendingReqAdapter(this,pendingRequest,avi,this);
        recycler_friend_request.setAdapter(adapter);
        // Read after the adapter is attached but still within onCreate, so both values are set
        // before any row tap can reach frienddetail on the main thread.
        token = AppUtils.getFromSharedPref(FriendRequestActivity.this, "user_tokens");
        uid = AppUtils.getFromSharedPref(FriendRequestActivity.this, "user_uids");


        // The back image just closes this screen, returning to whatever launched it.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Fetches one user's profile and shows it in a dialog. The dialog button calls RemoveFriend or
     * AcceptFriend with the same fid. The position argument comes from the adapter's tap.
     */
    private void frienddetail(String fid,int position) {

        // The indicator is shown before the network check, so each branch below has to hide it
        // again.
        avi.setVisibility(View.VISIBLE);
        avi.show();


        // Without a connection, no request is made; a message appears at the top of the content
        // view instead.
        if (!AppUtils.isNetworkAvailable(FriendRequestActivity.this)) {
            avi.hide();
            AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.error_internet_connection));
        } else {
            // Logging detail comes from AppConstants.getLevel(), so how much of each request is
            // logged is set in one place.
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(AppConstants.getLevel());
            // All three timeouts are in milliseconds. 80000 ms is 80 seconds.
            OkHttpClient client = new OkHttpClient()
                    .newBuilder()
                    .connectTimeout(80000, TimeUnit.MILLISECONDS)
                    .readTimeout(80000, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000, TimeUnit.MILLISECONDS)
                    .addInterceptor(loggingInterceptor).build();
            // This replaces the static AppConstants.retrofit on every call, so other code reading
            // that field afterwards gets this instance, with its 80-second client.
            AppConstants.retrofit = new Retrofit.Builder()
                    .baseUrl(WebServiceName.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            FriendDetailInterface request = AppConstants.retrofit.create(FriendDetailInterface.class);
            // Arguments go in the order token, uid, fid, matching the three parameters of
            // FriendDetailInterface.postData.
            Call<FriendDetailResponse> call = request.postData(
                    token,
                    uid,
                    fid);
            // The call runs asynchronously; on Android, Retrofit delivers onResponse and onFailure
            // on the main thread, which is why the callbacks can touch views directly.
            call.enqueue(new Callback<FriendDetailResponse>() {
                @Override
                public void onResponse(Call<FriendDetailResponse> call, Response<FriendDetailResponse> response) {
                    // The user has left: Glide and the dialog need a live activity.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    // isSuccessful is true only for HTTP 2xx codes; other codes take the outer
                    // else branch below.
                    if (response.isSuccessful()) {
                        // The status is compared case-insensitively, so "Success" or "SUCCESS"
                        // also count as success.
                        if (response.body().getStatus().equalsIgnoreCase("success")) {

                            avi.hide();
                            // The dialog is built here, inside the callback, so it exists only
                            // after profile data has arrived.
                            AlertDialog dialog = new AlertDialog.Builder(FriendRequestActivity.this).create();
                            View dialogView = getLayoutInflater().inflate(R.layout.custom_dialog_profile, null);
                            dialog.setView(dialogView);
                            // A touch outside the dialog does not close it; the close icon or the
                            // action button dismisses it.
                            dialog.setCanceledOnTouchOutside(false);

                            CustomTextButton button = dialogView.findViewById(R.id.button);
                            ImageView img_close = dialogView.findViewById(R.id.img_close);
                            CircleImageView img_friend = dialogView.findViewById(R.id.img_friend);
                            CustomText txt_friend_name = dialogView.findViewById(R.id.txt_friend_name);
                            CustomText txt_frnd_score = dialogView.findViewById(R.id.txt_frnd_score);
                            CustomText txt_frnd_per = dialogView.findViewById(R.id.txt_frnd_per);

                            // Glide loads the photo URL from the response into the round image
                            // view, cropped to fill it, tied to this activity's lifecycle.
                            Glide.with(FriendRequestActivity.this).load(response.body().getPhoto()).centerCrop().into(img_friend);
                            txt_friend_name.setText(response.body().getName());
                            // String.valueOf turns the score into text before setText, so the
                            // number is shown as digits whatever its numeric type.
                            txt_frnd_score.setText(String.valueOf(response.body().getTot_score()));
                            txt_frnd_per.setText(response.body().getWin_per());
                            // The button label is the server's friend value as sent. The same
                            // value then picks the button's action below.
                            button.setText(response.body().getFriend());

                            // Only "unfriend" and "addfriend", in any letter case, attach a
                            // listener. Any other value leaves a labelled button that does nothing
                            // when tapped.
                            if(response.body().getFriend().equalsIgnoreCase("unfriend")){
                                button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The profile dialog closes first. RemoveFriend then shows
                                        // the indicator and later its own result prompt.
                                        dialog.dismiss();

                                        RemoveFriend(fid);
                                    }
                                });
                            }else if(response.body().getFriend().equalsIgnoreCase("addfriend")){

                                button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // The fid captured from frienddetail's parameter is the
                                        // user whose profile this dialog shows.
                                        AcceptFriend(fid);
                                    }
                                });
                            }

                            // The close icon only dismisses the dialog and sends no request.
                            img_close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            // Shown only after every view is filled and every listener is set, so
                            // the user never sees a half-built dialog.
                            dialog.show();

                        } else {
                            // A 2xx response whose status is not "success" gets a generic error
                            // message rather than the server's text.
                            avi.hide();
                            AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.something_went_wrong));
                        }

                    } else {
                        // For a non-2xx code, the same generic message is shown. Any exception
                        // while showing it is caught and printed.
                        try {
                            avi.hide();
                            AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.something_went_wrong));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<FriendDetailResponse> call, Throwable t) {

                    // Network errors and failures to parse the body land here. The throwable's
                    // message is shown, falling back to the generic string when that message is
                    // null.
                    try {
                        avi.hide();
                        AppUtils.TopLinear(findViewById(android.R.id.content), t.getMessage() != null ? t.getMessage() : getString(R.string.something_went_wrong));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    /**
     * Sends an accept request for fid with the stored token and uid, and reports the result in a
     * PromptDialog. Without a network, it only hides the indicator and shows no message.
     */
    private void AcceptFriend(String fid){
        // Shown before the network check; each branch below, including the no-network one, hides
        // it.
        avi.setVisibility(View.VISIBLE);
        avi.show();


        if (!AppUtils.isNetworkAvailable(FriendRequestActivity.this)) {
            avi.hide();



        } else {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(AppConstants.getLevel());
            // Same 80-second timeouts and logging interceptor as frienddetail. This client is
            // built anew for this one call.
            OkHttpClient client = new OkHttpClient()
                    .newBuilder()
                    .connectTimeout(80000, TimeUnit.MILLISECONDS)
                    .readTimeout(80000, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000, TimeUnit.MILLISECONDS)
                    .addInterceptor(loggingInterceptor).build();
            // Again overwrites the shared static Retrofit field before creating the service.
            AppConstants.retrofit = new Retrofit.Builder()
                    .baseUrl(WebServiceName.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            AcceptFriendInterface request = AppConstants.retrofit.create(AcceptFriendInterface.class);
            // Parameter order matches AcceptFriendInterface.postData: token, uid, then the
            // friend's id.
            Call<AcceptFriendResponse> call = request.postData(
                    token,
                    uid,
                    fid);
            call.enqueue(new Callback<AcceptFriendResponse>() {
                @Override
                public void onResponse(Call<AcceptFriendResponse> call, Response<AcceptFriendResponse> response) {
                    if (response.isSuccessful()) {
                        // A success status shows a success prompt carrying the server's msg text;
                        // its only button dismisses it.
                        if (response.body().getStatus().equalsIgnoreCase("success")) {

                            avi.hide();
                            new PromptDialog(FriendRequestActivity.this)
                                    .setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                                    .setAnimationEnable(true)
                                    .setTitleText("Success")
                                    .setContentText(response.body().getMsg())
                                    .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                        @Override
                                        public void onClick(PromptDialog dialog) {

                                            dialog.dismiss();

                                        }
                                    })
                                    .show();


                        } else if (response.body().getStatus().equalsIgnoreCase("access_denied")) {

                            // An access_denied status gets an error prompt with the server's msg.
                            // Its content matches the generic else branch; the branch exists only
                            // to match this status by name.
                            try {
                                avi.hide();
                                new PromptDialog(FriendRequestActivity.this)
                                        .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                        .setAnimationEnable(true)
                                        .setTitleText("Error")
                                        .setContentText(response.body().getMsg())
                                        .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                            @Override
                                            public void onClick(PromptDialog dialog) {
                                                dialog.dismiss();

                                            }
                                        })
                                        .show();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {

                            // Any other status in a 2xx response also shows the server's msg in an
                            // error prompt.
                            try {
                                avi.hide();
                                new PromptDialog(FriendRequestActivity.this)
                                        .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                        .setAnimationEnable(true)
                                        .setTitleText("Error")
                                        .setContentText(response.body().getMsg())
                                        .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                            @Override
                                            public void onClick(PromptDialog dialog) {
                                                dialog.dismiss();

                                            }
                                        })
                                        .show();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                    } else {
                        // For a non-2xx response, which has no parsed body, the prompt shows the
                        // HTTP status message. Any exception here is caught and only printed.
                        try {
                            avi.hide();
                            new PromptDialog(FriendRequestActivity.this)
                                    .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                    .setAnimationEnable(true)
                                    .setTitleText("Error")
                                    .setContentText(response.message())
                                    .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                        @Override
                                        public void onClick(PromptDialog dialog) {
                                            dialog.dismiss();

                                        }
                                    })
                                    .show();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<AcceptFriendResponse> call, Throwable t) {

                    // Transport or parse failures show the throwable's message as the prompt text.
                    // The try block keeps an exception here from propagating out of the callback.
                    try {
                        avi.hide();
                        new PromptDialog(FriendRequestActivity.this)
                                .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                .setAnimationEnable(true)
                                .setTitleText("Error")
                                .setContentText(t.getMessage())
                                .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                    @Override
                                    public void onClick(PromptDialog dialog) {
                                        dialog.dismiss();

                                    }
                                })
                                .show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    /**
     * Mirrors AcceptFriend step by step, but calls RemoveFriendInterface with the same token, uid
     * and fid order. Without a network, it only hides the indicator.
     */
    private void RemoveFriend(String fid){
        avi.setVisibility(View.VISIBLE);
        avi.show();


        if (!AppUtils.isNetworkAvailable(FriendRequestActivity.this)) {
            avi.hide();




        } else {
            // The logging level again comes from AppConstants.getLevel(), as in the other two
            // requests.
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(AppConstants.getLevel());
            OkHttpClient client = new OkHttpClient()
                    .newBuilder()
                    .connectTimeout(80000, TimeUnit.MILLISECONDS)
                    .readTimeout(80000, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000, TimeUnit.MILLISECONDS)
                    .addInterceptor(loggingInterceptor).build();
            // A third place that replaces AppConstants.retrofit; whichever request ran last
            // decides what that field holds.
            AppConstants.retrofit = new Retrofit.Builder()
                    .baseUrl(WebServiceName.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RemoveFriendInterface request = AppConstants.retrofit.create(RemoveFriendInterface.class);
            Call<RemoveFriendResponse> call = request.postData(
                    token,
                    uid,
                    fid);
            // The callback runs on the main thread, so the PromptDialog can be built directly from
            // it.
            call.enqueue(new Callback<RemoveFriendResponse>() {
                @Override
                public void onResponse(Call<RemoveFriendResponse> call, Response<RemoveFriendResponse> response) {
                    if (response.isSuccessful()) {
                        // "success", matched case-insensitively, shows a success prompt with the
                        // server's msg.
                        if (response.body().getStatus().equalsIgnoreCase("success")) {

                            avi.hide();
                            new PromptDialog(FriendRequestActivity.this)
                                    .setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                                    .setAnimationEnable(true)
                                    .setTitleText("Success")
                                    .setContentText(response.body().getMsg())
                                    .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                        @Override
                                        public void onClick(PromptDialog dialog) {

                                            dialog.dismiss();

                                        }
                                    })
                                    .show();


                        } else if (response.body().getStatus().equalsIgnoreCase("access_denied")) {

                            // An access_denied status shows the server's msg in an error prompt,
                            // the same content as the generic else branch below.
                            try {
                                avi.hide();
                                new PromptDialog(FriendRequestActivity.this)
                                        .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                        .setAnimationEnable(true)
                                        .setTitleText("Error")
                                        .setContentText(response.body().getMsg())
                                        .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                            @Override
                                            public void onClick(PromptDialog dialog) {
                                                dialog.dismiss();

                                            }
                                        })
                                        .show();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {

                            // Every other status in a 2xx response uses the same error prompt with
                            // the server's msg.
                            try {
                                avi.hide();
                                new PromptDialog(FriendRequestActivity.this)
                                        .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                        .setAnimationEnable(true)
                                        .setTitleText("Error")
                                        .setContentText(response.body().getMsg())
                                        .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                            @Override
                                            public void onClick(PromptDialog dialog) {
                                                dialog.dismiss();

                                            }
                                        })
                                        .show();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                    } else {
                        // For a non-2xx response, which has no parsed body, the prompt shows the
                        // HTTP status message. Any exception here is caught and only printed.
                        try {
                            avi.hide();
                            new PromptDialog(FriendRequestActivity.this)
                                    .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                    .setAnimationEnable(true)
                                    .setTitleText("Error")
                                    .setContentText(response.message())
                                    .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                        @Override
                                        public void onClick(PromptDialog dialog) {
                                            dialog.dismiss();

                                        }
                                    })
                                    .show();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<RemoveFriendResponse> call, Throwable t) {

                    // On failure, the throwable's message becomes the prompt text, and any
                    // exception raised while showing it is caught and printed.
                    try {
                        avi.hide();
                        new PromptDialog(FriendRequestActivity.this)
                                .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                .setAnimationEnable(true)
                                .setTitleText("Error")
                                .setContentText(t.getMessage())
                                .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                    @Override
                                    public void onClick(PromptDialog dialog) {
                                        dialog.dismiss();

                                    }
                                })
                                .show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    /**
     * Getid callback from PendingReqAdapter when a row is tapped. It passes the row's user id and
     * position straight on to frienddetail, which starts the profile fetch.
     */
    @Override
    public void onRequestTapped(String id, int position) {

        frienddetail(id,position);
    }
}
