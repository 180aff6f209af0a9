/*
 * Collects mock-test feedback (three spinner choices and three typed answers) for the mock and
 * session ids passed in the intent, and posts it with the stored token and user id. Tapping save
 * hides the keyboard, reads every answer into fields, and checks that q3 is a whole number from 0
 * to 100 before anything is sent. While the request is pending, the progress indicator shows and
 * save is disabled; every outcome hides the indicator and enables save again. On success the
 * server's message is shown, and once it is dismissed the screen finishes with RESULT_OK.
 */
package com.belvotra.konceptedu.activity;
import com.belvotra.konceptedu.api.WebServiceName;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import cn.refactor.lib.colordialog.PromptDialog;

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.UpdateRealtimeFeedbackInterface;
import com.belvotra.konceptedu.RetrofitModel.UpdateRealtimeFeedbackResponse;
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

public class RealtimeMockFeedbackActivity extends AppCompatActivity {

    /**
     * Intent extra keys for the mock id and the session id.
     */
    private static final String ARG_PARAM_MOCKID = "param_mockid";
    private static final String ARG_PARAM_SESSIONID = "param_sessionid";

    /**
     * These stay null when the intent has no extras, and are then sent as null in the request.
     */
    private String mParamId;
    private String mParamSessionId;

    private FragmentManager fragmentManager;

    private Spinner q1, q2, q4;
    private EditText q3, q5, q6;

    private Button save;

    private AVLoadingIndicatorView avi;

