/*
 * Shows the review of a finished test: the activity reads sid, cid and review id from its intent,
 * posts them with the stored token and uid to the review service through Retrofit, and turns the
 * reply into a list of Question objects. It then adds one numbered page button per question to a
 * horizontal strip and shows the chosen question, its options and its explanation in two WebViews.
 * selectQuestion is shared by the first display and every button click, and it needs the strip's
 * child at index i to be the button for question i. displayReview builds the same screen from a
 * raw JSONObject instead of the Retrofit model.
 */
package com.belvotra.konceptedu.activity;
import com.belvotra.konceptedu.api.WebServiceName;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.refactor.lib.colordialog.PromptDialog;

import com.belvotra.konceptedu.CustomFont.CustomText;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.MeticulousTestReviewInterface;
import com.belvotra.konceptedu.RetrofitModel.MeticulousTestReviewResponse;
import com.belvotra.konceptedu.model.Question;
import com.belvotra.konceptedu.utils.AppConstants;
import com.belvotra.konceptedu.utils.AppUtils;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TestReviewActivity extends AppCompatActivity {

    private static final String TAG = "Test Review";
    /**
     * Intent extra keys for the three ids sent with the review request.
     */
    private static final String ARG_PARAM_SID = "param_sid";
    private static final String ARG_PARAM_CID = "param_cid";
    private static final String ARG_PARAM_REVIEW_ID = "review_id";

    /**
     * These stay null when the intent carries no extras, and are then passed to postData as null.
     */
    private String mParamSid, mParamCid, mParamReviewId;

    private CustomText txtType;
    private LinearLayout layoutPage;
    private HorizontalScrollView scrollPage;
    private WebView webQues;
    private WebView webDescription;
    private AVLoadingIndicatorView avi;
    private RelativeLayout rel_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_review);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_arrow);
        txtType = (CustomText) findViewById(R.id.txtType);
        layoutPage = (LinearLayout) findViewById(R.id.layoutPage);
        scrollPage = (HorizontalScrollView) findViewById(R.id.scrollPage);
        webQues = (WebView) findViewById(R.id.webQues);
        webDescription = (WebView) findViewById(R.id.webDescription);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);

        rel_main = (RelativeLayout)findViewById(R.id.rel_main);

        // The content area stays hidden while the request runs; each outcome in loadTestReview
        // makes it visible again.
        rel_main.setVisibility(View.GONE);

        // One client serves both WebViews: load errors appear as a Toast with the WebView's
        // description, and tapped links open inside the same view, with true telling the WebView
        // the load was handled.
        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(TestReviewActivity.this, description, Toast.LENGTH_SHORT).show();
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        };

        // Turning the wide viewport off makes the layout width match the WebView's own width, so
        // question HTML wraps to the screen instead of being laid out wide and zoomed out.
        webQues.getSettings().setJavaScriptEnabled(true);
        webQues.getSettings().setLoadWithOverviewMode(true);
        webQues.getSettings().setUseWideViewPort(false);
        webQues.setWebViewClient(webViewClient);

        webDescription.getSettings().setJavaScriptEnabled(true);
        webDescription.getSettings().setLoadWithOverviewMode(true);
        webDescription.getSettings().setUseWideViewPort(false);
        webDescription.setWebViewClient(webViewClient);

        // getStringExtra returns null for any single missing key, so a partial bundle gives null
        // for those ids only.
        if (getIntent().getExtras() != null) {
            mParamSid = getIntent().getStringExtra(ARG_PARAM_SID);
            mParamCid = getIntent().getStringExtra(ARG_PARAM_CID);
            mParamReviewId = getIntent().getStringExtra(ARG_PARAM_REVIEW_ID);
        }

        // Runs each time the activity is created, including after recreation, so the review is
        // fetched again each time.
        loadTestReview();

    }

    /**
     * Fetches the review and builds the page strip; the spinner shows until a branch below hides
     * it.
     */
    private void loadTestReview(){
        avi.show();
        String token = AppUtils.getFromSharedPref(TestReviewActivity.this,"user_tokens");
        String uid = AppUtils.getFromSharedPref(TestReviewActivity.this,"user_uids");

        // Offline: no request is sent and there is no retry; the empty content area is shown under
        // the connection error message.
        if (!AppUtils.isNetworkAvailable(TestReviewActivity.this)) {
            avi.hide();
            rel_main.setVisibility(View.VISIBLE);
            AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.error_internet_connection));
        }else {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(AppConstants.getLevel());

            // Connect, read and write timeouts are each 80000 ms, that is 80 seconds.
            final OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(80000l, TimeUnit.MILLISECONDS)
                    .readTimeout(80000l, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000l, TimeUnit.MILLISECONDS)
                    .addInterceptor(loggingInterceptor)
                    .build();

            // Replaces the shared static AppConstants.retrofit with a new instance on every call,
            // built on this client.
            AppConstants.retrofit = new Retrofit.Builder()
                    .baseUrl(WebServiceName.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            MeticulousTestReviewInterface request = AppConstants.retrofit.create(MeticulousTestReviewInterface.class);
            // Argument order is token, uid, sid, cid, review id, matching the interface's postData
            // signature.
            Call<MeticulousTestReviewResponse> call = request.postData(token,uid,mParamSid,mParamCid,mParamReviewId);
            // The call runs off the main thread; on Android Retrofit delivers these callbacks on
            // the main thread by default, so the views are updated directly.
            call.enqueue(new Callback<MeticulousTestReviewResponse>() {
                @Override
                public void onResponse(Call<MeticulousTestReviewResponse> call, final Response<MeticulousTestReviewResponse> response) {
                    // isSuccessful is true only for HTTP 2xx; the body's status must then equal
                    // "success", ignoring case, to be treated as a review.
                    if (response.isSuccessful()){
                        if (response.body().getStatus().equalsIgnoreCase("success")){
                            avi.hide();
                            rel_main.setVisibility(View.VISIBLE);

                            try {
                                String chapterName = response.body().getCname();
                                int totalQues = response.body().getQuestions().size();

                                final ArrayList<Question> questionList = new ArrayList<>();
                                questionList.clear();

                                for (int i=0; i<totalQues; i++){
                                    Question question = new Question();
                                    // If any getter here throws, for example when getOption() or
                                    // getMark() is null, the later setters are skipped but the
                                    // partly filled question is still added, so indexes stay
                                    // aligned with the server list.
                                    try {
                                        question.setQno(response.body().getQuestions().get(i).getQno());
                                        question.setQue(response.body().getQuestions().get(i).getQue());
                                        question.setOptionA(response.body().getQuestions().get(i).getOption().getA());
                                        question.setOptionB(response.body().getQuestions().get(i).getOption().getB());
                                        question.setOptionC(response.body().getQuestions().get(i).getOption().getC());
                                        question.setOptionD(response.body().getQuestions().get(i).getOption().getD());
                                        question.setTrueans(response.body().getQuestions().get(i).getTrueans());
                                        question.setUserAns(response.body().getQuestions().get(i).getUserans());
                                        question.setLevel(response.body().getQuestions().get(i).getLevel());
                                        question.setDescription(response.body().getQuestions().get(i).getDescription());
                                        question.setHelpful(response.body().getQuestions().get(i).getHelpful());
                                        // Marked is true only for the text "yes" in any case; "no"
                                        // or any other value gives false.
                                        question.setMark(response.body().getQuestions().get(i).getMark().equalsIgnoreCase("yes"));
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                    questionList.add(question);
                                }

                                txtType.setText(chapterName);

                                // With zero questions no buttons are made and selectQuestion is
                                // not called, since it would fail on get(0) of an empty list; the
                                // WebViews then stay blank.
                                if(totalQues>0){
                                    LayoutInflater inflater = getLayoutInflater();
                                    for (int i=0; i<totalQues; i++){
                                        // Buttons are labelled from 1, so index 0 shows "1"; the
                                        // gray styling is only initial, as selectQuestion restyles
                                        // every button straight after.
                                        View view = inflater.inflate(R.layout.item_page_top,null,false);
                                        Button btnPage = (Button) view.findViewById(R.id.btnPage);
                                        btnPage.setText(String.valueOf(i+1));
                                        btnPage.setTextColor(Color.GRAY);
                                        btnPage.setBackgroundResource(R.drawable.circle_border_gray);

                                        // Copies the loop index into a final local so each
                                        // listener keeps its own question index.
                                        final int finalI = i;
                                        btnPage.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                selectQuestion(questionList, finalI);
                                            }
                                        });

                                        // Added in question order, which makes child i of
                                        // layoutPage the button for question i.
                                        layoutPage.addView(view);
                                    }

                                    // Opens on the first question and applies the answer colours
                                    // to all buttons.
                                    selectQuestion(questionList, 0);
                                }
                            }catch (Exception e){
                                // Any failure while building the list or buttons leaves whatever
                                // was already built on screen and only prints the trace.
                                e.printStackTrace();
                            }

                        }else {

                            avi.hide();
                            rel_main.setVisibility(View.VISIBLE);

                            // HTTP succeeded but status was not "success": the server's msg is
                            // shown in an error dialog.
                            new PromptDialog(TestReviewActivity.this)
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
                    }else {
                        try {

                            avi.hide();
                            rel_main.setVisibility(View.VISIBLE);

                            // Non-2xx reply: the dialog shows response.message(), the HTTP reason
                            // phrase.
                            new PromptDialog(TestReviewActivity.this)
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

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<MeticulousTestReviewResponse> call, Throwable t) {

                    // Network failure or an unreadable body: the dialog shows the throwable's
                    // message, or its toString when the message is null.
                    try {

                        avi.hide();
                        rel_main.setVisibility(View.VISIBLE);

                        new PromptDialog(TestReviewActivity.this)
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

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Same screen as the success branch, but each question comes from Question.getQuestionFromJson
     * and the name and array are read through AppUtils' null-checked accessors; a JSONException at
     * any point stops the rest of the build.
     */
    private void displayReview(JSONObject response){
        try {
            String chapterName = AppUtils.nullChecked(response, "cname");
            JSONArray questionArray = AppUtils.nullCheckedArray(response, "questions");
            int totalQues = questionArray.length();

            final ArrayList<Question> questionList = new ArrayList<>();
            questionList.clear();

            for (int i=0; i<totalQues; i++){
                Question question = Question.getQuestionFromJson(questionArray.getJSONObject(i));
                questionList.add(question);
            }

            txtType.setText(chapterName);

            if(totalQues>0){
                LayoutInflater inflater = getLayoutInflater();
                for (int i=0; i<totalQues; i++){
                    View view = inflater.inflate(R.layout.item_page_top,null,false);
                    Button btnPage = (Button) view.findViewById(R.id.btnPage);
                    btnPage.setText(String.valueOf(i+1));
                    btnPage.setTextColor(Color.GRAY);
                    btnPage.setBackgroundResource(R.drawable.circle_border_gray);

                    final int finalI = i;
                    btnPage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectQuestion(questionList, finalI);
                        }
                    });

                    layoutPage.addView(view);
                }

                selectQuestion(questionList, 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Restyles every page button on each call, by answer state and by whether it is the selected
     * one, then scrolls to it and loads the selected question. Example: true answer "B" and user
     * answer "b" count as correct because the comparison ignores case; an empty user answer counts
     * as unattempted.
     */
    private void selectQuestion(ArrayList<Question> questionList, int selectedIndex){
        int totalQues = questionList.size();
        final Question selectedQuestion = questionList.get(selectedIndex);

        for (int i = 0; i<totalQues; i++){
            Question question = questionList.get(i);
            String trueAns = question.getTrueans();
            String userAns = question.getUserAns();

            // Depends on child i being the button for question i, as built by loadTestReview or
            // displayReview.
            View pageView = layoutPage.getChildAt(i);
            Button btnPage = (Button) pageView.findViewById(R.id.btnPage);

            // An empty user answer means the question was skipped; the selected one gets its own
            // "selected" drawable in each of the three states, and all text is white.
            if (userAns.equalsIgnoreCase("")){
                if (i == selectedIndex){
                    btnPage.setBackgroundResource(R.drawable.selected_unattempt_wrong);
                    btnPage.setTextColor(Color.WHITE);
                }else {
                    btnPage.setBackgroundResource(R.drawable.review_unattempt_ans);
                    btnPage.setTextColor(Color.WHITE);
                }
            }else {
                if (userAns.equalsIgnoreCase(trueAns)){
                    if (i == selectedIndex){
                        btnPage.setBackgroundResource(R.drawable.selected_review_correct);
                        btnPage.setTextColor(Color.WHITE);
                    }else {
                        btnPage.setBackgroundResource(R.drawable.review_correct_ans);
                        btnPage.setTextColor(Color.WHITE);
                    }
                }else {
                    if (i == selectedIndex){
                        btnPage.setBackgroundResource(R.drawable.selected_review_wrong);
                        btnPage.setTextColor(Color.WHITE);
                    }else {
                        btnPage.setBackgroundResource(R.drawable.review_wrong_ans);
                        btnPage.setTextColor(Color.WHITE);
                    }
                }
            }
        }

        // Center the selected page button in the horizontal scroller
        final View view = layoutPage.getChildAt(selectedIndex);
        // Posted so it runs after layout, when getLeft and getWidth hold measured values. Example:
        // scroller 300 wide, button 40 wide at left 500 gives 500 - 130 = 370, putting the
        // button's centre at 520, the middle of the visible 370 to 670 range; negative results for
        // the first buttons are clamped to 0 by the scroller.
        layoutPage.post(new Runnable() {
            @Override
            public void run() {
                int scrollPos = (view.getLeft() - (scrollPage.getWidth() - view.getWidth())/2);
                scrollPage.smoothScrollTo(scrollPos,0);
            }
        });

        String mime = "text/html";
        String encoding = "utf-8";

        // Builds one HTML page: the question text, then each option in its own paragraph after a
        // bold letter. Opening p tags are stripped from the option text so the letter and text
        // share one line, for example "<p>42</p>" becomes "<p><b>A- </b>42</p>".
        String strHtmlWithOptions = selectedQuestion.getQue() +
                "<p><b>A- </b>" + (selectedQuestion.getOptionA().replace("<p>","")) +
                "<p><b>B- </b>" + (selectedQuestion.getOptionB().replace("<p>","")) +
                "<p><b>C- </b>" + (selectedQuestion.getOptionC().replace("<p>","")) +
                "<p><b>D- </b>" + (selectedQuestion.getOptionD().replace("<p>",""));

        // A null base URL means relative links and images in the HTML have no base to resolve
        // against.
        webQues.loadDataWithBaseURL(null,strHtmlWithOptions,mime,encoding,null);
        // The explanation goes into the second WebView as HTML on its own.
        webDescription.loadDataWithBaseURL(null,selectedQuestion.getDescription(),mime,encoding,null);
    }

    /**
     * Only passes the result on; no request code is handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true without adding items, so the toolbar shows no menu entries beyond the back
     * arrow.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /* Action bar item click events */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow acts like the system back button; other ids go to the default
        // handling.
        boolean handled=false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                handled= true;
                break;
            default: handled= super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Only calls the superclass; the review keeps no state to pause or restore.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Plain back behaviour, which finishes the activity and returns to the previous screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
