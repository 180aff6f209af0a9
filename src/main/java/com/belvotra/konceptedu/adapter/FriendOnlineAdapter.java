/*
 * Lists online friends in customlist_friends_challenge rows, each with a name, photo and challenge
 * button, and turns a button tap into a challenge check against the server. CheckFriend shows the
 * host's loading indicator, builds a Retrofit client, and posts the stored session and subject and
 * chapter choice with the friend's fid. On a "success" status it saves the friend id and the
 * returned frcid to shared preferences and then opens ChallengeOpponentActivity. A request that
 * gets a response or fails with an error hides the indicator and shows an error PromptDialog.
 */
package com.belvotra.konceptedu.adapter;
import com.belvotra.konceptedu.api.WebServiceName;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.refactor.lib.colordialog.PromptDialog;

import com.bumptech.glide.Glide;
import com.belvotra.konceptedu.CustomFont.CustomText;
import com.belvotra.konceptedu.CustomFont.CustomTextButton;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.ChallengeRequestCheckInterface;
import com.belvotra.konceptedu.RetrofitModel.ChallengeRequestCheckResponse;
import com.belvotra.konceptedu.RetrofitModel.OnlineFrienListResponse;
import com.belvotra.konceptedu.challenge.ChallengeOpponentActivity;
import com.belvotra.konceptedu.utils.AppConstants;
import com.belvotra.konceptedu.utils.AppUtils;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FriendOnlineAdapter extends RecyclerView.Adapter<FriendOnlineAdapter.ContactViewHolder> {
    private Context myContext;
    /**
     * Loading indicator owned by the hosting screen; CheckFriend shows it on each tap, and each
     * result branch hides it again.
     */
    private AVLoadingIndicatorView avi;
    private ArrayList<OnlineFrienListResponse.Friends> data;
    public FragmentManager fragmentManager;

    public FriendOnlineAdapter(Context myContext, ArrayList<OnlineFrienListResponse.Friends> data, AVLoadingIndicatorView avi) {
        this.myContext = myContext;
        this.data = data;
        this.avi = avi;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.customlist_friends_challenge, parent, false);
        return new ContactViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ContactViewHolder holder, final int position) {
        holder.txt_frnd_name.setText(data.get(position).getName());
        Glide.with(myContext).load(data.get(position).getPhoto()).centerCrop()
                .placeholder(R.drawable.img_profile_back).into(holder.img_frnd);

        holder.btn_challenge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the bound row's fid comes from the list; every other request value is read
                // from shared preferences inside CheckFriend.
                CheckFriend(data.get(position).getFid());
            }
        });
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_frnd;
        private CustomText txt_frnd_name;
        private CustomTextButton btn_challenge;
        private RelativeLayout relative_main;


        /**
         * Views are looked up once per inflated row and reused each time the row is bound to
         * another friend.
         */
        public ContactViewHolder(View v) {
            super(v);
            img_frnd = (ImageView) v.findViewById(R.id.img_frnd);
            txt_frnd_name = (CustomText) v.findViewById(R.id.txt_frnd_name);
            btn_challenge = (CustomTextButton) v.findViewById(R.id.btn_challenge);
            relative_main = (RelativeLayout) v.findViewById(R.id.relative_main);

        }
    }

    /**
     * Runs the challenge check for one fid asynchronously: it returns at once, and results arrive
     * in the enqueue callbacks, which Retrofit on Android delivers on the main thread, so the
     * dialogs and startActivity can run there directly.
     */
    private void CheckFriend(final String fid) {
        avi.show();
        // With no network the indicator is shown and hidden at once, and no request or message
        // follows, so the tap has no visible result.
        if (!AppUtils.isNetworkAvailable(myContext)) {
            avi.hide();

        } else {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            // How much of each request and response is logged comes from AppConstants.getLevel()
            // rather than being set here.
            loggingInterceptor.setLevel(AppConstants.getLevel());
            // 80000 ms is 80 seconds for each of connect, read and write, so a stalled server can
            // keep the indicator spinning that long before onFailure runs.
            OkHttpClient client = new OkHttpClient().
                    newBuilder().
                    connectTimeout(80000, TimeUnit.MILLISECONDS)
                    .readTimeout(80000, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000, TimeUnit.MILLISECONDS).
                            addInterceptor(loggingInterceptor)
                    .build();
            // A new client and Retrofit instance are built on every tap and stored in the static
            // AppConstants.retrofit, replacing whatever instance that shared field held before.
            AppConstants.retrofit = new Retrofit.Builder()
                    .baseUrl(WebServiceName.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            ChallengeRequestCheckInterface request = AppConstants.retrofit.create(ChallengeRequestCheckInterface.class);
            // Arguments are, in order, the saved user token, user id, subject id and chapter id
            // from shared preferences, then the tapped friend's fid.
            Call<ChallengeRequestCheckResponse> call = request.postData(AppUtils.getFromSharedPref(myContext, "user_tokens"), AppUtils.getFromSharedPref(myContext, "user_uids"),
                    AppUtils.getFromSharedPref(myContext, "subjectids"), AppUtils.getFromSharedPref(myContext, "chapterids"), fid);
            call.enqueue(new Callback<ChallengeRequestCheckResponse>() {
                @Override
                public void onResponse(Call<ChallengeRequestCheckResponse> call, Response<ChallengeRequestCheckResponse> response) {
                    // isSuccessful is true only for HTTP codes 200 to 299; only then is the body's
                    // status string compared, ignoring case.
                    if (response.isSuccessful()) {
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            avi.hide();
                            // Both ids are written before startActivity, so they are already
                            // stored when the new screen opens; fid comes from the tap and frcid
                            // from the server response.
                            AppUtils.addToSharedPref(myContext, "friendids", fid);
                            AppUtils.addToSharedPref(myContext, "frrcids", response.body().getFrcid());
                            myContext.startActivity(new Intent(myContext, ChallengeOpponentActivity.class));
                        } else if (response.body().getStatus().equalsIgnoreCase("access_denied")) {
                            // The dialog is built inside try so that any exception while creating
                            // or showing it is only printed and the callback still ends normally.
                            try {
                                avi.hide();
                                new PromptDialog(myContext)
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
                                new PromptDialog(myContext)
                                        .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                        .setAnimationEnable(true)
                                        .setTitleText(response.body().getStatus())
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
                            // an unsuccessful response carries no parsed body
                            new PromptDialog(myContext)
                                    .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                    .setAnimationEnable(true)
                                    .setTitleText("Error")
                                    .setContentText(response.body() != null ? response.body().getMsg() : response.message())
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
                public void onFailure(Call<ChallengeRequestCheckResponse> call, Throwable t) {
                    try {
                        avi.hide();
                        new PromptDialog(myContext)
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
}
