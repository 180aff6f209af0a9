/*
 * Runs a timed multiple-choice challenge against an opponent whose score is replayed from a preset
 * timeline. onCreate reads the serialized challenge payload from the intent. fetchQuestions then
 * builds the question list, per-question state arrays and a row of numbered page buttons, and
 * starts the countdown. selectQuestion recolours the page buttons and loadQuestion shows the
 * current question in a fragment. The public update methods record answers and marks;
 * updateAlreadyTested also sends an intermediate submission flagged "0". Ending by the stop button
 * or by timer expiry sends the final submission flagged "1", which opens the result screen.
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
import com.belvotra.konceptedu.RetrofitInterface.RandomOppSubmitAnsInterface;
import com.belvotra.konceptedu.RetrofitModel.AcceptOppChallengeResponse;
import com.belvotra.konceptedu.RetrofitModel.RandomOppSubmitAnsResponse;
import com.belvotra.konceptedu.fragment.RandomFrndQueChallengeFragment;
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

public class RandomChallengeActivity extends AppCompatActivity {

    private CustomText txtTimer;
    private LinearLayout layoutPage;
    private HorizontalScrollView scrollPage;
    /**
     * Elapsed challenge time in milliseconds, recomputed on every tick as total minus remaining;
     * it is formatted and sent with each final submission.
     */
    private long timeTakenMills = 0;
    private Button btnPage;
    /**
     * Set when the timer expires or the user confirms submission; it is passed to every new
     * question fragment and decides whether back press leaves the screen.
     */
    private boolean testCompleted = false;
    private ImageView btnStop, btnPrev, btnNext;
    private CountDownTimer countDownTimer;
    private AVLoadingIndicatorView avi, avi_inner;
    /**
     * Incremented once per call to updateMarks with a correct answer.
     */
    private int correnctanscount = 0;

    private Handler handler;
    private Runnable runnable;
    /**
     * This array and the two below are parallel and indexed by question position 0..totalMcq-1.
     * They are allocated in fetchQuestions only when totalMcq is above zero.
     */
    private boolean[] alreadyAnswereddArray;
    private String[] givenAnswerArray;
    private String[] questionIdsArray;
    private int totalMcq = 0;
    private String totalTimeMins = "";
    private FragmentManager fragmentManager;
    /**
     * One-based question number; every array and child lookup subtracts 1 to get the index.
     */
    private int currentQuesNumber = 1;
    private int marksObtained = 0, totalMarks = 0, attemptedMarks = 0;
    /**
     * Each scored question adds 10 to attemptedMarks, and each correct one adds 10 to
     * marksObtained and progress. For example, 5 answered with 3 correct gives attemptedMarks 50
     * and marksObtained 30.
     */
    private static final int MARKS_PER_UNIT = 10;
    private RelativeLayout rel_main;
    private ProgressBar double_progress, fdouble_progress;
    /**
     * progress tracks the user's correct marks as a double and is cast to int for the progress
     * bar; progressfrnd is not touched in this class.
     */
    private double progress = 0, progressfrnd = 0;
    private CircleImageView img_user, img_frnd;
    private CustomText txt_user_name, txt_frnd_name, txt_frnd_score, txt_user_score;
    String frcid;
    /**
     * Opponent score timeline: each entry pairs a remaining-time string in "mm:ss" form with the
     * score to show at that moment.
     */
    private ArrayList<AcceptOppChallengeResponse.Boat> botSlabs;
    private AcceptOppChallengeResponse data;
    private ImageView img_double;
    private ArrayList<Question> questionArrayList = new ArrayList<>();
    PowerManager pm;
    PowerManager.WakeLock wl;
    String token,uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops screenshots and screen recording of the challenge and blanks it in the
        // recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_random_challenge);
        pm = (PowerManager) getSystemService(POWER_SERVICE);
        // A screen-dim wake lock keeps the display on during the challenge. It is acquired here,
        // re-acquired in onResume only if not held, and released in onPause and onDestroy.
        wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        wl.acquire();
        fragmentManager = getSupportFragmentManager();
        token= AppUtils.getFromSharedPref(this, "user_tokens");
        uid= AppUtils.getFromSharedPref(this, "user_uids");
        txtTimer = findViewById(R.id.txtTimer);
        layoutPage = findViewById(R.id.layoutPage);
        scrollPage = findViewById(R.id.scrollPage);
        img_user = findViewById(R.id.img_user);
        txt_user_name = findViewById(R.id.txt_user_name);
        txt_user_score = findViewById(R.id.txt_user_score);
        double_progress = findViewById(R.id.double_progress);
        img_frnd = findViewById(R.id.img_frnd);
        txt_frnd_name = findViewById(R.id.txt_frnd_name);
        txt_frnd_score = findViewById(R.id.txt_frnd_score);
        fdouble_progress = findViewById(R.id.fdouble_progress);
        rel_main = findViewById(R.id.rel_main);
        avi = findViewById(R.id.avi);
        avi_inner = findViewById(R.id.avi_inner);
        btnStop = findViewById(R.id.btnStop);
        btnPrev = findViewById(R.id.btnPrev);
        btnNext = findViewById(R.id.btnNext);
        img_double = findViewById(R.id.img_double);
        // The whole challenge, including counts, time limit, players and questions, comes from the
        // serialized response stored under "data"; fetchQuestions reads all of it.
        if (getIntent() != null) {
            data = (AcceptOppChallengeResponse) getIntent().getSerializableExtra("data");
            fetchQuestions();
        }
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                challengeEnd();
            }
        });

        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Previous stops at question 1 and Next stops at totalMcq, so currentQuesNumber
                // stays within 1..totalMcq.
                AppUtils.debug("Total MCQ: " + totalMcq + "  Current Ques No: " + currentQuesNumber);
                if (currentQuesNumber > 1) {
                    currentQuesNumber--;
                    selectQuestion();
                }
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.debug("Total MCQ: " + totalMcq + "  Current Ques No: " + currentQuesNumber);
                if (totalMcq > currentQuesNumber) {
                    currentQuesNumber++;
                    selectQuestion();
                }
            }
        });
    }

    private void fetchQuestions() {
        rel_main.setVisibility(View.VISIBLE);
        avi.hide();
        // Counts and times arrive as strings; Integer.parseInt throws NumberFormatException if
        // they are not plain integers.
        totalMcq = Integer.parseInt(data.getTotmcq());
        frcid = data.getFrcid();
        // frcid is both saved to shared preferences under "frrcids" and sent with every submission
        // from this screen.
        AppUtils.addToSharedPref(RandomChallengeActivity.this, "frrcids", frcid);
        botSlabs = new ArrayList<>();
        botSlabs = data.getBot_slab();
        // The countdown starts before the questions and page buttons are built, so the first ticks
        // may run while this method is still setting up the screen.
        timer(Integer.parseInt(data.getTottime()));
        txt_user_name.setText(data.getUname());
        txt_frnd_name.setText(data.getBname());
        Glide.with(this).load(data.getUphoto()).centerCrop().into(img_user);
        Glide.with(this).load(data.getBphoto()).centerCrop().into(img_frnd);
        questionArrayList = new ArrayList<>();
        questionArrayList.clear();
        // Each server question is copied into a Question. If one accessor throws, the remaining
        // fields stay unset but the question is still added, so list positions keep matching
        // server order.
        for (int i = 0; i < data.getQuestions().size(); i++) {
            Question question = new Question();
            try {
                question.setQno(data.getQuestions().get(i).getQno());
                question.setQue(data.getQuestions().get(i).getQue());
                question.setOptionA(data.getQuestions().get(i).getOption().getA());
                question.setOptionB(data.getQuestions().get(i).getOption().getB());
                question.setOptionC(data.getQuestions().get(i).getOption().getC());
                question.setOptionD(data.getQuestions().get(i).getOption().getD());
                question.setTrueans(data.getQuestions().get(i).getTrueans());
            } catch (Exception e) {
                e.printStackTrace();
            }
            questionArrayList.add(question);
        }
        AppUtils.debug(data.getQuestions().toString());
        // The arrays are sized by totalMcq, not by the question list. Each iteration below reads
        // questionArrayList.get(i - 1), so totalMcq must not exceed the number of questions
        // received.
        if (totalMcq > 0) {
            alreadyAnswereddArray = new boolean[totalMcq];
            givenAnswerArray = new String[totalMcq];
            questionIdsArray = new String[totalMcq];

            LayoutInflater inflater = getLayoutInflater();
            for (int i = 1; i <= totalMcq; i++) {
                alreadyAnswereddArray[i - 1] = false;
                givenAnswerArray[i - 1] = "";
                questionIdsArray[i - 1] = questionArrayList.get(i - 1).getQno();
                // One inflated page button per question is appended in order. selectQuestion
                // relies on child i of layoutPage being question i+1.
                View view = inflater.inflate(R.layout.item_page_koncept, null, false);
                btnPage = view.findViewById(R.id.btnPage);
                btnPage.setText(String.valueOf(i));
                btnPage.setTextColor(Color.GRAY);
                btnPage.setBackgroundResource(R.drawable.circle_border_gray);
                // The one-based number is captured per button so a tap jumps straight to that
                // question.
                final int finalI = i;
                btnPage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        currentQuesNumber = finalI;
                        selectQuestion();
                    }
                });
                layoutPage.addView(view);
            }
        }
        selectQuestion();
    }


    public void timer(int totaltime) {
        // totaltime is in minutes; for example, 5 gives 5 * 60 * 1000 = 300000 ms, ticking once
        // per second.
        long totalTimeMills = (totaltime * 60 * 1000);
        countDownTimer = new CountDownTimer(totalTimeMills, 1000) {

            public void onTick(long millisUntilFinished) {
                // Formats remaining time as zero-padded minutes and seconds, with minutes taken
                // modulo 60; for example, 125000 ms gives "02:05".
                String hms = String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));
                // Show the opponent's score whenever the remaining time matches one of its slabs
                for (int i = 0; i < botSlabs.size(); i++) {
                    // Matching is by exact string, so slab times must use the same zero-padded
                    // "mm:ss" form. If two slabs share a time, the later one in the list is what
                    // stays displayed.
                    if (hms.equals(botSlabs.get(i).getTime())) {
                        txt_frnd_score.setText("" + botSlabs.get(i).getScore());
                        fdouble_progress.setProgress(botSlabs.get(i).getScore());
                    }
                }
                txtTimer.setText(hms);
                timeTakenMills = totalTimeMills - millisUntilFinished;
            }

            public void onFinish() {
                txtTimer.setText("Time Up");
                txtTimer.setTextColor(Color.RED);
                AppUtils.debug("done!");
                // On expiry the bottom bar and all page buttons are disabled and the test is
                // marked completed before the time-up dialog is shown.
                countDownTimer.cancel();
                showOrHideBottomBarAndSpinner(false);
                for (int i = 0; i < layoutPage.getChildCount(); i++) {
                    layoutPage.getChildAt(i).findViewById(R.id.btnPage).setEnabled(false);
                }
                layoutPage.setClickable(false);
                testCompleted = true;
                challengeTimeUp();
            }

        };
        countDownTimer.start();
    }

    /**
     * Asks for confirmation before the final submission. Only the positive button submits; closing
     * the dialog any other way leaves the challenge and timer running.
     */
    private void challengeEnd() {
        try {
            final PromptDialog dialog = new PromptDialog(RandomChallengeActivity.this);
            dialog.setDialogType(PromptDialog.DIALOG_TYPE_WARNING).setAnimationEnable(true)
                    .setTitleText(getString(R.string.random_Friend_challenge))
                    .setContentText(getString(R.string.random_challenge_completed))
                    .setPositiveListener("Submit Answer", new PromptDialog.OnPositiveListener() {
                        @Override
                        public void onClick(PromptDialog dialog) {
                            dialog.dismiss();
                            testCompleted = true;
                            // Answers are joined in question order with unanswered slots left
                            // empty. For example, answers A, none, C produce "A,,C".
                            submitAnswer(TextUtils.join(",", Arrays.asList(givenAnswerArray)), AppUtils.hhMMSSFormat(timeTakenMills));
                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void challengeTimeUp() {
        try {
            final PromptDialog dialog = new PromptDialog(RandomChallengeActivity.this);
            dialog.setDialogType(PromptDialog.DIALOG_TYPE_WARNING).setAnimationEnable(true)
                    .setTitleText(getString(R.string.random_Friend_challenge))
                    .setContentText(getString(R.string.random_challenge_timeup))
                    .setPositiveListener("Submit Answer", new PromptDialog.OnPositiveListener() {
                        @Override
                        public void onClick(PromptDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
            // After time-up, the final submission fires 2 seconds after the dialog appears whether
            // or not the user taps it; the button only dismisses the dialog.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    submitAnswer(TextUtils.join(",", Arrays.asList(givenAnswerArray)), AppUtils.hhMMSSFormat(timeTakenMills));
                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unanswered questions get the grey style. Answered ones are marked correct or incorrect by a
     * case-insensitive match of the given answer against trueans. The current question's button is
     * then restyled as selected, overriding its earlier colour.
     */
    private void selectQuestion() {
        for (int i = 0; i < totalMcq; i++) {
            if (!alreadyAnswereddArray[i]) {
                Button button = layoutPage.getChildAt(i).findViewById(R.id.btnPage);
                button.setBackgroundResource(R.drawable.remaining_que);
                button.setTextColor(Color.parseColor("#959da6"));
            } else {
                Button button = layoutPage.getChildAt(i).findViewById(R.id.btnPage);
                // A null trueans never equals the given answer, so such a question shows as
                // incorrect once answered.
                if (givenAnswerArray[i].equalsIgnoreCase(questionArrayList.get(i).getTrueans())) {
                    button.setBackgroundResource(R.drawable.challenge_review_correct);
                } else {
                    button.setBackgroundResource(R.drawable.challenge_review_incorrect);
                }
                button.setTextColor(Color.parseColor("#ffffff"));
            }
        }
        View view = layoutPage.getChildAt(currentQuesNumber - 1);
        Button selctedButton = view.findViewById(R.id.btnPage);
        selctedButton.setBackgroundResource(R.drawable.selected_que);
        selctedButton.setTextColor(Color.parseColor("#2db0da"));

        loadQuestion();

        // Center the selected page button in the horizontal scroller
        layoutPage.post(new Runnable() {
            @Override
            public void run() {
                int scrollPos = view.getLeft() - (scrollPage.getWidth() - view.getWidth()) / 2;
                scrollPage.smoothScrollTo(scrollPos, 0);
            }
        });
    }

    private void loadQuestion() {
        int questionPosition = currentQuesNumber - 1;
        // Each navigation builds a new fragment with the question, its index, the answered flag,
        // the previous answer and the completion flag. replace keeps only one question fragment in
        // the frame at a time.
        RandomFrndQueChallengeFragment fragment = RandomFrndQueChallengeFragment.newInstance(questionArrayList.get(questionPosition), questionPosition, alreadyAnswereddArray[questionPosition], givenAnswerArray[questionPosition], testCompleted);
        fragmentManager.beginTransaction().replace(R.id.content_frame_test, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        // While the challenge runs, back press only shows a reminder to use the stop button. After
        // completion it returns RESULT_OK and closes.
        if (!testCompleted) {
            final PromptDialog dialog = new PromptDialog(RandomChallengeActivity.this);
            dialog.setDialogType(PromptDialog.DIALOG_TYPE_WARNING).setAnimationEnable(true)
                    .setTitleText("Warning")
                    .setContentText("To end Test press the End Test button ( ■ ) ")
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

    /**
     * Records an answer locally without scoring or sending it.
     */
    public void updateGivenAnswer(String ans, int pos) {
        alreadyAnswereddArray[pos] = true;
        givenAnswerArray[pos] = ans;
    }

    /**
     * Every call counts as an attempt whether correct or not. Nothing here checks whether the
     * question was already scored, so callers must call it once per question.
     */
    public void updateMarks(boolean iscorrect) {
        attemptedMarks += MARKS_PER_UNIT;
        if (iscorrect) {
            correnctanscount++;
            progress = progress + MARKS_PER_UNIT;
            double_progress.setProgress((int) progress);
            marksObtained = marksObtained + MARKS_PER_UNIT;
            txt_user_score.setText("" + marksObtained);
        }
    }

    /**
     * Records the answer and immediately sends all answers so far, together with the current
     * marksObtained, as an intermediate submission.
     */
    public void updateAlreadyTested(int pos, String ans, String time) {
        alreadyAnswereddArray[pos] = true;
        givenAnswerArray[pos] = ans;
        submitAnswerInBackground(TextUtils.join(",", Arrays.asList(givenAnswerArray)), time);
    }

    /**
     * Toggles only the Next, Previous and Stop controls; the numbered page buttons are enabled or
     * disabled separately.
     */
    public void showOrHideBottomBarAndSpinner(boolean enable) {
        if (enable) {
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
     * Intermediate submission without a spinner. When offline it shows the connection message and
     * returns without sending anything.
     */
    private void submitAnswerInBackground(String answers, String time) {
        if (!AppUtils.isNetworkAvailable(this)) {
            AppUtils.TopLinear(findViewById(android.R.id.content),
                    getString(R.string.error_internet_connection));
            return;
        }

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(AppConstants.getLevel());

        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(80000, TimeUnit.MILLISECONDS)
                .readTimeout(80000, TimeUnit.MILLISECONDS)
                .writeTimeout(80000, TimeUnit.MILLISECONDS)
                .addInterceptor(httpLoggingInterceptor)
                .build();
        // A new Retrofit instance is built on each call and stored in the shared static
        // AppConstants.retrofit, replacing whatever was there.
        AppConstants.retrofit = new Retrofit.Builder()
                .baseUrl(WebServiceName.BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RandomOppSubmitAnsInterface request = AppConstants.retrofit.create(RandomOppSubmitAnsInterface.class);

        // "0": intermediate submission while the challenge is still running
        Call<RandomOppSubmitAnsResponse> call = request.postData(token, uid,frcid, answers, time,String.valueOf(marksObtained),"0");
        call.enqueue(new Callback<RandomOppSubmitAnsResponse>() {
            @Override
            public void onResponse(Call<RandomOppSubmitAnsResponse> call, Response<RandomOppSubmitAnsResponse> response) {
                // Every outcome, success or not, re-enables the bottom bar. The response status
                // has no other effect here.
                if (response.isSuccessful()) {
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        showOrHideBottomBarAndSpinner(true);
                    } else {
                        showOrHideBottomBarAndSpinner(true);
                    }
                } else {
                    try {
                        showOrHideBottomBarAndSpinner(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<RandomOppSubmitAnsResponse> call, Throwable t) {
                try {
                    showOrHideBottomBarAndSpinner(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Final submission: shows the spinner, sends all answers with the elapsed time and marks
     * flagged "1", and moves to the result screen on success.
     */
    private void submitAnswer(String answers, String time) {
        avi.show();

        // When offline, the spinner is hidden and the bottom bar re-enabled so the stop button can
        // retry, although testCompleted has already been set.
        if (!AppUtils.isNetworkAvailable(this)) {
            avi.hide();
            showOrHideBottomBarAndSpinner(true);
            AppUtils.TopLinear(findViewById(android.R.id.content),
                    getString(R.string.error_internet_connection));
            return;
        }

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(AppConstants.getLevel());

        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(80000, TimeUnit.MILLISECONDS)
                .readTimeout(80000, TimeUnit.MILLISECONDS)
                .writeTimeout(80000, TimeUnit.MILLISECONDS)
                .addInterceptor(httpLoggingInterceptor)
                .build();
        AppConstants.retrofit = new Retrofit.Builder()
                .baseUrl(WebServiceName.BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RandomOppSubmitAnsInterface request = AppConstants.retrofit.create(RandomOppSubmitAnsInterface.class);

        // "1": final submission of the challenge
        Call<RandomOppSubmitAnsResponse> call = request.postData(token, uid,frcid, answers, time,String.valueOf(marksObtained),"1");
        call.enqueue(new Callback<RandomOppSubmitAnsResponse>() {
            @Override
            public void onResponse(Call<RandomOppSubmitAnsResponse> call, Response<RandomOppSubmitAnsResponse> response) {
                avi.hide();
                if (response.isSuccessful()) {
                    // Only a successful HTTP response whose status is "success", in any letter
                    // case, opens the result screen, passing the challenge id returned by the
                    // server.
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        showOrHideBottomBarAndSpinner(true);
                        // RTIME carries the timer's visible text, which is the remaining "mm:ss"
                        // or "Time Up" after expiry.
                        startActivity(new Intent(RandomChallengeActivity.this, RandomfrndResultActivity.class).putExtra("FRCID", response.body().getFrcid()).putExtra("RTIME", txtTimer.getText().toString().trim()));
                        finish();
                    } else {
                        // On any failure the screen stays open with a message. Because
                        // testCompleted is already true, back press now finishes with RESULT_OK.
                        AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.something_went_wrong));
                    }
                } else {
                    try {
                        AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.something_went_wrong));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<RandomOppSubmitAnsResponse> call, Throwable t) {
                avi.hide();
                try {
                    // Shows the network error's own message if it has one, otherwise the generic
                    // error text.
                    AppUtils.TopLinear(findViewById(android.R.id.content), t.getMessage() != null ? t.getMessage() : getString(R.string.something_went_wrong));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guarded by isHeld so the lock acquired in onCreate is not acquired a second time on the
        // first resume.
        if (!wl.isHeld()) wl.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wl.isHeld()) wl.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops ticks and keeps onFinish from showing the time-up dialog or
        // submitting after the activity is gone.
        if (countDownTimer != null) countDownTimer.cancel();
        if (wl.isHeld()) wl.release();
    }
}
