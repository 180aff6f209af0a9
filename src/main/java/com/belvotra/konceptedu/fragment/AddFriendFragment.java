/*
 * Drives three server calls from one tab: a name search, a friend request and a profile lookup.
 * Each call checks the network first. Each builds a new Retrofit client through retrofit(), which
 * also replaces AppConstants.retrofit, and sends the saved token and uid. The fragment acts as
 * both of AddFriendAdapter's callbacks, so the adapter can lead to addFriend and clickFriend. The
 * profile dialog's add button also calls addFriend, and a successful addFriend runs searchFriend
 * again with the current search text. The search fills the results list through the adapter. The
 * loading indicator is shared with the adapter.
 */
package com.belvotra.konceptedu.fragment;
import com.belvotra.konceptedu.api.WebServiceName;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.bumptech.glide.Glide;
import com.belvotra.konceptedu.CustomFont.CustomEditText;
import com.belvotra.konceptedu.CustomFont.CustomText;
import com.belvotra.konceptedu.CustomFont.CustomTextButton;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.AddFriendInterface;
import com.belvotra.konceptedu.RetrofitInterface.FriendDetailInterface;
import com.belvotra.konceptedu.RetrofitInterface.SearchFriendInterface;
import com.belvotra.konceptedu.RetrofitModel.AddFriendResponse;
import com.belvotra.konceptedu.RetrofitModel.FriendDetailResponse;
import com.belvotra.konceptedu.RetrofitModel.SearchFriendResponse;
import com.belvotra.konceptedu.adapter.AddFriendAdapter;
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
 * The Add Friends tab: finds users by name and sends them friend requests. A row's button sends
 * the request; a tap on the row opens the user's profile dialog.
 */
public class AddFriendFragment extends Fragment implements AddFriendAdapter.Addfriend, AddFriendAdapter.ClickFriend {

