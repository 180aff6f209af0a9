/*
 * Questions load once in onCreate. startExam sizes three parallel arrays to the question count,
 * builds the page strip and starts the timer. Each page shows a fresh fragment, which reports its
 * answer back through updateGivenAnswer by zero-based index. testCompleted decides whether Back
 * may leave and is handed to every fragment. submitted keeps at most one submit request in flight
 * and is reset when the request fails, so the part can be submitted again.
 */
package com.belvotra.konceptedu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.RealtimeMockExamEndInterface;
import com.belvotra.konceptedu.RetrofitInterface.RealtimeMockQueInterface;
import com.belvotra.konceptedu.RetrofitModel.RealtimeMockExamEndResponse;
import com.belvotra.konceptedu.RetrofitModel.RealtimeMockQueResponse;
import com.belvotra.konceptedu.api.WebServiceName;
import com.belvotra.konceptedu.fragment.RealtimeMockExamFragment;
import com.belvotra.konceptedu.model.Question;
import com.belvotra.konceptedu.utils.AppConstants;
import com.belvotra.konceptedu.utils.AppUtils;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One timed part (session) of a real-time mock, in the manner of MockExamActivity: it loads the
 * part's questions (realmockexam), shows one RealtimeMockExamFragment at a time under a numbered
 * page strip, and submits once (realmockexamend) on Stop or when the time is up, then opens the
 * feedback form for the same mock and part.
 */
public class RealtimeMockExamActivity extends AppCompatActivity {
    /**
     * The same keys are used both to read this screen's extras and to pass the ids on to the
     * feedback screen.
     */
    private static final String ARG_PARAM_MOCKID = "param_mockid";
    private static final String ARG_PARAM_SESSIONID = "param_sessionid";

