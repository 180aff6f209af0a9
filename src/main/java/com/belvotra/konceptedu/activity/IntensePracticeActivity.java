/*
 * Runs a practice session. It reads subject and topic ids from the launching Intent, fetches a
 * question set over Retrofit, and shows one question at a time in a PracticeFragment picked
 * through a numbered spinner. The Prev and Next buttons only move the spinner selection, and each
 * selection calls populateTestPage to swap in a new fragment. The public update methods record
 * answers, helpful values and running scores in arrays indexed by spinner position. The
 * practiceComplete flag controls the back button: while a loaded session is running, back only
 * warns, and the stop button ends the session and finishes with RESULT_OK.
 */
package com.belvotra.konceptedu.activity;
import com.belvotra.konceptedu.api.WebServiceName;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.IntensePracticeQueInterface;
import com.belvotra.konceptedu.RetrofitModel.IntensePracticeQueResponse;
import com.belvotra.konceptedu.fragment.PracticeFragment;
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

public class IntensePracticeActivity extends AppCompatActivity {
    private static final String TAG = "Intense Practice";
    private FragmentManager fragmentManager;
    /**
     * Intent extra keys that the launching caller must use for the chapter and the four ids; the
     * values are read once in onCreate and kept for the request and for each fragment.
     */
    private static final String ARG_PARAM_CHAPTER= "param_chapter";
    private static final String ARG_PARAM_SID = "param_sid";
    private static final String ARG_PARAM_CID = "param_cid";
    private static final String ARG_PARAM_TID = "param_tid";
    private static final String ARG_PARAM_ATID = "param_atid";
    /**
     * Each question is worth this many marks in totalMarks, so a 20-question set gives a total of
     * 20.
     */
    private static final int MARKS_PER_UNIT = 1;
    private static final double MARK_NEGATIVE_PER_UNIT = 0.25;

    private String mParamChapter;
    private String mParamSid;
    private String mParamCid;
    private String mParamTid;
    private String mParamAtid;

    private ArrayList<Question> questionList;
    /**
     * These arrays run parallel to questionList and to spinner positions, so index 0 is the
     * question labelled 1. They are rebuilt on every successful load, and updateAlreadyTested
     * fills them in as answers come in.
     */
    private boolean[] alreadyTestedArray;
    private String[] givenAnswerArray;


    /**
     * Running score: attemptedMarks and marksObtained only grow through updateMarks, while
     * totalMarks is set once from the number of questions loaded.
     */
    private int marksObtained = 0;
    private int totalMarks = 0;
    private int attemptedMarks = 0;

    /**
     * Starts true so that back exits straight away before questions arrive or after a failed load.
     * It becomes false only on a successful load and true again when the user confirms stop.
     */
    private boolean practiceComplete = true;

    private AVLoadingIndicatorView avi;
    private RelativeLayout rel_main;

    //Bottom Sticker
    private LinearLayout bottomtablayout;
    private TextView txtCorrectt,txtmarksObtained,txttotalMarks,txtLevel,txtType;
    private Spinner spnrQuesNo;
    private CheckBox chkMark;
    private ImageView img_mark,btnDoubt,btnStop,btnPrev,btnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops screenshots and screen recording of this window and blanks it in the
        // recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_intense_practice);

        //Support toolbar initialization
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        fragmentManager = getSupportFragmentManager();

        questionList = new ArrayList<>();

        //The bottom stickers
        bottomtablayout = (LinearLayout) findViewById(R.id.bottomtablayout);
        txtCorrectt = (TextView) findViewById(R.id.txtCorrectt);
        txtmarksObtained = (TextView) findViewById(R.id.txtmarksObtained);
        txttotalMarks = (TextView) findViewById(R.id.txttotalMarks);
        txtLevel = (TextView) findViewById(R.id.txtLevel);
        txtType = (TextView) findViewById(R.id.txtType);
        spnrQuesNo = (Spinner) findViewById(R.id.spnrQuesNo);
        chkMark = (CheckBox) findViewById(R.id.chkMark);
        img_mark = (ImageView) findViewById(R.id.img_mark);
        btnDoubt = (ImageView) findViewById(R.id.btnDoubt);
        btnStop = (ImageView) findViewById(R.id.btnStop);
        btnPrev = (ImageView) findViewById(R.id.btnPrev);
        btnNext = (ImageView) findViewById(R.id.btnNext);

