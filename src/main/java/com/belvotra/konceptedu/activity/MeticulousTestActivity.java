/*
 * Runs a timed multiple-choice test: questions passed in through the launching Intent become
 * Question objects, one numbered page button per question is added to a scrollable strip, and a
 * MeticulousFragment shows the current question. Prev, Next and the page buttons change the
 * 1-based currentQuesNumber and call selectQuestion, which repaints the strip, loads the fragment
 * and scrolls the strip to the chosen button. Answers come back through updateGivenAnswer into
 * parallel arrays indexed by question number minus one. When the user confirms Stop, or the
 * countdown ends, submitAnswerToServer posts the question ids, the answers and the time taken. A
 * "success" reply opens TestResultActivity with the returned review id and closes this screen; any
 * other outcome makes Stop clickable again so the user can retry.
 */
package com.belvotra.konceptedu.activity;
import com.belvotra.konceptedu.api.WebServiceName;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.MeticulousTestEndInterface;
import com.belvotra.konceptedu.RetrofitModel.MeticulousQueResponse;
import com.belvotra.konceptedu.RetrofitModel.MeticulousTestEndResponse;
import com.belvotra.konceptedu.fragment.MeticulousFragment;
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
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MeticulousTestActivity extends AppCompatActivity {

    private static final String TAG = "Meticulous Test";
    /**
     * These keys are read from the launching Intent and reused when forwarding chapter, sid and
     * cid to TestResultActivity.
     */
    private static final String ARG_PARAM_CHAPTER = "param_chapter";
    private static final String ARG_PARAM_SID = "param_sid";
    private static final String ARG_PARAM_CID = "param_cid";
    private static final String ARG_PARAM_REVIEW_ID = "review_id";
    private static final String ARG_PARAM_TOTAL_MCQ = "param_total_mcq";
    private static final String ARG_PARAM_TOTAL_TIME_MINS = "param_total_time";
    private static final String ARG_PARAM_QUESTIONS = "param_questions";
    private FragmentManager fragmentManager;
    private String mParamChapter;
    private String mParamSid;
    private String mParamCid;
    private TextView txtPage,txtTimer,txtType;
    private HorizontalScrollView scrollPage;
    private boolean testCompleted = false;
    private ArrayList<Question> questionArrayList;
    private CountDownTimer countDownTimer;
    /**
     * Counted from 1, so question N is at index N - 1 in every array and among the page buttons.
     */
    private int currentQuesNumber = 1;
    private int mParamTotalMcq = 0;
    private int mParamTotalTimeMins = 0;
    /**
     * Refreshed on each timer tick and sent with the answers, formatted by AppUtils.hhMMSSFormat.
     */
    private long timeTakenMills = 0;
    private LinearLayout layoutPage;
    /**
     * questionIdsArray, givenAnswerArray and alreadyAnswereddArray are parallel and all sized
     * mParamTotalMcq, so position i in each refers to the same question.
     */
    private String[] questionIdsArray;
    private String[] givenAnswerArray;
    private boolean[] alreadyAnswereddArray;
    private ImageView btnPrev,btnNext,btnStop;
    private AVLoadingIndicatorView avi;
    /**
     * Raw question list from the Intent extra "ARRAY", converted into questionArrayList in
     * onCreate.
     */
    private ArrayList<MeticulousQueResponse.Questions> ARRAY = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps the test screen out of screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_meticulous_test);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        fragmentManager = getSupportFragmentManager();

        questionArrayList = new ArrayList<>();

        layoutPage = findViewById(R.id.layoutPage);
        scrollPage = findViewById(R.id.scrollPage);

        txtPage = findViewById(R.id.txtPage);
        txtTimer = findViewById(R.id.txtTimer);
        txtType = findViewById(R.id.txtType);


        btnStop = findViewById(R.id.btnStop);
        btnPrev = findViewById(R.id.btnPrev);
        btnNext = findViewById(R.id.btnNext);


        avi = findViewById(R.id.avi);
        avi.hide();

        if (getIntent().getExtras() != null) {
            mParamChapter = getIntent().getStringExtra(ARG_PARAM_CHAPTER);
            mParamSid = getIntent().getStringExtra(ARG_PARAM_SID);
            mParamCid = getIntent().getStringExtra(ARG_PARAM_CID);
            mParamTotalMcq = getIntent().getIntExtra(ARG_PARAM_TOTAL_MCQ, 0);
            mParamTotalTimeMins = getIntent().getIntExtra(ARG_PARAM_TOTAL_TIME_MINS, 0);
            ARRAY = (ArrayList<MeticulousQueResponse.Questions>) getIntent().getSerializableExtra("ARRAY");
            try {
                // Clears the stored "test_papers" entry before the new question list is built.
                AppUtils.removeFromSharedPref(this, "test_papers");
                questionArrayList = new ArrayList<>();
                questionArrayList.clear();
                for (int i = 0; i < ARRAY.size(); i++) {
                    Question question = new Question();
                    // A question whose fields fail to copy is still added below, partly filled, so
                    // each list position keeps matching the same position in ARRAY.
                    try {
                        question.setQno(ARRAY.get(i).getQno());
                        question.setQue(ARRAY.get(i).getQue());
                        question.setOptionA(ARRAY.get(i).getOption().getA());
                        question.setOptionB(ARRAY.get(i).getOption().getB());
                        question.setOptionC(ARRAY.get(i).getOption().getC());
                        question.setOptionD(ARRAY.get(i).getOption().getD());
                        question.setTrueans(ARRAY.get(i).getTrueans());
                        question.setUserAns(ARRAY.get(i).getUserans());
                        question.setLevel(ARRAY.get(i).getLevel());
                        question.setDescription(ARRAY.get(i).getDescription());
                        question.setHelpful(ARRAY.get(i).getHelpful());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    questionArrayList.add(question);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            txtType.setText(mParamChapter);
        }


        // Assumes questionArrayList holds at least mParamTotalMcq entries, because each page's
        // question id is read by the same index.
        if (mParamTotalMcq > 0) {
            alreadyAnswereddArray = new boolean[mParamTotalMcq];
            givenAnswerArray = new String[mParamTotalMcq];
            questionIdsArray = new String[mParamTotalMcq];
            LayoutInflater inflater = getLayoutInflater();
            for (int i = 1; i <= mParamTotalMcq; i++) {

                alreadyAnswereddArray[i - 1] = false;
                givenAnswerArray[i - 1] = "";
                questionIdsArray[i - 1] = questionArrayList.get(i - 1).getQno();

                // Page buttons are added in question order, so child i of layoutPage is the button
                // for question i + 1; selectQuestion relies on that.
                View view = inflater.inflate(R.layout.item_page_top, null, false);
                final Button btnPage = view.findViewById(R.id.btnPage);
                btnPage.setText(String.valueOf(i));
                btnPage.setTextColor(Color.GRAY);
                btnPage.setBackgroundResource(R.drawable.circle_border_gray);
                // finalI is the 1-based number of this button; the click moves straight to that
                // question.
                final int finalI = i;
                btnPage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentQuesNumber = finalI;
                        selectQuestion();
                    }
                });
                layoutPage.addView(view);
            }
        }

        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PromptDialog(MeticulousTestActivity.this).setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                        .setAnimationEnable(true).setTitleText("Great..!").setContentText("Are you sure you want to Submit Answers ?")
                        .setPositiveListener("Submit Answers", new PromptDialog.OnPositiveListener() {
                            @Override
                            public void onClick(PromptDialog dialog) {
                                dialog.dismiss();
                                // A Stop that is not clickable means the answers are being sent
                                // already, so this confirmation sends nothing.
                                if (!btnStop.isClickable()) {
                                    return;
                                }
                                // Disabling the button first keeps a second tap or the timer's
                                // onFinish from sending the answers again. The timer runs on
                                // until the answers are accepted.
                                btnStop.setClickable(false);
                                submitAnswerToServer();
                            }
                        }).show();
            }
        });

        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.debug("Total MCQ: " + mParamTotalMcq + "  Current Ques No: " + currentQuesNumber);
                // Prev stops at question 1 and Next at mParamTotalMcq, keeping currentQuesNumber
                // inside 1..mParamTotalMcq.
                if (currentQuesNumber > 1) {
                    currentQuesNumber--;
                    selectQuestion();
                }
            }
        });


        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.debug("Total MCQ: " + mParamTotalMcq + "  Current Ques No: " + currentQuesNumber);
                if (mParamTotalMcq > currentQuesNumber) {
                    currentQuesNumber++;
                    selectQuestion();
                }
            }
        });

        // Shows question 1 before the timer starts; this needs at least one page button to exist.
        selectQuestion();

        // Minutes become milliseconds; for example a 30-minute test gives 30 * 60 * 1000 =
        // 1,800,000 ms, ticking once per second.
        final long totalTimeMills = mParamTotalTimeMins * 60 * 1000;
        countDownTimer = new CountDownTimer(totalTimeMills, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Remaining time as hours:minutes:seconds; for 3,725,000 ms, toHours gives 1,
                // toMinutes 62 % 60 = 2 and toSeconds 3,725 % 60 = 5, shown as "01:02:05".
                String hms = String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));
                txtTimer.setText(hms);

                // Time taken is total minus remaining, e.g. 1,800,000 - 1,200,000 = 600,000 ms
                // (ten minutes); onFinish does not update it, so it keeps the value from the last
                // tick.
                timeTakenMills = totalTimeMills - millisUntilFinished;
            }

            @Override
            public void onFinish() {
                txtTimer.setText("Time Up");
                txtTimer.setTextColor(Color.RED);

                AppUtils.debug("done!");
                countDownTimer.cancel();

                // After this, newly loaded fragments receive testCompleted = true and the back
                // button closes the screen instead of warning.
                testCompleted = true;

                // A Stop that is not clickable means its submission is still pending.
                if (btnStop.isClickable()) {
                    btnStop.setClickable(false);
                    submitAnswerToServer();
                }
            }
        };

        countDownTimer.start();
    }

    private void selectQuestion() {
        // Each button is first painted as answered or remaining, then the current one is restyled
        // below, so the current question shows the selected style even when already answered.
        for (int i = 0; i < mParamTotalMcq; i++) {
            if (alreadyAnswereddArray[i] == false) {
                Button button = (Button) layoutPage.getChildAt(i).findViewById(R.id.btnPage);
                button.setBackgroundResource(R.drawable.remaining_que);
                button.setTextColor(Color.parseColor("#959da6"));

            } else {
                Button button = (Button) layoutPage.getChildAt(i).findViewById(R.id.btnPage);
                button.setBackgroundResource(R.drawable.answered_circle);
                button.setTextColor(Color.parseColor("#ffffff"));
            }
        }

        //change current question border color
        final View view = layoutPage.getChildAt(currentQuesNumber - 1);  //child views are 0 based indexes
        Button selctedButton = (Button) view.findViewById(R.id.btnPage);
        selctedButton.setBackgroundResource(R.drawable.selected_que);
        selctedButton.setTextColor(Color.parseColor("#2db0da"));

        loadQuestion();


        // Posted so the scroll runs after layout, when getLeft and the widths are known; it
        // centres the chosen button, e.g. left 500, strip width 300 and button width 50 give 500 -
        // (300 - 50) / 2 = 375.
        layoutPage.post(new Runnable() {
            @Override
            public void run() {
                int scrollPos = view.getLeft() - ((scrollPage.getWidth() - view.getWidth()) / 2);
                scrollPage.smoothScrollTo(scrollPos, 0);
            }
        });

    }

    /**
     * Callers disable Stop before calling this; every path that does not end the test sets it
     * clickable again.
     */
    private void  submitAnswerToServer() {
        avi.show();
        String TOKEN = AppUtils.getFromSharedPref(this, "user_tokens");
        String USER_ID = AppUtils.getFromSharedPref(this, "user_uids");
        // With no network nothing is sent, Stop is re-enabled and the timer keeps running, so the
        // user can submit again later or the timer's onFinish can submit.
        if (!AppUtils.isNetworkAvailable(this)) {
            avi.hide();
            btnStop.setClickable(true);
            AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.error_internet_connection));
        } else {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(AppConstants.getLevel());
            // A fresh client with 80-second connect, read and write timeouts and logging at the
            // level AppConstants.getLevel gives is built on each submission.
            OkHttpClient client = new OkHttpClient()
                    .newBuilder()
                    .connectTimeout(80000, TimeUnit.MILLISECONDS)
                    .readTimeout(80000, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000, TimeUnit.MILLISECONDS)
                    .addInterceptor(loggingInterceptor).build();
            // The Retrofit instance is kept in the static AppConstants.retrofit, replacing
            // whatever that shared field held before.
            AppConstants.retrofit = new Retrofit.Builder()
                    .baseUrl(WebServiceName.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            MeticulousTestEndInterface request =
                    AppConstants.retrofit.create(MeticulousTestEndInterface.class);

            // Ids and answers are joined in the same order, and an unanswered question stays an
            // empty string so positions line up; ids 11, 12, 13 with answers B, none, A are sent
            // as "11,12,13" and "B,,A".
            Call<MeticulousTestEndResponse> call = request.postData(
                    TOKEN, USER_ID, mParamSid, mParamCid,
                    AppUtils.hhMMSSFormat(timeTakenMills), TextUtils.join(",", Arrays.asList(questionIdsArray)),
                    TextUtils.join(",", Arrays.asList(givenAnswerArray))
            );
            // Retrofit delivers these callbacks on the Android main thread, so views and dialogs
            // are updated directly.
            call.enqueue(new retrofit2.Callback<MeticulousTestEndResponse>() {
                @Override
                public void onResponse(Call<MeticulousTestEndResponse> call, Response<MeticulousTestEndResponse> response) {
                    if (response.isSuccessful()) {
                        // A status of "success" in any letter case ends the test; other statuses
                        // leave it running and show the server's message.
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            avi.hide();
                            // Cancelling here stops the countdown from reaching onFinish and
                            // submitting again once the result screen opens.
                            countDownTimer.cancel();

                            final String review_id = response.body().getReviewid();

                            Intent target = new Intent(MeticulousTestActivity.this, TestResultActivity.class);
                            target.putExtra(ARG_PARAM_CHAPTER, mParamChapter);
                            target.putExtra(ARG_PARAM_SID, mParamSid);
                            target.putExtra(ARG_PARAM_CID, mParamCid);
                            target.putExtra(ARG_PARAM_REVIEW_ID, review_id);
                            startActivity(target);
                            // RESULT_OK tells the launching screen the test finished before this
                            // activity closes.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            avi.hide();
                            btnStop.setClickable(true);
                            new PromptDialog(MeticulousTestActivity.this).setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                    .setAnimationEnable(true).setTitleText("Error").setContentText(response.body().getMsg())
                                    .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                        @Override
                                        public void onClick(PromptDialog dialog) {
                                            dialog.dismiss();

                                        }
                                    }).show();
                        }
                    } else {
                        // A reply outside the 2xx range gets a generic error message and leaves
                        // the test open for another attempt.
                        try {
                            avi.hide();
                            btnStop.setClickable(true);
                            new PromptDialog(MeticulousTestActivity.this).setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                    .setAnimationEnable(true).setTitleText("Error").setContentText(getString(R.string.something_went_wrong))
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
                public void onFailure(Call<MeticulousTestEndResponse> call, Throwable t) {
                    try {
                        btnStop.setClickable(true);
                        Log.d("Error::::", String.valueOf(t.getMessage()));
                        avi.hide();
                        new PromptDialog(MeticulousTestActivity.this).setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                .setAnimationEnable(true).setTitleText("Error").setContentText(t.getMessage() != null ? t.getMessage() : getString(R.string.something_went_wrong))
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

    private void loadQuestion() {
        // Page label such as " 3/10", with a leading space, for question 3 of 10.
        String page = " " + currentQuesNumber + "/" + mParamTotalMcq;
        txtPage.setText(page);

        int index = currentQuesNumber - 1;
        // A new fragment is created for each visit with the question, its 0-based index, the
        // stored answer for that index and the completion flag, so an earlier choice is shown
        // again on return.
        MeticulousFragment mcqFragment = MeticulousFragment.newInstance(questionArrayList.get(index),
                index, givenAnswerArray[index], testCompleted);
        fragmentManager.beginTransaction().replace(R.id.content_frame_test, mcqFragment).commit();
    }

    /**
     * index is 0-based, matching the arrays; the answered style shows on the next selectQuestion
     * repaint.
     */
    public void updateGivenAnswer(String answer, int index) {
        alreadyAnswereddArray[index] = true;  //update answered status
        givenAnswerArray[index] = answer;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu, so the toolbar shows no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The home button takes the same path as the back button, so the same end-of-test
            // guard applies.
            case android.R.id.home:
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
    protected void onDestroy() {
        // Cancelling keeps the countdown from calling onFinish and submitting after the activity
        // is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While the timer is running the user must end the test with Stop; only after time is up
        // does back close the screen with RESULT_OK.
        if (!testCompleted) {
            new PromptDialog(this).setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
                    .setAnimationEnable(true).setTitleText("Warning")
                    .setContentText("To end Test press the End Test button ( \u25A0 ) ")
                    .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                        @Override
                        public void onClick(PromptDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }
}