    private String mParamMockId, mParamSessionId;
    /**
     * Set when there is nothing to answer, when loading fails, when time runs out, or when the
     * submit succeeds.
     */
    private boolean testCompleted = false;
    /**
     * Set only once a request is actually sent and cleared again on failure, so a failed submit
     * can be retried.
     */
    private boolean submitted = false;
    /**
     * One-based for display; every array lookup subtracts 1.
     */
    private int currentQuesNumber = 1;
    /**
     * Stays 0 until questions arrive. Until then Stop does nothing and Next cannot move.
     */
    private int totalMcq = 0;
    private boolean[] alreadyAnswereddArray;
    private String[] givenAnswerArray;
    private String[] questionIdsArray;
    /**
     * Elapsed time in milliseconds, updated on each timer tick and sent with the answers.
     */
    private long timeTakenMills = 0;
    private CountDownTimer countDownTimer;
    private ArrayList<Question> questionArrayList = new ArrayList<>();
    private FragmentManager fragmentManager;
    private TextView txtPage, txtTimer, txtType;
    private HorizontalScrollView scrollPage;
    private LinearLayout layoutPage;
    private ImageView btnStop, btnPrev, btnNext;
    private AVLoadingIndicatorView avi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and blanks the screen in the recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_meticulous_test);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        fragmentManager = getSupportFragmentManager();
        layoutPage = (LinearLayout) findViewById(R.id.layoutPage);
        scrollPage = (HorizontalScrollView) findViewById(R.id.scrollPage);
        txtPage = (TextView) findViewById(R.id.txtPage);
        txtTimer = (TextView) findViewById(R.id.txtTimer);
        txtType = (TextView) findViewById(R.id.txtType);
        btnStop = (ImageView) findViewById(R.id.btnStop);
        btnPrev = (ImageView) findViewById(R.id.btnPrev);
        btnNext = (ImageView) findViewById(R.id.btnNext);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);

        // Without extras both ids stay null and are sent to the server as they are.
        if (getIntent().getExtras() != null) {
            mParamMockId = getIntent().getStringExtra(ARG_PARAM_MOCKID);
            mParamSessionId = getIntent().getStringExtra(ARG_PARAM_SESSIONID);
        }

        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing has loaded yet and the answer arrays do not exist, so no submit is
                // offered.
                if (totalMcq == 0) {
                    return;
                }
                new PromptDialog(RealtimeMockExamActivity.this)
                        .setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                        .setAnimationEnable(true)
                        .setTitleText("Great..!")
                        .setContentText("Are you sure you want to Submit Answers ?")
                        .setPositiveListener("Submit Answers", new PromptDialog.OnPositiveListener() {
                            @Override
                            public void onClick(PromptDialog dialog) {
                                dialog.dismiss();
                                // A stopped part is submitted by this tap; the timer keeps
                                // running until the submit succeeds.
                                submitAnswerToServer("0");
                            }
                        }).show();
            }
        });

        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the first question.
                if (currentQuesNumber > 1) {
                    currentQuesNumber--;
                    selectQuestion();
                }
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the last question.
                if (totalMcq > currentQuesNumber) {
                    currentQuesNumber++;
                    selectQuestion();
                }
            }
        });

        loadQuestions();
    }

    /**
     * Builds a new client with 80-second timeouts on each call and also overwrites the shared
     * AppConstants.retrofit with it.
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

    private void loadQuestions() {
        avi.show();
        if (!AppUtils.isNetworkAvailable(this)) {
            avi.hide();
            // Marked completed so that Back can leave a screen that has nothing to answer.
            testCompleted = true;
            AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.error_internet_connection));
            return;
        }
        RealtimeMockQueInterface request = retrofit().create(RealtimeMockQueInterface.class);
        Call<RealtimeMockQueResponse> call = request.postData(
                AppUtils.getFromSharedPref(this, "user_tokens"),
                AppUtils.getFromSharedPref(this, "user_uids"),
                mParamSessionId, mParamMockId);
        call.enqueue(new Callback<RealtimeMockQueResponse>() {
            @Override
            public void onResponse(Call<RealtimeMockQueResponse> call, Response<RealtimeMockQueResponse> response) {
                avi.hide();
                if (response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("success")) {
                    txtType.setText(response.body().getTitle());
                    for (RealtimeMockQueResponse.Questions q : response.body().getQuestions()) {
                        Question question = new Question();
                        // A reply without an option object or without a mark throws here. The
                        // question is still added with the fields set before that point.
                        try {
                            question.setQno(q.getQno());
                            question.setQue(q.getQue());
                            question.setOptionA(q.getOption().getA());
                            question.setOptionB(q.getOption().getB());
                            question.setOptionC(q.getOption().getC());
                            question.setOptionD(q.getOption().getD());
                            question.setTrueans(q.getTrueans());
                            question.setUserAns(q.getUserans());
                            question.setLevel(q.getLevel());
                            question.setDescription(q.getDescription());
                            // Any case of "yes" gives true; anything else gives false.
                            question.setMark(q.getMark().equalsIgnoreCase("yes"));
                            question.setHelpful(q.getHelpful());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        questionArrayList.add(question);
                    }
                    // tottime is in minutes.
                    startExam(response.body().getTottime());
                } else {
                    // Nothing to answer: the screen may be left with Back.
                    testCompleted = true;
                    showError(response.isSuccessful() ? response.body().getMsg() : getString(R.string.error_response));
                }
            }

            @Override
            public void onFailure(Call<RealtimeMockQueResponse> call, Throwable t) {
                avi.hide();
                testCompleted = true;
                // String.valueOf turns a null message into the text "null" instead of throwing.
                showError(String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Builds the page strip for the loaded questions and starts the part's timer of the given
     * minutes.
     */
    private void startExam(int totalTimeMins) {
        totalMcq = questionArrayList.size();
        // An empty reply gets no page strip and no timer, and Back stays open.
        if (totalMcq == 0) {
            testCompleted = true;
            return;
        }
        alreadyAnswereddArray = new boolean[totalMcq];
        givenAnswerArray = new String[totalMcq];
        questionIdsArray = new String[totalMcq];
        LayoutInflater layoutInflater = getLayoutInflater();
        for (int i = 1; i <= totalMcq; i++) {
            // Starts empty so that unanswered slots stay empty in the joined string. For example,
            // three questions with only the second answered as "B" join to ",B,".
            givenAnswerArray[i - 1] = "";
            questionIdsArray[i - 1] = questionArrayList.get(i - 1).getQno();
            View v = layoutInflater.inflate(R.layout.item_page_top, null, false);
            Button btnPage = v.findViewById(R.id.btnPage);
            btnPage.setText(String.valueOf(i));
            btnPage.setTextColor(Color.GRAY);
            btnPage.setBackgroundResource(R.drawable.circle_border_gray);
            // One-based, matching currentQuesNumber.
            final int finalI = i;
            btnPage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentQuesNumber = finalI;
                    selectQuestion();
                }
            });
            layoutPage.addView(v);
        }
        selectQuestion();

        // The 60L makes the product a long, so large values cannot overflow int. For example, 90
        // minutes gives 5,400,000 ms.
        final long totalTimeMills = totalTimeMins * 60L * 1000L;
        countDownTimer = new CountDownTimer(totalTimeMills, 1000) {
            public void onTick(long millisUntilFinished) {
                // For example, 3,725,000 ms left is 3,725 s, which shows as 01:02:05.
                String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));
                txtTimer.setText(hms);
                // Only as fine as the one-second tick.
                timeTakenMills = totalTimeMills - millisUntilFinished;
            }

            public void onFinish() {
                txtTimer.setText("Time Up");
                txtTimer.setTextColor(Color.RED);
                timeTakenMills = totalTimeMills;
                // Set before submitting, so Back can leave even if this submit fails.
                testCompleted = true;
                // The timer fires only once, so after a failed time-up submit the part can be
                // submitted again only through Stop.
                submitAnswerToServer("1");
            }
        };
        countDownTimer.start();
    }

    private void selectQuestion() {
        // Every page is repainted as answered or remaining first, then the current page is marked
        // as selected.
        for (int i = 0; i < totalMcq; i++) {
            Button btnPage = layoutPage.getChildAt(i).findViewById(R.id.btnPage);
            if (alreadyAnswereddArray[i]) {
                btnPage.setBackgroundResource(R.drawable.answered_circle);
                btnPage.setTextColor(Color.parseColor("#ffffff"));
            } else {
                btnPage.setBackgroundResource(R.drawable.remaining_que);
                btnPage.setTextColor(Color.parseColor("#959da6"));
            }
        }
        final View view = layoutPage.getChildAt(currentQuesNumber - 1);
        Button selctedButton = view.findViewById(R.id.btnPage);
        selctedButton.setBackgroundResource(R.drawable.selected_que);
        selctedButton.setTextColor(Color.parseColor("#2db0da"));

        txtPage.setText(" " + currentQuesNumber + "/" + totalMcq);
        // A new fragment is made on every move. The stored answer and the zero-based index passed
        // here are what it reports back through updateGivenAnswer.
        RealtimeMockExamFragment fragment = RealtimeMockExamFragment.newInstance(questionArrayList.get(currentQuesNumber - 1),
                (currentQuesNumber - 1), givenAnswerArray[currentQuesNumber - 1], testCompleted);
        fragmentManager.beginTransaction().replace(R.id.content_frame_test, fragment).commit();

        // Posted so it runs after layout, once the widths are known. It centres the page: for a
        // left edge of 400, a strip 300 wide and a button 40 wide, it scrolls to 400 - 130 = 270.
        layoutPage.post(new Runnable() {
            @Override
            public void run() {
                int scrollPos = view.getLeft() - (scrollPage.getWidth() - view.getWidth()) / 2;
                scrollPage.smoothScrollTo(scrollPos, 0);
            }
        });
    }

    /**
     * Sends the answers of this part once. over is "1" when the time ran out and "0" when the user
     * stopped the part.
     */
    private void submitAnswerToServer(String over) {
        // Stops a second submit while one is in flight, for example Stop tapped as the time runs
        // out.
        if (submitted) {
            return;
        }
        avi.show();
        if (!AppUtils.isNetworkAvailable(this)) {
            avi.hide();
            AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.error_internet_connection));
            return;
        }
        // Set only after the network check, so an offline attempt leaves the part open to another
        // try.
        submitted = true;
        RealtimeMockExamEndInterface request = retrofit().create(RealtimeMockExamEndInterface.class);
        Call<RealtimeMockExamEndResponse> call = request.postData(
                AppUtils.getFromSharedPref(this, "user_tokens"),
                AppUtils.getFromSharedPref(this, "user_uids"),
                mParamMockId, mParamSessionId, over,
                AppUtils.hhMMSSFormat(timeTakenMills),
                TextUtils.join(",", Arrays.asList(questionIdsArray)),
                TextUtils.join(",", Arrays.asList(givenAnswerArray)));
        call.enqueue(new Callback<RealtimeMockExamEndResponse>() {
            @Override
            public void onResponse(Call<RealtimeMockExamEndResponse> call, Response<RealtimeMockExamEndResponse> response) {
                avi.hide();
                if (response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("success")) {
                    testCompleted = true;
                    // Cancelled so that onFinish cannot start a second submit after this one
                    // succeeded.
                    countDownTimer.cancel();
                    Intent target = new Intent(RealtimeMockExamActivity.this, RealtimeMockFeedbackActivity.class);
                    target.putExtra(ARG_PARAM_MOCKID, mParamMockId);
                    target.putExtra(ARG_PARAM_SESSIONID, mParamSessionId);
                    startActivity(target);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Cleared so that Stop can send the answers again; the timer keeps running if
                    // it has not finished.
                    submitted = false;
                    showError(response.isSuccessful() ? response.body().getMsg() : getString(R.string.error_response));
                }
            }

            @Override
            public void onFailure(Call<RealtimeMockExamEndResponse> call, Throwable t) {
                avi.hide();
                submitted = false;
                showError(String.valueOf(t.getMessage()));
            }
        });
    }

    private void showError(String msg) {
        new PromptDialog(RealtimeMockExamActivity.this)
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

    /**
     * position is zero-based, as selectQuestion passes it to the fragment.
     */
    public void updateGivenAnswer(String answer, int position) {
        // The page strip shows the new state only on the next selectQuestion.
        alreadyAnswereddArray[position] = true;
        givenAnswerArray[position] = answer;
    }

    @Override
    protected void onDestroy() {
        // Null when the load failed or returned no questions.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Until the part is completed, Back only warns and the part continues.
        if (!testCompleted) {
            new PromptDialog(RealtimeMockExamActivity.this)
                    .setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
                    .setAnimationEnable(true)
                    .setTitleText("Warning")
                    .setContentText("To end Test press the End Test button ( \u25A0 ) ")
                    .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                        @Override
                        public void onClick(PromptDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            // Reports the result to the screen that started this one.
            setResult(RESULT_OK);
            finish();
        }
    }
}