        avi=(AVLoadingIndicatorView)findViewById(R.id.avi);
        rel_main=(RelativeLayout)findViewById(R.id.rel_main);
        // The main layout stays hidden while the request runs, and each outcome of
        // loadtopicwisemark makes it visible again.
        rel_main.setVisibility(View.GONE);

        // The controls start unclickable. Their click listeners are only attached after a
        // successful load, so nothing can index the answer arrays before they exist.
        showOrHideBottomBarAndSpinner(false);

        // Without extras no request is made, so the loading indicator is never shown and the main
        // layout stays hidden.
        if (getIntent().getExtras() != null) {
            mParamChapter = getIntent().getStringExtra(ARG_PARAM_CHAPTER);
            mParamSid = getIntent().getStringExtra(ARG_PARAM_SID);
            mParamCid = getIntent().getStringExtra(ARG_PARAM_CID);
            mParamTid = getIntent().getStringExtra(ARG_PARAM_TID);
            mParamAtid = getIntent().getStringExtra(ARG_PARAM_ATID);

            loadtopicwisemark();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The back-stack count is only logged. The home button goes through onBackPressed
                // so the running-session guard still applies.
                int backstackcount = getSupportFragmentManager().getBackStackEntryCount();
                AppUtils.debug("Backstack :" + backstackcount);
                onBackPressed();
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
        // While a session is running, back shows a warning and stays on the screen; only the stop
        // button's confirmation ends practice.
        if(!practiceComplete){
            PromptDialog dialog = new PromptDialog(this);
            dialog.setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
                    .setAnimationEnable(true)
                    .setTitleText("Warning" )
                    .setContentText("To end Practice press the End Practice button ( ■ ) " )
                    .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                        @Override
                        public void onClick(PromptDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
        }
        else{
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Fetches the practice questions. Without a connection it shows an error bar and stops.
     * Otherwise it posts the stored user token and uid with the subject, chapter, topic and
     * attempt ids, and builds the whole session from the response. The chapter name extra is not
     * sent.
     */
    private void loadtopicwisemark(){
        avi.show();
        if (!AppUtils.isNetworkAvailable(this)) {
            avi.hide();
            rel_main.setVisibility(View.VISIBLE);
            //to show error msg to width of network
            View parentLayout = findViewById(android.R.id.content);
            AppUtils.TopLinear(parentLayout,getString(R.string.error_internet_connection));
        }
        else{
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(AppConstants.getLevel());
            // Connect, read and write timeouts are each 80 seconds, so a slow server keeps the
            // indicator spinning for that long before onFailure runs.
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(80000L, TimeUnit.MILLISECONDS)
                    .readTimeout(80000L, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000L, TimeUnit.MILLISECONDS)
                    .addInterceptor(logging)
                    .build();

            // The built Retrofit instance is stored in the shared static AppConstants.retrofit and
            // replaced each time this method runs.
            AppConstants.retrofit = new Retrofit.Builder()
                    .baseUrl(WebServiceName.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            IntensePracticeQueInterface request = AppConstants.retrofit.create(IntensePracticeQueInterface.class);
            Call<IntensePracticeQueResponse> call = request.postData(AppUtils.getFromSharedPref(this,"user_tokens"),AppUtils.getFromSharedPref(this,"user_uids"),
                    mParamSid,mParamCid,mParamTid,mParamAtid);

            call.enqueue(new Callback<IntensePracticeQueResponse>() {
                @Override
                public void onResponse(Call<IntensePracticeQueResponse> call, Response<IntensePracticeQueResponse> response) {
                    // There are three outcomes: an HTTP success with status "success" builds the
                    // session, an HTTP success with another status shows the server's msg, and a
                    // non-2xx reply shows the HTTP status message.
                    if (response.isSuccessful()) {
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            // From this point back is blocked until stop is confirmed.
                            practiceComplete = false;
                            avi.hide();
                            rel_main.setVisibility(View.VISIBLE);
                            showOrHideBottomBarAndSpinner(true);
                            String testType = response.body().getTesttype();
                            int totalMcq = response.body().getTotmcq();
                            // The spinner labels are one-based. For example, position 0 shows 1
                            // and position 4 shows 5, and positions map directly to indexes in
                            // questionList and the two arrays.
                            Integer[] items = new Integer[totalMcq];
                            alreadyTestedArray = new boolean[totalMcq];
                            givenAnswerArray = new String[totalMcq];

                            questionList.clear();

                            for (int i = 0; i < response.body().getQuestions().size(); i++) {
                                Question q1 = new Question();
                                q1.setQno(response.body().getQuestions().get(i).getQno());
                                q1.setQue(response.body().getQuestions().get(i).getQue());
                                q1.setTrueans(response.body().getQuestions().get(i).getTrueans());
                                q1.setUserAns(response.body().getQuestions().get(i).getUserans());
                                q1.setLevel(response.body().getQuestions().get(i).getLevel());
                                q1.setDescription(response.body().getQuestions().get(i).getDescription());
                                // The mark and doubt flags arrive as strings. Only "yes", in any
                                // letter case, becomes true; every other value becomes false.
                                if(response.body().getQuestions().get(i).getMark().equalsIgnoreCase("yes"))
                                    q1.setMark(true);
                                else q1.setMark(false);
                                if(response.body().getQuestions().get(i).getDoubt().equalsIgnoreCase("yes"))
                                    q1.setDoubt(true);
                                else q1.setDoubt(false);
                                q1.setHelpful(response.body().getQuestions().get(i).getHelpful());

                                q1.setOptionA(response.body().getQuestions().get(i).getOption().getA());
                                q1.setOptionB(response.body().getQuestions().get(i).getOption().getB());
                                q1.setOptionC(response.body().getQuestions().get(i).getOption().getC());
                                q1.setOptionD(response.body().getQuestions().get(i).getOption().getD());

                                questionList.add(q1);

                                //Populate array for spinner
                                items[i] = i+1;

                                //initially false means not tested
                                alreadyTestedArray[i]=false;

                                //set the respective positions to empty string
                                givenAnswerArray[i] = "";
                            }

                            // totalMarks counts the questions actually received, not the totmcq
                            // figure used to size the arrays.
                            totalMarks = response.body().getQuestions().size() * MARKS_PER_UNIT;

                            //Populate the Tags
                            txtType.setText(testType);

                            ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(IntensePracticeActivity.this, android.R.layout.simple_spinner_item, items);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spnrQuesNo.setAdapter(adapter);

                            spnrQuesNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // The selected position picks the question together with its
                                    // tested flag and stored answer. That is how a revisited
                                    // question is reopened in its answered state.
                                    populateTestPage(questionList.get(position), alreadyTestedArray[position], givenAnswerArray[position], position);
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                }
                            });

                            btnStop.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PromptDialog dialog = new PromptDialog(IntensePracticeActivity.this);
                                    // Confirming stop disables the controls at once and finishes
                                    // one second later with RESULT_OK. Dismissing the dialog
                                    // leaves the session running.
                                    dialog.setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                                            .setAnimationEnable(true)
                                            .setTitleText("Great…!")
                                            .setContentText("Are you sure you want to Stop Practice ?")
                                            .setPositiveListener("Sure", new PromptDialog.OnPositiveListener() {
                                                @Override
                                                public void onClick(PromptDialog dialog) {
                                                    dialog.dismiss();

                                                    //Stop Practice
                                                    practiceComplete = true;
                                                    showOrHideBottomBarAndSpinner(false);

                                                    //Finish this activity. and go to parent with RESULT_OK
                                                    AppUtils.debug("GIVEN ANSWERS: " + Arrays.asList(givenAnswerArray).toString());

                                                    // The handler is created on the main thread, so the
                                                    // delayed finish also runs there.
                                                    Handler handler = new Handler();
                                                    handler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            setResult(RESULT_OK);
                                                            finish();
                                                        }
                                                    }, 1000);
                                                }
                                            }).show();

                                }
                            });

                            btnPrev.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Prev stops at the first question. Next stops at the last
                                    // one, because it only moves while position + 1 is below the
                                    // adapter count: with 10 items, Next does nothing at position
                                    // 9.
                                    if (spnrQuesNo.getSelectedItemPosition() > 0)
                                        spnrQuesNo.setSelection(spnrQuesNo.getSelectedItemPosition() - 1);
                                }
                            });

                            btnNext.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (adapter.getCount() > (spnrQuesNo.getSelectedItemPosition() + 1))
                                        spnrQuesNo.setSelection(spnrQuesNo.getSelectedItemPosition() + 1);
                                }
                            });

                            // Posted to the spinner's queue so it runs after the adapter and
                            // listener are attached. Selecting position 0 makes question 1 load on
                            // entry.
                            spnrQuesNo.post(new Runnable() {
                                public void run() {
                                    //Auto load the first.
                                    spnrQuesNo.setSelection(0);
                                }
                            });

                        } else {
                            avi.hide();
                            rel_main.setVisibility(View.VISIBLE);
                            //Request completed and success is false
                            PromptDialog dialog = new PromptDialog(IntensePracticeActivity.this);
                            dialog.setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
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
                        // On a non-2xx reply the indicator is hidden and the HTTP reason phrase is
                        // shown. Any exception raised while building the dialog is only printed.
                        try {
                            avi.hide();
                            rel_main.setVisibility(View.VISIBLE);
                            PromptDialog dialog = new PromptDialog(IntensePracticeActivity.this);
                            dialog.setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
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
                public void onFailure(Call<IntensePracticeQueResponse> call, Throwable t) {
                    try {
                        //Request not completed
                        avi.hide();
                        rel_main.setVisibility(View.VISIBLE);
                        PromptDialog dialog = new PromptDialog(IntensePracticeActivity.this);
                        // When the throwable has no message, its toString text is shown, so the
                        // dialog never gets null content.
                        dialog.setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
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
     * Shows one question by replacing whatever fragment is in content_frame_practice. The
     * transaction is posted to the main looper so it runs after the current callback returns.
     * commitAllowingStateLoss lets it commit even after the activity state has been saved, but
     * such a change can be lost if the activity is restored.
     */
    private void populateTestPage(final Question question, final boolean alreadytested, final String givenAnswer, final int position){
        //To populate the test page
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The question number is passed beside the Question object, together with the
                // spinner position that the update methods expect back.
                PracticeFragment fragment = PracticeFragment.newInstance(question, mParamSid, mParamCid, mParamTid, alreadytested,givenAnswer,position,question.getQno());
                fragmentManager.beginTransaction().replace(R.id.content_frame_practice, fragment).commitAllowingStateLoss();
            }
        });
    }

    /**
     * Refreshes the bottom-bar level text and the marked checkbox for the question being shown.
     */
    public void updateTags(String level,boolean marked){
        txtLevel.setText(level);
        chkMark.setChecked(marked);
    }

    /**
     * Counts one more attempt, and one more correct answer if answerCorrect is true, then redraws
     * the totals. The percentage uses integer division: 2 correct out of 3 attempted gives 200 / 3
     * = 66. Because attemptedMarks is increased first, the divisor is at least 1. Every call
     * counts, so repeated calls for the same question are counted again.
     */
    public void updateMarks(boolean answerCorrect){
        attemptedMarks++;

        if(answerCorrect)
            marksObtained++;

        int percentage = (marksObtained * 100 /attemptedMarks);

        txttotalMarks.setText(""+totalMarks);
        txtmarksObtained.setText(""+marksObtained);
        txtCorrectt.setText("Correct (" + percentage + "%)");
    }

    /**
     * pos is a spinner position and must be inside questionList. The new value then travels with
     * the Question object the next time that question is shown.
     */
    public void updateHelpful(int pos,String helpful){
        questionList.get(pos).setHelpful(helpful);
    }

    /**
     * Marks the question at pos as answered and stores the answer given. Selecting the question
     * again in the spinner then passes true and this answer to the new fragment.
     */
    public void updateAlreadyTested(int pos,String ans){
        alreadyTestedArray[pos] = true;
        givenAnswerArray[pos] = ans;
    }

    /**
     * Only changes whether Next, Prev and Stop are clickable and whether the spinner is enabled.
     * Visibility is not touched, and the mark checkbox, doubt button and mark image are not
     * affected.
     */
    public void showOrHideBottomBarAndSpinner(boolean show){
        if(show){
            btnNext.setClickable(true);
            btnPrev.setClickable(true);
            btnStop.setClickable(true);
            spnrQuesNo.setEnabled(true);
        }else {
            btnNext.setClickable(false);
            btnPrev.setClickable(false);
            btnStop.setClickable(false);
            spnrQuesNo.setEnabled(false);
        }
    }
}
