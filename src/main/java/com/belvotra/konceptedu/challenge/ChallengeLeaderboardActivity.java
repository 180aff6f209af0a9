/*
 * Shows the ranking for one challenge and lets the user act on a participant's friendship from
 * that list. onCreate reads the stored token and user id and the seaid and sname extras, sets up a
 * vertical list, and requests the leaderboard. The adapter reports a tapped participant id back
 * through onParticipantTapped, which starts a friend-detail request. Depending on the friend value
 * it returns, the detail dialog offers a remove request, an accept request, or only a pending
 * label. Every request builds a new OkHttp client and Retrofit instance, stores it in the shared
 * AppConstants.retrofit, and runs asynchronously, with the avi spinner shown during the call.
 */
package com.belvotra.konceptedu.challenge;
import com.belvotra.konceptedu.api.WebServiceName;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.bumptech.glide.Glide;
import com.belvotra.konceptedu.CustomFont.CustomText;
import com.belvotra.konceptedu.CustomFont.CustomTextButton;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.AcceptFriendInterface;
import com.belvotra.konceptedu.RetrofitInterface.FriendDetailInterface;
import com.belvotra.konceptedu.RetrofitInterface.LeaderboardInterface;
import com.belvotra.konceptedu.RetrofitInterface.RemoveFriendInterface;
import com.belvotra.konceptedu.RetrofitModel.AcceptFriendResponse;
import com.belvotra.konceptedu.RetrofitModel.FriendDetailResponse;
import com.belvotra.konceptedu.RetrofitModel.LeaderboardResponse;
import com.belvotra.konceptedu.RetrofitModel.RemoveFriendResponse;
import com.belvotra.konceptedu.adapter.LeaderboardAdapter;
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
 * The activity is also the adapter's GetFID listener. The session values and the search parameters
 * held here are read by each of the four request methods, so they must be set in onCreate before
 * any request runs.
 */
