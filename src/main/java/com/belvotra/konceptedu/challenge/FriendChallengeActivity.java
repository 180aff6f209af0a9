/*
 * Runs a timed one-on-one quiz against a friend: it downloads the question set, shows one question
 * at a time in a fragment, counts down the allowed time and sends the answers to the server.
 * fetchQuestions fills the question list and three parallel per-question arrays, then builds one
 * numbered page button per question. selectQuestion and loadQuestion read that shared state to
 * redraw the page strip and show the current question. A Handler loop polls the opponent's score
 * every five seconds while the timer runs. The challenge ends through the stop button or the
 * timer's onFinish; both routes set testCompleted and call submitAnswer, which opens the result
 * screen on success.
 */
package com.belvotra.konceptedu.challenge;
import com.belvotra.konceptedu.api.WebServiceName;

import android.content.Context;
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
import com.belvotra.konceptedu.RetrofitInterface.ChallengeSubmitAnsInterface;
import com.belvotra.konceptedu.RetrofitInterface.OppoAttendQueInterface;
import com.belvotra.konceptedu.RetrofitInterface.StartFriendChallengeInterface;
import com.belvotra.konceptedu.RetrofitModel.ChallengeSubmitAnsResponse;
import com.belvotra.konceptedu.RetrofitModel.OppoAttendQueResponse;
import com.belvotra.konceptedu.RetrofitModel.StartFriendChallengeResponse;
import com.belvotra.konceptedu.fragment.FrndChallengeQueFragment;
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

public class FriendChallengeActivity extends AppCompatActivity {
    /**
     * The wake lock is acquired in onCreate, released in onPause, acquired again in onResume and
     * released in onDestroy; each call is guarded by isHeld so acquires and releases stay paired.
     */
    PowerManager pm;
    PowerManager.WakeLock wl;
    /**
     * Marks added per attempted question and per correct answer in updateMarks, so three correct
     * answers give 30 marks.
     */
    private static final int MARKS_PER_UNIT = 10;
    private FragmentManager fragmentManager;
    private CustomText txtTimer;
    private Button btnPage;
    private LinearLayout layoutPage;
    private ImageView btnNext, btnPrev,btnStop,img_double;
    private HorizontalScrollView scrollPage;
    /**
     * Time elapsed since the countdown began, in milliseconds, kept current by onTick; it is
     * formatted and sent with every submission.
     */
    private long timeTakenMills = 0;
    /**
     * Parallel arrays holding one slot per question at the 0-based index (question number minus
     * one): the answered flag, the given answer ("" until answered) and the question's qno. They
     * stay null until a successful fetch with totalMcq above zero.
     */
    private boolean[] alreadyAnswereddArray;
    private boolean testCompleted = false;
    /**
     * givenAnswerArray is joined with commas for upload, so its order must match the question
     * order.
     */
    private String givenAnswerArray[], questionIdsArray[];
    private CountDownTimer countDownTimer;
    private int correnctanscount = 0;
    private int totalMcq = 0;
    private String totalTimeMins = "";
    /**
     * 1-based number of the question on screen; the Prev and Next handlers keep it within
     * 1..totalMcq.
     */
    private int currentQuesNumber = 1;
    /**
     * Only marksObtained is sent to the server; attemptedMarks is counted but never sent.
     */
    private int marksObtained = 0;
    private int totalMarks = 0;
    private int attemptedMarks = 0;
    private CircleImageView img_user;
    private CustomText txt_user_name, txt_user_score;
    private ProgressBar double_progress,fdouble_progress;
    /**
     * Fill level of the user's progress bar, raised by 10 for each correct answer in updateMarks.
     */
    private double progress = 0;
    private double progressfrnd = 0;
    private CircleImageView img_frnd;
    private CustomText txt_frnd_name, txt_frnd_score;
    /**
     * Questions in server order; entry i matches page button i and slot i of the per-question
     * arrays.
     */
    private ArrayList<Question> questionArrayList = new ArrayList<>();
    private AVLoadingIndicatorView avi,avi_inner;
    private RelativeLayout rel_main;
    /**
     * handler and runnable drive the opponent-score poll; both are kept as fields so oppoAttendQue
     * and onDestroy can remove the pending callback.
     */
    private Handler handler;
    private Runnable runnable;

