/*
 * Runs the login screen. onCreate builds the form, animates it, reads the app's version name and
 * wires the listeners. It then either resends saved credentials at once or shows the form. The
 * auto path in onCreate and the button path through login() each build an OkHttp client and a
 * Retrofit instance, store that instance in the static AppConstants.retrofit, and post the email,
 * password, saved device values and version through LoginInterface.postData. The status string in
 * the reply picks the outcome: store the session and open MainFrameActivity, show a warning
 * dialog, or show an error. While a request runs, the form container is hidden and the spinner
 * shown, and every reply branch undoes that.
 */
package com.belvotra.konceptedu.activity;
import com.belvotra.konceptedu.api.WebServiceName;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.refactor.lib.colordialog.PromptDialog;

import com.belvotra.konceptedu.CustomFont.CustomEditText;
import com.belvotra.konceptedu.CustomFont.CustomText;
import com.belvotra.konceptedu.CustomFont.CustomTextButton;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.LoginInterface;
import com.belvotra.konceptedu.RetrofitModel.LoginResponse;
import com.belvotra.konceptedu.utils.AppConstants;
import com.belvotra.konceptedu.utils.AppUtils;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Login activity whose fields are filled in onCreate and then shared by the listeners,
 * validateFields, login() and the Retrofit callbacks.
 */
public class Login extends AppCompatActivity {

