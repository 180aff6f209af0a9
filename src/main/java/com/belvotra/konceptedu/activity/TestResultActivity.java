/*
 * Shows the result of a finished test. The chapter and three ids come from the launching intent,
 * and they are posted to the result web service along with the stored token and user id. The
 * returned score, counts and emoji drawable are then filled into the layout. The main layout stays
 * hidden while the loading indicator spins, and each outcome (offline, success, error status, HTTP
 * error, connection failure) hides the indicator and reveals the layout. The review button is
 * wired only after a success status, and it forwards the same four extras to TestReviewActivity.
 */
package com.belvotra.konceptedu.activity;
import com.belvotra.konceptedu.api.WebServiceName;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import cn.refactor.lib.colordialog.PromptDialog;

import com.belvotra.konceptedu.CustomFont.CustomText;
import com.belvotra.konceptedu.CustomFont.CustomTextButton;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.MeticulousTestResultInterface;
import com.belvotra.konceptedu.RetrofitModel.MeticulousTestResultResponse;
import com.belvotra.konceptedu.utils.AppConstants;
import com.belvotra.konceptedu.utils.AppUtils;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TestResultActivity extends AppCompatActivity {
    private static final String TAG = "Test Result";
    /**
     * These extra keys are read in onCreate and put again on the intent that opens the review
     * screen, so the same strings carry the values both ways.
     */
    private static final String ARG_PARAM_CHAPTER = "param_chapter";
    private static final String ARG_PARAM_SID = "param_sid";
    private static final String ARG_PARAM_CID = "param_cid";
    private static final String ARG_PARAM_REVIEW_ID = "review_id";
    /**
     * These stay null when the intent has no extras, and are then sent as-is to the service and
     * forwarded to the review screen.
     */
    private String mParamChapter;
    private String mParamSid;
    private String mParamCid;
    private String mParamReviewId;

    /**
     * These are filled only from a success response; on any other outcome they keep whatever the
     * layout defines.
     */
    private CustomText txtType,txtTotalMcq,txtTotalTime,txtScore,txtCorrectMcq,
            txtWrongMcq,txtUnattemptedMcq;
    private GifImageView imgImoji;
    private CustomTextButton btnReview;
    private AVLoadingIndicatorView avi;
    private RelativeLayout rel_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_result);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_arrow);

        txtType = findViewById(R.id.txtType);
        txtTotalMcq = findViewById(R.id.txtTotalMcq);
        txtTotalTime = findViewById(R.id.txtTotalTime);
        txtScore = findViewById(R.id.txtScore);
        txtCorrectMcq = findViewById(R.id.txtCorrectMcq);
        txtWrongMcq = findViewById(R.id.txtWrongMcq);
        txtUnattemptedMcq = findViewById(R.id.txtUnattemptedMcq);

        imgImoji = findViewById(R.id.imgImoji);
        btnReview = findViewById(R.id.btnReview);

        //setup loading progress
        avi = findViewById(R.id.avi);
        rel_main = findViewById(R.id.rel_main);
        // The content stays hidden until loadTestResult reaches an outcome, so only the loading
        // indicator shows meanwhile.
        rel_main.setVisibility(View.GONE);

        //read the test parameters passed in the intent
        if (getIntent().getExtras() != null){

            mParamChapter = getIntent().getStringExtra(ARG_PARAM_CHAPTER);
            mParamSid = getIntent().getStringExtra(ARG_PARAM_SID);
            mParamCid = getIntent().getStringExtra(ARG_PARAM_CID);
            mParamReviewId = getIntent().getStringExtra(ARG_PARAM_REVIEW_ID);
           txtType.setText(mParamChapter);
        }
        // This runs last because it needs the bound views and the ids read above.
        loadTestResult();
    }

    private void loadTestResult() {
        avi.show();
        // Offline, no request is made. The layout is revealed with its default texts, and a
        // message is shown at the top of the content view.
        if (!AppUtils.isNetworkAvailable(TestResultActivity.this)) {
            avi.hide();
            rel_main.setVisibility(View.VISIBLE);
            AppUtils.TopLinear(this.findViewById(android.R.id.content), getString(R.string.error_internet_connection));
        } else {

            // The token and user id are read from shared preferences under these keys and passed
            // to the request unchanged.
            String token = AppUtils.getFromSharedPref(TestResultActivity.this,"user_tokens");
            String uid = AppUtils.getFromSharedPref(TestResultActivity.this,"user_uids");
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(AppConstants.getLevel());
            // 80000 with TimeUnit.MILLISECONDS is 80 seconds for each of connect, read and write.
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(80000 /* timeout */, TimeUnit.MILLISECONDS)
                    .readTimeout(80000 /* timeout */, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000 /* timeout */, TimeUnit.MILLISECONDS)
                    .addInterceptor(loggingInterceptor).build();
            // A new client and Retrofit instance are built on every load and stored in the shared
            // static AppConstants.retrofit, replacing any instance set before.
            AppConstants.retrofit = new Retrofit.Builder().baseUrl(WebServiceName.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            MeticulousTestResultInterface request = AppConstants.retrofit.create(MeticulousTestResultInterface.class);

            // The arguments go in the order token, user id, sid, cid, review id, matching the
            // postData parameters.
            Call<MeticulousTestResultResponse> call = request.postData(token, uid,mParamSid, mParamCid, mParamReviewId);

            //calling the api
            call.enqueue(new retrofit2.Callback<MeticulousTestResultResponse>() {
                @Override
                public void onResponse(Call<MeticulousTestResultResponse> call, Response<MeticulousTestResultResponse> response) {
                    // isSuccessful is true only for HTTP codes 200 to 299. Only then is the body
                    // parsed by Gson.
                    if (response.isSuccessful()) {
                        // The status is compared ignoring case, so "SUCCESS" also passes. Any
                        // other status value shows the server's msg in an error dialog instead.
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            avi.hide();
                            rel_main.setVisibility(View.VISIBLE);
                            //getting the test result from the response
                            String totmcq = response.body().getTotmcq();
                            String extime = response.body().getExtime();
                            String score = response.body().getScore();
                            String correct = response.body().getCorrect();
                            String wrong = response.body().getWrong();
                            String unattempt = response.body().getUnattempt();
                            final String imojiLink = response.body().getEmoji();

                          txtTotalMcq.setText(totmcq);
                          txtTotalTime.setText(extime);
                          txtScore.setText(score);
                          txtCorrectMcq.setText(correct);
                          txtWrongMcq.setText(wrong);
                          txtUnattemptedMcq.setText(unattempt);
                            // The emoji string is looked up as a drawable name in this app's
                            // package. getIdentifier returns 0 when no drawable has that name.
                            int res_id = getResources().getIdentifier(imojiLink, "drawable", getPackageName());

                            imgImoji.setImageResource(res_id);
                            // The listener is set only on this path, so before a success result,
                            // or after any failure, tapping review does nothing.
                            btnReview.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(TestResultActivity.this, TestReviewActivity.class);
                                    intent.putExtra(ARG_PARAM_CHAPTER,mParamChapter);
                                    intent.putExtra(ARG_PARAM_SID,mParamSid);
                                    intent.putExtra(ARG_PARAM_CID,mParamCid);
                                    intent.putExtra(ARG_PARAM_REVIEW_ID,mParamReviewId);
                                    startActivity(intent);
                                }
                            });
                        }  else {
                            avi.hide();
                            rel_main.setVisibility(View.VISIBLE);

                            // The layout is revealed before the dialog, so the screen behind it
                            // shows the default texts.
                            new PromptDialog(TestResultActivity.this)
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
                    } else {
                        // A non-2xx response has no parsed body, so response.message(), the HTTP
                        // reason phrase, is shown instead. Any exception while building the dialog
                        // is only printed.
                        try {

                            avi.hide();
                            rel_main.setVisibility(View.VISIBLE);
                            // an unsuccessful response has no parsed body
                            new PromptDialog(TestResultActivity.this)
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
                public void onFailure(Call<MeticulousTestResultResponse> call, Throwable t) {

                    //connection failure display the error to the user
                    try {

                        avi.hide();
                        rel_main.setVisibility(View.VISIBLE);

                        // If the throwable has no message, toString is shown, which at least gives
                        // its class name.
                        new PromptDialog(TestResultActivity.this)
                                .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                .setAnimationEnable(true)
                                .setTitleText("Error")
                                .setContentText(t.getMessage() != null ? t.getMessage() : t.toString())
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This only delegates, as this screen starts no activity for a result.
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // True lets the options menu display even though nothing is inflated into it. The up arrow
        // still reaches onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        int id = item.getItemId();
        switch (id) {
            // The home id is the back-arrow indicator enabled in onCreate. It is treated like the
            // system back key and reported as handled.
            case android.R.id.home:

                onBackPressed();
                result = true;
                break;
            default:
                // Any other item falls to the default handling, and its return value is passed
                // through.
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onPause() {
        // This only delegates, as no pause work is needed. The pending call is not cancelled here.
        super.onPause();
    }

    @Override
    protected void onResume() {
        // This only delegates, so the result is not reloaded on resume; it loads once, in
        // onCreate.
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // This is the default back behaviour, which finishes this screen. The up arrow reaches it
        // through onOptionsItemSelected.
        super.onBackPressed();

    }
}
