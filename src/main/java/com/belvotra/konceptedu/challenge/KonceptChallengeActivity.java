/*
 * Runs a timed multiple-choice challenge. It downloads a question set for the sid, cid and seaid
 * extras, shows one question at a time in a fragment, scores answers with a streak bonus, and
 * posts the answers when the user ends the test or the timer runs out. fetchQuestions fills
 * questionArrayList and the three per-question arrays, builds one numbered page button per
 * question and starts the countdown. selectQuestion and loadQuestion then repaint those buttons
 * and swap in the fragment for currentQuesNumber. The public update methods write into the same
 * arrays and score fields that selectQuestion and submitAnswer later read, and submitAnswer opens
 * the result screen when the server accepts the answers.
 */
package com.belvotra.konceptedu.challenge;
import com.belvotra.konceptedu.api.WebServiceName;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.refactor.lib.colordialog.PromptDialog;

import com.bumptech.glide.Glide;
import com.belvotra.konceptedu.CustomFont.CustomText;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.KonceptAnswerSubmitInterface;
import com.belvotra.konceptedu.RetrofitInterface.KonceptChallengeQueInterface;
import com.belvotra.konceptedu.RetrofitModel.KonceptAnswerSubmitResponse;
import com.belvotra.konceptedu.RetrofitModel.KonceptChallengeQueResponse;
import com.belvotra.konceptedu.fragment.KonChallengeQueFragment;
import com.belvotra.konceptedu.model.Question;
import com.belvotra.konceptedu.utils.AppConstants;
import com.belvotra.konceptedu.utils.AppUtils;
import com.wang.avi.AVLoadingIndicatorView;

import de.hdodenhof.circleimageview.CircleImageView;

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

public class KonceptChallengeActivity extends AppCompatActivity {


    /**
     * Power service handle, used only to create the wake lock below.
     */
    PowerManager pm;
    /**
     * Dim-screen wake lock that keeps the display from sleeping while the challenge is on screen;
     * it is acquired in onCreate and onResume and released in onPause and onDestroy.
     */
    PowerManager.WakeLock wl;

    private RelativeLayout rel_main;
    private FragmentManager fragmentManager;
    /**
     * avi covers the initial question download; avi_inner covers the answer submission.
     */
    private AVLoadingIndicatorView avi, avi_inner;
    private CircleImageView img_user;
    private LinearLayout layoutPage;
    private HorizontalScrollView scrollPage;
    /**
     * Holds only the most recently inflated page button; each button keeps its own click listener,
     * so this field is not read after the loop in fetchQuestions.
     */
    private Button btnPage;
    private CustomText txtTimer, txt_user_name, txt_total_score;
    /**
     * Created in timer once questions arrive, so it stays null until then; every cancel call
     * checks for null.
     */
    private CountDownTimer countDownTimer;
    /**
     * These three arrays run in parallel, each of length totalMcq and indexed by question number
     * minus one. A question counts as answered when its flag is true; givenAnswerArray holds ""
     * until an answer is stored.
     */
    private boolean[] alreadyAnswereddArray;
    private String[] givenAnswerArray;
    private String[] questionIdsArray;
    /**
     * Elapsed time, recomputed on every timer tick and sent with the answers in submitAnswer.
     */
    private long timeTakenMills = 0L;
    private ImageView btnStop, btnPrev, btnNext, img_double;
    /**
     * Set once the user confirms the end or the timer expires. It is passed to each fragment and
     * lets back press close the screen.
     */
    private boolean testCompleted = false;
    /**
     * Length of the current run of correct answers, reset to zero by any wrong answer; it drives
     * the bonus in updateMarks.
     */
    private int correnctanscount = 0;
    private int totalMcq = 0;
    private String totalTimeMins = "";
    /**
     * One-based position of the question on display, kept between 1 and totalMcq by the previous
     * and next handlers.
     */
    private int currentQuesNumber = 1;
    private int marksObtained = 0, totalMarks = 0, attemptedMarks = 0;
    /**
     * Streak bar value, raised by 33.33 per correct answer so three in a row reach about 99 after
     * the int cast.
     */
    private double progress = 0.0;
    private static final int MARKS_PER_UNIT = 10;
    private ProgressBar double_progress;

    private ArrayList<Question> questionArrayList = new ArrayList<>();

