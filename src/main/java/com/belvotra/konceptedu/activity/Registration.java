/*
 * Runs the sign-up screen: it collects name, email, mobile, password, confirmation and gender,
 * checks them in validateFields, and posts them with Retrofit to the registration endpoint. The
 * request also sends the device id and push token that SplashScreen saved in shared preferences
 * under "device_ids" and "device_tokens". The server's status string picks which dialog appears.
 * Two of those statuses lead to VerifyOtp with the email passed along. The loading indicator is
 * shown before the request and hidden in each handled outcome.
 */
package com.belvotra.konceptedu.activity;
import com.belvotra.konceptedu.api.WebServiceName;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.refactor.lib.colordialog.PromptDialog;

import com.belvotra.konceptedu.CustomFont.CustomEditText;
import com.belvotra.konceptedu.CustomFont.CustomTextButton;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.Registerinterface;
import com.belvotra.konceptedu.RetrofitModel.RegisterResponse;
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

public class Registration extends AppCompatActivity {
    private static final String TAG = Registration.class.getSimpleName();
    public static final String KEY_NAME = "name";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_PASSWORD = "pass";
    public static final String KEY_GENDER = "gender";

    /**
     * Input views looked up once in onCreate; validateFields, hideSoftKeyboard and the register
     * click handler all read them.
     */
    private CustomEditText edtName, edtConfrmpass, edtEmail, edtMobno, edtPassword;
    private CustomTextButton btnRegister;
    private Spinner spnrGender;
    private LinearLayout linear;
    private AVLoadingIndicatorView avi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both branches make the window fullscreen; on API 16 and above the title bar is also
        // removed.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // requestWindowFeature must run before setContentView, which is why the layout is set
            // only after this block.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_registration);
        btnRegister = (CustomTextButton) findViewById(R.id.btnregister);
        edtName = (CustomEditText) findViewById(R.id.edtfullname);
        edtEmail = (CustomEditText) findViewById(R.id.edtemail);
        edtMobno = (CustomEditText) findViewById(R.id.edtmobno);
        edtPassword = (CustomEditText) findViewById(R.id.edtpassword);
        edtConfrmpass = (CustomEditText) findViewById(R.id.edtconfrmpass);
        linear = (LinearLayout) findViewById(R.id.linear);
        spnrGender = (Spinner) findViewById(R.id.gender);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        // The indicator stays hidden until registerNewUser shows it for a request.
        avi.hide();

        // Gender choices come from the spinner_item string array, so the value sent to the server
        // is whatever text that array holds.
        ArrayAdapter<CharSequence> staticAdapter = ArrayAdapter
                .createFromResource(this, R.array.spinner_item,
                        android.R.layout.simple_spinner_item);
        staticAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Apply the adapter to the spinner
        spnrGender.setAdapter(staticAdapter);
        // SRC_ATOP tints the spinner's background drawable (its arrow and underline) with the
        // White color, leaving its shape intact.
        spnrGender.getBackground().setColorFilter(getResources().getColor(R.color.White), PorterDuff.Mode.SRC_ATOP);

