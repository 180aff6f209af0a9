/*
 * Runs a timed multiple-choice mock exam. onCreate reads the chapter, type, id, question count,
 * time limit and a serialized question list from the launching Intent, turns the list into
 * Question objects, builds a row of numbered page buttons and starts a countdown. The page buttons
 * and the previous and next buttons change currentQuesNumber and call selectQuestion, which
 * recolours the row, and loadQuestion then swaps in a MockExamFragment for that question. Answers
 * are stored by updateGivenAnswer into parallel arrays indexed by question position.
 * submitAnswerToServer posts those arrays as comma-joined strings with the elapsed time, either
 * after the user confirms through the stop button or when the timer runs out, and on success opens
 * MockResultActivity and finishes.
 */
package com.belvotra.konceptedu.activity;
import com.belvotra.konceptedu.api.WebServiceName;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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
import com.belvotra.konceptedu.RetrofitInterface.MockExamEndInterface;
import com.belvotra.konceptedu.RetrofitModel.MockExamEndResponse;
import com.belvotra.konceptedu.RetrofitModel.MockQueResponse;
import com.belvotra.konceptedu.fragment.MockExamFragment;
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

public class MockExamActivity extends AppCompatActivity {
    /**
     * Intent extra keys; the chapter, type, id and review id keys are reused when launching the
     * result screen.
     */
    private static final String ARG_PARAM_CHAPTER = "param_chapter";
    private static final String ARG_PARAM_TYPE = "param_type";
    private static final String ARG_PARAM_ID = "param_id";
    private static final String ARG_PARAM_REVIEW_ID = "review_id";
    private static final String ARG_PARAM_QUESTIONS = "param_questions";
    private static final String ARG_PARAM_TOTAL_MCQ = "param_total_mcq";
    private static final String ARG_PARAM_TOTAL_TIME_MINS = "param_total_time";
    private static final String TAG = "Mock Test";
    Context appContext; //ApplicationContext
    /**
     * Set true only in the countdown's onFinish; it is passed to every fragment created afterwards
     * and is the only thing that lets back press close the screen.
     */
    private boolean testCompleted = false; // Default test completed state is false
    /**
     * Guards against a second request while one is in flight; every error branch of the callback
     * resets it to false so the user can submit again.
     */
    private boolean submitted = false;
    /**
     * One-based number of the question on screen; the arrays and the children of layoutPage are
     * read at currentQuesNumber - 1.
     */
    private int currentQuesNumber = 1; // Default current question will be First One
    private int mParamTotalMcq = 0;// How many Questions available
    private int mParamTotalTimeMins = 0;// How many minutes need to be complete this exam
    private String mParamChapter, mParamType, mParamId;
    /**
     * The three arrays below are parallel, have length mParamTotalMcq and are indexed by
     * zero-based question position.
     */
    private boolean[] alreadyAnswereddArray;
    private String[] givenAnswerArray;
    private String[] questionIdsArray;
    /**
     * Elapsed exam time, refreshed on each tick and sent to the server formatted by
     * AppUtils.hhMMSSFormat.
     */
    private long timeTakenMills = 0;
    private CountDownTimer countDownTimer;
    private ArrayList<Question> questionArrayList;
    /**
     * Raw questions received in the Intent under the "QUEARRAY" key.
     */
    private ArrayList<MockQueResponse.Questions> QUEARRAY = new ArrayList<>();
    private FragmentManager fragmentManager;
    private TextView txtPage;
    private TextView txtTimer;
    private TextView txtType;
    private HorizontalScrollView scrollPage;
    private LinearLayout layoutPage;
    private ImageView btnStop;
    private ImageView btnPrev;
    private ImageView btnNext;
    private AVLoadingIndicatorView avi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the exam screen out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_meticulous_test);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        fragmentManager = getSupportFragmentManager();
        questionArrayList = new ArrayList<>();
        appContext = getApplicationContext();

        layoutPage = (LinearLayout) findViewById(R.id.layoutPage);
        scrollPage = (HorizontalScrollView) findViewById(R.id.scrollPage);

        txtPage = (TextView) findViewById(R.id.txtPage);
        txtTimer = (TextView) findViewById(R.id.txtTimer);
        txtType = (TextView) findViewById(R.id.txtType);

        //Bottom Navigation Buttons
        btnStop = (ImageView) findViewById(R.id.btnStop);
        btnPrev = (ImageView) findViewById(R.id.btnPrev);
        btnNext = (ImageView) findViewById(R.id.btnNext);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);

        //Get the Params vailable to get first hand data of the exam
        if (getIntent().getExtras() != null) {
            mParamChapter = getIntent().getStringExtra(ARG_PARAM_CHAPTER);
            mParamType = getIntent().getStringExtra(ARG_PARAM_TYPE);
            mParamId = getIntent().getStringExtra(ARG_PARAM_ID);
            mParamTotalMcq = getIntent().getIntExtra(ARG_PARAM_TOTAL_MCQ, 0);
            mParamTotalTimeMins = getIntent().getIntExtra(ARG_PARAM_TOTAL_TIME_MINS, 0);
            // A missing extra leaves QUEARRAY null, so the loop throws at once and the outer catch
            // leaves questionArrayList empty.
            QUEARRAY = (ArrayList<MockQueResponse.Questions>) getIntent().getSerializableExtra("QUEARRAY");

            try {
                questionArrayList = new ArrayList<>();
                questionArrayList.clear();
                for (int i = 0; i < QUEARRAY.size(); i++) {
                    Question question = new Question();
                    // Per-question catch: if reading a field throws, the Question is still added
                    // with the fields set before the failure, so list positions keep matching the
                    // received order.
                    try {
                        question.setQno(QUEARRAY.get(i).getQno());
                        question.setQue(QUEARRAY.get(i).getQue());
                        question.setOptionA(QUEARRAY.get(i).getOption().getA());
                        question.setOptionB(QUEARRAY.get(i).getOption().getB());
                        question.setOptionC(QUEARRAY.get(i).getOption().getC());
                        question.setOptionD(QUEARRAY.get(i).getOption().getD());
                        question.setTrueans(QUEARRAY.get(i).getTrueans());
                        question.setUserAns(QUEARRAY.get(i).getUserans());
                        question.setLevel(QUEARRAY.get(i).getLevel());
                        question.setDescription(QUEARRAY.get(i).getDescription());
                        // Only the text "yes", in any letter case, marks the question; any other
                        // value gives false.
                        question.setMark(QUEARRAY.get(i).getMark().equalsIgnoreCase("yes") ? true : false);
                        question.setHelpful(QUEARRAY.get(i).getHelpful());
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

        // The arrays and page buttons are sized from the count extra, not from the list, and index
        // i - 1 of questionArrayList is read for each button, so the count must not exceed the
        // number of questions received.
        if (mParamTotalMcq > 0) {
            alreadyAnswereddArray = new boolean[mParamTotalMcq];
            givenAnswerArray = new String[mParamTotalMcq];
            questionIdsArray = new String[mParamTotalMcq];
            LayoutInflater layoutInflater = getLayoutInflater();

            for (int i = 1; i <= mParamTotalMcq; i++) {
                alreadyAnswereddArray[i - 1] = false;
                // Unanswered slots hold "" rather than null, so the joined answer string keeps one
                // position per question.
                givenAnswerArray[i - 1] = "";
                questionIdsArray[i - 1] = questionArrayList.get(i - 1).getQno();
                // Child i - 1 of layoutPage belongs to question i; selectQuestion relies on this
                // order when it repaints by index.
                View v = layoutInflater.inflate(R.layout.item_page_top, null, false);
                Button btnPage = v.findViewById(R.id.btnPage);
                btnPage.setText(String.valueOf(i));
                btnPage.setTextColor(Color.GRAY);
                btnPage.setBackgroundResource(R.drawable.circle_border_gray);
                // The loop variable is copied into a final local so each listener keeps its own
                // question number.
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
        }

        // Submission from the stop button needs a confirmation first; closing the dialog without
        // pressing the positive button submits nothing.
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PromptDialog(MockExamActivity.this)
                        .setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                        .setAnimationEnable(true)
                        .setTitleText("Great..!")
                        .setContentText("Are you sure you want to Submit Answers ?")
                        .setPositiveListener("Submit Answers", new PromptDialog.OnPositiveListener() {
                            @Override
                            public void onClick(PromptDialog dialog) {
                                dialog.dismiss();
                                submitAnswerToServer();
                            }
                        }).show();
            }
        });

        // Previous button to traverse to the Previous MCQ
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.debug("Total MCQ: " + mParamTotalMcq + "  Current Ques No: " + currentQuesNumber);
                // Previous stops at question 1 and next stops at mParamTotalMcq, so
                // currentQuesNumber stays within 1..mParamTotalMcq.
                if (currentQuesNumber > 1) {
                    currentQuesNumber--;
                    selectQuestion();
                }

            }
        });

        // Next button to traverse to the Next MCQ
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

        //Initialize the mocktest Number view to highlighted many things
        selectQuestion();
        // Minutes become milliseconds, computed in int and then widened; for example 30 minutes
        // gives 30 * 60 * 1000 = 1,800,000 ms. The first question is already shown by the call
        // just above, before the timer starts.
        long totalTimeMills = ((mParamTotalTimeMins * 60) * 1000);
        countDownTimer = new CountDownTimer(totalTimeMills, 1000) {
            public void onTick(long millisUntilFinished) {
                // Hours, minutes modulo 60 and seconds modulo 60; for example 3,725,000 ms left
                // gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5 seconds, shown as
                // "01:02:05".
                String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));
                txtTimer.setText(hms);
                // Elapsed time is total minus remaining; with 1,800,000 total and 1,200,000 left
                // it is 600,000 ms, ten minutes. It changes only on ticks, so it can lag by up to
                // one second.
                timeTakenMills = totalTimeMills - millisUntilFinished;
            }

            // At time-out testCompleted is set before submitting, so back press closes the screen
            // afterwards; if submitted is already true, the submit call returns at once.
            public void onFinish() {
                txtTimer.setText("Time Up");
                txtTimer.setTextColor(Color.RED);
                AppUtils.debug("done!");
                countDownTimer.cancel();
                testCompleted = true;
                submitAnswerToServer();
            }
        };
        countDownTimer.start();
    }

    /**
     * Repaints every page button as answered or remaining from alreadyAnswereddArray, then
     * restyles the current one as selected, loads its question and scrolls it into view.
     */
    private void selectQuestion() {
        for (int i = 0; i < mParamTotalMcq; i++) {
            if (alreadyAnswereddArray[i] == false) {
                Button btnPage = layoutPage.getChildAt(i).findViewById(R.id.btnPage);
                btnPage.setBackgroundResource(R.drawable.remaining_que);
                btnPage.setTextColor(Color.parseColor("#959da6"));
            } else {
                Button btnPage = layoutPage.getChildAt(i).findViewById(R.id.btnPage);
                btnPage.setBackgroundResource(R.drawable.answered_circle);
                btnPage.setTextColor(Color.parseColor("#ffffff"));
            }
        }
        // The current button is painted last so the selected style overrides the answered or
        // remaining style set in the loop.
        final View view = layoutPage.getChildAt((currentQuesNumber - 1));
        Button selctedButton = view.findViewById(R.id.btnPage);
        selctedButton.setBackgroundResource(R.drawable.selected_que);
        selctedButton.setTextColor(Color.parseColor("#2db0da"));
        loadQuestion();
        // The scroll is posted so it runs after layout, when getLeft and getWidth hold laid-out
        // values.
        layoutPage.post(new Runnable() {
            @Override
            public void run() {
                // Centres the button in the scroll view; with left 400, scroll width 300 and
                // button width 50, the target is 400 - (300 - 50) / 2 = 275.
                int scrollPos = view.getLeft() - (scrollPage.getWidth() - view.getWidth()) / 2;
                scrollPage.smoothScrollTo(scrollPos, 0);
            }
        });
    }

    private void submitAnswerToServer() {
        // Returns early while an earlier request is pending or has already succeeded.
        if (submitted) {
            return;
        }
        // The loading indicator is shown before the network check, so the no-network branch must
        // hide it again.
        avi.show();
        if (AppUtils.isNetworkAvailable(MockExamActivity.this)) {
            // Set only once the network check passes, so the no-network branch leaves submission
            // open for another try.
            submitted = true;
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(AppConstants.getLevel());

            OkHttpClient okHttpClient = new OkHttpClient()
                    .newBuilder()
                    .connectTimeout(80000, TimeUnit.MILLISECONDS)
                    .readTimeout(80000, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000, TimeUnit.MILLISECONDS)
                    .addInterceptor(httpLoggingInterceptor)
                    .build();
            // A new Retrofit instance is built on every submission and stored in the shared static
            // AppConstants.retrofit.
            AppConstants.retrofit = new Retrofit.Builder()
                    .baseUrl(WebServiceName.BASE_URL)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            MockExamEndInterface request = AppConstants.retrofit.create(MockExamEndInterface.class);
            // Arguments in order: token and uid from shared preferences, exam id, type, formatted
            // elapsed time, then the ids and answers joined by commas; ids {"11","12","13"} with
            // answers {"B","","A"} become "11,12,13" and "B,,A", so positions line up.
            Call<MockExamEndResponse> call = request.postData(AppUtils.getFromSharedPref(MockExamActivity.this, "user_tokens"),
                    AppUtils.getFromSharedPref(MockExamActivity.this, "user_uids"),
                    mParamId, mParamType,
                    AppUtils.hhMMSSFormat(timeTakenMills),
                    TextUtils.join(",", Arrays.asList(questionIdsArray)),
                    TextUtils.join(",", Arrays.asList(givenAnswerArray)));

            call.enqueue(new Callback<MockExamEndResponse>() {
                @Override
                public void onResponse(Call<MockExamEndResponse> call, Response<MockExamEndResponse> response) {
                    if (response.isSuccessful()) {
                        // An HTTP success is not enough: the body's status must also equal
                        // "success", ignoring case, before the result screen opens.
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            avi.hide();
                            // The countdown is stopped before leaving so onFinish does not run
                            // after the result screen has opened.
                            countDownTimer.cancel();
                            final String review_id = response.body().getReviewid();
                            Intent target = new Intent(MockExamActivity.this, MockResultActivity.class);
                            target.putExtra(ARG_PARAM_CHAPTER, mParamChapter);
                            target.putExtra(ARG_PARAM_TYPE, mParamType);
                            target.putExtra(ARG_PARAM_ID, mParamId);
                            // The review id returned by the server is handed to MockResultActivity
                            // along with the exam's chapter, type and id.
                            target.putExtra(ARG_PARAM_REVIEW_ID, review_id);
                            startActivity(target);
                            MockExamActivity.this.setResult(RESULT_OK);
                            MockExamActivity.this.finish();
                        } else {
                            avi.hide();
                            // A server-reported failure clears the guard and shows the server's
                            // message so the user can submit again.
                            submitted = false;
                            new PromptDialog(MockExamActivity.this)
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
                        try {
                            avi.hide();
                            // Non-2xx responses show the HTTP status message and allow
                            // resubmission.
                            submitted = false;
                            new PromptDialog(MockExamActivity.this)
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
                public void onFailure(Call<MockExamEndResponse> call, Throwable t) {
                    try {
                        avi.hide();
                        // Network or conversion failures show the throwable's message, or its
                        // toString when the message is null.
                        submitted = false;
                        new PromptDialog(MockExamActivity.this)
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
        } else {
            avi.hide();
            // Without a network only a message is shown; a submission triggered by the timer is
            // not retried automatically, but the stop button can still submit.
            AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.error_internet_connection));
        }
    }

    private void loadQuestion() {
        // The counter reads like " 3/20" for the third of twenty questions.
        String pageText = " " + currentQuesNumber + "/" + mParamTotalMcq;
        txtPage.setText(pageText);
        Question question = questionArrayList.get(currentQuesNumber - 1);
        // The fragment gets the zero-based position, the answer stored so far and the completion
        // flag, so revisiting a question shows the earlier choice.
        MockExamFragment fragment = MockExamFragment.newInstance(question, (currentQuesNumber - 1),
                givenAnswerArray[currentQuesNumber - 1],
                testCompleted);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // replace leaves only one question fragment in the content frame at a time.
        ft.replace(R.id.content_frame_test, fragment).commit();

    }

    /**
     * Takes the same zero-based position that loadQuestion passes to MockExamFragment.newInstance;
     * marking the slot answered makes selectQuestion paint it as answered, and the stored text is
     * sent on submission.
     */
    public void updateGivenAnswer(String answer, int position) {
        alreadyAnswereddArray[position] = true;
        givenAnswerArray[position] = answer;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated; returning true only allows the menu to be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The home item is routed through onBackPressed, so it follows the same rule of
            // closing only after time-out.
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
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
    protected void onDestroy() {
        // Cancelling here keeps onFinish from submitting after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Before time-out, back press only warns and points to the stop button; ending early
        // happens through submission, whose success handler finishes the activity.
        if (!testCompleted) {
            new PromptDialog(MockExamActivity.this)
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
            MockExamActivity.this.setResult(RESULT_OK);
            finish();
        }
    }
}