    /**
     * Request parameters taken from the launching intent; getStringExtra yields null for any extra
     * that is absent.
     */
    String sid = "", cid = "", seaid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops the window content from appearing in screenshots and in the
        // recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_koncept_challenge);

        pm = (PowerManager) getSystemService(POWER_SERVICE);
        // The wake lock is acquired here at once and again in onResume, guarded by isHeld there so
        // it is never taken twice.
        wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        wl.acquire();

        fragmentManager = getSupportFragmentManager();
        txtTimer = findViewById(R.id.txtTimer);
        txt_total_score = findViewById(R.id.txt_total_score);
        layoutPage = findViewById(R.id.layoutPage);
        scrollPage = findViewById(R.id.scrollPage);
        img_user = findViewById(R.id.img_user);
        txt_user_name = findViewById(R.id.txt_user_name);
        rel_main = findViewById(R.id.rel_main);
        avi = findViewById(R.id.avi);
        avi_inner = findViewById(R.id.avi_inner);
        double_progress = findViewById(R.id.double_progress);

        btnStop = findViewById(R.id.btnStop);
        btnPrev = findViewById(R.id.btnPrev);
        btnNext = findViewById(R.id.btnNext);
        img_double = findViewById(R.id.img_double);
        // "--" stays in the score view until the first call to updateMarks, so it is also the
        // score sent if no answer was ever scored.
        txt_total_score.setText("--");
        if (getIntent() != null) {
            sid = getIntent().getStringExtra("sid");
            cid = getIntent().getStringExtra("cid");
            seaid = getIntent().getStringExtra("seaid");
        }

