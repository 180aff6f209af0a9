/*
 * Pairs the user with a random opponent for a chapter through two server calls in sequence, then
 * opens the challenge screen. onCreate reads the token, user, subject and chapter ids from shared
 * preferences and calls SendChallege. On success, that method shows the subject, chapter and
 * opponent, starts the button blinking, and passes the returned frcid to AcceptChallenge.
 * AcceptChallenge posts that id and, on success, starts RandomChallengeActivity with the response
 * as the "data" extra and closes this screen. Both methods rebuild the static
 * AppConstants.retrofit before their request, and server or network errors end in an error dialog.
 */
package com.belvotra.konceptedu.challenge;
import com.belvotra.konceptedu.api.WebServiceName;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import cn.refactor.lib.colordialog.PromptDialog;

import com.bumptech.glide.Glide;
import com.belvotra.konceptedu.CustomFont.CustomText;
import com.belvotra.konceptedu.CustomFont.CustomTextButton;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.AcceptOppChallengeInterface;
import com.belvotra.konceptedu.RetrofitInterface.SendOppChallengeInterface;
import com.belvotra.konceptedu.RetrofitModel.AcceptOppChallengeResponse;
import com.belvotra.konceptedu.RetrofitModel.SendOppChallengeResponse;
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

public class RandomOpponentActivity extends AppCompatActivity {
   /**
    * The text views are filled only from the first server response, so they stay as the layout
    * defines them until it arrives.
    */
   private CustomText txt_sub_name,txt_chapterno,txt_chapter_name,txt_user_name;
    private CircleImageView user_img,frnd_img;
    private CustomTextButton btn_against;
    private AVLoadingIndicatorView avi;
    /**
     * Read once in onCreate. token and uid go with both requests, while sid and cid go only with
     * the first.
     */
    private String token,uid,sid,cid;
    private String frcid,fid;
    AcceptOppChallengeResponse acceptOppChallengeResponse;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 16 only the fullscreen flag is set; newer versions also drop the title bar.
        // requestWindowFeature must run before setContentView, or Android throws when the content
        // is added.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.activity_random_opponent);

        txt_sub_name=(CustomText)findViewById(R.id.txt_sub_name);
        txt_chapterno=(CustomText)findViewById(R.id.txt_chapterno);
        txt_chapter_name=(CustomText)findViewById(R.id.txt_chapter_name);
        txt_user_name=(CustomText)findViewById(R.id.txt_user_name);
        user_img=(CircleImageView)findViewById(R.id.user_img);
        frnd_img=(CircleImageView)findViewById(R.id.frnd_img);
        btn_against=(CustomTextButton) findViewById(R.id.btn_against);
        avi=(AVLoadingIndicatorView)findViewById(R.id.avi);
        // These reads come before SendChallege because its request body is built from these four
        // fields.
        token=AppUtils.getFromSharedPref(this,"user_tokens");
        uid=AppUtils.getFromSharedPref(this,"user_uids");
        sid=AppUtils.getFromSharedPref(this,"subjectids");
        cid=AppUtils.getFromSharedPref(this,"chapterids");