public class ChallengeLeaderboardActivity extends AppCompatActivity implements LeaderboardAdapter.GetFID {
    /**
     * Set once in onCreate from the "user_tokens" shared preference. The detail, accept and remove
     * requests send this field together with uid.
     */
    public String token;
    public String uid;
    private ImageView img_back;
    private RecyclerView recycler_leaderboard;
    private AVLoadingIndicatorView avi;
    private LeaderboardAdapter adapter;
    /**
     * Both start as empty strings, but onCreate overwrites them with getStringExtra. That returns
     * null when the launching intent lacks the extra, so either value can be null by the time the
     * leaderboard request sends it.
     */
    private String seaid = "";
    private String sname = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below. Otherwise the lookups return
        // null and the later setup calls on those views would throw.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_leaderboard);
        // The stored credentials are copied into fields here, before any request can start. A
        // participant tap always comes after the leaderboard has loaded, so frienddetail,
        // AcceptFriend and RemoveFriend can rely on these values.
        token = AppUtils.getFromSharedPref(this, "user_tokens");
        uid = AppUtils.getFromSharedPref(this, "user_uids");
        img_back = (ImageView) findViewById(R.id.img_back);
        recycler_leaderboard = (RecyclerView) findViewById(R.id.recycler_leaderboard);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        // The list's size does not depend on its contents, and the manager lays rows out top to
        // bottom. A RecyclerView without a layout manager shows no rows.
        recycler_leaderboard.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_leaderboard.setLayoutManager(llm);
        // The back arrow only finishes this activity. Calls already enqueued are not cancelled and
        // may still deliver their callbacks afterwards.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChallengeLeaderboardActivity.this.finish();
            }
        });
        // The extras are read before the first request because KonceptChallengeLeaderboard sends
        // seaid and sname as its last two arguments.
        seaid = getIntent().getStringExtra("seaid");
        sname = getIntent().getStringExtra("sname");
        // The leaderboard loads once per onCreate. Nothing else in this class calls it again, so
        // the list is not refreshed after an accept or remove succeeds.
        KonceptChallengeLeaderboard();
    }

    /**
     * Starts the spinner, checks the network, then enqueues the leaderboard call. The response
     * handler installs a new adapter on success. A "success" status with HTTP 2xx fills the list;
     * any other status shows the server message; a non-2xx code shows a fixed text; a transport
     * failure shows the throwable's message.
     */
    private void KonceptChallengeLeaderboard() {
        avi.show();
        // Offline, the spinner is hidden and a top message is shown, and no request is built. A
        // later attempt needs a new onCreate.
        if (!AppUtils.isNetworkAvailable(this)) {
            avi.hide();
            AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.error_internet_connection));
        } else {
            // The interceptor's level comes from AppConstants.getLevel(), so how much of each
            // request and response is logged is decided there, not in this class.
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(AppConstants.getLevel());
            // Each timeout is 80000 ms, which is 80 seconds. That limit applies separately to
            // connecting, to each read and to each write, so a slow response can take longer than
            // 80 seconds overall.
            OkHttpClient client = new OkHttpClient()
                    .newBuilder()
                    .connectTimeout(80000, TimeUnit.MILLISECONDS)
                    .readTimeout(80000, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000, TimeUnit.MILLISECONDS)
                    .addInterceptor(loggingInterceptor)
                    .build();
            // The new Retrofit instance replaces the static AppConstants.retrofit. Any other code
            // that reads that field afterwards gets this instance, built with this method's
            // client.
            AppConstants.retrofit = new Retrofit.Builder()
                    .baseUrl(WebServiceName.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            LeaderboardInterface request = AppConstants.retrofit.create(LeaderboardInterface.class);
            // Unlike the other requests, this one reads the token and user id from shared
            // preferences again instead of using the fields. The two values come from the same
            // keys that onCreate used.
            Call<LeaderboardResponse> call = request.postData(AppUtils.getFromSharedPref(ChallengeLeaderboardActivity.this, "user_tokens"), AppUtils.getFromSharedPref(ChallengeLeaderboardActivity.this, "user_uids"), seaid, sname);
            call.enqueue(new Callback<LeaderboardResponse>() {
                @Override
                public void onResponse(Call<LeaderboardResponse> call, Response<LeaderboardResponse> response) {
                    // Retrofit on Android delivers these callbacks on the main thread, so the
                    // spinner, list and dialogs can be changed here directly. isSuccessful means
                    // an HTTP code from 200 to 299.
                    if (response.isSuccessful()) {
                        // The status is compared ignoring case, so "Success" and "SUCCESS" also
                        // fill the list. Any other status, including an unexpected one, goes to
                        // the error dialog with the server's msg.
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            avi.hide();
                            // The activity is passed as the GetFID listener, so ids reported by
                            // the adapter come back through onParticipantTapped. Each successful load replaces
                            // the previous adapter.
                            adapter = new LeaderboardAdapter(ChallengeLeaderboardActivity.this, response.body().getParticipate_list(), ChallengeLeaderboardActivity.this);
                            recycler_leaderboard.setAdapter(adapter);
                        } else {
                            // Building or showing the dialog is wrapped so that any exception
                            // there is printed and dropped instead of ending the callback with a
                            // crash.
                            try {
                                avi.hide();
                                new PromptDialog(ChallengeLeaderboardActivity.this)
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
                        // A non-2xx reply shows a fixed text rather than anything from the
                        // response.
                        try {
                            avi.hide();
                            new PromptDialog(ChallengeLeaderboardActivity.this)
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
                public void onFailure(Call<LeaderboardResponse> call, Throwable t) {
                    // The dialog shows t.getMessage() directly. Compare frienddetail, which
                    // substitutes a string resource when that message is null.
                    try {
                        avi.hide();
                        new PromptDialog(ChallengeLeaderboardActivity.this)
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
     * Called with the id the adapter reports for a tapped row. fid is final so the button
     * listeners created inside the response callback can pass it on to RemoveFriend or
     * AcceptFriend.
     */
    private void frienddetail(final String fid) {
        // The spinner is made visible before show() is called. The other request methods only call
        // show().
        avi.setVisibility(View.VISIBLE);
        avi.show();
        if (!AppUtils.isNetworkAvailable(this)) {
            avi.hide();
            AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.error_internet_connection));
        } else {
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
            FriendDetailInterface request = AppConstants.retrofit.create(FriendDetailInterface.class);
            // Sends the token and uid fields captured in onCreate together with the participant
            // id.
            Call<FriendDetailResponse> call = request.postData(token, uid, fid);
            call.enqueue(new Callback<FriendDetailResponse>() {
                @Override
                public void onResponse(Call<FriendDetailResponse> call, Response<FriendDetailResponse> response) {
                    if (response.isSuccessful()) {
                        // Three outcomes exist for a 2xx reply. "success" opens the profile
                        // dialog, "not_found" shows the server message in an error dialog, and any
                        // other status shows the something_went_wrong text as a top message.
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            avi.hide();
                            // The dialog is final because the close icon and the action button
                            // dismiss it from their listeners. It is built from a custom layout
                            // rather than the builder's own title and buttons.
                            final AlertDialog dialog = new AlertDialog.Builder(ChallengeLeaderboardActivity.this).create();
                            LayoutInflater inflater = getLayoutInflater();
                            View dialogView = inflater.inflate(R.layout.custom_dialog_profile, null);
                            dialog.setView(dialogView);
                            // Tapping outside the dialog does not close it. The only ways out are
                            // the close icon, the action button, or the back key.
                            dialog.setCanceledOnTouchOutside(false);
                            CustomTextButton button = (CustomTextButton) dialogView.findViewById(R.id.button);
                            ImageView img_close = (ImageView) dialogView.findViewById(R.id.img_close);
                            CircleImageView img_friend = (CircleImageView) dialogView.findViewById(R.id.img_friend);
                            CustomText txt_friend_name = (CustomText) dialogView.findViewById(R.id.txt_friend_name);
                            CustomText txt_frnd_score = (CustomText) dialogView.findViewById(R.id.txt_frnd_score);
                            CustomText txt_frnd_per = (CustomText) dialogView.findViewById(R.id.txt_frnd_per);
                            CustomText txt_pending = (CustomText) dialogView.findViewById(R.id.txt_pending);
                            // Glide loads the photo from whatever getPhoto returns and
                            // center-crops it to fill the circular image.
                            Glide.with(ChallengeLeaderboardActivity.this)
                                    .load(response.body().getPhoto())
                                    .centerCrop()
                                    .into(img_friend);
                            txt_friend_name.setText(response.body().getName());
                            // String.valueOf turns the score into text. Passing an int directly to
                            // setText would be read as a string resource id.
                            txt_frnd_score.setText(String.valueOf(response.body().getTot_score()));
                            txt_frnd_per.setText(response.body().getWin_per());
                            // The button label is the raw friend value from the server, so the
                            // same string both labels the button and chooses the action below.
                            button.setText(response.body().getFriend());
                            // The friend value picks the action, ignoring case. For example,
                            // "UnFriend" wires the button to RemoveFriend(fid) and "addfriend"
                            // wires it to AcceptFriend(fid). Any other value leaves the layout's
                            // visibility for the label and button unchanged and attaches no
                            // listener.
                            if (response.body().getFriend().equalsIgnoreCase("unfriend")) {
                                txt_pending.setVisibility(View.GONE);
                                button.setVisibility(View.VISIBLE);
                                button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        RemoveFriend(fid);
                                    }
                                });
                            } else if (response.body().getFriend().equalsIgnoreCase("addfriend")) {
                                txt_pending.setVisibility(View.GONE);
                                button.setVisibility(View.VISIBLE);
                                button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        AcceptFriend(fid);
                                    }
                                });
                            } else if (response.body().getFriend().equalsIgnoreCase("pending")) {
                                // For "pending", only the label is shown and the button is hidden,
                                // so no request can be started from this dialog.
                                txt_pending.setVisibility(View.VISIBLE);
                                button.setVisibility(View.GONE);
                            }

                            // The close icon only dismisses the dialog. Unlike the action button,
                            // it starts no request.
                            img_close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            // The dialog appears only after every view and listener above has been
                            // set, so its first frame already shows the participant's data.
                            dialog.show();
                        } else if (response.body().getStatus().equalsIgnoreCase("not_found")) {
                            // "not_found" is the one named failure status here, and it gets a
                            // dialog carrying the server's msg.
                            try {
                                avi.hide();
                                new PromptDialog(ChallengeLeaderboardActivity.this)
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
                        } else {
                            // Any status other than "success" or "not_found" gets a short top
                            // message instead of a dialog, and the server's msg is not shown.
                            avi.hide();
                            AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.something_went_wrong));
                        }
                    } else {
                        // A non-2xx reply is reported with the same top message as an unknown
                        // status.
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
                    // Transport failures such as timeouts arrive here. The catch keeps a failure
                    // inside the message code from escaping the callback.
                    try {
                        avi.hide();
                        // If the throwable has no message, a generic text is shown instead.
                        AppUtils.TopLinear(findViewById(android.R.id.content), t.getMessage() != null ? t.getMessage() : getString(R.string.something_went_wrong));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Sends the accept request for the participant chosen in the profile dialog. Its reply is
     * shown in a dialog, and the list is not reloaded afterwards.
     */
    private void AcceptFriend(String fid) {
        // Offline, the spinner is hidden and the method returns without building a request or
        // showing a message.
        avi.show();
        if (!AppUtils.isNetworkAvailable(ChallengeLeaderboardActivity.this)) {
            avi.hide();
        } else {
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
            AcceptFriendInterface request = AppConstants.retrofit.create(AcceptFriendInterface.class);
            // Uses the same token, uid and fid triple as the detail request. That is the only data
            // the accept call sends.
            Call<AcceptFriendResponse> call = request.postData(token, uid, fid);
            call.enqueue(new Callback<AcceptFriendResponse>() {
                @Override
                public void onResponse(Call<AcceptFriendResponse> call, Response<AcceptFriendResponse> response) {
                    if (response.isSuccessful()) {
                        // A 2xx "success" status shows a success dialog carrying the server's msg.
                        // Every other status, named or not, shows an error dialog carrying the
                        // server's msg.
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            avi.hide();
                            new PromptDialog(ChallengeLeaderboardActivity.this)
                                    .setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                                    .setAnimationEnable(true)
                                    .setTitleText("Success")
                                    .setContentText(response.body().getMsg())
                                    .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                        @Override
                                        public void onClick(PromptDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        } else if (response.body().getStatus().equalsIgnoreCase("access_denied")) {
                            // "access_denied" and the final else branch build identical dialogs,
                            // so the two cases differ only in which branch catches them.
                            try {
                                avi.hide();
                                new PromptDialog(ChallengeLeaderboardActivity.this)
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
                        } else {
                            try {
                                avi.hide();
                                new PromptDialog(ChallengeLeaderboardActivity.this)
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
                        try {
                            avi.hide();
                            // An unsuccessful response carries no body
                            new PromptDialog(ChallengeLeaderboardActivity.this)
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
                public void onFailure(Call<AcceptFriendResponse> call, Throwable t) {
                    // A failure here shows t.getMessage() as the dialog text, with no substitute
                    // when that message is null.
                    try {
                        avi.hide();
                        new PromptDialog(ChallengeLeaderboardActivity.this)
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
     * Mirrors AcceptFriend but calls the remove endpoint. It runs only from the "unfriend" button,
     * after the profile dialog has been dismissed.
     */
    private void RemoveFriend(String fid) {
        avi.show();
        if (!AppUtils.isNetworkAvailable(ChallengeLeaderboardActivity.this)) {
            avi.hide();
        } else {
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
            RemoveFriendInterface request = AppConstants.retrofit.create(RemoveFriendInterface.class);
            // The remove request sends the token and uid fields with the chosen participant's id.
            Call<RemoveFriendResponse> call = request.postData(token, uid, fid);
            call.enqueue(new Callback<RemoveFriendResponse>() {
                @Override
                public void onResponse(Call<RemoveFriendResponse> call, Response<RemoveFriendResponse> response) {
                    if (response.isSuccessful()) {
                        // The outcome handling matches AcceptFriend: success and every non-success
                        // status show the server's msg, with the dialog type chosen by the status.
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            avi.hide();
                            new PromptDialog(ChallengeLeaderboardActivity.this)
                                    .setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                                    .setAnimationEnable(true)
                                    .setTitleText("Success")
                                    .setContentText(response.body().getMsg())
                                    .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                        @Override
                                        public void onClick(PromptDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        } else if (response.body().getStatus().equalsIgnoreCase("access_denied")) {
                            try {
                                avi.hide();
                                new PromptDialog(ChallengeLeaderboardActivity.this)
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
                        } else {
                            try {
                                avi.hide();
                                new PromptDialog(ChallengeLeaderboardActivity.this)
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
                        try {
                            avi.hide();
                            // An unsuccessful response carries no body
                            new PromptDialog(ChallengeLeaderboardActivity.this)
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
                public void onFailure(Call<RemoveFriendResponse> call, Throwable t) {
                    try {
                        avi.hide();
                        new PromptDialog(ChallengeLeaderboardActivity.this)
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
     * This is the adapter's GetFID callback. Each tap starts a new detail request, so tapping
     * quickly can open more than one profile dialog.
     */
    @Override
    public void onParticipantTapped(String id) {
        frienddetail(id);
    }
}
