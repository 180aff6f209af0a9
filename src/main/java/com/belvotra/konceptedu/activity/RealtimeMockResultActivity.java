/*
 * Shows the outcome of one real-time mock and lets the user review its two parts. onCreate reads
 * the mock id and calls loadResult, which fetches the score, subject marks and toppers, fills the
 * screen and arms each review button through prepareReview. A review button calls loadReview,
 * which turns the server questions into Question objects and builds one numbered page button per
 * question in layoutPage. selectQuestion depends on child i of layoutPage belonging to
 * questionList[i]; it recolours all the buttons and renders the chosen question. Both calls send
 * the token and uid stored in shared preferences along with mParamMockId.
 */
package com.belvotra.konceptedu.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.RealtimeMockExamResultInterface;
import com.belvotra.konceptedu.RetrofitInterface.RealtimeMockExamReviewInterface;
import com.belvotra.konceptedu.RetrofitModel.RealtimeMockExamResultResponse;
import com.belvotra.konceptedu.RetrofitModel.RealtimeMockExamReviewResponse;
import com.belvotra.konceptedu.api.WebServiceName;
import com.belvotra.konceptedu.model.Question;
import com.belvotra.konceptedu.utils.AppConstants;
import com.belvotra.konceptedu.utils.AppUtils;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Result of a real-time mock, in the manner of MockResultActivity (realmockexamresult): score,
 * result, the student's and the topper's marks per subject and the toppers; and, in the manner of
 * MockReviewActivity, the review of each part (realmockexamreview).
 */
public class RealtimeMockResultActivity extends AppCompatActivity {

    /**
     * Intent extra key under which the caller passes the mock id.
     */
    private static final String ARG_PARAM_MOCKID = "param_mockid";

