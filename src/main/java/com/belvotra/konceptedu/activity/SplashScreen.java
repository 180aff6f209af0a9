/*
 * Shows the splash screen while it registers the device. It reads the Android ID and waits for a
 * Firebase instance-ID token, then saves both in shared preferences for Registration to read. It
 * also resets the ad preferences and reports device, token, saved user id and app version to the
 * server. The fade animation and the 3-second jump to Login start only after the token arrives.
 * Only a success listener is attached, so the screen stays if no token is delivered.
 */
package com.belvotra.konceptedu.activity;
import com.belvotra.konceptedu.api.WebServiceName;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.DevicedataInterface;
import com.belvotra.konceptedu.RetrofitModel.DevicedataResponse;
import com.belvotra.konceptedu.utils.AppConstants;
import com.belvotra.konceptedu.utils.AppUtils;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SplashScreen extends AppCompatActivity {
    /**
     * Set in onCreate and the token callback; sendtokens reads both, so it runs only after the
     * token arrives.
     */
    String device_token,device_id;
    /**
     * Delay in milliseconds before Login opens, counted from when StartAnimations runs.
     */
    private static  int SPLASH_TIME_OUT = 3000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_splash_screen);
        // ANDROID_ID is a per-device value from the system settings, stored as the device id.
        device_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        // The token arrives asynchronously, so every later step is chained inside this success
        // callback.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                device_token = instanceIdResult.getToken();
                AppUtils.addToSharedPref(SplashScreen.this.getApplicationContext(), "device_tokens", device_token);
                AppUtils.addToSharedPref(SplashScreen.this.getApplicationContext(), "device_ids", device_id);
                // Ad values are cleared to empty on each launch and refilled only if sendtokens
                // gets a "success" reply.
                AppUtils.addToSharedPref(SplashScreen.this.getApplicationContext(), "ads_link", "");
                AppUtils.addToSharedPref(SplashScreen.this.getApplicationContext(), "ads_button", "");
                AppUtils.addToSharedPref(SplashScreen.this.getApplicationContext(), "ads_url", "");
                getAppVersion();
                sendtokens();
                StartAnimations();
            }
        });
    }

    /**
     * Returns the installed versionName, or an empty string when the package lookup throws.
     */
    public String getAppVersion() {
        String version = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Fades in the root layout and the splash image, then queues the move to Login.
     */
    private void StartAnimations() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha);
        anim.reset();
        RelativeLayout l=(RelativeLayout) findViewById(R.id.lin_lay);
        l.clearAnimation();
        l.startAnimation(anim);
        // Both branches load the same alpha animation, so the login state does not change what is
        // shown.
        if(AppUtils.isUserLoggedIn(getApplicationContext())) {
            anim = AnimationUtils.loadAnimation(this, R.anim.alpha);
        }
        else{
            anim = AnimationUtils.loadAnimation(this, R.anim.alpha);
        }
        anim.reset();
        ImageView iv = (ImageView) findViewById(R.id.splash);
        iv.clearAnimation();
        iv.startAnimation(anim);

        // After SPLASH_TIME_OUT ms, Login opens and finish removes the splash from the back stack.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent i = new Intent(SplashScreen.this,Login.class);
                startActivity(i);
                finish();
            }
        }, SPLASH_TIME_OUT);
    }

    /**
     * Reports the device to the server, building its own client with 80-second timeouts and
     * replacing the shared AppConstants.retrofit. When offline it shows a banner and sends
     * nothing; the animation still follows, since StartAnimations is called after this returns.
     */
    private void sendtokens() {
        if (!AppUtils.isNetworkAvailable(this))
        {
            AppUtils.TopLinear(findViewById(R.id.lin_lay), getString(R.string.error_internet_connection));
        }
        else {
            final HttpLoggingInterceptor interceptor_log = new HttpLoggingInterceptor();
            interceptor_log.setLevel(AppConstants.getLevel());

            final OkHttpClient okClient_time = new OkHttpClient().newBuilder()
                    .connectTimeout(80 * 1000, TimeUnit.MILLISECONDS)
                    .readTimeout(80 * 1000, TimeUnit.MILLISECONDS)
                    .writeTimeout(80 * 1000, TimeUnit.MILLISECONDS)
                    .addInterceptor(interceptor_log)
                    .build();

            AppConstants.retrofit = new Retrofit.Builder()
                    .baseUrl(WebServiceName.BASE_URL)
                    .client(okClient_time)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            DevicedataInterface request = AppConstants.retrofit.create(DevicedataInterface.class);
            // "user_uids" is read from preferences at send time; it may not be set yet, for
            // example before anyone has logged in.
            Call<DevicedataResponse> call = request.postData(device_id,device_token,AppUtils.getFromSharedPref(this,"user_uids"),getAppVersion());
            call.enqueue(new Callback<DevicedataResponse>() {
                @Override
                public void onResponse(Call<DevicedataResponse> call, Response<DevicedataResponse> response) {
                    if (response.isSuccessful()){
                        // Only a "success" status stores the version-update flag, its message and
                        // the ad fields. Any other status leaves the ad keys empty from onCreate.
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            AppUtils.addToSharedPref(SplashScreen.this, "version_statuss", response.body().getVersion_update());
                            AppUtils.addToSharedPref(SplashScreen.this, "version_msgs", response.body().getVersion_msg());
                            AppUtils.addToSharedPref(SplashScreen.this, "ads_link", response.body().getAds_link());
                            AppUtils.addToSharedPref(SplashScreen.this, "ads_button", response.body().getAds_btnname());
                            AppUtils.addToSharedPref(SplashScreen.this, "ads_url", response.body().getAds_url());
                        }
                    }
                    else {
                        // A non-2xx reply shows the generic error banner on the splash layout.
                        try {
                            AppUtils.TopLinear(findViewById(R.id.lin_lay),getString(R.string.something_went_wrong));
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<DevicedataResponse> call, Throwable t) {
                    try{
                        AppUtils.TopLinear(findViewById(R.id.lin_lay),getString(R.string.something_went_wrong));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