        // Tapping anywhere on the root layout hides the keyboard.
        linear.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                hideSoftKeyboard();
                // Returning false leaves the touch unconsumed, so child views and scrolling still
                // receive it.
                return false;
            }
        });

        // The spinner's first child is the view showing the current choice; it is restyled on each
        // selection so the chosen gender reads white at 16sp.
        spnrGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                ((TextView) parent.getChildAt(0)).setTextSize(16);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every value is trimmed, so input made only of spaces counts as empty in the
                // checks below.
                final String name = edtName.getText().toString().trim();
                final String email = edtEmail.getText().toString().trim();
                final String mob = edtMobno.getText().toString().trim();
                final String pass = edtPassword.getText().toString().trim();
                final String gender = spnrGender.getSelectedItem().toString().trim();
                String passConf = edtConfrmpass.getText().toString().trim();

                // The toast appears only when all five text fields are empty; any other mix goes
                // to validateFields, which marks each bad field. For example, a name alone skips
                // the toast and shows errors on email, password and mobile.
                if (name.length() == 0 && email.length() == 0 && mob.length() == 0 && pass.length() == 0 && passConf.length() == 0) {
                    Toast.makeText(Registration.this, "All field are required", Toast.LENGTH_LONG).show();
                }else {
                    if (validateFields(name, email, mob, pass, passConf)) {
                        registerNewUser(name, email, mob, pass, gender);
                    }
                }
            }
        });
    }

    /**
     * Sends one registration request, but only when the device has a connection. The result is
     * handled asynchronously in the callback below, so this method returns before any dialog
     * appears.
     */
    private void registerNewUser(final String name, final String email, String mobile, final String pass, String gender) {
        avi.show();
        // With no connection, a banner is shown at the top of the content view and nothing is
        // sent.
        if (!AppUtils.isNetworkAvailable(Registration.this)) {
            avi.hide();
            AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.error_internet_connection));
        } else {
            final HttpLoggingInterceptor interceptor_log = new HttpLoggingInterceptor();
            // The log level comes from AppConstants, so how much of each request is logged is set
            // there, not here.
            interceptor_log.setLevel(AppConstants.getLevel());

            // 80 * 1000 ms gives each of the connect, read and write phases an 80-second limit.
            final OkHttpClient okClient_time = new OkHttpClient().newBuilder()
                    .connectTimeout(80 * 1000, TimeUnit.MILLISECONDS)
                    .readTimeout(80 * 1000, TimeUnit.MILLISECONDS)
                    .writeTimeout(80 * 1000, TimeUnit.MILLISECONDS)
                    .addInterceptor(interceptor_log)
                    .build();

            // A new client and Retrofit instance is built on every call and replaces the shared
            // static AppConstants.retrofit, which other screens may also use.
            AppConstants.retrofit = new Retrofit.Builder()
                    .baseUrl(WebServiceName.BASE_URL)
                    .client(okClient_time)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            Registerinterface request = AppConstants.retrofit.create(Registerinterface.class);
            // Device id and token are read from keys that SplashScreen writes once it receives the
            // push token.
            Call<RegisterResponse> call = request.postData(name, email, mobile, pass, gender, AppUtils.getFromSharedPref(Registration.this, "device_ids"),
                    AppUtils.getFromSharedPref(Registration.this, "device_tokens"));
            // enqueue runs the call off the main thread, and Retrofit on Android delivers the
            // callbacks on the main thread, so they can touch views and show dialogs directly.
            call.enqueue(new Callback<RegisterResponse>() {
                @Override
                public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                    // A 2xx response. The body's status is then compared without regard to case.
                    if (response.isSuccessful()) {
                        try {

                            // Any exception in this block, such as a missing body or status, goes
                            // to the catch below. The indicator is hidden only inside the
                            // branches, so it stays visible in that case.
                            if (response.body().getStatus().equalsIgnoreCase("success")) {
                                avi.hide();
                                // Only a fresh registration stores the entered email and password
                                // in preferences.
                                AppUtils.addToSharedPref(Registration.this.getApplicationContext(), "user_emails", email);
                                AppUtils.addToSharedPref(Registration.this.getApplicationContext(), "user_passwords", pass);


                                new PromptDialog(Registration.this)
                                        .setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                                        .setAnimationEnable(true)
                                        .setTitleText("Yooo…")
                                        .setContentText(response.body().getMsg())
                                        .setPositiveListener("Verify OTP", new PromptDialog.OnPositiveListener() {
                                            @Override
                                            public void onClick(PromptDialog dialog) {
                                                dialog.dismiss();
                                                // VerifyOtp receives the email under the "email"
                                                // extra. This screen is not finished, so Back
                                                // returns here.
                                                Intent i = new Intent(Registration.this, VerifyOtp.class);
                                                i.putExtra("email", email);
                                                startActivity(i);
                                            }
                                        }).show();

                            }else if (response.body().getStatus().equalsIgnoreCase("already_verify")){
                                // "already_verify" only shows a warning with the server's message
                                // and offers no next step.
                                avi.hide();
                                new PromptDialog(Registration.this)
                                        .setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
                                        .setAnimationEnable(true)
                                        .setTitleText("Woops..")
                                        .setContentText(response.body().getMsg())
                                        .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                            @Override
                                            public void onClick(PromptDialog dialog) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                            }else if (response.body().getStatus().equalsIgnoreCase("already_not_verify")){
                                // "already_not_verify" leads to the same OTP screen as a new
                                // registration, but does not store the credentials.
                                avi.hide();
                                new PromptDialog(Registration.this)
                                        .setDialogType(3)
                                        .setAnimationEnable(true)
                                        .setTitleText(" Ohhhh…")
                                        .setContentText(response.body().getMsg())
                                        .setPositiveListener("Verify OTP", new PromptDialog.OnPositiveListener() {
                                            @Override
                                            public void onClick(PromptDialog dialog) {
                                                dialog.dismiss();
                                                Intent i = new Intent(Registration.this, VerifyOtp.class);
                                                i.putExtra("email", email);
                                                startActivity(i);
                                            }
                                        }).show();
                            }
                            else {
                                // Any other status shows the server's message as an error.
                                avi.hide();
                                new PromptDialog(Registration.this)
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
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // HTTP error codes land here and show the server message when a body
                        // exists, otherwise the generic error string.
                        avi.hide();
                        // Unsuccessful responses usually carry no parsed body
                        new PromptDialog(Registration.this)
                                .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                .setAnimationEnable(true)
                                .setTitleText("Error")
                                .setContentText(response.body() != null ? response.body().getMsg() : getString(R.string.something_went_wrong))
                                .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                    @Override
                                    public void onClick(PromptDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }

                }

                @Override
                public void onFailure(Call<RegisterResponse> call, Throwable t) {
                    try {

                        // Network or parsing failures show the throwable's message, or the generic
                        // string when it has none.
                        avi.hide();
                        new PromptDialog(Registration.this)
                                .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                .setAnimationEnable(true)
                                .setTitleText("Error")
                                .setContentText(t.getMessage() != null ? t.getMessage() : getString(R.string.something_went_wrong))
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
     * Checks every field, not stopping at the first failure, so all error marks appear at once.
     * Each failing field calls requestFocus in turn, so focus ends on the last one checked. For
     * example, empty name plus mobile "12345" gives errCount 2 and leaves focus on mobile. Returns
     * true only when errCount stays 0.
     */
    private boolean validateFields(String names, String emails, String mob, String password, String passConf) {
        int errCount = 0;
        if (TextUtils.isEmpty(names)) {
            errCount++;
            // The name is cleared only when it is already empty after trimming, which removes
            // leftover spaces from the box.
            edtName.setText("");
            edtName.setError(getString(R.string.field_required));
            edtName.requestFocus();
        } else {
            edtName.setError(null);
        }
        if (TextUtils.isEmpty(emails)) {
            errCount++;
            edtEmail.setError(getString(R.string.field_required));
            edtEmail.requestFocus();
        } else {
            // A non-empty email that fails AppUtils.isValidEmail is wiped from the box as well as
            // marked.
            if (!AppUtils.isValidEmail(emails)) {
                errCount++;
                edtEmail.setText("");
                edtEmail.setError(getString(R.string.email_not_valid));
                edtEmail.requestFocus();
            } else {
                edtEmail.setError(null);
            }
        }

        // The confirmation is compared before the password is checked, so two empty boxes match
        // here and the error falls on the password instead. A mismatch clears only the
        // confirmation box.
        if (!passConf.equals(password)) {
            errCount++;
            edtConfrmpass.setText("");
            edtConfrmpass.setError(getString(R.string.password_mismatch));
            edtConfrmpass.requestFocus();
        } else {
            edtConfrmpass.setError(null);
        }

        if (TextUtils.isEmpty(password)) {
            errCount++;
            edtPassword.setError(getString(R.string.field_required));
            edtPassword.requestFocus();
        } else {
            // Passwords need at least 5 characters after trimming: "1234" fails, "12345" passes.
            if (password.length() < 5) {
                errCount++;
                edtPassword.setError(getString(R.string.password_5_length));
                edtPassword.requestFocus();
            } else {
                edtPassword.setError(null);
            }
        }

        // Only the length is checked, so any text of 10 or more characters passes here; an empty
        // box fails as well, since 0 < 10.
        if (mob.length() < 10) {
            errCount++;
            edtMobno.setError(getString(R.string.mobile_10_digt));
            edtMobno.requestFocus();
        } else {
            edtMobno.setError(null);
        }
        if (errCount == 0) {
            return true;
        }
        return false;
    }

    /**
     * Acts only when an EditText has focus. It then asks the input method to hide the keyboard
     * using each field's window token.
     */
    private void hideSoftKeyboard() {
        if (getCurrentFocus() != null && getCurrentFocus() instanceof EditText) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edtName.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(edtConfrmpass.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(edtName.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(edtEmail.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(edtMobno.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(edtPassword.getWindowToken(), 0);
        }
    }
}