    /**
     * Binds the views, starts the question download and the opponent poll, and wires the stop and
     * Prev/Next buttons. The page buttons are wired later, once the question count is known.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE stops the quiz screen from showing in screenshots or on non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE , WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_friend_challenge);
        // SCREEN_DIM_WAKE_LOCK keeps the screen on, dimmed, while the countdown runs.
        pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        wl = this.pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        wl.acquire();
        fragmentManager = getSupportFragmentManager();
        txtTimer = (CustomText) findViewById(R.id.txtTimer);
        layoutPage = (LinearLayout) findViewById(R.id.layoutPage);
        scrollPage = (HorizontalScrollView) findViewById(R.id.scrollPage);

        img_user = (CircleImageView) findViewById(R.id.img_user);
        txt_user_name = (CustomText) findViewById(R.id.txt_user_name);
        txt_user_score = (CustomText) findViewById(R.id.txt_user_score);
        double_progress = (ProgressBar) findViewById(R.id.double_progress);

        img_frnd = (CircleImageView) findViewById(R.id.img_frnd);
        txt_frnd_name = (CustomText) findViewById(R.id.txt_frnd_name);
        txt_frnd_score = (CustomText) findViewById(R.id.txt_frnd_score);
        fdouble_progress = (ProgressBar) findViewById(R.id.fdouble_progress);

        rel_main = (RelativeLayout) findViewById(R.id.rel_main);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        avi_inner = (AVLoadingIndicatorView) findViewById(R.id.avi_inner);
        btnStop = (ImageView) findViewById(R.id.btnStop);
        btnPrev = (ImageView) findViewById(R.id.btnPrev);
        btnNext = (ImageView) findViewById(R.id.btnNext);
        img_double = (ImageView) findViewById(R.id.img_double);

        // The download is asynchronous, so every view field used by its callback must already be
        // bound above.
        fetchQuestions();

        // polls the opponent's score every 5 seconds until the opponent is done
        handler = new Handler();
        // Each run enqueues an asynchronous request and then schedules itself again. When a
        // response says the opponent is over, the copy already waiting in the queue is removed.
        runnable = new Runnable() {
            @Override
            public void run() {
                oppoAttendQue();
                handler.postDelayed(this, 5000);
            }
        };
        // post() runs the first poll at once, alongside the question download; later polls follow
        // every 5000 ms.
        handler.post(runnable);

        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                challengeEnd();
            }
        });

        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.debug("Total MCQ: " + totalMcq + "  Current Ques No: " + currentQuesNumber);
                // Question 1 is the lower bound, so Prev does nothing on the first question.
                if (currentQuesNumber > 1) {
                    // reducing number to prev
                    currentQuesNumber--;
                    selectQuestion();
                }
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.debug("Total MCQ: " + totalMcq + "  Current Ques No: " + currentQuesNumber);
                // Next moves on only while the current number is below totalMcq, so it stops on
                // the last question.
                if (totalMcq > currentQuesNumber) {
                    currentQuesNumber++;
                    selectQuestion();
                }
            }
        });
    }

    /**
     * Hides the main layout behind a spinner and asks the server for the question set, using the
     * token, uid and "frrcids" values from shared preferences. On success it starts the timer,
     * fills the header and questions and shows the first question; every other outcome brings the
     * layout back and reports the error.
     */
    private void fetchQuestions() {
       rel_main.setVisibility(View.GONE);
       avi.show();

       // With no network the layout is shown again at once, no request is made, and the
       // per-question arrays stay null.
       if(!AppUtils.isNetworkAvailable(this)){
           rel_main.setVisibility(View.VISIBLE);
           avi.hide();
           AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.error_internet_connection));
       }else {
           HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
           logging.setLevel(AppConstants.getLevel());
           OkHttpClient okClient = new OkHttpClient().newBuilder()
                   .connectTimeout(80000, TimeUnit.MILLISECONDS)
                   .readTimeout(80000, TimeUnit.MILLISECONDS)
                   .writeTimeout(80000, TimeUnit.MILLISECONDS).addInterceptor(logging).build();

           // The Retrofit instance is rebuilt for every request and stored in the shared static
           // AppConstants.retrofit, replacing whatever another screen put there. The timeouts are
           // 80 seconds.
           AppConstants.retrofit = new Retrofit.Builder()
                   .baseUrl(WebServiceName.BASE_URL)
                   .client(okClient)
                   .addConverterFactory(GsonConverterFactory.create())
                   .build();
           // postData receives three values from shared preferences in this order: "user_tokens",
           // "user_uids" and "frrcids".
           StartFriendChallengeInterface startFriendChallengeInterface = AppConstants.retrofit.create(StartFriendChallengeInterface.class);
           //passing request data
           Call<StartFriendChallengeResponse> call = startFriendChallengeInterface.postData(AppUtils.getFromSharedPref(this,"user_tokens") , AppUtils.getFromSharedPref(this,"user_uids") , AppUtils.getFromSharedPref(this,"frrcids"));
           // Retrofit on Android delivers these callbacks on the main thread, so the views can be
           // changed directly.
           call.enqueue(new Callback<StartFriendChallengeResponse>() {
               @Override
               public void onResponse(Call<StartFriendChallengeResponse> call, Response<StartFriendChallengeResponse> response) {
                   // Three outcomes are handled: an HTTP success with status "success"
                   // (case-insensitive), an HTTP success with another status (shows getMsg), and
                   // an HTTP error (shows response.message()).
                   if(response.isSuccessful()) {
                       if (response.body().getStatus().equalsIgnoreCase("success")) {
                           rel_main.setVisibility(View.VISIBLE);
                           avi.hide();

                           // The question count comes from the totmcq field, not from the length
                           // of the questions list. The time limit in minutes goes straight to
                           // timer(), so the countdown begins before any question is drawn.
                           totalMcq = Integer.valueOf(response.body().getTotmcq());
                           timer(Integer.valueOf(response.body().getTottime()));
                           txt_user_name.setText(response.body().getUname());
                           txt_frnd_name.setText(response.body().getFname());
                           Glide.with(FriendChallengeActivity.this)
                                   .load(response.body().getUphoto())
                                   .centerCrop()
                                   .into(img_user);
                           Glide.with(FriendChallengeActivity.this)
                                   .load(response.body().getFphoto())
                                   .centerCrop()
                                   .into(img_frnd);

                           // A fresh list replaces the old one, so a repeated fetch does not
                           // append to earlier questions.
                           questionArrayList = new ArrayList<>();
                           questionArrayList.clear();

                           for (int i = 0; i < response.body().getQuestions().size(); i++) {

                               Question question = new Question();
                               // A failure while copying a question's fields is caught per
                               // question; the partly filled Question is still added, so indexes
                               // stay aligned with the page buttons.
                               try {
                                   question.setQno(response.body().getQuestions().get(i).getQno());
                                   question.setQue(response.body().getQuestions().get(i).getQue());
                                   question.setOptionA(response.body().getQuestions().get(i).getOption().getA());
                                   question.setOptionB(response.body().getQuestions().get(i).getOption().getB());
                                   question.setOptionC(response.body().getQuestions().get(i).getOption().getC());
                                   question.setOptionD(response.body().getQuestions().get(i).getOption().getD());
                                   question.setTrueans(response.body().getQuestions().get(i).getTrueans());
                               } catch (Exception e) {
                                   e.printStackTrace();
                               }
                               // Added outside the try block, so every server question takes a
                               // slot even when one of its fields fails to copy.
                               questionArrayList.add(question);
                           }

                           AppUtils.debug(response.body().getQuestions().toString());

                           // preparing array of boolean to check question is already answered or not
                           if (totalMcq > 0) {
                               alreadyAnswereddArray = new boolean[totalMcq];
                               givenAnswerArray = new String[totalMcq];
                               questionIdsArray = new String[totalMcq];
                               LayoutInflater inflater = getLayoutInflater();
                               // i runs from 1 so the button labels are 1-based, while the array
                               // slots use i - 1. For example, i = 3 labels a button "3" and sets
                               // up slot 2.
                               for (int i = 1; i <= totalMcq; i++) {
                                   alreadyAnswereddArray[i - 1] = false;
                                   givenAnswerArray[i - 1] = "";
                                   // Reads the first totalMcq entries of the list, so this step
                                   // needs the server to send at least totalMcq questions.
                                   questionIdsArray[i - 1] = questionArrayList.get(i - 1).getQno();

                                   View view = inflater.inflate(R.layout.item_page_koncept, null, false);
                                   btnPage = (Button) view.findViewById(R.id.btnPage);
                                   btnPage.setText(String.valueOf(i));
                                   btnPage.setTextColor(Color.GRAY);
                                   btnPage.setBackgroundResource(R.drawable.circle_border_gray);


                                   // finalI holds this button's own number, because a lambda or
                                   // inner class can only capture an effectively final local, not
                                   // the changing loop counter.
                                   final int finalI = i;
                                   btnPage.setOnClickListener(new View.OnClickListener() {

                                       @Override
                                       public void onClick(View v) {
                                           currentQuesNumber = finalI;
                                           selectQuestion();
                                       }
                                   });
                                   // Buttons are added in question order, so layoutPage child i
                                   // belongs to question i + 1; selectQuestion depends on this.
                                   layoutPage.addView(view);
                               }
                           }
                           // Shows question 1, since currentQuesNumber still holds its starting
                           // value of 1.
                           selectQuestion();
                       } else {
                           rel_main.setVisibility(View.VISIBLE);
                           avi.hide();
                           // The server's own message is shown in a dialog that only closes; the
                           // challenge does not start.
                           new PromptDialog(FriendChallengeActivity.this)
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
                       // Unlike the branch above, this dialog is wrapped in a try/catch, so an
                       // exception while showing it is only logged.
                       try {
                           rel_main.setVisibility(View.VISIBLE);
                           avi.hide();
                           new PromptDialog(FriendChallengeActivity.this)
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
               public void onFailure(Call<StartFriendChallengeResponse> call, Throwable t) {
                   // A transport failure shows the exception message, or the generic text if the
                   // message is null.
                   try {
                       rel_main.setVisibility(View.VISIBLE);
                       avi.hide();
                       new PromptDialog(FriendChallengeActivity.this)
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
                   }catch (Exception e){
                       e.printStackTrace();
                   }
               }
           });
       }

    }

    /**
     * Starts a countdown of totaltime minutes, ticking every second. Each tick shows the remaining
     * mm:ss and updates timeTakenMills; when the countdown finishes, the challenge is locked and
     * the time-up flow starts.
     */
    public void timer(int totaltime) {
        // Converts minutes to milliseconds; for example, 5 minutes gives 5 * 60 * 1000 = 300000
        // ms.
        final long totalTimeMills = (totaltime * 60) * 1000;
        countDownTimer = new CountDownTimer(totalTimeMills, 1000) {
            public void onTick(long millisUntilFinished) {
                // Whole minutes are taken modulo 60, so the hours are dropped. For example, 125000
                // ms gives 2 minutes and 125 % 60 = 5 seconds, shown as "02:05".
                String hms = String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));

                txtTimer.setText(hms);

                // Elapsed time, for example 300000 - 125000 = 175000 ms after 2:55 of a
                // five-minute challenge.
                timeTakenMills = totalTimeMills - millisUntilFinished;
            }

            // Runs once, when the countdown reaches zero, and replaces the clock with a red "Time
            // Up".
            public void onFinish() {
                txtTimer.setText("Time Up");
                txtTimer.setTextColor(Color.RED);

                AppUtils.debug("done!");
                countDownTimer.cancel();
                showOrHideBottomBarAndSpinner(false);
                // Disables each page button, so the user can no longer move between questions by
                // number.
                for (int i = 0; i < layoutPage.getChildCount(); i++) {
                    layoutPage.getChildAt(i).findViewById(R.id.btnPage).setEnabled(false);
                }
                // testCompleted is set before challengeTimeUp runs, so any question loaded
                // afterwards is passed as completed and the back button can leave the screen.
                testCompleted = true;

                challengeTimeUp();

            }
        };
        countDownTimer.start();
    }

    /**
     * Asks the user to confirm the early end. Only the positive button does anything: it marks the
     * test completed and submits the final answers.
     */
    private void challengeEnd() {
        try {
            new PromptDialog(this)
                    .setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
                    .setAnimationEnable(true)
                    .setTitleText(getString(R.string.Friend_challenge))
                    .setContentText(getString(R.string.challenge_completed))
                    .setPositiveListener("Submit Answer", new PromptDialog.OnPositiveListener() {
                        @Override
                        public void onClick(PromptDialog dialog) {
                            dialog.dismiss();
                            testCompleted = true;
                            if (givenAnswerArray == null) { // no questions were fetched, so there is nothing to submit
                                finish();
                                return;
                            }
                            // Joining keeps positions even for unanswered questions; for example,
                            // answers B, unanswered, A become "B,,A".
                            submitAnswer(TextUtils.join(",", Arrays.asList(givenAnswerArray)), AppUtils.hhMMSSFormat(timeTakenMills));
                        }
                    }).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the time-up dialog and, separately, schedules the final submission 2000 ms later. The
     * submission does not wait for the dialog button, so it happens even if the user never taps
     * it.
     */
    private void challengeTimeUp() {
        try {
            // The dialog's button only closes the dialog and sets testCompleted again; it does not
            // submit.
            new PromptDialog(this)
                    .setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
                    .setAnimationEnable(true)
                    .setTitleText(getString(R.string.Friend_challenge))
                    .setContentText(getString(R.string.random_challenge_timeup))
                    .setPositiveListener("Submit Answer", new PromptDialog.OnPositiveListener() {
                        @Override
                        public void onClick(PromptDialog dialog) {
                            dialog.dismiss();
                            testCompleted = true;
                        }
                    }).show();
            // answers are submitted automatically shortly after time is up
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    submitAnswer(TextUtils.join(",", Arrays.asList(givenAnswerArray)), AppUtils.hhMMSSFormat(timeTakenMills));
                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Redraws every page button from the answer state, then highlights the current question, shows
     * it and scrolls its button into view. It needs the per-question arrays and at least totalMcq
     * page buttons to exist, so it is only reached after a successful fetch.
     */
    private void selectQuestion() {

        for (int i = 0; i < totalMcq; i++) {

            // Unanswered questions are drawn grey. Answered ones are green or red depending on the
            // given answer, so results are shown as soon as a question is answered.
            if (!alreadyAnswereddArray[i]) {
                Button button = (Button) layoutPage.getChildAt(i).findViewById(R.id.btnPage);
                button.setBackgroundResource(R.drawable.remaining_que);
                button.setTextColor(Color.parseColor("#959da6"));
            } else {

                Button button = (Button) layoutPage.getChildAt(i).findViewById(R.id.btnPage);

                // The given answer is compared to the question's true answer with case ignored;
                // for example, "b" matches "B".
                if (givenAnswerArray[i].equalsIgnoreCase(questionArrayList.get(i).getTrueans())) {
                    button.setBackgroundResource(R.drawable.challenge_review_correct);
                } else {
                    button.setBackgroundResource(R.drawable.challenge_review_incorrect);
                }

                button.setTextColor(Color.parseColor("#ffffff"));
            }
        }

        // The selected style is applied after the loop so it overrides the correct, incorrect or
        // remaining style of the current button.
        final View view = layoutPage.getChildAt(currentQuesNumber - 1);
        Button selctedButton = (Button) view.findViewById(R.id.btnPage);
        selctedButton.setBackgroundResource(R.drawable.selected_que);
        selctedButton.setTextColor(Color.parseColor("#2db0da"));

        loadQuestion();

        // centers the selected page button in the scroll view
        layoutPage.post(new Runnable() {
            @Override
            public void run() {
                // Centers the button in the scroll view. For example, a button at left 400 and
                // width 60 in a 300-wide view scrolls to 400 - (300 - 60) / 2 = 280. This runs
                // inside post() so the widths are measured before they are read.
                final int scrollPos = view.getLeft() - (scrollPage.getWidth() - view.getWidth()) / 2;
                scrollPage.smoothScrollTo(scrollPos, 0);
            }
        });
    }

    /**
     * Replaces the fragment in content_frame_test with one for the current question. The fragment
     * gets the question, its 0-based index, whether it was already answered, the stored answer and
     * whether the test is completed.
     */
    private void loadQuestion() {

        int index = currentQuesNumber - 1;

        // A new fragment instance is made on every selection, so the shown answer state always
        // comes from the activity's arrays rather than from an earlier fragment.
        FrndChallengeQueFragment fragment = FrndChallengeQueFragment.newInstance(questionArrayList.get(index),
                index, alreadyAnswereddArray[index], givenAnswerArray[index], testCompleted);

        fragmentManager
                .beginTransaction()
                .replace(R.id.content_frame_test, fragment)
                .commit();
    }


    /**
     * Blocks leaving while the challenge runs. Afterwards, back returns RESULT_OK to the caller
     * and closes the screen.
     */
    @Override
    public void onBackPressed() {
        // While the test is not completed, back only shows a warning pointing to the stop button
        // and stays on the screen.
        if (!testCompleted) {
            new PromptDialog(this)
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
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Records an answer for a 0-based index without any network call. The index must be below
     * totalMcq, and the arrays must already exist.
     */
    public void updateGivenAnswer(String answer, int index) {
        alreadyAnswereddArray[index] = true;
        givenAnswerArray[index] = answer;
    }

    /**
     * Counts one attempted question. A correct answer also increases the user's progress bar, the
     * correct count and the score shown on screen.
     */
    public void updateMarks(boolean answerCorrect) {
        // attemptedMarks grows on every call, whether or not the answer was correct.
        attemptedMarks = attemptedMarks + MARKS_PER_UNIT;
        if (answerCorrect) {
            correnctanscount++;
            // Progress rises by 10 per correct answer, so after 4 correct answers the bar is set
            // to 40.
            progress += 10.0;
            Log.d("TAG" ,"prog====>"+progress);
            double_progress.setProgress((int) progress);
            marksObtained = marksObtained + MARKS_PER_UNIT;
            txt_user_score.setText(""+marksObtained);
        }
    }

    /**
     * Records an answer at a 0-based position, like updateGivenAnswer, and then uploads the full
     * answer list so far along with the time string given by the caller.
     */
    public void updateAlreadyTested(int pos, String ans, String time) {

        alreadyAnswereddArray[pos] = true;
        givenAnswerArray[pos] = ans;

        // The whole joined list is sent each time, not just the new answer, so each upload carries
        // every answer given so far.
        submitAnswerInBackground(TextUtils.join(",", Arrays.asList(givenAnswerArray)), time);
    }

    /**
     * Despite the name, this only turns clickability of the Next, Prev and stop buttons on or off;
     * no spinner is changed here.
     */
    public void showOrHideBottomBarAndSpinner(boolean show) {
        if (show) {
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
     * Uploads the partial answer list, the time and marksObtained, with "0" as the last field.
     * Every response or failure makes the bottom buttons clickable again, and nothing else is done
     * with the response.
     */
    private void submitAnswerInBackground(String answer, String time) {
       if(!AppUtils.isNetworkAvailable(this)){
           AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.error_internet_connection));
       }else {

           HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
           logging.setLevel(AppConstants.getLevel());
           OkHttpClient okClient = new OkHttpClient().newBuilder()
                   .connectTimeout(80000, TimeUnit.MILLISECONDS)
                   .readTimeout(80000, TimeUnit.MILLISECONDS)
                   .writeTimeout(80000, TimeUnit.MILLISECONDS).addInterceptor(logging).build();

           AppConstants.retrofit = new Retrofit.Builder()
                   .baseUrl(WebServiceName.BASE_URL)
                   .client(okClient)
                   .addConverterFactory(GsonConverterFactory.create())
                   .build();
           // The same endpoint as submitAnswer; the two calls differ only in the last field, "0"
           // here and "1" there.
           ChallengeSubmitAnsInterface challengeSubmitAnsInterface = AppConstants.retrofit.create(ChallengeSubmitAnsInterface.class);
           //passing request data
           Call<ChallengeSubmitAnsResponse> call = challengeSubmitAnsInterface.postData(AppUtils.getFromSharedPref(this,"user_tokens") , AppUtils.getFromSharedPref(this,"user_uids") ,
                   AppUtils.getFromSharedPref(this,"frrcids") ,answer  ,time , String.valueOf(marksObtained) ,  "0" );
           // The success and non-success status branches below do the same thing, so the status
           // value has no effect on what happens.
           call.enqueue(new Callback<ChallengeSubmitAnsResponse>() {
               @Override
               public void onResponse(Call<ChallengeSubmitAnsResponse> call, Response<ChallengeSubmitAnsResponse> response) {
                   if(response.isSuccessful()){
                       if(response.body().getStatus().equalsIgnoreCase("success")){
                           showOrHideBottomBarAndSpinner(true);
                       }else {
                           showOrHideBottomBarAndSpinner(true);
                       }
                   }else {
                       try {
                           showOrHideBottomBarAndSpinner(true);}
                       catch (Exception e){
                           e.printStackTrace();
                       }
                   }
               }

               @Override
               public void onFailure(Call<ChallengeSubmitAnsResponse> call, Throwable t) {
                   try {
                       showOrHideBottomBarAndSpinner(true);
                   }catch (Exception e){
                       e.printStackTrace();
                   }
               }
           });
       }

    }

    /**
     * Sends the final answers, the elapsed time and marksObtained with "1" as the last field. Only
     * a success status leaves this screen, opening the friend-challenge result activity.
     */
    private void submitAnswer(String answer, String time) {
       if(!AppUtils.isNetworkAvailable(this)){
           // With no network the buttons are made clickable again so the user can retry with the
           // stop button. After a timeout, the page buttons stay disabled.
           showOrHideBottomBarAndSpinner(true);
           AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.error_internet_connection));
       }else {

           HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
           logging.setLevel(AppConstants.getLevel());
           OkHttpClient okClient = new OkHttpClient().newBuilder()
                   .connectTimeout(80000, TimeUnit.MILLISECONDS)
                   .readTimeout(80000, TimeUnit.MILLISECONDS)
                   .writeTimeout(80000, TimeUnit.MILLISECONDS).addInterceptor(logging).build();

           AppConstants.retrofit = new Retrofit.Builder()
                   .baseUrl(WebServiceName.BASE_URL)
                   .client(okClient)
                   .addConverterFactory(GsonConverterFactory.create())
                   .build();
           // The arguments match submitAnswerInBackground except for the last field.
           ChallengeSubmitAnsInterface challengeSubmitAnsInterface = AppConstants.retrofit.create(ChallengeSubmitAnsInterface.class);
           //passing request data
           Call<ChallengeSubmitAnsResponse> call = challengeSubmitAnsInterface.postData(AppUtils.getFromSharedPref(this,"user_tokens") , AppUtils.getFromSharedPref(this,"user_uids") ,
                   AppUtils.getFromSharedPref(this,"frrcids") ,answer  ,time , String.valueOf(marksObtained) ,  "1" );
           call.enqueue(new Callback<ChallengeSubmitAnsResponse>() {
               @Override
               public void onResponse(Call<ChallengeSubmitAnsResponse> call, Response<ChallengeSubmitAnsResponse> response) {
                   if(response.isSuccessful()){
                       if(response.body().getStatus().equalsIgnoreCase("success")){
                           showOrHideBottomBarAndSpinner(true);
                           // FRCID comes from the response. RTIME is the timer text at that
                           // moment, such as "02:05", or "Time Up" after the countdown has
                           // finished.
                           startActivity(new Intent(FriendChallengeActivity.this, FriendChallegeResultActivity.class)
                                   .putExtra("FRCID", response.body().getFrcid())
                                   .putExtra("RTIME", txtTimer.getText().toString().trim())
                           );
                           finish();
                       }else{
                           // A non-success status or an HTTP error shows a generic message and
                           // stays on this screen; the buttons are not made clickable here.
                           AppUtils.TopLinear(findViewById(android.R.id.content),
                                   getString(R.string.something_went_wrong));
                       }
                   }else {
                       try {
                           AppUtils.TopLinear(findViewById(android.R.id.content),
                                   getString(R.string.something_went_wrong));}
                       catch (Exception e){
                           e.printStackTrace();
                       }
                   }
               }

               @Override
               public void onFailure(Call<ChallengeSubmitAnsResponse> call, Throwable t) {
                   try {
                       AppUtils.TopLinear(findViewById(android.R.id.content),
                               t.getMessage() != null ? t.getMessage() : getString(R.string.something_went_wrong));
                   }catch (Exception e){
                       e.printStackTrace();
                   }
               }
           });
       }
    }

    /**
     * Fetches the opponent's current score and shows it as text and on the friend's progress bar.
     * It stops the poll loop once the server reports the opponent is over.
     */
    private void oppoAttendQue() {
        if(!AppUtils.isNetworkAvailable(this)){
            AppUtils.TopLinear(findViewById(android.R.id.content), getString(R.string.error_internet_connection));
        }else {

            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(AppConstants.getLevel());
            OkHttpClient okClient = new OkHttpClient().newBuilder()
                    .connectTimeout(80000, TimeUnit.MILLISECONDS)
                    .readTimeout(80000, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000, TimeUnit.MILLISECONDS).addInterceptor(logging).build();

            AppConstants.retrofit = new Retrofit.Builder()
                    .baseUrl(WebServiceName.BASE_URL)
                    .client(okClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            OppoAttendQueInterface oppoAttendQueInterface = AppConstants.retrofit.create(OppoAttendQueInterface.class);
            //passing request data
            Call<OppoAttendQueResponse> call = oppoAttendQueInterface.postData(AppUtils.getFromSharedPref(this, "user_tokens")
                    , AppUtils.getFromSharedPref(this, "user_uids")
                    , AppUtils.getFromSharedPref(this, "frrcids"));
            call.enqueue(new Callback<OppoAttendQueResponse>() {
                @Override
                public void onResponse(Call<OppoAttendQueResponse> call, Response<OppoAttendQueResponse> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getStatus().equalsIgnoreCase("success")) {

                            // The same score value is used as both the text and the progress-bar
                            // level, so a score of 30 fills the bar to 30.
                            txt_frnd_score.setText(""+response.body().getScore());
                            fdouble_progress.setProgress(response.body().getScore());

                            // opponent has finished, stop polling
                            if (response.body().getOver() == 1) {
                                // Only an over value of exactly 1 stops polling; any other value
                                // lets the loop keep running every 5 seconds.
                                handler.removeCallbacks(runnable);
                            }
                        } else {
                            AppUtils.TopLinear(findViewById(android.R.id.content),
                                    getString(R.string.something_went_wrong));
                        }
                    } else {
                        try {
                            AppUtils.TopLinear(findViewById(android.R.id.content),
                                    getString(R.string.something_went_wrong));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<OppoAttendQueResponse> call, Throwable t) {
                    try {
                        AppUtils.TopLinear(findViewById(android.R.id.content),
                                t.getMessage() != null ? t.getMessage() : getString(R.string.something_went_wrong));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Acquires the wake lock again on return to the foreground, because onPause released it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!wl.isHeld()) wl.acquire();
    }

    /**
     * Releases the wake lock whenever the screen leaves the foreground, so it is not held in the
     * background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (wl.isHeld()) wl.release();
    }

    /**
     * Stops the poll loop, the countdown and the wake lock, so none of them keep working after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending poll so no new score request starts after destruction. A request
        // already sent may still return.
        handler.removeCallbacks(runnable);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (wl.isHeld()) wl.release();
    }
}
