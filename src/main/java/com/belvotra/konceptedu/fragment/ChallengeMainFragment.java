/*
 * Shows the challenge dashboard. When the view is created, it hides the host activity's action
 * bar, reads the session token and user id from shared preferences, wires the share button and
 * five tiles to open other screens, and starts one asynchronous dashboard request. The request
 * hides the content container and shows the spinner. Its Retrofit callback undoes that and either
 * fills in the friend count, activity log count, win percentage and score, or shows an error
 * dialog. It also copies a stored challenge notification count onto a static badge in
 * MainFrameActivity, so the fragment must be hosted by that activity.
 */
package com.belvotra.konceptedu.fragment;
import com.belvotra.konceptedu.api.WebServiceName;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.refactor.lib.colordialog.PromptDialog;

import com.belvotra.konceptedu.CustomFont.CustomText;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.ChallengeDashboardInterface;
import com.belvotra.konceptedu.RetrofitModel.ChallengeDashboardResponse;
import com.belvotra.konceptedu.activity.MainFrameActivity;
import com.belvotra.konceptedu.challenge.ChallengeLogActivity;
import com.belvotra.konceptedu.challenge.ChallengeMainActivity;
import com.belvotra.konceptedu.challenge.MyFriendsActivity;
import com.belvotra.konceptedu.challenge.SelectSubjectActivity;
import com.belvotra.konceptedu.utils.AppConstants;
import com.belvotra.konceptedu.utils.AppUtils;
import com.facebook.FacebookSdk;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ChallengeMainFragment extends Fragment {

    /**
     * relative is the content container kept hidden while the dashboard request runs; the other
     * layouts are clickable tiles that each open another screen.
     */
    private RelativeLayout rel_play_friend,rel_play_random,rel_play_koncept,rel_frnd_list,rel_activity_log,relative;
    /**
     * Text views filled from a successful dashboard response.
     */
    private CustomText txt_myfrnd,txt_activity_log,txt_user_score,txt_user_per;
    private FragmentManager fragmentManager;
    private AVLoadingIndicatorView avi;
    /**
     * Notification count string read from shared preferences and shown on the host activity's
     * badge.
     */
    private String ch_count;
    ImageView img_share;

    /**
     * Takes no arguments, so no state is passed to the fragment through a Bundle.
     */
    public static ChallengeMainFragment newInstance() {
        return new ChallengeMainFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_main_challenge, container, false);
        ((MainFrameActivity) getActivity()).getSupportActionBar().setTitle("Challenge");
        ((MainFrameActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainFrameActivity) getActivity()).getSupportActionBar().hide();
        fragmentManager = getActivity().getSupportFragmentManager();
        // Copied into the token and uid fields, but ChallengeDashboard reads the same preference
        // keys again rather than using these fields.
        token = AppUtils.getFromSharedPref(getActivity(), "user_tokens");
        uid = AppUtils.getFromSharedPref(getActivity(), "user_uids");
        // Stores "challenge" under the live_pages key, using the application context from
        // FacebookSdk rather than the activity.
        AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "live_pages", "challenge");
        rel_play_friend=(RelativeLayout)view.findViewById(R.id.rel_play_friend);
        rel_play_random=(RelativeLayout)view.findViewById(R.id.rel_play_random);
        rel_play_koncept=(RelativeLayout)view.findViewById(R.id.rel_play_koncept);
        rel_frnd_list=(RelativeLayout)view.findViewById(R.id.rel_frnd_list);
        rel_activity_log=(RelativeLayout)view.findViewById(R.id.rel_activity_log);
        relative=(RelativeLayout)view.findViewById(R.id.relative);
        avi=(AVLoadingIndicatorView)view.findViewById(R.id.avi);
        img_share=(ImageView)view.findViewById(R.id.img_share);
        // Builds a plain-text ACTION_SEND intent holding an app store link. Wrapping it in a
        // chooser makes the user pick the target app on each share.
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out my app at: https://play.google.com/store/apps/details?id=com.belvotra.konceptedu");
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent,"Share to.."));
            }
        });
        txt_myfrnd=(CustomText)view.findViewById(R.id.txt_myfrnd);
        txt_activity_log=(CustomText)view.findViewById(R.id.txt_activity_log);
        txt_user_score=(CustomText)view.findViewById(R.id.txt_user_score);
        txt_user_per=(CustomText)view.findViewById(R.id.txt_user_per);
        // The badge below is set straight from this stored value. ChallengeDashboard only enqueues
        // its request, so the badge does not wait for the server.
        ch_count=AppUtils.getFromSharedPref(getActivity(),"chall_noti_counts");
        ChallengeDashboard();

        // A value of "0", compared ignoring case, hides the badge. Any other string shows it with
        // that text; for example "3" makes it visible showing 3.
        if(ch_count.equalsIgnoreCase("0"))
        {
            MainFrameActivity.txt_challenge_count.setVisibility(View.GONE);
            MainFrameActivity.txt_challenge_count.setText(ch_count);
        }
        else
        {
            MainFrameActivity.txt_challenge_count.setVisibility(View.VISIBLE);
            MainFrameActivity.txt_challenge_count.setText(ch_count);

        }

        // The friend and random tiles open the same subject screen and differ only in the
        // israndoms flag they store first: false here, true for random.
        rel_play_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.addToSharedPref(getActivity(),"israndoms",false);
                startActivity(new Intent(getActivity(), SelectSubjectActivity.class));
                // Passing 0 for both animations turns off the transition for the activity just
                // started. It must follow startActivity to take effect.
                getActivity().overridePendingTransition(0, 0);
            }
        });

        rel_play_random.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.addToSharedPref(getActivity(),"israndoms",true);
                startActivity(new Intent(getActivity(), SelectSubjectActivity.class));
                getActivity().overridePendingTransition(0, 0);
            }
        });

        rel_play_koncept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ChallengeMainActivity.class));
                getActivity().overridePendingTransition(0, 0);
            }
        });
        rel_frnd_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), MyFriendsActivity.class));
                getActivity().overridePendingTransition(0, 0);
            }
        });

        rel_activity_log.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ChallengeLogActivity.class));
                getActivity().overridePendingTransition(0, 0);
            }
        });

        return view;
    }
    /**
     * Session token and user id, assigned in onCreateView from shared preferences.
     */
    String token,uid;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Hides the content and shows the spinner, then either reports no connection at once or sends
     * the request. Every callback path hides the spinner and shows the content again, so the
     * screen is never left blank.
     */
    private void ChallengeDashboard(){
        relative.setVisibility(View.GONE);
        avi.show();
        // Offline: no request is made; the content comes back and a message shows at the top of
        // the activity's content view.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            relative.setVisibility(View.VISIBLE);
            avi.hide();
            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content),
                    getString(R.string.error_internet_connection));
        } else {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(AppConstants.getLevel());

            // Connect, read and write timeouts are 80 seconds each; the logging level comes from
            // AppConstants.
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(80000L, TimeUnit.MILLISECONDS)
                    .readTimeout(80000L, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000L, TimeUnit.MILLISECONDS)
                    .addInterceptor(loggingInterceptor).build();

            // Replaces the shared Retrofit instance in AppConstants on every call, so any other
            // code reading that field gets this one.
            AppConstants.retrofit = new Retrofit.Builder().baseUrl(WebServiceName.BASE_URL)
                    .client(client).addConverterFactory(GsonConverterFactory.create()).build();
            ChallengeDashboardInterface request = AppConstants.retrofit.create(ChallengeDashboardInterface.class);

            Call<ChallengeDashboardResponse> call = request.postData(AppUtils.getFromSharedPref(getActivity(), "user_tokens"), AppUtils.getFromSharedPref(getActivity(), "user_uids"));
            // enqueue runs the call on a background thread, and Retrofit on Android delivers these
            // callbacks on the main thread, so views can be updated here directly.
            call.enqueue(new Callback<ChallengeDashboardResponse>() {
                @Override
                public void onResponse(Call<ChallengeDashboardResponse> call, Response<ChallengeDashboardResponse> response) {

                    // isSuccessful only means an HTTP 2xx code; the status string in the body then
                    // chooses among success, access_denied and any other value.
                    if (response.isSuccessful()) {

                        // For example, total_friend 5 shows "5 Friends" and win_per 60 shows
                        // "60%".
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            avi.hide();
                            relative.setVisibility(View.VISIBLE);
                            txt_myfrnd.setText(response.body().getTotal_friend()+" Friends");
                            // Appending "" turns the value into a String, so the CharSequence
                            // overload of setText is called.
                            txt_activity_log.setText(response.body().getActive_log()+"");
                            txt_user_per.setText(response.body().getWin_per()+"%");
                            txt_user_score.setText(response.body().getTot_score());
                        } else if(response.body().getStatus().equalsIgnoreCase("access_denied")){
                            try {
                                avi.hide();
                                relative.setVisibility(View.VISIBLE);
                                // Any exception thrown while building or showing the dialog is
                                // caught and printed, so the callback itself does not throw.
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
                        }else {
                            try {
                                avi.hide();
                                relative.setVisibility(View.VISIBLE);
                                new PromptDialog(getActivity())
                                        .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                        .setAnimationEnable(true)
                                        .setTitleText("Error")
                                        .setContentText(response.body().getMsg())
                                        .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                            @Override
                                            public void onClick(PromptDialog dialog) {
                                                dialog.dismiss();                                                }
                                        }).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            avi.hide();
                            relative.setVisibility(View.VISIBLE);
                            new PromptDialog(getActivity())
                                    .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                    .setAnimationEnable(true)
                                    .setTitleText("Error")
                                    .setContentText("Something went Wrong")
                                    .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                        @Override
                                        public void onClick(PromptDialog dialog) {
                                            dialog.dismiss();                                                }
                                    }).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Called on network or conversion errors; the throwable's message becomes the
                // dialog text.
                @Override
                public void onFailure(Call<ChallengeDashboardResponse> call, Throwable t) {
                    try {
                        avi.hide();
                        relative.setVisibility(View.VISIBLE);
                        new PromptDialog(getActivity())
                                .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                .setAnimationEnable(true)
                                .setTitleText("Error")
                                .setContentText(t.getMessage())
                                .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                    @Override
                                    public void onClick(PromptDialog dialog) {
                                        dialog.dismiss();                                                }
                                }).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


}
