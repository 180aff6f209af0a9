/*
 * Lists friend requests and lets the user accept or reject the ones that others sent.
 * onBindViewHolder decides for each row whether to show a pending label or the accept and reject
 * buttons. It wires those buttons to AcceptFriend and RemoveFriend. Each of these posts the fid,
 * together with the stored token and uid, through a freshly built Retrofit client. On a "success"
 * status it finds the row again with indexOfFid and removes it from the shared list. The loading
 * indicator avi is shown when a request starts and hidden on each outcome. Taps elsewhere on the
 * row go to the Getid listener given by the caller.
 */
package com.belvotra.konceptedu.adapter;
import com.belvotra.konceptedu.api.WebServiceName;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.refactor.lib.colordialog.PromptDialog;

import com.bumptech.glide.Glide;
import com.belvotra.konceptedu.CustomFont.CustomText;
import com.belvotra.konceptedu.CustomFont.CustomTextButton;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.AcceptFriendInterface;
import com.belvotra.konceptedu.RetrofitInterface.RemoveFriendInterface;
import com.belvotra.konceptedu.RetrofitModel.AcceptFriendResponse;
import com.belvotra.konceptedu.RetrofitModel.ChallengeFriendListResponse;
import com.belvotra.konceptedu.RetrofitModel.RemoveFriendResponse;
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

public class PendingReqAdapter extends RecyclerView.Adapter<PendingReqAdapter.ContactViewHolder> {
    /**
     * The same list object the caller passed in, not a copy, so rows removed after a successful
     * accept or reject also disappear from the caller's list.
     */
    private ArrayList<ChallengeFriendListResponse.PendingRequest> pendingRequest;
    private Context myContext;
    public FragmentManager fragmentManager;
    /**
     * Loading indicator shared with the caller. It is shown when a request starts and hidden on a
     * response, a failure or a missing network.
     */
    public AVLoadingIndicatorView avi;
    /**
     * Receives taps on the row body, outside the two buttons.
     */
    public Getid listener;

    public PendingReqAdapter(Context myContext, ArrayList<ChallengeFriendListResponse.PendingRequest> arrayList, AVLoadingIndicatorView avi, Getid listener) {
        this.myContext = myContext;
        this.pendingRequest = arrayList;
        this.avi = avi;
        this.listener=listener;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
        // lets the layout's params apply.
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.customlist_pending_req, parent, false);

