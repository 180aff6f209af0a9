/*
 * Shows the result of one mock exam. onCreate reads chapter, type, id and review id from the
 * launching intent, keeps the result layout hidden, and calls loadTestResult. loadTestResult posts
 * those values with the stored user token and uid through Retrofit, and the callback fills the
 * score views and emoji. Every path that ends the request hides the loading indicator and reveals
 * the layout, showing an error dialog when the result cannot be shown. The four parameter fields
 * set in onCreate are read both by the request and by the review button, which passes them on to
 * MockReviewActivity.
 */
package com.belvotra.konceptedu.activity;
import com.belvotra.konceptedu.api.WebServiceName;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import cn.refactor.lib.colordialog.PromptDialog;

import com.belvotra.konceptedu.CustomFont.CustomText;
import com.belvotra.konceptedu.CustomFont.CustomTextButton;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.MockExamResultInterface;
import com.belvotra.konceptedu.RetrofitModel.MockExamResultResponse;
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

public class MockResultActivity extends AppCompatActivity{

    private static final String TAG = "Mock Result";

    /**
     * These keys serve both to read the incoming extras and to write the extras sent to
     * MockReviewActivity, so both screens rely on the same four strings.
     */
    private static final String ARG_PARAM_CHAPTER = "param_chapter";
    private static final String ARG_PARAM_TYPE = "param_type";
    private static final String ARG_PARAM_ID = "param_id";
    private static final String ARG_PARAM_REVIEW_ID = "review_id";


    /**
     * Filled only in onCreate; if the intent carries no extras they stay null and are still passed
     * to postData and to the review screen.
     */
    private String mParamChapter;
    private String mParamType;
    private String mParamId;
    private String mParamReviewId;