    private ImageView imageViewHeader;
    private CustomText txtfrgtpass,txtnewacc;
    private CustomEditText editTextUsername,editTextPassword;
    private CustomTextButton buttonLogin;
    /**
     * One translate animation object, loaded once in onCreate and started on six views so they
     * move in step.
     */
    Animation anim,anim2;
    /**
     * rel_main is the whole form container; it is hidden whenever the spinner avi is shown and
     * made visible again when a request ends.
     */
    private RelativeLayout relative_username,relative_password,rel_main;
    private AVLoadingIndicatorView avi;
    /**
     * App version name, read from this package's PackageInfo in onCreate and sent as the last
     * argument of every postData call, from both the auto path and the button path.
     */
    private String version;
    private String TAG = "LoginActivity";
    /**
     * Sets up the window and views, registers listeners, and then takes either the auto login path
     * or the plain form path. Which one depends on AppUtils.isUserLoggedIn.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Below API 16 only the fullscreen flag is set. From 16 up, the title bar is also removed,
        // and requestWindowFeature must run before setContentView adds any content.
        if (Build.VERSION.SDK_INT < 16)
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else
        {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // The layout must be inflated here, before the findViewById calls below, or they would
        // find no views.
        setContentView(R.layout.activity_login);

        //<!-----------------------findViewId---------------------------------------------------->

        imageViewHeader = findViewById(R.id.imageViewHeader);
        txtfrgtpass = findViewById(R.id.txtfrgtpass);
        txtnewacc = findViewById(R.id.txtcrtnwacc);
        editTextUsername = findViewById(R.id.etusername);
        editTextPassword = findViewById(R.id.etpassword);
        buttonLogin = findViewById(R.id.btnlogin);
        relative_username = findViewById(R.id.relative_username);
        relative_password = findViewById(R.id.relative_password);
        rel_main = findViewById(R.id.rel_main);
        avi = findViewById(R.id.avi);


        //<!-----------------------------------------------------------------------------------> animation start

        anim = AnimationUtils.loadAnimation(this, R.anim.translate);

        // reset rewinds the shared animation to its start. Each view's clearAnimation drops any
        // animation already running before startAnimation attaches this one.
        anim.reset();
        imageViewHeader.clearAnimation();
        imageViewHeader.startAnimation(anim);

        relative_username.clearAnimation();
        relative_username.startAnimation(anim);

        relative_password.clearAnimation();
        relative_password.startAnimation(anim);

        txtfrgtpass.clearAnimation();
        txtfrgtpass.startAnimation(anim);

        buttonLogin.clearAnimation();
        buttonLogin.startAnimation(anim);

        txtnewacc.clearAnimation();
        txtnewacc.startAnimation(anim);

        // Looks up this app's own package with flags 0 only to read versionName, which is later
        // sent with each login request.
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        version = info.versionName;


        //<!----------------------------------------------------------------------------------> register btn start
        txtnewacc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(Login.this, Registration.class);
                // With NO_HISTORY the registration screen is not kept in the back stack once the
                // user leaves it, so Back does not return to it.
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(i);


            }
        });

        //<!-------------------------------------------------------------------------> Forgot Password Start

        txtfrgtpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(Login.this, ForgetPass.class);
                // Same back-stack rule as registration: the forgot password screen is dropped from
                // history when the user leaves it.
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(i);

            }
        });

        //<!-----------------------------------------------------------------------------> touch event for email pass

        rel_main.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                hideSoftKeyboard();
                // Returning false leaves the touch unconsumed, so normal touch handling of the
                // container still runs after the keyboard is hidden.
                return false;
            }
        });

        //<!-----------------------------------------------------------------------------> Login Button Start

        buttonLogin.setOnClickListener(new View.OnClickListener() {
            // Hides the keyboard, checks that the fields are not both blank, stores the typed
            // values and hands them to login(), which validates them again before any request.
            @Override
            public void onClick(View v) {


                // getCurrentFocus can return null when no view has focus. The empty catch swallows
                // the resulting exception, so the login attempt still goes ahead.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e){
                }

                if(editTextUsername.getText().toString().trim().length()==0 &&
                        editTextPassword.getText().toString().trim().length()==0){
                    Toast.makeText(Login.this, "All field are required", Toast.LENGTH_LONG).show();
                }else{
                    final String strEmail = editTextUsername.getText().toString().trim();
                    final String strPassword = editTextPassword.getText().toString().trim();

                    // The typed values are stored under user_emails and user_passwords before the
                    // request. These are the same keys the auto path below reads on the next
                    // launch. A successful reply overwrites them with the values the server
                    // returns.
                    AppUtils.addToSharedPref(getApplicationContext(), "user_emails", strEmail);
                    AppUtils.addToSharedPref(getApplicationContext(), "user_passwords", strPassword);
                    login(strEmail,strPassword);
                    // The password box is cleared right after login() returns. The request already
                    // holds its own copy in strPassword, so the user must type the password again
                    // after any failure.
                    editTextPassword.setText("");
                }

            }
        });

        // When AppUtils.isUserLoggedIn reports true, the form is hidden and the saved email and
        // password are sent without any input from the user.
        if(AppUtils.isUserLoggedIn(getApplicationContext())){

            rel_main.setVisibility(View.GONE);
            avi.show();
            final String email = AppUtils.getFromSharedPref(getApplicationContext(), "user_emails");
            final String password = AppUtils.getFromSharedPref(getApplicationContext(), "user_passwords");
            // Offline check comes first: the form is shown again and the connection error message
            // is displayed, so no client is built and no request is made.
            if (!AppUtils.isNetworkAvailable(this)) {
                avi.hide();
                rel_main.setVisibility(View.VISIBLE);
                AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.error_internet_connection));
            }else{

                // The log level comes from AppConstants.getLevel. The interceptor is added to the
                // client below, so every call made through it is logged at that level.
                HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                loggingInterceptor.setLevel(AppConstants.getLevel());

                // Connect, read and write timeouts are each 80000 ms, which is 80 seconds. A
                // request that stalls longer than that ends in onFailure.
                final OkHttpClient client = new OkHttpClient().newBuilder()
                        .connectTimeout(80000L, TimeUnit.MILLISECONDS)
                        .readTimeout(80000L, TimeUnit.MILLISECONDS)
                        .writeTimeout(80000L, TimeUnit.MILLISECONDS)
                        .addInterceptor(loggingInterceptor)
                        .build();

                // A new Retrofit instance is built on every attempt and written into the static
                // AppConstants.retrofit, replacing whatever instance was stored there before.
                AppConstants.retrofit = new Retrofit.Builder()
                        .baseUrl(WebServiceName.BASE_URL)
                        .client(client)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

                // Retrofit creates an implementation of LoginInterface whose postData call is sent
                // to WebServiceName.BASE_URL. The JSON body is parsed by Gson into LoginResponse.
                LoginInterface request = AppConstants.retrofit.create(LoginInterface.class);

                // Calling the apis
                Call<LoginResponse> call = request.postData(email, password,
                        AppUtils.getFromSharedPref(this, "device_ids"),
                        AppUtils.getFromSharedPref(this, "device_tokens"),
                        version);
                // enqueue sends the request in the background and returns at once. On Android,
                // Retrofit delivers onResponse and onFailure on the main thread, which is why the
                // callbacks may change views directly.
                call.enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        // isSuccessful covers HTTP 2xx only. Inside it, the body's status string
                        // is compared case-insensitively, so "SUCCESS" and "success" take the same
                        // branch.
                        if (response.isSuccessful()) {

                            if (response.body().getStatus().equalsIgnoreCase("success")) {

                                avi.hide();
                                rel_main.setVisibility(View.VISIBLE);
                                // On success, the logins flag is stored as the string "true" and
                                // the token, uid, email, password and name all come from the reply
                                // body, replacing the saved values.
                                AppUtils.addToSharedPref(getApplicationContext(), "logins", String.valueOf(true));
                                AppUtils.addToSharedPref(getApplicationContext(), "user_tokens", response.body().getToken());
                                AppUtils.addToSharedPref(getApplicationContext(), "user_uids", response.body().getUid());
                                AppUtils.addToSharedPref(getApplicationContext(), "user_emails", response.body().getEmail());
                                AppUtils.addToSharedPref(getApplicationContext(), "user_passwords", response.body().getPass());
                                AppUtils.addToSharedPref(getApplicationContext(), "user_names", response.body().getName());
                                // finish removes this screen, so Back from the main screen does
                                // not return to the login form. CLEAR_TOP clears any activities
                                // above an existing MainFrameActivity instance in the task.
                                finish();
                                Intent target = new Intent(Login.this, MainFrameActivity.class);
                                target.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(target);


                            }else if (response.body().getStatus().equalsIgnoreCase("not_verify")) {

                                // not_verify shows a warning with the server's message. Its
                                // "Verify Now" button opens VerifyOtp, passing the saved email
                                // under the "email" extra.
                                avi.hide();
                                rel_main.setVisibility(View.VISIBLE);
                                new PromptDialog(Login.this)
                                        .setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
                                        .setAnimationEnable(true)
                                        .setTitleText("Ohhhh…")
                                        .setContentText(response.body().getMsg())
                                        .setPositiveListener("Verify Now", new PromptDialog.OnPositiveListener() {
                                            @Override
                                            public void onClick(PromptDialog dialog) {
                                                dialog.dismiss();
                                                Intent i = new Intent(Login.this, VerifyOtp.class);
                                                i.putExtra("email",  email);
                                                startActivity(i);
                                            }
                                        }).show();

                            }  else if (response.body().getStatus().equalsIgnoreCase("block")) {

                                // In this auto path, status block also offers "Verify Now" and
                                // opens VerifyOtp with the saved email. The same status in login()
                                // shows only an "Okay" button.
                                avi.hide();
                                rel_main.setVisibility(View.VISIBLE);
                                new PromptDialog(Login.this)
                                        .setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
                                        .setAnimationEnable(true)
                                        .setTitleText("Nooo…")
                                        .setContentText(response.body().getMsg())
                                        .setPositiveListener("Verify Now", new PromptDialog.OnPositiveListener() {
                                            @Override
                                            public void onClick(PromptDialog dialog) {
                                                dialog.dismiss();
                                                Intent i = new Intent(Login.this, VerifyOtp.class);
                                                i.putExtra("email",  email);
                                                startActivity(i);
                                            }
                                        }).show();

                            }else {

                                // Any other status shows the server's msg in an error dialog. An
                                // exception while building or showing the dialog is printed and
                                // otherwise ignored, and the spinner and form have already been
                                // switched back by then.
                                try {
                                    avi.hide();
                                    rel_main.setVisibility(View.VISIBLE);
                                    new PromptDialog(Login.this)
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

                                } catch (Exception e)  {
                                    e.printStackTrace();
                                }

                            }


                        } else {
                            // A non-2xx reply shows response.message(), the HTTP reason text,
                            // because there is no parsed body to read a msg from.
                            try {
                                avi.hide();
                                rel_main.setVisibility(View.VISIBLE);
                                new PromptDialog(Login.this)
                                        .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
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
                    public void onFailure(Call<LoginResponse> call, Throwable t) {

                        // onFailure covers failures where no usable HTTP reply arrived, such as a
                        // timeout after the 80 s limits, a connection error or a body Gson could
                        // not parse. The Throwable's message is shown in an error dialog.
                        try {

                            avi.hide();
                            rel_main.setVisibility(View.VISIBLE);
                            new PromptDialog(Login.this)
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

                        } catch (Exception e)  {
                            e.printStackTrace();
                        }


                    }
                });


            }

        }else{
            // Not logged in: the form is shown. The update dialog appears only when the stored
            // version_statuss value equals "yes" in any letter case.
            avi.hide();
            rel_main.setVisibility(View.VISIBLE);
            if (AppUtils.getFromSharedPref(this, "version_statuss").equalsIgnoreCase("yes")) {
                showdialog();
            }
        }

    }

    //<!--------------------------------------------------------------------------------------> email pass validation

    private boolean validateFields(String email, String password){
        // Counts the failures instead of returning at the first one, so both fields get their
        // error text in a single pass. The result is true only when the count stays 0. Example:
        // email "abc" fails isValidEmail, giving a count of 1, and password "x" passes, so the
        // method returns false and only the username shows an error.
        int errCount = 0;

        // Email validation
        if(TextUtils.isEmpty(email)){
            errCount++;
            // An empty email gets the required message. The format check in the else-if runs only
            // for a non-empty email, so one field never shows two messages.
            editTextUsername.setError(getString(R.string.field_required));
            editTextUsername.requestFocus();
        } else if(!AppUtils.isValidEmail(email)){
            errCount++;
            editTextUsername.setError(getString(R.string.email_not_valid));
            editTextUsername.requestFocus();
        } else{
            // A null error clears any message left from an earlier failed attempt.
            editTextUsername.setError(null);
        }

        // Password validation
        if(TextUtils.isEmpty(password)){
            errCount++;
            editTextPassword.setError(getString(R.string.field_required));
            // The password is checked after the email, so when both fail, focus ends on the
            // password field.
            editTextPassword.requestFocus();
        }else{
            editTextPassword.setError(null);
        }


        return (errCount == 0);
    }

    //<!--------------------------------------------------------------> login interface retrofit ---------------------------------------------->

    private void login( final String strEmail, final String strPassword) {
        // The form is hidden and the spinner shown before validation. Every branch below,
        // including the invalid-input else at the end, switches them back.
        rel_main.setVisibility(View.GONE);
        avi.show();
        if(validateFields(strEmail,strPassword)){
            // Offline check before building a client. It uses the same connection message as the
            // auto path, and no request is queued.
            if (!AppUtils.isNetworkAvailable(this)) {
                rel_main.setVisibility(View.VISIBLE);
                avi.hide();
                AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.error_internet_connection));
            }else{

                HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                loggingInterceptor.setLevel(AppConstants.getLevel());

                // The client is built exactly as in the auto path, with 80 second connect, read
                // and write timeouts and the logging interceptor added.
                final OkHttpClient client = new OkHttpClient().newBuilder()
                        .connectTimeout(80000L, TimeUnit.MILLISECONDS)
                        .readTimeout(80000L, TimeUnit.MILLISECONDS)
                        .writeTimeout(80000L, TimeUnit.MILLISECONDS)
                        .addInterceptor(loggingInterceptor)
                        .build();

                // AppConstants.retrofit is overwritten here too, so the static field holds the
                // instance from the most recent attempt, whichever path made it.
                AppConstants.retrofit = new Retrofit.Builder()
                        .baseUrl(WebServiceName.BASE_URL)
                        .client(client)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

                LoginInterface request = AppConstants.retrofit.create(LoginInterface.class);

                // Calling the apis
                Call<LoginResponse> call = request.postData(strEmail, strPassword,
                        AppUtils.getFromSharedPref(this, "device_ids"),
                        AppUtils.getFromSharedPref(this, "device_tokens"),
                        version);
                // The callback mirrors the auto path but uses the typed strEmail. It also differs
                // in the block branch, which only dismisses.
                call.enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        if (response.isSuccessful()) {

                            // Same case-insensitive status dispatch as the auto path: success,
                            // not_verify, block, then everything else.
                            if (response.body().getStatus().equalsIgnoreCase("success")) {

                                avi.hide();
                                rel_main.setVisibility(View.VISIBLE);
                                // The stored session values come from the reply body, not from the
                                // typed input, so the saved email and password match what the
                                // server returned.
                                AppUtils.addToSharedPref(getApplicationContext(), "logins", String.valueOf(true));
                                AppUtils.addToSharedPref(getApplicationContext(), "user_tokens", response.body().getToken());
                                AppUtils.addToSharedPref(getApplicationContext(), "user_uids", response.body().getUid());
                                AppUtils.addToSharedPref(getApplicationContext(), "user_emails", response.body().getEmail());
                                AppUtils.addToSharedPref(getApplicationContext(), "user_passwords", response.body().getPass());
                                AppUtils.addToSharedPref(getApplicationContext(), "user_names", response.body().getName());
                                // finish before startActivity still opens the main screen. This
                                // activity is removed once the callback returns.
                                finish();
                                Intent target = new Intent(Login.this, MainFrameActivity.class);
                                target.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(target);


                            }else if (response.body().getStatus().equalsIgnoreCase("not_verify")) {

                                avi.hide();
                                rel_main.setVisibility(View.VISIBLE);
                                new PromptDialog(Login.this)
                                        .setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
                                        .setAnimationEnable(true)
                                        .setTitleText("OhhHh...")
                                        .setContentText(response.body().getMsg())
                                        .setPositiveListener("Verify Now", new PromptDialog.OnPositiveListener() {
                                            @Override
                                            public void onClick(PromptDialog dialog) {
                                                dialog.dismiss();
                                                Intent i = new Intent(Login.this, VerifyOtp.class);
                                                // strEmail is the trimmed email typed in the form.
                                                // It is passed under the same "email" extra the auto
                                                // path uses.
                                                i.putExtra("email",  strEmail);
                                                startActivity(i);
                                            }
                                        }).show();

                            }  else if (response.body().getStatus().equalsIgnoreCase("block")) {

                                avi.hide();
                                rel_main.setVisibility(View.VISIBLE);
                                // In the button path a blocked account gets a warning with the
                                // server's msg and an "Okay" button that only closes the dialog.
                                // No navigation follows.
                                new PromptDialog(Login.this)
                                        .setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
                                        .setAnimationEnable(true)
                                        .setTitleText("Nooo…")
                                        .setContentText(response.body().getMsg())
                                        .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                            @Override
                                            public void onClick(PromptDialog dialog) {
                                                dialog.dismiss();
                                            }
                                        }).show();

                            }else {

                                try {
                                    avi.hide();
                                    rel_main.setVisibility(View.VISIBLE);
                                    new PromptDialog(Login.this)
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

                                } catch (Exception e)  {
                                    e.printStackTrace();
                                }

                            }


                        } else {
                            // A non-2xx reply has no parsed LoginResponse to read, so the HTTP
                            // reason text is shown instead.
                            try {
                                avi.hide();
                                rel_main.setVisibility(View.VISIBLE);
                                new PromptDialog(Login.this)
                                        .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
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
                    public void onFailure(Call<LoginResponse> call, Throwable t) {

                        try {

                            // The spinner and form are switched back before the dialog is built,
                            // so they are restored even if the dialog throws and the catch
                            // swallows it.
                            avi.hide();
                            rel_main.setVisibility(View.VISIBLE);
                            new PromptDialog(Login.this)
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

                        } catch (Exception e)  {
                            e.printStackTrace();
                        }


                    }
                });


            }

        }else{
            // Validation failed: the form comes back with the field errors set by validateFields,
            // and no request is made.
            avi.hide();
            rel_main.setVisibility(View.VISIBLE);

        }


    }

    //<!------------------------------------------------------------------------------------------------> hide keyboard


    private void hideSoftKeyboard() {
        // Acts only when an EditText has focus. It then hides the keyboard using both fields'
        // window tokens, so the call does not depend on which of the two fields held focus.
        if (getCurrentFocus() != null && getCurrentFocus() instanceof EditText) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editTextPassword.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(editTextUsername.getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }


    /*-------------------------------------------- check version on login page-------------------------------------------*/


    public void showdialog(){

        // Shows the text stored under version_msgs. "Later" only dismisses the dialog. "Update"
        // opens the fixed store URI with a VIEW intent.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(AppUtils.getFromSharedPref(this,"version_msgs"))
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        try
                        {
                            // The URI is fixed in code and not read from the stored values, so
                            // only the dialog message can change from outside this class.
                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.belvotra.konceptedu");
                            Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
                            startActivity(viewIntent);
                        }
                        catch(Exception e) {
                            // If no installed app can handle the VIEW intent, startActivity
                            // throws. The catch turns that into a toast instead of a crash.
                            Toast.makeText(getApplicationContext(), "Unable to Connect Try Again...",
                                    Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }

                    }
                });

        // A non-cancelable dialog ignores Back and outside taps, so the user must press Later or
        // Update to close it.
        builder.setCancelable(false);
        builder.create().show();

    }
}