    /**
     * Answers are captured on each save tap. q3 is held twice: q3Text is the text actually sent,
     * and q3Score is its parsed value used only for the range check.
     */
    private String txtq1 = "", txtq2 = "", txtq4 = "", txtq5 = "", txtq6 = "";
    private String q3Text = "0";
    private int q3Score = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realtime_feedback_new);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Up navigation is not shown on this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        if (getIntent().getExtras() != null) {
            mParamId = getIntent().getStringExtra(ARG_PARAM_MOCKID);
            mParamSessionId = getIntent().getStringExtra(ARG_PARAM_SESSIONID);
        }

        avi = findViewById(R.id.avi);
        // Hidden at start; shown only while a save request is in flight.
        avi.hide();

        q1 = findViewById(R.id.q1);
        q2 = findViewById(R.id.q2);
        q3 = findViewById(R.id.q3);
        q4 = findViewById(R.id.q4);
        q5 = findViewById(R.id.q5);
        q6 = findViewById(R.id.q6);

        save = findViewById(R.id.save);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                hideSoftKeyboard();

                // An empty q3 counts as "0", so leaving it blank passes the range check and sends
                // "0".
                q3Text = q3.getText().toString();
                if(q3Text.equals("")) {
                    q3Text = "0";
                }

                // Spinner choices are trimmed, while the typed q5 and q6 are sent as entered.
                txtq1 = q1.getSelectedItem().toString().trim();
                txtq2 = q2.getSelectedItem().toString().trim();

                // Text that is not a whole number becomes -1 and fails the range check below;
                // "abc" and "4.5" both end up as -1. "007" parses to 7, but the original "007" is
                // what gets sent.
                try {
                    q3Score = Integer.parseInt(q3Text);
                } catch (NumberFormatException e) {
                    q3Score = -1;
                }

                txtq4 = q4.getSelectedItem().toString().trim();
                txtq5 = q5.getText().toString();
                txtq6 = q6.getText().toString();

                // Accepts 0 to 100 inclusive; "101" or "-3" shows the Required dialog instead of
                // sending.
                if(q3Score < 0 || q3Score > 100) {
                    new PromptDialog(RealtimeMockFeedbackActivity.this)
                            .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                            .setAnimationEnable(true)
                            .setTitleText("Required")
                            .setContentText("Enter Score 0 to 100")
                            .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                @Override
                                public void onClick(PromptDialog dialog) {
                                    // Clearing and refocusing q3 makes the user retype the score
                                    // before saving again.
                                    dialog.dismiss();
                                    q3.setText("");
                                    q3.requestFocus();
                                }
                            }).show();

                } else {

                    // Save stays disabled until UpdateFeedback reaches an outcome, so repeated
                    // taps do not post twice.
                    avi.show();
                    save.setEnabled(false);

                    UpdateFeedback();

                }

            }
        });

    }

    /**
     * Reads only the fields the save handler filled (txtq1 to txtq6 and q3Text), so it must run
     * after that handler has captured them.
     */
    private void UpdateFeedback() {

        String token = AppUtils.getFromSharedPref(this, "user_tokens");
        String userId = AppUtils.getFromSharedPref(this, "user_uids");

        // Without a connection nothing is sent; the button is enabled again and an error dialog is
        // shown.
        if (!AppUtils.isNetworkAvailable(this)) {
            avi.hide();
            save.setEnabled(true);
            new PromptDialog(this)
                    .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                    .setAnimationEnable(true)
                    .setTitleText("Error")
                    .setContentText(getString(R.string.error_internet_connection))
                    .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                        @Override
                        public void onClick(PromptDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(AppConstants.getLevel());
            // Each save builds a new client with 80-second timeouts and logging at the
            // AppConstants level, and replaces the shared AppConstants.retrofit.
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(80000, TimeUnit.MILLISECONDS).readTimeout(80000, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000, TimeUnit.MILLISECONDS).addInterceptor(loggingInterceptor).build();

            AppConstants.retrofit = new Retrofit.Builder()
                    .baseUrl(WebServiceName.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            UpdateRealtimeFeedbackInterface request = AppConstants.retrofit.create(UpdateRealtimeFeedbackInterface.class);
            Call<UpdateRealtimeFeedbackResponse> call = request.postData(token, userId, mParamId, mParamSessionId, txtq1, txtq2, q3Text, txtq4, txtq5, txtq6);
            call.enqueue(new Callback<UpdateRealtimeFeedbackResponse>() {
                @Override
                public void onResponse(Call<UpdateRealtimeFeedbackResponse> call, Response<UpdateRealtimeFeedbackResponse> response) {

                    // Body and status are checked before use, so an empty body or a status other
                    // than success (case ignored) goes to the error branch.
                    if (response.isSuccessful() && response.body() != null && "success".equalsIgnoreCase(response.body().getStatus())) {
                            {

                                avi.hide();
                                save.setEnabled(true);

                                new PromptDialog(RealtimeMockFeedbackActivity.this)
                                        .setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                                        .setAnimationEnable(true)
                                        .setTitleText(response.body().getMsg())
                                        .setContentText("")
                                        .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                            @Override
                                            public void onClick(PromptDialog dialog) {
                                                dialog.dismiss();

                                                // RESULT_OK is set only after the user dismisses the
                                                // success dialog, so the caller sees success only
                                                // when the server confirmed it.
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                        }).show();

                            }
                    } else {
                        // HTTP errors and non-success statuses get the same error dialog.
                        try {
                            avi.hide();
                            save.setEnabled(true);

                            new PromptDialog(RealtimeMockFeedbackActivity.this)
                                    .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                    .setAnimationEnable(true)
                                    .setTitleText("Error")
                                    .setContentText(getString(R.string.error_response))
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
                public void onFailure(Call<UpdateRealtimeFeedbackResponse> call, Throwable t) {
                    try {
                        avi.hide();
                        save.setEnabled(true);

                        // String.valueOf turns a null message into the text "null" rather than
                        // throwing.
                        Log.d("Error::::", String.valueOf(t.getMessage()));

                        AppUtils.TopLinear(findViewById(android.R.id.content), String.valueOf(t.getMessage()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Acts only when an EditText has focus, then asks the input method to hide using each text
     * field's window token in turn.
     */
    private void hideSoftKeyboard() {
        if (getCurrentFocus() != null && getCurrentFocus() instanceof EditText) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(q3.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(q5.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(q6.getWindowToken(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;
        switch (item.getItemId()) {
            // Home behaves like back; other items go to the superclass.
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