        return new ContactViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ContactViewHolder holder, final int position) {

        // A sender of "me", matched ignoring case so "Me" also counts, marks a request the user
        // sent, and such a row shows only the pending label. Any other sender shows accept and
        // reject. Both branches set all three views because holders are recycled and would
        // otherwise keep the visibility of the row they last showed.
        if (pendingRequest.get(position).getSendby().equalsIgnoreCase("me")) {
            holder.txt_pending.setVisibility(View.VISIBLE);
            holder.btn_reject.setVisibility(View.GONE);
            holder.btn_accept.setVisibility(View.GONE);
        } else {
            // INVISIBLE, unlike GONE, keeps the label's space, so the buttons sit in the same
            // place whether or not the label is shown.
            holder.txt_pending.setVisibility(View.INVISIBLE);
            holder.btn_reject.setVisibility(View.VISIBLE);
            holder.btn_accept.setVisibility(View.VISIBLE);
        }

        holder.txt_frnd_name.setText(pendingRequest.get(position).getName());

        // The photo is cropped to fill the circle, and the placeholder shows until the image has
        // loaded.
        Glide.with(myContext).load(pendingRequest.get(position).getPhoto())
                .centerCrop()
                .placeholder(R.drawable.img_profile_back)
                .into(holder.img_frnd);

        holder.btn_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fid comes from the position captured at bind time. The row removed later is
                // found again by that fid when the reply arrives.
                AcceptFriend(pendingRequest.get(position).getFid(), holder.getAdapterPosition());
            }
        });

        holder.btn_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reject button follows the same path as accept, only through RemoveFriend.
                RemoveFriend(pendingRequest.get(position).getFid(), holder.getAdapterPosition());
            }
        });

        holder.relative_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the fid from the bound position and the holder's current
                // adapter position.
                listener.onRequestTapped(pendingRequest.get(position).getFid(), holder.getAdapterPosition());
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count follows the live list size, so it shrinks as accepted or rejected rows are
        // removed.
        return pendingRequest.size();
    }

    // inner class to hold a reference to each item of RecyclerView
    public class ContactViewHolder extends RecyclerView.ViewHolder {

        /**
         * The views are looked up once when the holder is created and reused on every rebind.
         */
        private CircleImageView img_frnd;
        private CustomText txt_frnd_name, txt_pending;
        private CustomTextButton btn_accept, btn_reject;
        private RelativeLayout relative_main;

        public ContactViewHolder(View itemView) {
            super(itemView);

            img_frnd = (CircleImageView) itemView.findViewById(R.id.img_frnd);
            txt_frnd_name = (CustomText) itemView.findViewById(R.id.txt_frnd_name);
            txt_pending = (CustomText) itemView.findViewById(R.id.txt_pending);
            btn_accept = (CustomTextButton) itemView.findViewById(R.id.btn_accept);
            btn_reject = (CustomTextButton) itemView.findViewById(R.id.btn_reject);
            relative_main = (RelativeLayout) itemView.findViewById(R.id.relative_main);
        }

    }

    /**
     * Shows the spinner, then sends the accept request for fid. With no network it only hides the
     * spinner again, with no request and no message. On a "success" status it shows the server
     * message and removes the row for fid from the list.
     */
    private void AcceptFriend(final String fid, final int position) {
        avi.show();
        if (!AppUtils.isNetworkAvailable(myContext)) {
            avi.hide();
        } else {
            // The logging level comes from AppConstants.getLevel(), so how much of each request is
            // logged is set in one place.
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(AppConstants.getLevel());

            // Each timeout is 80000 ms (80 s), so a slow server is waited on that long before it is
            // reported.
            OkHttpClient okClient = new OkHttpClient().newBuilder().connectTimeout(80000, TimeUnit.MILLISECONDS).readTimeout(80000, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000, TimeUnit.MILLISECONDS).addInterceptor(httpLoggingInterceptor).build();

            // A new OkHttp client and Retrofit instance are built on every call. The instance is
            // stored in the static AppConstants.retrofit, replacing whatever was there before.
            AppConstants.retrofit = new Retrofit.Builder().baseUrl(WebServiceName.BASE_URL).client(okClient)
                    .addConverterFactory(GsonConverterFactory.create()).build();
            final AcceptFriendInterface request = AppConstants.retrofit.create(AcceptFriendInterface.class);
            // The body is the token and uid read from shared preferences under "user_tokens" and
            // "user_uids", followed by the friend's fid.
            final Call<AcceptFriendResponse> call = request.postData(AppUtils.getFromSharedPref(myContext, "user_tokens"),
                    AppUtils.getFromSharedPref(myContext, "user_uids"), fid);

            // enqueue runs the request in the background. Retrofit on Android delivers the
            // callbacks on the main thread, so the dialogs and list changes below run on the UI
            // thread.
            call.enqueue(new Callback<AcceptFriendResponse>() {
                @Override
                public void onResponse(Call<AcceptFriendResponse> call, final Response<AcceptFriendResponse> response) {
                    // isSuccessful covers HTTP 2xx only. Within it, the status field of the body
                    // chooses the branch.
                    if (response.isSuccessful()) {
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            avi.hide();
                            new PromptDialog(myContext)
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

                            // The row is found by fid at reply time, not by the position argument.
                            // If it is no longer present, indexOfFid gives -1 and nothing is
                            // removed. Example: with the list [A, B, C], accepting B gives index
                            // 1, B is removed, notifyItemRemoved(1) runs, then
                            // notifyItemRangeChanged(1, 2) rebinds C at index 1, so its click
                            // listeners capture the new position.
                            int index = indexOfFid(fid);
                            if (index != -1) {
                            pendingRequest.remove(index);
                            PendingReqAdapter.this.notifyItemRemoved(index);
                            PendingReqAdapter.this.notifyItemRangeChanged(index, pendingRequest.size());
                            }

                        } else if (response.body().getStatus().equalsIgnoreCase("access_denied")) {
                            try {
                                avi.hide();
                                new PromptDialog(myContext).setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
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
                                new PromptDialog(myContext).setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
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
                        // A non-2xx reply has no parsed body, so the dialog shows the HTTP reason
                        // phrase from response.message().
                        try {
                            avi.hide();
                            new PromptDialog(myContext).setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                    .setAnimationEnable(true)
                                    .setTitleText("Error")
                                    .setContentText(response.message())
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
                    try {
                        avi.hide();
                        new PromptDialog(myContext).setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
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
     * Same flow as AcceptFriend, but through RemoveFriendInterface: show the spinner, check the
     * network, build the client, post the token, uid and fid, and remove the row by fid on
     * "success".
     */
    private void RemoveFriend(final String fid, final int position) {
        avi.show();
        if (!AppUtils.isNetworkAvailable(myContext)) {
            avi.hide();
        } else {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(AppConstants.getLevel());

            // The timeouts and logging match AcceptFriend.
            OkHttpClient okClient = new OkHttpClient().newBuilder().connectTimeout(80000, TimeUnit.MILLISECONDS).readTimeout(80000, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000, TimeUnit.MILLISECONDS).addInterceptor(httpLoggingInterceptor).build();

            AppConstants.retrofit = new Retrofit.Builder().baseUrl(WebServiceName.BASE_URL).client(okClient)
                    .addConverterFactory(GsonConverterFactory.create()).build();
            final RemoveFriendInterface request = AppConstants.retrofit.create(RemoveFriendInterface.class);
            final Call<RemoveFriendResponse> call = request.postData(AppUtils.getFromSharedPref(myContext, "user_tokens"),
                    AppUtils.getFromSharedPref(myContext, "user_uids"), fid);

            call.enqueue(new Callback<RemoveFriendResponse>() {
                @Override
                public void onResponse(Call<RemoveFriendResponse> call, final Response<RemoveFriendResponse> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            avi.hide();

                            try {
                                // Here the row removal sits inside the same try as the dialog. If
                                // showing the success dialog throws, the catch is reached before
                                // the row is removed, and the row stays.
                                new PromptDialog(myContext).setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                                        .setAnimationEnable(true)
                                        .setTitleText("Success").setContentText(response.body().getMsg())
                                        .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                            @Override
                                            public void onClick(PromptDialog dialog) {
                                                dialog.dismiss();
                                            }
                                        }).show();

                                int index = indexOfFid(fid);
                                if (index != -1) {
                                pendingRequest.remove(index);
                                PendingReqAdapter.this.notifyItemRemoved(index);
                                PendingReqAdapter.this.notifyItemRangeChanged(index, pendingRequest.size());
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (response.body().getStatus().equalsIgnoreCase("access_denied")) {
                            try {
                                avi.hide();
                                new PromptDialog(myContext).setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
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
                                new PromptDialog(myContext).setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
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
                        // As in AcceptFriend, an HTTP error shows response.message() because there
                        // is no body to read.
                        try {
                            avi.hide();
                            new PromptDialog(myContext).setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                    .setAnimationEnable(true)
                                    .setTitleText("Error")
                                    .setContentText(response.message())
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
                    // A transport or conversion failure shows the throwable's message and leaves
                    // the list as it is.
                    try {
                        avi.hide();
                        new PromptDialog(myContext).setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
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
     * Linear scan that returns the index of the first row whose fid equals the argument, compared
     * exactly and case-sensitively. It returns -1 for an empty list or when no row matches.
     */
    private int indexOfFid(String fid) {
        for (int i = 0; i < pendingRequest.size(); i++) {
            if (pendingRequest.get(i).getFid().equals(fid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Callback the hosting screen implements to react to a tap on a request row. It receives the
     * fid and the adapter position.
     */
    public interface Getid {
        void onRequestTapped(String fid,int position);
    }

}