    /**
     * Stays null when the intent has no extras; null is still passed to both requests.
     */
    private String mParamMockId;
    private TextView txtScore, txtResult, txtFa, txtMl, txtGe, txtQa, txtReviewTitle;
    private ImageView imgImoji;
    private LinearLayout layoutToppers, layoutPage;
    private HorizontalScrollView scrollPage;
    private Button btnReview1, btnReview2;
    private WebView webQues, webDescription;
    private AVLoadingIndicatorView avi;
    private RelativeLayout rel_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realtime_mock_result);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_arrow);

        txtScore = (TextView) findViewById(R.id.txtScore);
        txtResult = (TextView) findViewById(R.id.txtResult);
        txtFa = (TextView) findViewById(R.id.txtFa);
        txtMl = (TextView) findViewById(R.id.txtMl);
        txtGe = (TextView) findViewById(R.id.txtGe);
        txtQa = (TextView) findViewById(R.id.txtQa);
        imgImoji = (ImageView) findViewById(R.id.imgImoji);
        layoutToppers = (LinearLayout) findViewById(R.id.layoutToppers);
        btnReview1 = (Button) findViewById(R.id.btnReview1);
        btnReview2 = (Button) findViewById(R.id.btnReview2);
        txtReviewTitle = (TextView) findViewById(R.id.txtReviewTitle);
        layoutPage = (LinearLayout) findViewById(R.id.layoutPage);
        scrollPage = (HorizontalScrollView) findViewById(R.id.scrollPage);
        webQues = (WebView) findViewById(R.id.webQues);
        webDescription = (WebView) findViewById(R.id.webDescription);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        rel_main = (RelativeLayout) findViewById(R.id.rel_main);
        // The main content stays hidden until loadResult ends, whether it succeeds, fails or finds
        // no network.
        rel_main.setVisibility(View.GONE);

        if (getIntent().getExtras() != null) {
            mParamMockId = getIntent().getStringExtra(ARG_PARAM_MOCKID);
        }
        loadResult();
    }

    /**
     * Builds a new client and Retrofit on every call, each with 80-second connect, read and write
     * timeouts. It also overwrites the shared static AppConstants.retrofit, so other code reading
     * that field gets the instance built last.
     */
    private Retrofit retrofit() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(AppConstants.getLevel());
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(80000, TimeUnit.MILLISECONDS)
                .readTimeout(80000, TimeUnit.MILLISECONDS)
                .writeTimeout(80000, TimeUnit.MILLISECONDS)
                .addInterceptor(loggingInterceptor)
                .build();
        AppConstants.retrofit = new Retrofit.Builder()
                .baseUrl(WebServiceName.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return AppConstants.retrofit;
    }

    private void loadResult() {
        avi.show();
        // With no network nothing is requested: the spinner stops, the content is shown and a top
        // message explains why.
        if (!AppUtils.isNetworkAvailable(this)) {
            avi.hide();
            rel_main.setVisibility(View.VISIBLE);
            AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.error_internet_connection));
            return;
        }
        RealtimeMockExamResultInterface request = retrofit().create(RealtimeMockExamResultInterface.class);
        Call<RealtimeMockExamResultResponse> call = request.postData(
                AppUtils.getFromSharedPref(this, "user_tokens"),
                AppUtils.getFromSharedPref(this, "user_uids"),
                mParamMockId);
        call.enqueue(new Callback<RealtimeMockExamResultResponse>() {
            @Override
            public void onResponse(Call<RealtimeMockExamResultResponse> call, Response<RealtimeMockExamResultResponse> response) {
                avi.hide();
                rel_main.setVisibility(View.VISIBLE);
                // A reply counts only when HTTP succeeds and the status is "success" in any letter
                // case. A server-side refusal shows the server's msg, and an HTTP error shows the
                // generic error_response text.
                if (!response.isSuccessful() || !response.body().getStatus().equalsIgnoreCase("success")) {
                    showError(response.isSuccessful() ? response.body().getMsg() : getString(R.string.error_response));
                    return;
                }
                RealtimeMockExamResultResponse body = response.body();
                txtScore.setText(body.getScore());
                txtResult.setText(body.getResults());
                // The server sends a drawable name, which is resolved at run time. getIdentifier
                // returns 0 when this package has no drawable by that name.
                imgImoji.setImageResource(getResources().getIdentifier(body.getEmoji(), "drawable", getPackageName()));
                // Each subject line is the label, the student's mark, then the topper's mark. A
                // student mark of 12 with a topper mark of 18 gives "<fa_short>: 12 / 18".
                txtFa.setText(getString(R.string.fa_short) + ": " + body.getStudent().getFa() + " / " + body.getMark_topper().getFa());
                txtMl.setText(getString(R.string.ml_short) + ": " + body.getStudent().getMl() + " / " + body.getMark_topper().getMl());
                txtGe.setText(getString(R.string.ge_short) + ": " + body.getStudent().getGe() + " / " + body.getMark_topper().getGe());
                txtQa.setText(getString(R.string.qa_short) + ": " + body.getStudent().getQa() + " / " + body.getMark_topper().getQa());
                // Rows are numbered from 1, so index 0 becomes "1. Name  85". Rows are appended
                // without clearing the layout, and loadResult is called only from onCreate.
                for (int i = 0; i < body.getTopper_list().size(); i++) {
                    TextView topper = new TextView(RealtimeMockResultActivity.this);
                    topper.setTextColor(Color.parseColor("#212121"));
                    topper.setText((i + 1) + ". " + body.getTopper_list().get(i).getName() + "  " + body.getTopper_list().get(i).getScore());
                    layoutToppers.addView(topper);
                }
                // A part's review opens only when that part was attempted ("0" = not attempted).
                prepareReview(btnReview1, body.getReview1(), "1");
                prepareReview(btnReview2, body.getReview2(), "2");
            }

            @Override
            public void onFailure(Call<RealtimeMockExamResultResponse> call, Throwable t) {
                avi.hide();
                rel_main.setVisibility(View.VISIBLE);
                showError(String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * A null or "0" review disables the button and dims it to 40% opacity, with no listener
     * attached. Otherwise a click loads the review for the given session id ("1" or "2").
     */
    private void prepareReview(Button button, String review, final String sessionId) {
        if (review == null || review.equals("0")) {
            button.setEnabled(false);
            button.setAlpha(0.4f);
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadReview(sessionId);
            }
        });
    }

    /**
     * Asks for the questions of one part, identified by mock id plus session id. Unlike
     * loadResult, it does not check the network first, so a missing connection arrives through
     * onFailure.
     */
    private void loadReview(String sessionId) {
        avi.show();
        RealtimeMockExamReviewInterface request = retrofit().create(RealtimeMockExamReviewInterface.class);
        Call<RealtimeMockExamReviewResponse> call = request.postData(
                AppUtils.getFromSharedPref(this, "user_tokens"),
                AppUtils.getFromSharedPref(this, "user_uids"),
                mParamMockId, sessionId);
        call.enqueue(new Callback<RealtimeMockExamReviewResponse>() {
            @Override
            public void onResponse(Call<RealtimeMockExamReviewResponse> call, Response<RealtimeMockExamReviewResponse> response) {
                avi.hide();
                if (!response.isSuccessful() || !response.body().getStatus().equalsIgnoreCase("success")) {
                    showError(response.isSuccessful() ? response.body().getMsg() : getString(R.string.error_response));
                    return;
                }
                txtReviewTitle.setText(response.body().getTitle());
                // Flattens each server question, including its nested option object, into the
                // app's Question model that selectQuestion reads.
                final ArrayList<Question> questionList = new ArrayList<>();
                for (RealtimeMockExamReviewResponse.Questions q : response.body().getQuestions()) {
                    Question question = new Question();
                    question.setQno(q.getQno());
                    question.setQue(q.getQue());
                    question.setOptionA(q.getOption().getA());
                    question.setOptionB(q.getOption().getB());
                    question.setOptionC(q.getOption().getC());
                    question.setOptionD(q.getOption().getD());
                    question.setTrueans(q.getTrueans());
                    question.setUserAns(q.getUserans());
                    question.setDescription(q.getDescription());
                    questionList.add(question);
                }
                // Clearing first lets a second review replace the first one's page buttons. Child
                // positions then match questionList indexes again.
                layoutPage.removeAllViews();
                LayoutInflater inflater = getLayoutInflater();
                for (int i = 0; i < questionList.size(); i++) {
                    View view = inflater.inflate(R.layout.item_page_top, null, false);
                    Button btnPage = (Button) view.findViewById(R.id.btnPage);
                    btnPage.setText(String.valueOf(i + 1));
                    // The anonymous listener needs a final copy of the loop index, so each button
                    // keeps its own position.
                    final int finalI = i;
                    btnPage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectQuestion(questionList, finalI);
                        }
                    });
                    layoutPage.addView(view);
                }
                // An empty list leaves the strip empty and the web views showing whatever they
                // held before.
                if (questionList.size() > 0) {
                    selectQuestion(questionList, 0);
                }
            }

            @Override
            public void onFailure(Call<RealtimeMockExamReviewResponse> call, Throwable t) {
                avi.hide();
                showError(String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Colours every page button by its answer (correct, wrong, unattempted; the selected one
     * darker) and shows the selected question with its options and description.
     */
    private void selectQuestion(ArrayList<Question> questionList, int selectedIndex) {
        // An empty user answer counts as unattempted. A match with trueans, ignoring case, counts
        // as correct, so "b" against "B" is correct, and anything else counts as wrong. Only the
        // button at selectedIndex gets the "selected_" variant of its drawable.
        for (int i = 0; i < questionList.size(); i++) {
            String userAns = questionList.get(i).getUserAns();
            Button button = (Button) layoutPage.getChildAt(i).findViewById(R.id.btnPage);
            button.setTextColor(Color.WHITE);
            if (userAns.equals("")) {
                button.setBackgroundResource(i == selectedIndex ? R.drawable.selected_unattempt_wrong : R.drawable.review_unattempt_ans);
            } else if (userAns.equalsIgnoreCase(questionList.get(i).getTrueans())) {
                button.setBackgroundResource(i == selectedIndex ? R.drawable.selected_review_correct : R.drawable.review_correct_ans);
            } else {
                button.setBackgroundResource(i == selectedIndex ? R.drawable.selected_review_wrong : R.drawable.review_wrong_ans);
            }
        }
        final View view = layoutPage.getChildAt(selectedIndex);
        // The scroll is posted so that it runs after layout, when the button's left edge and width
        // are known.
        layoutPage.post(new Runnable() {
            @Override
            public void run() {
                // Centres the button. With left 600, a scroll width of 400 and a button width of
                // 80, the target is 600 - 160 = 440. A button near the start gives a negative
                // target, which the scroll view clamps to 0.
                scrollPage.smoothScrollTo(view.getLeft() - (scrollPage.getWidth() - view.getWidth()) / 2, 0);
            }
        });
        Question q = questionList.get(selectedIndex);
        // Removes each option's opening "<p>" so the option text follows its bold "A- " to "D- "
        // label in the same paragraph. Closing tags are left as they are.
        String strHtmlWithOptions = q.getQue() + "<p><b>A- </b>" + q.getOptionA().replace("<p>", "") +
                "<p><b>B- </b>" + q.getOptionB().replace("<p>", "") +
                "<p><b>C- </b>" + q.getOptionC().replace("<p>", "") +
                "<p><b>D- </b>" + q.getOptionD().replace("<p>", "");
        // Passing a null base URL loads the HTML string directly as UTF-8 text.
        webQues.loadDataWithBaseURL(null, strHtmlWithOptions, "text/html", "utf-8", null);
        webDescription.loadDataWithBaseURL(null, q.getDescription(), "text/html", "utf-8", null);
    }

    /**
     * Modal error dialog whose only button dismisses it and does nothing else.
     */
    private void showError(String msg) {
        new PromptDialog(RealtimeMockResultActivity.this)
                .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                .setAnimationEnable(true)
                .setTitleText("Error")
                .setContentText(msg)
                .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
