/*
 * Shows the review of a finished mock exam. It reads three ids from the launching intent, posts
 * them with the saved user token and uid through Retrofit, and copies the returned questions into
 * Question objects. For each question it adds a numbered button to a horizontal strip; tapping one
 * calls selectQuestion, which recolours all buttons by answer state, centres the tapped one and
 * loads that question and its explanation into two WebViews. The question list lives only in the
 * click listeners, so button i in layoutPage must stay matched to question i. While the request
 * runs a spinner shows and the main layout stays hidden until a result branch reveals it.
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
import android.widget.TextView;
import android.widget.Toast;

import cn.refactor.lib.colordialog.PromptDialog;

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.MockExamReviewInterface;
import com.belvotra.konceptedu.RetrofitModel.MockExamReviewResponse;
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

/**
 * Holds the view references and the three request parameters read in onCreate; the loaded
 * questions are not kept in a field.
 */
public class MockReviewActivity extends AppCompatActivity {

    /**
     * Intent extra keys; the launcher must put String extras under these exact names, because
     * onCreate reads them with getStringExtra.
     */
    private static final String ARG_PARAM_ID = "param_id";
    private static final String ARG_PARAM_TYPE = "param_type";
    private static final String ARG_PARAM_REVIEW_ID = "review_id";

    private TextView txtType;
    private LinearLayout layoutPage;
    private HorizontalScrollView scrollPage;
    private WebView webQues, webDescription;
    /**
     * Each stays null when the intent carries no extras or lacks that key, and is then sent as
     * null in the request.
     */
    private String mParamId, mParamType, mParamReviewId;

    private RelativeLayout rel_main;
    private AVLoadingIndicatorView avi;

