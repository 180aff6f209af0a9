/*
 * Polls the server for a challenge aimed at this user and answers it. start posts run on the
 * handler, and run checks for a challenge, then re-posts itself after 5000 ms until stop removes
 * it. Calling start twice without stop queues two self-repeating chains. check skips the poll
 * while a dialog is up and otherwise requests, and a "success" reply opens a non-cancelable
 * Accept/Decline dialog through show. answer sends the choice. On a successful accept it saves the
 * challenge id and opens the challenge screen, while a successful decline does nothing more.
 */
package com.belvotra.konceptedu.challenge;
import com.belvotra.konceptedu.api.WebServiceName;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AlertDialog;

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.AcceptDeclineOppoReqInterface;
import com.belvotra.konceptedu.RetrofitInterface.CheckOppoChallRequestInterface;
import com.belvotra.konceptedu.RetrofitModel.AcceptDeclineOppoReqResponse;
import com.belvotra.konceptedu.RetrofitModel.CheckOppoChallRequestResponse;
import com.belvotra.konceptedu.utils.AppConstants;
import com.belvotra.konceptedu.utils.AppUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The challenged side of a friend challenge. While the main screen shows (start in onResume, stop
 * in onPause), it asks every 5 seconds for a challenge sent to this user (fcaccept_send), as often
 * as the challenger polls for the answer, who waits 30 seconds. A challenge found is offered with
 * Accept / Decline (fcaccept_decline); Accept stores "frrcids" and opens FriendChallengeActivity.
 */
public class IncomingChallenge implements Runnable {
    private final Activity activity;
    /**
     * Created with no looper argument, so it binds to the constructing thread's looper, and run
     * always executes on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Shared by run, check and show. While it is showing, no new poll is made and no second dialog
     * opens.
     */
    private AlertDialog dialog;

    public IncomingChallenge(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        handler.post(this);
    }

    public void stop() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        // The next run is scheduled even when this check is skipped, so polling resumes five
        // seconds after the dialog closes.
        if (dialog == null || !dialog.isShowing()) {
            check();
        }
        handler.postDelayed(this, 5000);
    }

    /**
     * Builds a new client on every poll, with 80-second timeouts. Unlike the activity's builder,
     * it leaves AppConstants.retrofit untouched.
     */
    private Retrofit retrofit() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(AppConstants.getLevel());
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(80000, TimeUnit.MILLISECONDS)
                .readTimeout(80000, TimeUnit.MILLISECONDS)
                .writeTimeout(80000, TimeUnit.MILLISECONDS)
                .addInterceptor(loggingInterceptor)
                .build();
        return new Retrofit.Builder()
                .baseUrl(WebServiceName.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    private void check() {
        // With no network the tick is skipped silently and the next tick tries again.
        if (!AppUtils.isNetworkAvailable(activity)) {
            return;
        }
        CheckOppoChallRequestInterface request = retrofit().create(CheckOppoChallRequestInterface.class);
        Call<CheckOppoChallRequestResponse> call = request.postData(AppUtils.getFromSharedPref(activity, "user_tokens"),
                AppUtils.getFromSharedPref(activity, "user_uids"));
        call.enqueue(new Callback<CheckOppoChallRequestResponse>() {
            @Override
            public void onResponse(Call<CheckOppoChallRequestResponse> call, Response<CheckOppoChallRequestResponse> response) {
                // The dialog is checked again because it may have opened while this request was in
                // flight. A finishing activity is skipped because a dialog cannot be shown on it.
                if (response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("success")
                        && !activity.isFinishing() && (dialog == null || !dialog.isShowing())) {
                    show(response.body());
                }
            }

            @Override
            public void onFailure(Call<CheckOppoChallRequestResponse> call, Throwable t) {
                // Poll failures are only logged, and the next tick simply tries again.
                AppUtils.error("fcaccept_send: " + t.getMessage());
            }
        });
    }

    private void show(final CheckOppoChallRequestResponse request) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.Friend_challenge)
                .setMessage(request.getFname() + " challenges you on " + request.getSname() + " / " + request.getCname())
                .setNegativeButton("Decline", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(request.getFrcid(), "decline");
                    }
                })
                .setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(request.getFrcid(), "accept");
                    }
                })
                .setCancelable(false)
                .create();
        dialog.show();
    }

    private void answer(final String frcid, final String status) {
        AcceptDeclineOppoReqInterface request = retrofit().create(AcceptDeclineOppoReqInterface.class);
        Call<AcceptDeclineOppoReqResponse> call = request.postData(AppUtils.getFromSharedPref(activity, "user_tokens"),
                AppUtils.getFromSharedPref(activity, "user_uids"), frcid, status);
        call.enqueue(new Callback<AcceptDeclineOppoReqResponse>() {
            @Override
            public void onResponse(Call<AcceptDeclineOppoReqResponse> call, Response<AcceptDeclineOppoReqResponse> response) {
                if (response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("success")) {
                    if (status.equals("accept")) {
                        // The challenge id is stored under "frrcids" before the challenge screen
                        // opens.
                        AppUtils.addToSharedPref(activity, "frrcids", frcid);
                        activity.startActivity(new Intent(activity, FriendChallengeActivity.class));
                    }
                } else {
                    AppUtils.TopLinear(activity.findViewById(android.R.id.content),
                            response.isSuccessful() ? response.body().getMsg() : activity.getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<AcceptDeclineOppoReqResponse> call, Throwable t) {
                // t.getMessage() may be null, and it is passed to TopLinear as it is.
                AppUtils.TopLinear(activity.findViewById(android.R.id.content), t.getMessage());
            }
        });
    }
}