        // The request is asynchronous; the buttons wired below work on arrays that exist only
        // after the response has been handled.
        fetchQuestions();

        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                challengeEnd();
            }
        });

        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.debug("Total MCQ: " + totalMcq + "  Current Ques No: " + currentQuesNumber);
                // Lower bound: moving back stops at question 1.
                if (currentQuesNumber > 1) {
                    currentQuesNumber--;
                    selectQuestion();
                }
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.debug("Total MCQ: " + totalMcq + "  Current Ques No: " + currentQuesNumber);
                // Upper bound: moving forward stops at totalMcq. For example, with 5 questions and
                // question 5 showing, the tap does nothing.
                if (totalMcq > currentQuesNumber) {
                    currentQuesNumber++;
                    selectQuestion();
                }
            }
        });
    }

    private void fetchQuestions() {

        // The main layout stays hidden behind the spinner until a response or an error arrives;
        // every outcome below makes it visible again.
        rel_main.setVisibility(View.GONE);
        avi.show();

        /*Check Internet Connectivity*/
        if (!AppUtils.isNetworkAvailable(KonceptChallengeActivity.this)) {
            rel_main.setVisibility(View.VISIBLE);
            avi.hide();
            AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.error_internet_connection));
        } else {

            /* Interceptors*/
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // The logging level comes from AppConstants, so how much of each request and response
            // is logged depends on that shared setting.
            logging.setLevel(AppConstants.getLevel());

            // A fresh client with 80-second connect, read and write timeouts is built for each
            // call; submitAnswer repeats the same setup.
            OkHttpClient httpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(80000, TimeUnit.MILLISECONDS)
                    .readTimeout(80000, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000, TimeUnit.MILLISECONDS)
                    .addInterceptor(logging)
                    .build();


            // The Retrofit instance is stored in the static AppConstants.retrofit, replacing
            // whatever instance was there before.
            AppConstants.retrofit = new Retrofit.Builder()
                    .baseUrl(WebServiceName.BASE_URL)
                    .client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            KonceptChallengeQueInterface request = AppConstants.retrofit.create(KonceptChallengeQueInterface.class);

            // The user token and id are read from shared preferences, followed by the three intent
            // extras in the order the interface declares.
            Call<KonceptChallengeQueResponse> call = request.postData(
                    AppUtils.getFromSharedPref(this, "user_tokens"),
                    AppUtils.getFromSharedPref(this, "user_uids"),
                    sid,
                    cid,
                    seaid
            );

            call.enqueue(new Callback<KonceptChallengeQueResponse>() {
                @Override
                public void onResponse(Call<KonceptChallengeQueResponse> call, Response<KonceptChallengeQueResponse> response) {
                    if (response.isSuccessful()) {

                        // A successful HTTP response can still report failure in its status field;
                        // that case shows the server's msg in an error dialog instead.
                        if (response.body().getStatus().equalsIgnoreCase("success")) {

                            rel_main.setVisibility(View.VISIBLE);
                            avi.hide();
                            // totmcq and tottime arrive as strings and are parsed here; tottime is
                            // a count of minutes, which timer converts to milliseconds.
                            totalMcq = Integer.valueOf(response.body().getTotmcq());
                            timer(Integer.valueOf(response.body().getTottime()));
                            txt_user_name.setText(response.body().getUser_name());
                            // Image loading sits in its own try block so a failure here does not
                            // stop the question setup that follows.
                            try {
                                Glide.with(KonceptChallengeActivity.this).load(response.body().getUser_photo())
                                        .centerCrop()
                                        .into(img_user);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            questionArrayList = new ArrayList<>();
                            questionArrayList.clear();
                            for (int i = 0; i < response.body().getQuestions().size(); i++) {
                                Question questions = new Question();
                                // Each question is copied field by field inside a try block. If
                                // the option block is missing, the Question is still added with
                                // the fields set before the failure.
                                try {
                                    questions.setQno(response.body().getQuestions().get(i).getQno());
                                    questions.setQue(response.body().getQuestions().get(i).getQue());
                                    questions.setOptionA(response.body().getQuestions().get(i).getOption().getA());
                                    questions.setOptionB(response.body().getQuestions().get(i).getOption().getB());
                                    questions.setOptionC(response.body().getQuestions().get(i).getOption().getC());
                                    questions.setOptionD(response.body().getQuestions().get(i).getOption().getD());
                                    questions.setTrueans(response.body().getQuestions().get(i).getTrueans());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                questionArrayList.add(questions);
                            }
                            AppUtils.debug(response.body().getQuestions().toString());
                            //Total MCQs Set
                            if (totalMcq > 0) {
                                // The arrays are sized from totmcq, not from the question list.
                                // The loop below reads questionArrayList.get(i - 1), so it needs
                                // at least totmcq questions in the list.
                                alreadyAnswereddArray = new boolean[totalMcq];
                                givenAnswerArray = new String[totalMcq];
                                questionIdsArray = new String[totalMcq];
                                LayoutInflater inflater = getLayoutInflater();
                                for (int i = 1; i <= totalMcq; i++) {
                                    alreadyAnswereddArray[i - 1] = false;
                                    givenAnswerArray[i - 1] = "";
                                    questionIdsArray[i - 1] = questionArrayList.get(i - 1).getQno();
                                    // Each inflated page view is added to layoutPage in order, so
                                    // child index i - 1 belongs to question i; selectQuestion
                                    // relies on this order.
                                    final View view = inflater.inflate(R.layout.item_page_koncept, null, false);
                                    btnPage = view.findViewById(R.id.btnPage);
                                    btnPage.setText(String.valueOf(i));
                                    btnPage.setTextColor(Color.GRAY);
                                    btnPage.setBackgroundResource(R.drawable.circle_border_gray);
                                    // A final copy of the loop counter is needed for the anonymous
                                    // listener; tapping page 3 sets currentQuesNumber to 3.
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



                            //Starting 1st Question
                            selectQuestion();
                        } else {
                            try {
                                rel_main.setVisibility(View.VISIBLE);
                                avi.hide();
                                new PromptDialog(KonceptChallengeActivity.this)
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
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        try {
                            rel_main.setVisibility(View.VISIBLE);
                            avi.hide();
                            new PromptDialog(KonceptChallengeActivity.this)
                                    .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                    .setAnimationEnable(true)
                                    .setTitleText("Error")
                                    .setContentText(getString(R.string.something_went_wrong))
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
                public void onFailure(Call<KonceptChallengeQueResponse> call, Throwable t) {
                    // On a network failure the exception message is shown when there is one,
                    // otherwise the generic error string.
                    try {
                        rel_main.setVisibility(View.VISIBLE);
                        avi.hide();
                        new PromptDialog(KonceptChallengeActivity.this)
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
     * Sets up and starts the countdown for the given number of minutes, updating the timer text
     * every second and handling the time-up path.
     */
    public void timer(int totaltime) {
        // Minutes to milliseconds: 15 minutes gives 15 * 60 * 1000 = 900000 ms.
        long totalTimeMills = totaltime * 60 * 1000;

        countDownTimer = new CountDownTimer(totalTimeMills, 1000) {
            public void onTick(long millisUntilFinished) {

                // Shows minutes and seconds, each taken modulo 60. For 754000 ms, minutes = 12 and
                // seconds = 754 % 60 = 34, giving "12:34"; any whole hours are not shown.
                String hms = String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1)
                );

                txtTimer.setText(hms);

                // Time taken is total minus remaining. With 900000 total and 754000 left this
                // gives 146000 ms.
                timeTakenMills = totalTimeMills - millisUntilFinished;

            }

            public void onFinish() {
                txtTimer.setText("Time Up");
                txtTimer.setTextColor(Color.RED);
                AppUtils.debug("done!");
                // The bottom buttons are disabled and the test is marked complete before the
                // time-up dialog, so navigation and stop stop working.
                countDownTimer.cancel();
                showOrHideBottomBarAndSpinner(false);
                testCompleted = true;
                challengeEndTimeup();
            }
        };

        countDownTimer.start();

    }

    /**
     * Asks the user to confirm the end. Only the dialog's positive button marks the test complete,
     * stops the timer and submits, so dismissing the dialog any other way leaves the test running.
     */
    private void challengeEnd() {
        try {
            new PromptDialog(KonceptChallengeActivity.this)
                    .setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
                    .setAnimationEnable(true)
                    .setTitleText(getString(R.string.koncept_challenge))
                    .setContentText(getString(R.string.challenge_completed))
                    .setPositiveListener("Submit Answer", new PromptDialog.OnPositiveListener() {
                        @Override
                        public void onClick(PromptDialog dialog) {
                            dialog.dismiss();
                            testCompleted = true;
                            // Cancelling first keeps the timer's onFinish from starting a second
                            // submission path.
                            if (countDownTimer != null) countDownTimer.cancel();
                            submitAnswer();


                        }
                    }).show();
        } catch (Exception e) {
        }
    }

    /**
     * Shows the time-up notice and, independently of the dialog, schedules submitAnswer two
     * seconds later. The dialog's button only closes it and sets the completion flag.
     */
    private void challengeEndTimeup() {
        try {
            new PromptDialog(KonceptChallengeActivity.this)
                    .setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
                    .setAnimationEnable(true)
                    .setTitleText(getString(R.string.koncept_challenge))
                    .setContentText(getString(R.string.random_challenge_timeup))
                    .setPositiveListener("Submit Answer", new PromptDialog.OnPositiveListener() {
                        @Override
                        public void onClick(PromptDialog dialog) {
                            dialog.dismiss();
                            testCompleted = true;

                        }
                    }).show();
            // The Handler is created on the UI thread here, so submitAnswer runs on that thread
            // after the 2000 ms delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    submitAnswer();
                }
            }, 2000);

        } catch (Exception e) {
        }
    }

    /**
     * Repaints every page button from the answer state, highlights the current one, shows its
     * question and scrolls the strip to center it.
     */
    private void selectQuestion() {
        for (int i = 0; i < totalMcq; i++) {
            // Unanswered questions get the neutral style. Answered ones are colored by a
            // case-insensitive comparison of the stored answer with the question's true answer.
            if (!alreadyAnswereddArray[i]) {
                Button button = layoutPage.getChildAt(i).findViewById(R.id.btnPage);
                button.setBackgroundResource(R.drawable.remaining_que);
                button.setTextColor(Color.parseColor("#959da6"));
            } else {
                Button button = layoutPage.getChildAt(i).findViewById(R.id.btnPage);
                if (givenAnswerArray[i].equalsIgnoreCase(questionArrayList.get(i).getTrueans())) {
                    button.setBackgroundResource(R.drawable.challenge_review_correct);
                } else {
                    button.setBackgroundResource(R.drawable.challenge_review_incorrect);
                }
                button.setTextColor(Color.parseColor("#ffffff"));
            }
        }

        // The index matches the page-button order built in fetchQuestions. Page 1 is child 0.
        final View view = layoutPage.getChildAt(currentQuesNumber - 1);

        Button selctedButton = view.findViewById(R.id.btnPage);
        selctedButton.setBackgroundResource(R.drawable.selected_que);
        selctedButton.setTextColor(Color.parseColor("#2db0da"));

        //Display Question
        loadQuestion();
        // Posting defers the scroll to a later pass on the UI thread, when the button and scroll
        // view report laid-out positions and widths.
        layoutPage.post(new Runnable() {
            @Override
            public void run() {
                // Centers the button in the visible strip. With left = 300, strip width = 400 and
                // button width = 40, the scroll target is 300 - (400 - 40) / 2 = 120.
                int scrollPos = view.getLeft() - (scrollPage.getWidth() - view.getWidth()) / 2;
                scrollPage.smoothScrollTo(scrollPos, 0);
            }
        });
    }

    /**
     * Builds a new fragment for the current question and replaces whatever fragment is in
     * content_frame_test. No back-stack entry is added, so back press reaches onBackPressed below.
     */
    private void loadQuestion() {
        int currentIndex = currentQuesNumber - 1;


        // The fragment receives the zero-based index, whether the question was answered, the
        // stored answer and the completion flag. It is this same index that the update methods
        // expect.
        KonChallengeQueFragment currentQuesFragment = KonChallengeQueFragment.newInstance(
                questionArrayList.get(currentIndex),
                currentIndex,
                alreadyAnswereddArray[currentIndex],
                givenAnswerArray[currentIndex],
                testCompleted
        );

        fragmentManager.beginTransaction()
                .replace(R.id.content_frame_test, currentQuesFragment).commit();
    }


    @Override
    public void onBackPressed() {
        // Until the test is complete, back press shows a hint to use the end button and leaves the
        // screen open.
        if (!testCompleted) {
            new PromptDialog(KonceptChallengeActivity.this)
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
            // After completion, back press reports RESULT_OK to the caller and closes the screen.
            setResult(RESULT_OK);
            finish();
        }


    }

    /**
     * Records an answer for the zero-based position. It does not score it; scoring goes through
     * updateMarks, and the buttons show the change on the next selectQuestion call.
     */
    public void updateGivenAnswer(String answerText, int currPosToStoreTrueReferance) {
        alreadyAnswereddArray[currPosToStoreTrueReferance] = true;
        givenAnswerArray[currPosToStoreTrueReferance] = answerText;
    }

    /**
     * Scores one answer: every call adds MARKS_PER_UNIT to attemptedMarks, and a right answer
     * extends the streak. Answers 1 to 3 of a streak earn 10 each, and answer 4 onward earns 20
     * each. Four right in a row give 10 + 10 + 10 + 20 = 50.
     */
    public void updateMarks(boolean isRight) {
        attemptedMarks += MARKS_PER_UNIT;
        if (isRight) {
            correnctanscount = correnctanscount + 1;
            // Progress grows by 33.33 per correct answer and the bar is set to its int value: 33,
            // 66, then 99 on the third.
            progress = progress + 33.33;

            Log.d("TAG", "prog====>" + progress);

            // Exactly at the third consecutive right answer the bonus icon switches to its filled
            // image, the same point after which answers score double.
            if (correnctanscount == 3) {
                double_progress.setProgress((int) progress);
                Log.d("TAG", "2x2x2x2x2x");

                img_double.setImageDrawable(getResources().getDrawable(R.drawable.doublex_fill));

            } else {
                double_progress.setProgress((int) progress);
            }
            Log.d("TAG", "if count :" + correnctanscount);

            // The double score applies only once the count is above 3, so the answer that fills
            // the bar still earns the single score.
            if (correnctanscount > 3) {
                marksObtained += (MARKS_PER_UNIT * 2);
            } else {
                marksObtained += MARKS_PER_UNIT;
            }


        } else {
            // A wrong answer clears the streak, the bar and the bonus icon, but marks already
            // earned remain.
            correnctanscount = 0;
            progress = 0.0;
            img_double.setImageDrawable(getResources().getDrawable(R.drawable.doublex_blank));
            double_progress.setProgress((int) progress);
            Log.d("TAG", "else count :" + correnctanscount);
        }

        // This text is also the score that submitAnswer sends to the server.
        txt_total_score.setText(marksObtained + "");
    }

    /**
     * Has the same effect as updateGivenAnswer: it marks the zero-based position answered and
     * stores the answer text.
     */
    public void updateAlreadyTested(int pos, String ans) {
        alreadyAnswereddArray[pos] = true;
        givenAnswerArray[pos] = ans;
    }

    /**
     * Enables or disables only the next, previous and stop buttons; the page buttons stay
     * clickable either way.
     */
    public void showOrHideBottomBarAndSpinner(boolean isShow) {

        if (isShow) {
            btnNext.setClickable(true);
            btnPrev.setClickable(true);
            btnStop.setClickable(true);

        } else {

            btnNext.setClickable(false);
            btnPrev.setClickable(false);
            btnStop.setClickable(false);

        }
    }

    /**
     * Sends the collected answers, elapsed time and displayed score to the server; on a success
     * status it opens the result screen and closes this one.
     */
    private void submitAnswer() {
        avi_inner.show();
        // Buttons are disabled while the request runs and re-enabled on every outcome except
        // success, where the screen finishes.
        showOrHideBottomBarAndSpinner(false);
        if (!AppUtils.isNetworkAvailable(KonceptChallengeActivity.this)) {
            avi_inner.hide();
            showOrHideBottomBarAndSpinner(true);
            AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.error_internet_connection));
        } else {

            /* Interceptors*/
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(AppConstants.getLevel());

            OkHttpClient httpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(80000, TimeUnit.MILLISECONDS)
                    .readTimeout(80000, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000, TimeUnit.MILLISECONDS)
                    .addInterceptor(logging)
                    .build();


            AppConstants.retrofit = new Retrofit.Builder()
                    .baseUrl(WebServiceName.BASE_URL)
                    .client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            KonceptAnswerSubmitInterface request = AppConstants.retrofit.create(KonceptAnswerSubmitInterface.class);

            Call<KonceptAnswerSubmitResponse> call = request.postData(
                    AppUtils.getFromSharedPref(this, "user_tokens"),
                    AppUtils.getFromSharedPref(this, "user_uids"),
                    sid,
                    seaid,
                    AppUtils.hhMMSSFormat(timeTakenMills),
                    TextUtils.join(",", Arrays.asList(givenAnswerArray)),
                    txt_total_score.getText().toString()
            );
            Log.d("TAG", "====answer>" + TextUtils.join(",", Arrays.asList(givenAnswerArray)));
            Log.d("TAG", "====time>" + AppUtils.hhMMSSFormat(timeTakenMills));
            call.enqueue(new Callback<KonceptAnswerSubmitResponse>() {
                @Override
                public void onResponse(Call<KonceptAnswerSubmitResponse> call, Response<KonceptAnswerSubmitResponse> response) {
                    if (response.isSuccessful()) {
                        avi_inner.hide();
                        showOrHideBottomBarAndSpinner(true);
                        if (response.body().getStatus().equalsIgnoreCase("success")) {

                            // The result screen receives the sid and season id returned by the
                            // server rather than the values from this screen's intent.
                            startActivity(new Intent(KonceptChallengeActivity.this, KonceptChallengeResultActivity.class)
                                    .putExtra("sid", response.body().getSid())
                                    .putExtra("seaid", response.body().getSeason_id())
                            );
                            finish();

                        } else {
                            // A non-success status leaves the user on this screen with a generic
                            // message; since the buttons are enabled again, the stop button can
                            // start another submission.
                            AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.something_went_wrong));
                        }

                    } else {
                        try {
                            avi_inner.hide();
                            showOrHideBottomBarAndSpinner(true);
                            AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.something_went_wrong));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(Call<KonceptAnswerSubmitResponse> call, Throwable t) {
                    try {
                        avi_inner.hide();
                        showOrHideBottomBarAndSpinner(true);
                        // Shows the failure message when there is one, otherwise the generic error
                        // string.
                        AppUtils.TopLinear(findViewById(android.R.id.content), t.getMessage() != null ? t.getMessage() : getString(R.string.something_went_wrong));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reacquires the lock released in onPause; the isHeld check avoids a second acquire after
        // onCreate.
        if (!wl.isHeld()) wl.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the lock whenever the screen leaves the foreground so the display can sleep.
        if (wl.isHeld()) wl.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer here keeps onFinish from showing dialogs and submitting after the
        // activity is destroyed.
        if (countDownTimer != null) countDownTimer.cancel();
        if (wl.isHeld()) wl.release();
    }
}
