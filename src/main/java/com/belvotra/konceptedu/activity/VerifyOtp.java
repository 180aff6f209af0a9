/*
 * Confirms an account from an emailed code. onCreate reads the email, shows it and builds one
 * Retrofit that both actions share; it uses Retrofit's default client, with no custom timeouts or
 * logging. The verify button checks for a non-empty trimmed code and for a network before calling
 * verify, while the resend link checks only the network before calling resend. A successful verify
 * offers a dialog that opens Login, and a refusal shows the server's message on the code field.
 * Resend shows whatever the server replies in a top message.
 */
package com.belvotra.konceptedu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import cn.refactor.lib.colordialog.PromptDialog;

import com.belvotra.konceptedu.CustomFont.CustomEditText;
import com.belvotra.konceptedu.CustomFont.CustomText;
import com.belvotra.konceptedu.CustomFont.CustomTextButton;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.ResendOtpInterface;
import com.belvotra.konceptedu.RetrofitInterface.VerifyOtpInterface;
import com.belvotra.konceptedu.RetrofitModel.ResendOtpResponse;
import com.belvotra.konceptedu.RetrofitModel.VerifyOtpResponse;
import com.belvotra.konceptedu.api.WebServiceName;
import com.belvotra.konceptedu.utils.AppUtils;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Confirms a new account with the code sent to its email (extra "email"); can ask for a new code.
 * Once verified, the user signs in on Login.
 */
public class VerifyOtp extends AppCompatActivity {
    private String email;
    private CustomEditText editTextOtp;
    private AVLoadingIndicatorView avi;
    private Retrofit retrofit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        // May be null if the caller passes no "email" extra; it is sent to the server as given.
        email = getIntent().getStringExtra("email");
        editTextOtp = findViewById(R.id.etotp);
        avi = findViewById(R.id.avi);
        ((CustomText) findViewById(R.id.txt_email)).setText(email);
        retrofit = new Retrofit.Builder().baseUrl(WebServiceName.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create()).build();

        ((CustomTextButton) findViewById(R.id.btnverify)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otp = editTextOtp.getText().toString().trim();
                // Trimming first means a code of only spaces counts as empty and is rejected
                // locally.
                if (TextUtils.isEmpty(otp)) {
                    editTextOtp.setError(getString(R.string.field_required));
                    editTextOtp.requestFocus();
                } else if (!AppUtils.isNetworkAvailable(VerifyOtp.this)) {
                    AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.error_internet_connection));
                } else {
                    // Clears any earlier error, such as a message from a refused verify, before
                    // the new attempt.
                    editTextOtp.setError(null);
                    verify(otp);
                }
            }
        });

        findViewById(R.id.txtresend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkAvailable(VerifyOtp.this)) {
                    AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.error_internet_connection));
                } else {
                    resend();
                }
            }
        });
    }

    private void verify(String otp) {
        avi.show();
        retrofit.create(VerifyOtpInterface.class).postData(email, otp).enqueue(new Callback<VerifyOtpResponse>() {
            @Override
            public void onResponse(Call<VerifyOtpResponse> call, Response<VerifyOtpResponse> response) {
                avi.hide();
                // Success needs both an HTTP success and a status of "success" in any letter case.
                if (response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("success")) {
                    new PromptDialog(VerifyOtp.this)
                            .setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                            .setAnimationEnable(true)
                            .setTitleText("Verified")
                            .setContentText(response.body().getMsg())
                            .setPositiveListener("Sign In", new PromptDialog.OnPositiveListener() {
                                @Override
                                public void onClick(PromptDialog dialog) {
                                    dialog.dismiss();
                                    Intent i = new Intent(VerifyOtp.this, Login.class);
                                    // CLEAR_TOP, followed by finish, brings back an existing Login
                                    // in the task instead of stacking a new one above this screen.
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                    finish();
                                }
                            }).show();
                } else {
                    // Puts the server's reason, or a generic text on an HTTP error, onto the field
                    // and focuses it so the user can retype.
                    editTextOtp.setError(response.isSuccessful() ? response.body().getMsg() : getString(R.string.something_went_wrong));
                    editTextOtp.requestFocus();
                }
            }

            @Override
            public void onFailure(Call<VerifyOtpResponse> call, Throwable t) {
                avi.hide();
                AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.something_went_wrong));
            }
        });
    }

    private void resend() {
        avi.show();
        // Besides the email, resend sends the device id and device token saved in shared
        // preferences.
        retrofit.create(ResendOtpInterface.class).postData(email,
                AppUtils.getFromSharedPref(this, "device_ids"),
                AppUtils.getFromSharedPref(this, "device_tokens")).enqueue(new Callback<ResendOtpResponse>() {
            @Override
            public void onResponse(Call<ResendOtpResponse> call, Response<ResendOtpResponse> response) {
                avi.hide();
                AppUtils.TopLinear(findViewById(android.R.id.content),
                        response.isSuccessful() ? response.body().getMsg() : getString(R.string.something_went_wrong));
            }

            @Override
            public void onFailure(Call<ResendOtpResponse> call, Throwable t) {
                avi.hide();
                AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.something_went_wrong));
            }
        });
    }
}
