/*
 * Screen that takes an email address, checks it locally and asks the server to start password
 * recovery, then reports the outcome in a dialog. onCreate binds the views and wires three
 * listeners: back finishes the screen, a touch on the main layout hides the keyboard, and submit
 * validates the trimmed email before calling forgotPass. forgotPass shows the loading indicator,
 * stops early without network, and otherwise builds a fresh OkHttp client and Retrofit instance,
 * stores that instance in the shared AppConstants.retrofit field, and enqueues the request. The
 * asynchronous callbacks hide the indicator and pick a dialog from the HTTP result and the status
 * string; only a "success" status closes the screen.
 */
package com.belvotra.konceptedu.activity;
import com.belvotra.konceptedu.api.WebServiceName;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.refactor.lib.colordialog.PromptDialog;

import com.belvotra.konceptedu.CustomFont.CustomEditText;
import com.belvotra.konceptedu.CustomFont.CustomTextButton;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.ForgetPasswordInterface;
import com.belvotra.konceptedu.RetrofitModel.ForgetPasswordResponse;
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

public class ForgetPass extends AppCompatActivity {
    /**
     * Views bound once in onCreate and used later by the listeners and the network callbacks.
     */
    private CustomEditText editTextEmail;
    private LinearLayout lnrgoback, linear_main;
    private AVLoadingIndicatorView avi;
    private CustomTextButton btnsubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls below, which would otherwise return null because
        // no layout is attached yet.
        setContentView(R.layout.activity_forget_pass);
        editTextEmail = findViewById(R.id.etemail);
        lnrgoback = findViewById(R.id.lnrgoback);
        linear_main = findViewById(R.id.linear_main);
        btnsubmit = findViewById(R.id.btnsubmit);
        avi = findViewById(R.id.avi);

        lnrgoback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // Returns false so the touch is not consumed; the layout still handles it normally after
        // the keyboard is hidden.
        linear_main.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent ev) {
                hideSoftKeyboard();
                return false;
            }
        });

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String email = editTextEmail.getText().toString().trim();
                // The empty check comes first so a blank field shows field_required rather than
                // email_not_valid.
                if (TextUtils.isEmpty(email)) {
                    editTextEmail.setError(getString(R.string.field_required));
                    editTextEmail.requestFocus();
                } else {
                    if (!AppUtils.isValidEmail(email)) {
                        editTextEmail.setError(getString(R.string.email_not_valid));
                        editTextEmail.requestFocus();
                    } else {
                        // Clears any earlier error icon before the request goes out.
                        editTextEmail.setError(null);
                        forgotPass(email);
                    }
                }
            }
        });
    }

    /**
     * Sends the already validated email and shows the result; callers must validate first, as the
     * submit listener does.
     */
    private void forgotPass(String email) {
        // Shown before the network check; the no-network path and each callback branch hide it
        // again.
        avi.show();
        if (!AppUtils.isNetworkAvailable(ForgetPass.this)) {
            avi.hide();
            // Shows the internet error on the content view and sends no request.
            AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.error_internet_connection));
        } else {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(AppConstants.getLevel());
            // 80000 ms gives each of connect, read and write an 80-second limit.
            OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(80000, TimeUnit.MILLISECONDS).readTimeout(80000, TimeUnit.MILLISECONDS).writeTimeout(80000, TimeUnit.MILLISECONDS).addInterceptor(loggingInterceptor).build();
            // Rebuilt on every submit and written to a static field, so any other code reading
            // AppConstants.retrofit gets this newest instance.
            AppConstants.retrofit = new Retrofit.Builder().baseUrl(WebServiceName.BASE_URL).client(client).addConverterFactory(GsonConverterFactory.create()).build();
            ForgetPasswordInterface request = AppConstants.retrofit.create(ForgetPasswordInterface.class);
            Call<ForgetPasswordResponse> call = request.postData(email);
            // enqueue runs asynchronously; on Android Retrofit delivers these callbacks on the
            // main thread, so the views and dialogs can be touched directly.
            call.enqueue(new Callback<ForgetPasswordResponse>() {
                @Override
                public void onResponse(Call<ForgetPasswordResponse> call, Response<ForgetPasswordResponse> response) {
                    // isSuccessful means an HTTP 2xx code, yet the body or its status can still be
                    // null; the resulting NullPointerException is caught below and shown as a
                    // generic error.
                    if (response.isSuccessful()) {
                        avi.hide();
                        try {
                            // Case-insensitive, so "SUCCESS" also matches. This is the only branch
                            // whose Okay button closes the screen.
                            if (response.body().getStatus().equalsIgnoreCase("success")) {
                                new PromptDialog(ForgetPass.this).setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS).setAnimationEnable(true).setTitleText("Great").setContentText(response.body().getMsg()).setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                    @Override
                                    public void onClick(PromptDialog dialog) {
                                        dialog.dismiss();
                                        // Finishing after the dismiss returns the user to the
                                        // previous screen once they acknowledge the message.
                                        finish();
                                    }
                                }).show();
                            } else if (response.body().getStatus().equalsIgnoreCase("not_found")) {
                                // A "not_found" status keeps the screen open so the user can
                                // correct the address and resubmit.
                                new PromptDialog(ForgetPass.this).setDialogType(3).setAnimationEnable(true).setTitleText("Nooo…").setContentText(response.body().getMsg()).setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                    @Override
                                    public void onClick(PromptDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).show();
                            } else {
                                avi.hide();
                                // Any other status in a 2xx reply shows the server's msg as an
                                // error.
                                new PromptDialog(ForgetPass.this).setDialogType(PromptDialog.DIALOG_TYPE_WRONG).setAnimationEnable(true).setTitleText("Error").setContentText(response.body().getMsg()).setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                    @Override
                                    public void onClick(PromptDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).show();
                            }
                        } catch (Exception e) {
                            // Reached when the body or its status is null, so the user still gets
                            // a generic something_went_wrong dialog.
                            e.printStackTrace();
                            new PromptDialog(ForgetPass.this).setDialogType(PromptDialog.DIALOG_TYPE_WRONG).setAnimationEnable(true).setTitleText("Error").setContentText(getString(R.string.something_went_wrong)).setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                @Override
                                public void onClick(PromptDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).show();
                        }
                    } else {
                        // Non-2xx reply: response.message() is the HTTP reason text, and a failure
                        // while showing the dialog is only logged.
                        try {
                            avi.hide();
                            new PromptDialog(ForgetPass.this).setDialogType(PromptDialog.DIALOG_TYPE_WRONG).setAnimationEnable(true).setTitleText("Error").setContentText(response.message()).setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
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

                // Called for transport failures such as timeouts or no route, and for bodies that
                // cannot be converted; getMessage can be null, so the text falls back to
                // something_went_wrong.
                @Override
                public void onFailure(Call<ForgetPasswordResponse> call, Throwable t) {
                    avi.hide();
                    try {
                        new PromptDialog(ForgetPass.this).setDialogType(PromptDialog.DIALOG_TYPE_WRONG).setAnimationEnable(true).setTitleText("Error").setContentText(t.getMessage() != null ? t.getMessage() : getString(R.string.something_went_wrong)).setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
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
     * Acts only when an EditText has focus; the window token comes from editTextEmail, which sits
     * in the same window as any focused field on this screen.
     */
    private void hideSoftKeyboard() {
        if (getCurrentFocus() != null && getCurrentFocus() instanceof EditText) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editTextEmail.getWindowToken(), 0);
        }
    }
}