    private CustomText txtType;
    private CustomText txtTotalMcq;
    private CustomText txtTotalTime;
    private CustomText txtScore;
    private CustomText txtCorrectMcq;
    private CustomText txtWrongMcq;
    private CustomText txtUnattemptedMcq;
    private GifImageView imgImoji;
    private CustomTextButton btnReview;
    private AVLoadingIndicatorView avi;
    /**
     * Container for all result content; it stays GONE while the request is pending so the layout's
     * placeholder values never show.
     */
    private RelativeLayout rel_main;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_result);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow reports android.R.id.home, which onOptionsItemSelected turns into a back
        // press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_arrow);


        // Bind all views
        txtType = (CustomText) findViewById(R.id.txtType);
        txtTotalMcq = (CustomText) findViewById(R.id.txtTotalMcq);
        txtTotalTime = (CustomText) findViewById(R.id.txtTotalTime);
        txtScore = (CustomText) findViewById(R.id.txtScore);
        txtCorrectMcq = (CustomText) findViewById(R.id.txtCorrectMcq);
        txtWrongMcq = (CustomText) findViewById(R.id.txtWrongMcq);
        txtUnattemptedMcq = (CustomText) findViewById(R.id.txtUnattemptedMcq);
        imgImoji = (GifImageView) findViewById(R.id.imgImoji);
        btnReview = (CustomTextButton) findViewById(R.id.btnReview);
        avi = (AVLoadingIndicatorView)findViewById(R.id.avi);
        rel_main = (RelativeLayout)findViewById(R.id.rel_main);

        // Each branch of loadTestResult makes this visible again, whether the result loads or
        // fails.
        rel_main.setVisibility(View.GONE);


        // Without extras the fields stay null and txtType keeps whatever text the layout gives it.
        if (getIntent().getExtras() != null) {
            mParamChapter = getIntent().getStringExtra(ARG_PARAM_CHAPTER);
            mParamType = getIntent().getStringExtra(ARG_PARAM_TYPE);
            mParamId = getIntent().getStringExtra(ARG_PARAM_ID);
            mParamReviewId = getIntent().getStringExtra(ARG_PARAM_REVIEW_ID);
            txtType.setText(mParamChapter);
        }
        // Must run after the extras are read, because the request body uses mParamId, mParamType
        // and mParamReviewId.
        loadTestResult();
    }

    /**
     * Starts the spinner and branches on connectivity. Offline, it reveals the layout with a
     * message and sends nothing. Online, it builds a client and enqueues the call, so the method
     * returns at once and the views are filled later by the callback.
     */
    private void loadTestResult() {

        avi.show();
        // The values stored under these shared-preference keys become the first two arguments of
        // postData.
        final String token = AppUtils.getFromSharedPref(MockResultActivity.this, "user_tokens");
        String uid = AppUtils.getFromSharedPref(MockResultActivity.this, "user_uids");

        // Offline path: no request is made, so the result views keep their layout defaults.
        if (!AppUtils.isNetworkAvailable(MockResultActivity.this)) {
            avi.hide();
            rel_main.setVisibility(View.VISIBLE);
            AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.error_internet_connection));
        } else {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            // Log verbosity comes from AppConstants, so request logging is controlled in one place
            // rather than per screen.
            loggingInterceptor.setLevel(AppConstants.getLevel());

            // 80000 ms is 80 seconds, applied separately to connect, read and write; exceeding any
            // of them ends in onFailure.
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(80000, TimeUnit.MILLISECONDS)
                    .readTimeout(80000, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000, TimeUnit.MILLISECONDS)
                    .addInterceptor(loggingInterceptor)
                    .build();

            // A new Retrofit instance is built on every call and stored in the shared static
            // AppConstants.retrofit, replacing whatever another screen put there.
            AppConstants.retrofit = new Retrofit.Builder()
                    .baseUrl(WebServiceName.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            MockExamResultInterface request = AppConstants.retrofit.create(MockExamResultInterface.class);
            // Arguments go in the order token, uid, id, type, review id, which has to match the
            // parameter order declared in MockExamResultInterface.
            Call<MockExamResultResponse> call = request.postData(
                    token,
                    uid,
                    mParamId,
                    mParamType,
                    mParamReviewId
            );
            // enqueue runs the request in the background; on Android, Retrofit delivers these
            // callbacks on the main thread, which is why they touch views directly.
            call.enqueue(new retrofit2.Callback<MockExamResultResponse>() {
                @Override
                public void onResponse(Call<MockExamResultResponse> call, Response<MockExamResultResponse> response) {

                    // isSuccessful is true only for HTTP 2xx codes; any other code goes to the
                    // else branch, which shows the HTTP reason phrase.
                    if(response.isSuccessful()) {

                        // The status is compared ignoring case, so "Success" also passes; any
                        // other status shows the server's msg text in a dialog.
                        if (response.body().getStatus().equalsIgnoreCase("success")) {



                            avi.hide();
                            rel_main.setVisibility(View.VISIBLE);

                            // String.valueOf turns whatever getTotmcq returns into text for
                            // setText; the other fields are read as Strings directly.
                            String totmcq = String.valueOf(response.body().getTotmcq());
                            String extime = response.body().getExtime();
                            String score = response.body().getScore();
                            String correct = response.body().getCorrect();
                            String wrong = response.body().getWrong();
                            String unattempt = response.body().getUnattempt();
                            String imojiLink = response.body().getEmoji();

                            Log.d("Tag",""+imojiLink);
                            txtTotalMcq.setText(totmcq);
                            txtTotalTime.setText(extime);
                            txtScore.setText(score);
                            txtCorrectMcq.setText(correct);
                            txtWrongMcq.setText(wrong);
                            txtUnattemptedMcq.setText(unattempt);


                            // The emoji is the name of a bundled drawable resource
                            int res_id = getResources().getIdentifier(imojiLink, "drawable", getPackageName());
                            // getIdentifier searches this package's drawables by name, so an emoji
                            // value such as happy resolves to the id of R.drawable.happy.
                            imgImoji.setImageResource(res_id);


                            // The button gets its listener only on this success path, so review
                            // opens only after a result has been shown.
                            btnReview.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Forwards the same four values under the same keys, letting
                                    // MockReviewActivity read them with these constants.
                                    Intent target = new Intent(MockResultActivity.this, MockReviewActivity.class);
                                    target.putExtra(ARG_PARAM_CHAPTER, mParamChapter);
                                    target.putExtra(ARG_PARAM_TYPE, mParamType);
                                    target.putExtra(ARG_PARAM_ID, mParamId);
                                    target.putExtra(ARG_PARAM_REVIEW_ID, mParamReviewId);
                                    startActivity(target);
                                }
                            });

                        } else {

                            // The server answered with a body but a non-success status; the layout
                            // is still revealed so the screen isn't left blank behind the dialog.
                            avi.hide();
                            rel_main.setVisibility(View.VISIBLE);

                            new PromptDialog(MockResultActivity.this)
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
                    }
                    else{
                        // The spinner is hidden before the dialog is built, so an exception while
                        // showing the dialog is printed and the loading state still ends.
                        try {

                            avi.hide();
                            rel_main.setVisibility(View.VISIBLE);

                            new PromptDialog(MockResultActivity.this)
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
                public void onFailure(Call<MockExamResultResponse> call, Throwable t) {
                    // Reached on I/O errors, timeouts or failures while handling the response,
                    // when no usable HTTP response exists.
                    try {
                        // String.valueOf lets a null message be logged as the text "null".
                        Log.d("Error::::", String.valueOf(t.getMessage()));

                        avi.hide();
                        rel_main.setVisibility(View.VISIBLE);

                        // Falls back to the something_went_wrong string when the throwable carries
                        // no message.
                        new PromptDialog(MockResultActivity.this)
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated, so the toolbar's only action is the up arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Only the up arrow is handled here; every other id falls through to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                // Treating up as back finishes this screen and returns to whatever launched it.
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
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
