/*
 * Shows the user's friends in a vertical list and incoming pending requests in a horizontal list,
 * both taken from the fragment's arguments. A tap in either list reaches frienddetail through the
 * adapter callbacks; it fetches that person's profile and shows it in a dialog whose button, when
 * the profile's friend field reads "unfriend", leads to RemoveFriend. RemoveFriend asks the server
 * to drop the friendship and, only on a success status, deletes the matching entry from
 * alreadyFriend and notifies adapter2. Both network methods rebuild the shared
 * AppConstants.retrofit before each request and show the avi spinner until a response, failure or
 * offline check hides it.
 */
package com.belvotra.konceptedu.fragment;
import com.belvotra.konceptedu.api.WebServiceName;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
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
import com.belvotra.konceptedu.RetrofitInterface.FriendDetailInterface;
import com.belvotra.konceptedu.RetrofitInterface.RemoveFriendInterface;
import com.belvotra.konceptedu.RetrofitModel.ChallengeFriendListResponse;
import com.belvotra.konceptedu.RetrofitModel.FriendDetailResponse;
import com.belvotra.konceptedu.RetrofitModel.RemoveFriendResponse;
import com.belvotra.konceptedu.adapter.FriendAdapter;
import com.belvotra.konceptedu.adapter.PendingReqAdapter;
import com.belvotra.konceptedu.challenge.FriendRequestActivity;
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
 * Acts as the tap callback for both adapters, so friend rows and pending-request rows open the
 * same profile dialog.
 */
public class MyFriendFragment extends Fragment implements FriendAdapter.GetFid, PendingReqAdapter.Getid {

    /**
     * Hidden together with relative_pending when there are no pending requests.
     */
    private View v;