    private static final String TAG = "Mock Review";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_review);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_arrow);

        txtType = (TextView) findViewById(R.id.txtType);
        layoutPage = (LinearLayout) findViewById(R.id.layoutPage);
        scrollPage = (HorizontalScrollView) findViewById(R.id.scrollPage);
        webQues = (WebView) findViewById(R.id.webQues);
        webDescription = (WebView) findViewById(R.id.webDescription);

        rel_main = (RelativeLayout) findViewById(R.id.rel_main);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        // Kept hidden until the request ends or the offline check fails, so only the loading
        // indicator shows while waiting.
        rel_main.setVisibility(View.GONE);

        // One client instance is shared by both WebViews.
        WebViewClient client = new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Shows the WebView's own error description as a short toast.
                Toast.makeText(MockReviewActivity.this, description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the clicked link in the same WebView; returning true tells the WebView the
                // host has handled the navigation itself.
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

        // JavaScript is enabled so scripts embedded in the question HTML can run; overview mode
        // with the wide viewport off lays content out at the view's width.
        webQues.getSettings().setJavaScriptEnabled(true);
        webQues.getSettings().setLoadWithOverviewMode(true);
        webQues.getSettings().setUseWideViewPort(false);
        webQues.setWebViewClient(client);

        webDescription.getSettings().setJavaScriptEnabled(true);
        webDescription.getSettings().setLoadWithOverviewMode(true);
        webDescription.getSettings().setUseWideViewPort(false);
        webDescription.setWebViewClient(client);

        // getStringExtra returns null for any key that is absent, so a partial set of extras
        // leaves the missing fields null.
        if (getIntent().getExtras() != null) {
            mParamType = getIntent().getStringExtra(ARG_PARAM_TYPE);
            mParamId = getIntent().getStringExtra(ARG_PARAM_ID);
            mParamReviewId = getIntent().getStringExtra(ARG_PARAM_REVIEW_ID);
        }

        // The request starts at once, after the views and WebViews are set up, because its
        // callback writes into them.
        loadTestReview();
    }

    private void loadTestReview() {

        avi.show();

        // Token and uid come from shared preferences and go with the request as its first two
        // arguments.
        String token = AppUtils.getFromSharedPref(MockReviewActivity.this, "user_tokens");
        String uid = AppUtils.getFromSharedPref(MockReviewActivity.this, "user_uids");

        // When offline no request is sent; the spinner is hidden, the empty layout revealed, and
        // the connection message shown at the top of the content view.
        if (!AppUtils.isNetworkAvailable(MockReviewActivity.this)) {
            avi.hide();
            rel_main.setVisibility(View.VISIBLE);

            AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.error_internet_connection));
        } else {

            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(AppConstants.getLevel());

            // Each timeout is 80000 ms (80 s), so a stalled connect, read or write waits that long
            // before onFailure runs.
            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(80000, TimeUnit.MILLISECONDS)
                    .readTimeout(80000, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000, TimeUnit.MILLISECONDS)
                    .addInterceptor(httpLoggingInterceptor)
                    .build();

            // A new Retrofit instance is built on each load and stored in the static
            // AppConstants.retrofit field before it is used to create the request interface.
            AppConstants.retrofit = new Retrofit.Builder().baseUrl(WebServiceName.BASE_URL)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create()).build();

            MockExamReviewInterface request = AppConstants.retrofit.create(MockExamReviewInterface.class);
            // Arguments go in the order token, uid, id, type, review id, matching the interface
            // method's parameter order.
            Call<MockExamReviewResponse> call = request.postData(token, uid, mParamId, mParamType, mParamReviewId);
            call.enqueue(new Callback<MockExamReviewResponse>() {
                @Override
                public void onResponse(Call<MockExamReviewResponse> call, Response<MockExamReviewResponse> response) {

                    if (response.isSuccessful()) {
                        // The status is compared ignoring case, so "SUCCESS" or "Success" also
                        // count as success.
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            avi.hide();
                            rel_main.setVisibility(View.VISIBLE);

                            String chapterName = response.body().getTitle();

                            int totalQues = response.body().getQuestions().size();
                            final ArrayList<Question> questionList = new ArrayList<>();
                            questionList.clear();

                            for (int i = 0; i < totalQues; i++) {
                                Question question = new Question();
                                // If any getter here throws, for example when a question has no
                                // option object, the remaining setters for that question are
                                // skipped but the partly filled question is still added, so the
                                // page count always equals the response size.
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
                                    // Mark becomes true only for "yes" in any letter case; any
                                    // other string gives false.
                                    question.setMark(response.body().getQuestions().get(i).getMark().equalsIgnoreCase("yes"));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                questionList.add(question);
                            }

                            txtType.setText(chapterName);

                            // With zero questions no buttons are built and nothing is selected,
                            // since selectQuestion would need index 0 to exist.
                            if (totalQues > 0) {

                                LayoutInflater inflater = getLayoutInflater();
                                for (int i = 0; i < totalQues; i++) {
                                    // Inflated without a parent; addView below attaches it as
                                    // child i, which is the index selectQuestion uses to find this
                                    // button.
                                    View view = inflater.inflate(R.layout.item_page_top, null, false);
                                    Button btnPage = (Button) view.findViewById(R.id.btnPage);
                                    btnPage.setText(String.valueOf(i + 1));
                                    btnPage.setTextColor(Color.GRAY);
                                    btnPage.setBackgroundResource(R.drawable.circle_border_gray);

                                    // The loop index is copied into a final local so the listener
                                    // can capture it; the third button shows "3" and selects index
                                    // 2.
                                    final int finalI = i;
                                    btnPage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            selectQuestion(questionList, finalI);
                                        }
                                    });
                                    layoutPage.addView(view);
                                }
                                // Opens the first question by default and gives the buttons their
                                // answer colours, replacing the grey set just above.
                                selectQuestion(questionList, 0);
                            }

                        } else {

                            // A successful HTTP reply whose status is not success shows the
                            // server's msg text in an error dialog.
                            avi.hide();
                            rel_main.setVisibility(View.VISIBLE);
                            new PromptDialog(MockReviewActivity.this)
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
                        // A non-2xx reply shows the HTTP code and message, such as "404 Not
                        // Found".
                        try {
                            avi.hide();
                            rel_main.setVisibility(View.VISIBLE);
                            new PromptDialog(MockReviewActivity.this)
                                    .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                    .setAnimationEnable(true)
                                    .setTitleText("Error")
                                    .setContentText(response.code() + " " + response.message())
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
                public void onFailure(Call<MockExamReviewResponse> call, Throwable t) {
                    // Runs on a network error, timeout or conversion failure; the dialog shows the
                    // throwable's message, or its toString when the message is null.
                    try {
                        avi.hide();
                        rel_main.setVisibility(View.VISIBLE);
                        new PromptDialog(MockReviewActivity.this)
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

    /**
     * Builds the same screen as the success branch, but from a raw JSONObject using AppUtils
     * helpers and Question.getQuestionFromJson. A JSONException while reading a question skips the
     * title and all buttons, because both are set only after the parsing loop finishes.
     */
    private void displayReview(JSONObject response) {

        try {

            String chapterName = AppUtils.nullChecked(response, "title");

            JSONArray questionArray = AppUtils.nullCheckedArray(response, "questions");
            int totalQues = questionArray.length();

            final ArrayList<Question> questionList = new ArrayList<>();
            questionList.clear();
            for (int i = 0; i < totalQues; i++) {
                Question question = Question.getQuestionFromJson(questionArray.getJSONObject(i));
                questionList.add(question);
            }

            txtType.setText(chapterName);

            if (totalQues > 0) {

                LayoutInflater inflater = getLayoutInflater();
                for (int i = 0; i < totalQues; i++) {
                    View view = inflater.inflate(R.layout.item_page_top, null, false);
                    Button btnPage = (Button) view.findViewById(R.id.btnPage);
                    btnPage.setText(String.valueOf(i + 1));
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
     * Precondition: selectedIndex lies within the list, and layoutPage holds at least as many
     * children as questions, child i being question i's button.
     */
    private void selectQuestion(final ArrayList<Question> questionList, int selectedIndex) {

        final int totalQues = questionList.size();

        Question selectedQuestion = questionList.get(selectedIndex);

        // Colour every page button by answer state, highlighting the selected one
        for (int i = 0; i < totalQues; i++) {
            Question question = questionList.get(i);

            final String trueAns = question.getTrueans();
            final String userAns = question.getUserAns();

            Button button = (Button) layoutPage.getChildAt(i).findViewById(R.id.btnPage);

            // An empty user answer means the question was not attempted; each of the three states
            // has a plain style and a selected style.
            if (userAns.equalsIgnoreCase("")) {
                if (i == selectedIndex) {
                    button.setBackgroundResource(R.drawable.selected_unattempt_wrong);
                    button.setTextColor(Color.WHITE);
                } else {
                    button.setBackgroundResource(R.drawable.review_unattempt_ans);
                    button.setTextColor(Color.WHITE);
                }
            } else {
                // Answers match ignoring case: a user answer "b" with true answer "B" counts as
                // correct, while "c" against "B" counts as wrong.
                if (userAns.equalsIgnoreCase(trueAns)) {
                    if (i == selectedIndex) {
                        button.setBackgroundResource(R.drawable.selected_review_correct);
                        button.setTextColor(Color.WHITE);
                    } else {
                        button.setBackgroundResource(R.drawable.review_correct_ans);
                        button.setTextColor(Color.WHITE);
                    }
                } else {
                    if (i == selectedIndex) {
                        button.setBackgroundResource(R.drawable.selected_review_wrong);
                        button.setTextColor(Color.WHITE);
                    } else {
                        button.setBackgroundResource(R.drawable.review_wrong_ans);
                        button.setTextColor(Color.WHITE);
                    }
                }
            }
        }

        // Center the selected page button in the horizontal strip
        final View view = layoutPage.getChildAt(selectedIndex);
        // Posted so the positions are read after layout; buttons added in the same pass would
        // otherwise still report zero left and width.
        layoutPage.post(new Runnable() {
            @Override
            public void run() {
                // Centres the button: with left 300, strip width 400 and button width 40, the
                // scroll target is 300 - (400 - 40) / 2 = 120.
                int scrollPos = view.getLeft() - (scrollPage.getWidth() - view.getWidth()) / 2;
                scrollPage.smoothScrollTo(scrollPos, 0);
            }
        });

        String mime = "text/html";
        String encoding = "utf-8";

        // Each option's "<p>" tags are removed so its text follows the bold letter label on the
        // same line instead of opening a new paragraph.
        String strHtmlWithOptions = selectedQuestion.getQue() + "<p><b>A- </b>" + selectedQuestion.getOptionA().replace("<p>", "") +
                "<p><b>B- </b>" + selectedQuestion.getOptionB().replace("<p>", "") +
                "<p><b>C- </b>" + selectedQuestion.getOptionC().replace("<p>", "") +
                "<p><b>D- </b>" + selectedQuestion.getOptionD().replace("<p>", "");
        // Loaded as HTML data with no base URL, so relative links in the content have nothing to
        // resolve against.
        webQues.loadDataWithBaseURL(null, strHtmlWithOptions, mime, encoding, null);
        // The explanation goes to its own WebView, separate from the question and options.
        webDescription.loadDataWithBaseURL(null, selectedQuestion.getDescription(), mime, encoding, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated; returning true still lets the options menu be shown, just with no
        // items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled;
        switch (item.getItemId()) {
            // The toolbar's up arrow, enabled in onCreate, acts like the back key and returns to
            // the previous screen.
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
            default:
                // Other items fall through to the default handling, whose result is returned.
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        // Only delegates to the superclass; no state is saved or released here.
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Delegates to the default back handling, which the toolbar up arrow also reaches.
        super.onBackPressed();
    }
}