        SendChallege();
    }

    /**
     * Shows the loading indicator, then either reports missing connectivity or posts the challenge
     * request asynchronously. The indicator is hidden on every path.
     */
    private void SendChallege() {
        avi.show();
        // Without a connection, no request is made and nothing retries; the user stays on this
        // screen with the message shown.
        if (!AppUtils.isNetworkAvailable(RandomOpponentActivity.this)) {
            avi.hide();
            AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.error_internet_connection));
        }
        else{
            HttpLoggingInterceptor httpLoggingInterceptor= new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(AppConstants.getLevel());
            // 80000 ms gives each of connect, read and write up to 80 seconds before the call
            // fails into onFailure.
            OkHttpClient okHttpClient=new OkHttpClient().newBuilder()
                    .connectTimeout(80000, TimeUnit.MILLISECONDS)
                    .readTimeout(80000,TimeUnit.MILLISECONDS)
                    .writeTimeout(80000,TimeUnit.MILLISECONDS)
                    .addInterceptor(httpLoggingInterceptor)
                    .build();
            // Overwrites the shared static field, so other code that reads AppConstants.retrofit
            // afterwards gets this instance.
            AppConstants.retrofit=new Retrofit.Builder().baseUrl(WebServiceName.BASE_URL)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            SendOppChallengeInterface request=AppConstants.retrofit.create(SendOppChallengeInterface.class);
            // enqueue returns at once. Retrofit on Android delivers onResponse and onFailure on
            // the main thread, which is why the callbacks can touch views directly.
            Call<SendOppChallengeResponse> call=request.postData(token,uid,sid,cid);
            call.enqueue(new Callback<SendOppChallengeResponse>() {
                @Override
                public void onResponse(Call<SendOppChallengeResponse> call, Response<SendOppChallengeResponse> response) {
                    // isSuccessful covers HTTP 2xx only. The status check ignores case, so
                    // "Success" and "SUCCESS" also pass.
                    if(response.isSuccessful()){
                        if(response.body().getStatus().equalsIgnoreCase("success")){
                            avi.hide();
                            // Alpha goes from 1 to 0 in 500 ms and then reverses, so one blink
                            // takes about a second. It repeats until AcceptChallenge's error
                            // branch clears it or the activity finishes.
                            final Animation animation = new AlphaAnimation((float) 1, 0); // Change alpha from fully visible to invisible
                            animation.setDuration(500); // duration - half a second
                            animation.setInterpolator(new LinearInterpolator()); // do not alter animation rate
                            animation.setRepeatCount(Animation.INFINITE); // Repeat animation infinitely
                            animation.setRepeatMode(Animation.REVERSE); // Reverse animation at the end so the button will fade back in
                            btn_against.startAnimation(animation);

                            txt_sub_name.setText(response.body().getSname());
                            // Only the label is set here; this response fills no chapter number.
                            txt_chapterno.setText("Chapter : ");
                            txt_chapter_name.setText(response.body().getCname());
                            txt_user_name.setText(response.body().getName());
                            // A Glide error is caught here so that AcceptChallenge below still
                            // runs even if the photo cannot load.
                            try{
                            Glide.with(RandomOpponentActivity.this)
                                    .load(response.body().getPhoto())
                                    .centerCrop()
                                    .placeholder(R.drawable.img_profile_back).into(user_img);
                            }catch(Exception e){
                                e.printStackTrace();
                            }

                            // The indicator is already hidden, so only the blinking button shows
                            // while the second request is in flight.
                            AcceptChallenge(response.body().getFrcid());
                        }
                        else{
                            // The server answered 2xx but reported a failure status, so its own
                            // msg is shown and no accept call is made.
                            try{
                                avi.hide();
                                new PromptDialog(RandomOpponentActivity.this)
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
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    }
                    else{
                        // For a non-2xx reply the body is not read, and a fixed message is shown
                        // instead.
                        try{
                            avi.hide();
                            new PromptDialog(RandomOpponentActivity.this)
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
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(Call<SendOppChallengeResponse> call, Throwable t) {
                    try{
                        avi.hide();
                        new PromptDialog(RandomOpponentActivity.this)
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
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }
            });
        }
    }

    /**
     * Second step of the chain, called only from SendChallege's success path with the frcid it
     * returned. It does not touch the loading indicator.
     */
    private void AcceptChallenge(String frcid){
        // Here the connectivity message leaves the button still blinking, because its animation is
        // not cleared on this path.
        if (!AppUtils.isNetworkAvailable(RandomOpponentActivity.this)) {
            AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.error_internet_connection));
        }
        else{
            HttpLoggingInterceptor httpLoggingInterceptor= new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(AppConstants.getLevel());
            OkHttpClient okHttpClient=new OkHttpClient().newBuilder()
                    .connectTimeout(80000, TimeUnit.MILLISECONDS)
                    .readTimeout(80000,TimeUnit.MILLISECONDS)
                    .writeTimeout(80000,TimeUnit.MILLISECONDS)
                    .addInterceptor(httpLoggingInterceptor)
                    .build();
            AppConstants.retrofit=new Retrofit.Builder().baseUrl(WebServiceName.BASE_URL)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            AcceptOppChallengeInterface request=AppConstants.retrofit.create(AcceptOppChallengeInterface.class);
            // Unlike the first request, this one sends only token, uid and the frcid from the
            // first response.
            Call<AcceptOppChallengeResponse> call=request.postData(token,uid,frcid);
            call.enqueue(new Callback<AcceptOppChallengeResponse>() {
                @Override
                public void onResponse(Call<AcceptOppChallengeResponse> call, Response<AcceptOppChallengeResponse> response) {
                    // Only a successful response with a "success" status moves on; anything else
                    // shows an error on this screen.
                    if(response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("success")){
                            // The text change is made just before leaving, so it is visible at
                            // most briefly.
                            btn_against.setText("Against");
                            // putExtra with the response object compiles only if
                            // AcceptOppChallengeResponse is Serializable or Parcelable.
                            // RandomChallengeActivity reads it under the key "data".
                            startActivity(new Intent(RandomOpponentActivity.this,RandomChallengeActivity.class).putExtra("data",response.body()));
                            // Finishing removes this waiting screen from the back stack, so Back
                            // from the challenge does not return here.
                            finish();
                    }
                    else{
                        try{
                            // Stops the blinking so the screen no longer looks as if it is waiting
                            // for an opponent.
                            btn_against.clearAnimation();
                            new PromptDialog(RandomOpponentActivity.this)
                                    .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                    .setAnimationEnable(true)
                                    .setTitleText("Error")
                                    .setContentText(response.isSuccessful() ? response.body().getMsg() : "Something went Wrong")
                                    .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                        @Override
                                        public void onClick(PromptDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<AcceptOppChallengeResponse> call, Throwable t) {
                    try{
                        // On this failure path the button animation is not cleared, so it keeps
                        // blinking behind the dialog.
                        new PromptDialog(RandomOpponentActivity.this)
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
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