    private RecyclerView recycle_my_friend, recycler_pending_req;
    private AVLoadingIndicatorView avi;
    /**
     * RemoveFriend deletes entries from this list by index and notifies adapter2 with that same
     * index, so the two must stay in step.
     */
    private ArrayList<ChallengeFriendListResponse.AlreadyFriend> alreadyFriend;
    private ArrayList<ChallengeFriendListResponse.PendingRequest> pendingRequest;
    private CustomText txt_see_all, txt_no_friend, txt_pending_req;
    private RelativeLayout relative_pending;
    FragmentManager fragmentManager;
    /**
     * token and uid are read once in onCreateView and sent with the detail request; RemoveFriend
     * reads the same preference keys again at call time instead.
     */
    String token, uid, frid;
    private FriendAdapter adapter2;
    private PendingReqAdapter adapter;
    int id = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_friend, container, false);

        fragmentManager = getActivity().getSupportFragmentManager();

        // Both values come from the keys "user_tokens" and "user_uids" that RemoveFriend also
        // reads.
        token = AppUtils.getFromSharedPref(getActivity(), "user_tokens");
        uid = AppUtils.getFromSharedPref(getActivity(), "user_uids");

        avi = view.findViewById(R.id.avi);


        // Precondition: the caller must put both lists under "ArrayFriend" and "ArrayPending",
        // because getArguments() and the lists are used without null checks, the pending list
        // first at the header text below.
        alreadyFriend = (ArrayList<ChallengeFriendListResponse.AlreadyFriend>) getArguments().getSerializable("ArrayFriend");

        pendingRequest = (ArrayList<ChallengeFriendListResponse.PendingRequest>) getArguments().getSerializable("ArrayPending");

        txt_see_all = view.findViewById(R.id.txt_see_all);
        relative_pending = view.findViewById(R.id.relative_pending);
        txt_no_friend = view.findViewById(R.id.txt_no_friend);
        txt_pending_req = view.findViewById(R.id.txt_pending_req);
        v = view.findViewById(R.id.view);
        // The header shows the request count, for example three pending requests give "Pending
        // Requests ( 3 )".
        txt_pending_req.setText("Pending Requests ( " + pendingRequest.size() + " )");


        recycler_pending_req = view.findViewById(R.id.recycler_pending_req);
        recycler_pending_req.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        // Pending requests scroll sideways while friends scroll vertically below them.
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_pending_req.setLayoutManager(llm);

        recycle_my_friend = view.findViewById(R.id.recycle_my_friend);
        recycle_my_friend.setHasFixedSize(true);
        LinearLayoutManager llm2 = new LinearLayoutManager(getActivity());
        llm2.setOrientation(LinearLayoutManager.VERTICAL);
        recycle_my_friend.setLayoutManager(llm2);

        // With no pending requests the whole section and its divider view are hidden and adapter
        // stays null, so nothing in the pending list can be tapped.
        if (pendingRequest.size() > 0) {
            // The adapter receives the shared spinner and this fragment as its Getid callback.
            adapter = new PendingReqAdapter(getActivity(), pendingRequest, avi, this);
            recycler_pending_req.setAdapter(adapter);
        } else {
            relative_pending.setVisibility(View.GONE);
            v.setVisibility(View.GONE);
        }

        // With an empty friend list txt_no_friend replaces the list and adapter2 stays null;
        // RemoveFriend then still runs without touching adapter2, because its search over the
        // empty alreadyFriend finds no match.
        if (alreadyFriend.size() > 0) {
            adapter2 = new FriendAdapter(getActivity(), alreadyFriend, this);
            recycle_my_friend.setAdapter(adapter2);
        } else {
            recycle_my_friend.setVisibility(View.GONE);
            txt_no_friend.setVisibility(View.VISIBLE);
        }

        txt_see_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pending list itself goes to FriendRequestActivity as the Serializable extra
                // "array", and overridePendingTransition(0,0) turns off the switch animation.
                startActivity(new Intent(getActivity(), FriendRequestActivity.class).putExtra("array", pendingRequest));
                getActivity().overridePendingTransition(0,0);
            }
        });

        return view;
    }

    /**
     * Shows the spinner, checks the network, then builds a client and enqueues the detail request;
     * fid and position are final so the asynchronous callbacks and the dialog's button listener
     * can pass them on to RemoveFriend.
     */
    private void frienddetail(final String fid, final int position) {

        avi.setVisibility(View.VISIBLE);
        avi.show();

        // Offline, no request is made: the spinner is hidden and an error banner is shown over the
        // activity's content view.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            avi.hide();
            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(R.string.error_internet_connection));
        } else {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(AppConstants.getLevel());
            // A new client is built for every call. The timeouts are given in milliseconds.
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(80000, TimeUnit.MILLISECONDS)
                    .readTimeout(80000, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000, TimeUnit.MILLISECONDS)
                    .addInterceptor(loggingInterceptor)
                    .build();
            // Replaces the shared AppConstants.retrofit instance, so any later reader of that
            // field gets this client and its timeouts.
            AppConstants.retrofit = new Retrofit.Builder()
                    .baseUrl(WebServiceName.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            FriendDetailInterface request = AppConstants.retrofit.create(FriendDetailInterface.class);
            // Sends the stored token and uid together with the id of the tapped row.
            Call<FriendDetailResponse> call = request.postData(token, uid, fid);
            // Retrofit runs the call off the main thread and delivers these callbacks on the main
            // thread, where views and dialogs can be touched.
            call.enqueue(new Callback<FriendDetailResponse>() {
                @Override
                public void onResponse(Call<FriendDetailResponse> call, Response<FriendDetailResponse> response) {

                    if (response.isSuccessful()) {

                        // The status is compared without regard to case, so "Success" and
                        // "success" both open the dialog.
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            avi.hide();

                            // The fragment may have been detached while the request ran; returning
                            // here keeps getActivity() from being used as null to build the
                            // dialog.
                            if (getActivity() == null) {
                                return;
                            }
                            // The dialog is final so the button and close listeners can dismiss
                            // it, and tapping outside does not close it.
                            final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                            LayoutInflater inflater = getActivity().getLayoutInflater();
                            View dialogView = inflater.inflate(R.layout.custom_dialog_profile, null);
                            dialog.setView(dialogView);
                            dialog.setCanceledOnTouchOutside(false);

                            final CustomTextButton button = (CustomTextButton) dialogView.findViewById(R.id.button);
                            ImageView img_close = dialogView.findViewById(R.id.img_close);
                            CircleImageView img_friend = dialogView.findViewById(R.id.img_friend);
                            CustomText txt_friend_name = dialogView.findViewById(R.id.txt_friend_name);
                            CustomText txt_frnd_score = dialogView.findViewById(R.id.txt_frnd_score);
                            CustomText txt_frnd_per = dialogView.findViewById(R.id.txt_frnd_per);
                            CustomText txt_pending = dialogView.findViewById(R.id.txt_pending);

                            Glide.with(getActivity()).load(response.body().getPhoto()).centerCrop().into(img_friend);
                            txt_friend_name.setText(response.body().getName());
                            txt_frnd_score.setText(String.valueOf(response.body().getTot_score()));
                            txt_frnd_per.setText(response.body().getWin_per());
                            // The button's label is the server's friend field itself, for example
                            // "unfriend".
                            button.setText(response.body().getFriend());

                            // Only "unfriend" gives the button a listener and shows it; "pending"
                            // shows the txt_pending text and hides the button; any other value
                            // leaves both views as the layout inflates them.
                            if (response.body().getFriend().equalsIgnoreCase("unfriend")) {
                                txt_pending.setVisibility(View.GONE);
                                button.setVisibility(View.VISIBLE);
                                button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The profile dialog is closed first, then the removal
                                        // request starts with the same fid.
                                        dialog.dismiss();
                                        RemoveFriend(fid, position);
                                    }
                                });
                            } else if (response.body().getFriend().equalsIgnoreCase("pending")) {
                                txt_pending.setVisibility(View.VISIBLE);
                                button.setVisibility(View.GONE);
                            }

                            img_close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            dialog.show();

                        } else {
                            avi.hide();
                            if (getActivity() == null) {
                                return;
                            }
                            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(R.string.something_went_wrong));
                        }
                    } else {

                        // Here a detached fragment is handled by catching the exception from
                        // getActivity() instead of checking it for null.
                        try {
                            avi.hide();
                            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(R.string.something_went_wrong));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<FriendDetailResponse> call, Throwable t) {

                    try {
                        avi.hide();
                        // Shows the failure's own message when it has one and the generic error
                        // text otherwise.
                        AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), t.getMessage() != null ? t.getMessage() : getString(R.string.something_went_wrong));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Reads the credentials fresh from shared preferences for each call; position is accepted but
     * the row to delete is found by fid after the server answers.
     */
    private void RemoveFriend(String fid, final int position) {

        avi.setVisibility(View.VISIBLE);
        avi.show();

        // Offline, only the spinner is hidden and no message is shown.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            avi.hide();
        } else {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(AppConstants.getLevel());

            OkHttpClient client = new OkHttpClient().newBuilder()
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
            Call<RemoveFriendResponse> call = request.postData(AppUtils.getFromSharedPref(getActivity(), "user_tokens"),
                    AppUtils.getFromSharedPref(getActivity(), "user_uids"), fid);
            call.enqueue(new Callback<RemoveFriendResponse>() {
                @Override
                public void onResponse(Call<RemoveFriendResponse> call, Response<RemoveFriendResponse> response) {

                    if (response.isSuccessful()) {
                        // A success status shows the server's message in a success dialog and then
                        // updates the local list.
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            avi.hide();

                            new PromptDialog(getActivity())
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
                            // The local list changes only after the server reports success, so a
                            // failed call leaves the rows as they were.
                            // The row is found again by fid, as an earlier removal may have
                            // shifted it.
                            for (int i = 0; i < alreadyFriend.size(); i++) {
                                // For example, with rows A, B and C and the fid of B, index 1 is
                                // removed, notifyItemRemoved(1) animates it out and
                                // notifyItemRangeChanged(1, 2) rebinds C so it reports its new
                                // position.
                                if (alreadyFriend.get(i).getFid().equals(fid)) {
                                    alreadyFriend.remove(i);
                                    adapter2.notifyItemRemoved(i);
                                    adapter2.notifyItemRangeChanged(i, alreadyFriend.size());
                                    break;
                                }
                            }
                        } else if (response.body().getStatus().equalsIgnoreCase("access_denied")) {

                            try {
                                avi.hide();

                                new PromptDialog(getActivity())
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

                                new PromptDialog(getActivity())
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
                        // A non-2xx response shows the generic error text, since the body is not
                        // read.
                        try {
                            avi.hide();

                            new PromptDialog(getActivity())
                                    .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                    .setAnimationEnable(true)
                                    .setTitleText("Error")
                                    .setContentText(getString(R.string.something_went_wrong))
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
                        // Each error branch hides the spinner inside the try, so a detached
                        // fragment only logs the exception.
                        avi.hide();

                        new PromptDialog(getActivity())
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

    @Override
    public void onFriendTapped(String id, int position) {
        frienddetail(id, position);
    }

    @Override
    public void onRequestTapped(String id, int position) {
        frienddetail(id, position);
    }
}