    private CustomEditText edt_search;
    private CustomTextButton btn_search;
    private CustomText txt_no_result;
    private RecyclerView recycler_add_friend;
    private AVLoadingIndicatorView avi;
    /**
     * The same list object is handed to the adapter. searchFriend fills it through adapter.addData
     * and then checks results.isEmpty(), so that check relies on the adapter editing this very
     * list.
     */
    private ArrayList<SearchFriendResponse.Result> results = new ArrayList<>();
    /**
     * Created once per view; searches change its data instead of replacing it.
     */
    private AddFriendAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_friend, container, false);
        edt_search = view.findViewById(R.id.edt_search);
        btn_search = view.findViewById(R.id.btn_search);
        txt_no_result = view.findViewById(R.id.txt_no_result);
        avi = view.findViewById(R.id.avi);
        recycler_add_friend = view.findViewById(R.id.recycler_add_friend);
        recycler_add_friend.setLayoutManager(new LinearLayoutManager(getActivity()));
        // this is passed twice, once as the Addfriend callback and once as ClickFriend.
        adapter = new AddFriendAdapter(getActivity(), results, avi, this, this);
        recycler_add_friend.setAdapter(adapter);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchFriend();
            }
        });
        return view;
    }

    /**
     * Each call builds a new OkHttp client with 80-second connect, read and write timeouts and the
     * configured logging level. It stores the Retrofit in the shared static field and returns it.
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
        AppConstants.retrofit = new Retrofit.Builder()
                .baseUrl(WebServiceName.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return AppConstants.retrofit;
    }

    /**
     * Shows msg in an error dialog on the current activity. Any exception while building or
     * showing it is caught and printed.
     */
    private void error(String msg) {
        try {
            new PromptDialog(getActivity())
                    .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                    .setAnimationEnable(true)
                    .setTitleText("Error")
                    .setContentText(msg)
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

    /**
     * Runs on the search button and again after each successful friend request.
     */
    private void searchFriend() {
        avi.show();
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            avi.hide();
            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(R.string.error_internet_connection));
        } else {
            SearchFriendInterface request = retrofit().create(SearchFriendInterface.class);
            // The box text is trimmed and sent as is; an empty box goes as an empty string with no
            // check here.
            Call<SearchFriendResponse> call = request.postData(AppUtils.getFromSharedPref(getActivity(), "user_tokens"),
                    AppUtils.getFromSharedPref(getActivity(), "user_uids"), edt_search.getText().toString().trim());
            call.enqueue(new Callback<SearchFriendResponse>() {
                @Override
                public void onResponse(Call<SearchFriendResponse> call, Response<SearchFriendResponse> response) {
                    avi.hide();
                    // A reply counts as success only with an HTTP 2xx and status "success" in any
                    // case. The body is not read before isSuccessful() passes.
                    if (response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("success")) {
                        // Old results are removed first, so a new search never mixes with the
                        // previous one.
                        adapter.removeData();
                        for (SearchFriendResponse.Result result : response.body().getResult()) {
                            adapter.addData(result);
                        }
                        // The server message is always set, but it is shown only for an empty
                        // result. For example, 0 results shows the message; 3 results hides it.
                        txt_no_result.setText(response.body().getMsg());
                        txt_no_result.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
                    } else {
                        // A 2xx reply with another status shows the server's msg; a non-2xx reply
                        // shows the HTTP reason phrase.
                        error(response.isSuccessful() ? response.body().getMsg() : response.message());
                    }
                }

                @Override
                public void onFailure(Call<SearchFriendResponse> call, Throwable t) {
                    avi.hide();
                    error(t.getMessage());
                }
            });
        }
    }

    /**
     * Sends a friend request to the user uid, then searches again so the row shows it as sent.
     */
    @Override
    public void addFriend(String uid) {
        // The indicator shared with the adapter spins while the request is in flight.
        avi.show();
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            avi.hide();
            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(R.string.error_internet_connection));
        } else {
            AddFriendInterface request = retrofit().create(AddFriendInterface.class);
            Call<AddFriendResponse> call = request.postData(AppUtils.getFromSharedPref(getActivity(), "user_tokens"),
                    AppUtils.getFromSharedPref(getActivity(), "user_uids"), uid);
            call.enqueue(new Callback<AddFriendResponse>() {
                @Override
                public void onResponse(Call<AddFriendResponse> call, Response<AddFriendResponse> response) {
                    avi.hide();
                    // The fragment may have left its activity while the call ran; the indicator is
                    // already hidden, and no dialog is built then.
                    if (getActivity() == null) {
                        return;
                    }
                    if (response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("success")) {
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
                        // Searches again with whatever is in the box now, so the rows reflect the
                        // new request state.
                        searchFriend();
                    } else {
                        error(response.isSuccessful() ? response.body().getMsg() : response.message());
                    }
                }

                @Override
                public void onFailure(Call<AddFriendResponse> call, Throwable t) {
                    avi.hide();
                    error(t.getMessage());
                }
            });
        }
    }

    /**
     * Shows the profile of the user uid; "addfriend" sends a request, "pending" shows the label.
     */
    @Override
    public void clickFriend(final String uid) {
        // The uid is final so the dialog's add button can pass it on to addFriend.
        avi.show();
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            avi.hide();
            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(R.string.error_internet_connection));
        } else {
            FriendDetailInterface request = retrofit().create(FriendDetailInterface.class);
            Call<FriendDetailResponse> call = request.postData(AppUtils.getFromSharedPref(getActivity(), "user_tokens"),
                    AppUtils.getFromSharedPref(getActivity(), "user_uids"), uid);
            call.enqueue(new Callback<FriendDetailResponse>() {
                @Override
                public void onResponse(Call<FriendDetailResponse> call, Response<FriendDetailResponse> response) {
                    avi.hide();
                    if (getActivity() == null) {
                        return;
                    }
                    if (response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("success")) {
                        // A new dialog is built for every tap, from the custom_dialog_profile
                        // layout.
                        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.custom_dialog_profile, null);
                        dialog.setView(dialogView);
                        // Taps outside do not close it; the close icon or the add button do.
                        dialog.setCanceledOnTouchOutside(false);
                        CustomTextButton button = dialogView.findViewById(R.id.button);
                        ImageView img_close = dialogView.findViewById(R.id.img_close);
                        CircleImageView img_friend = dialogView.findViewById(R.id.img_friend);
                        CustomText txt_friend_name = dialogView.findViewById(R.id.txt_friend_name);
                        CustomText txt_frnd_score = dialogView.findViewById(R.id.txt_frnd_score);
                        CustomText txt_frnd_per = dialogView.findViewById(R.id.txt_frnd_per);
                        CustomText txt_pending = dialogView.findViewById(R.id.txt_pending);
                        Glide.with(getActivity()).load(response.body().getPhoto()).centerCrop().into(img_friend);
                        txt_friend_name.setText(response.body().getName());
                        // tot_score is turned into text with String.valueOf; win_per is set as the
                        // server sent it.
                        txt_frnd_score.setText(String.valueOf(response.body().getTot_score()));
                        txt_frnd_per.setText(response.body().getWin_per());
                        // The button text is the raw friend value from the server.
                        button.setText(response.body().getFriend());
                        // "addfriend" shows the button; "pending" hides it and shows the label.
                        // Any other value leaves both as the layout has them.
                        if (response.body().getFriend().equalsIgnoreCase("addfriend")) {
                            button.setVisibility(View.VISIBLE);
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Dismissed before the request starts, so the success or error
                                    // dialog from addFriend is not stacked behind this one.
                                    dialog.dismiss();
                                    addFriend(uid);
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
                        // Any non-success reply gets the generic message, not the server's text.
                        AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(R.string.something_went_wrong));
                    }
                }

                @Override
                public void onFailure(Call<FriendDetailResponse> call, Throwable t) {
                    avi.hide();
                    // Stops here when the fragment has left its activity; otherwise the failure
                    // message is shown at the top.
                    if (getActivity() == null) {
                        return;
                    }
                    AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), t.getMessage());
                }
            });
        }
    }
}
