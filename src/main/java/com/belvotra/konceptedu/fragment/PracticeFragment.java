/*
 * Shows one multiple-choice question from a practice session and sends the learner's actions to
 * the server: the chosen answer, a helpful vote, adding the question to a doubt list, and marking
 * it. newInstance stores the inputs in fields. onViewCreated binds the views, sets up both
 * WebViews and calls populateDetails, which renders the HTML and wires the answer and vote
 * listeners; the doubt and mark icons are wired afterwards. Every action first calls
 * showOrHideBottomBarAndSpinner(false) on the hosting IntensePracticeActivity, and its Retrofit
 * callback passes true to restore the bar. The host must be an IntensePracticeActivity, because
 * each step casts getActivity() to it. answerCorrect is set when an option is chosen and read when
 * the submission succeeds.
 */
package com.belvotra.konceptedu.fragment;
import com.belvotra.konceptedu.api.WebServiceName;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.refactor.lib.colordialog.PromptDialog;

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.DoubtkartIntenseQueInterface;
import com.belvotra.konceptedu.RetrofitInterface.IntenseAnswerSubmitInterface;
import com.belvotra.konceptedu.RetrofitInterface.IntenseHelpfulInterface;
import com.belvotra.konceptedu.RetrofitInterface.IntenseMarkInterface;
import com.belvotra.konceptedu.RetrofitModel.DoubtkartIntenseQueResponse;
import com.belvotra.konceptedu.RetrofitModel.IntenseAnswerSubmitResponse;
import com.belvotra.konceptedu.RetrofitModel.IntenseHelpfulResponse;
import com.belvotra.konceptedu.RetrofitModel.IntenseMarkResponse;
import com.belvotra.konceptedu.activity.IntensePracticeActivity;
import com.belvotra.konceptedu.model.Question;
import com.belvotra.konceptedu.utils.AppConstants;
import com.belvotra.konceptedu.utils.AppUtils;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PracticeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PracticeFragment extends Fragment {
    private static final String TAG = "Practice Fragment";
    /**
     * Supplies every field that is displayed or sent. setDoubt and setMark change its flags in
     * place after a successful request, so the next tap on either icon sees the new state.
     */
    private Question mParamQuestion;
    /**
     * These three ids, with the stored user token and uid, go unchanged into every request this
     * fragment sends.
     */
    private String mParamSid;
    private String mParamCid;
    private String mParamTid;
    /**
     * Read only when alreadyTested is true, and compared ignoring case, so "b" checks option B. A
     * null or any other value checks nothing.
     */
    private String givenAnswer;
    /**
     * Sent only as the question id of the doubt request. The answer, helpful and mark requests
     * send mParamQuestion.getQno() instead.
     */
    private String queno;
    /**
     * Index handed back to the activity in updateAlreadyTested and updateHelpful so it can update
     * its record for this question.
     */
    private int position;
    /**
     * Chooses the read-only display of givenAnswer when true. When false, the answer listener is
     * attached instead.
     */
    private boolean alreadyTested;
    /**
     * avi_helpful covers the helpful vote, while avi_doubt is shown and hidden by both the doubt
     * request and the mark request.
     */
    private AVLoadingIndicatorView avi_doubt, avi_helpful, avi;
    private WebView webQues, webDescription;
    private RadioGroup rdoGrp;
    private RadioButton rdoA, rdoB, rdoC, rdoD;
    private Button btnYes, btnNo;
    private RelativeLayout rlDescription;
    private ScrollView scrollContainer;
    private ImageView btnDoubt, btnMark;
    /**
     * Uptime in milliseconds when the view was created. The answer listener subtracts it from the
     * uptime at selection to get the time taken.
     */
    private long startTime;
    /**
     * Written when the answer is known, either from givenAnswer or on selection, and read by the
     * submission callback to pass to updateMarks.
     */
    private boolean answerCorrect = false;

    /**
     * Stores the arguments in the new fragment. tested shows given read-only, pos is the index
     * passed back to the activity, and qno identifies the question in the doubt request.
     */
    public static PracticeFragment newInstance(Question queDetails, String sid, String cid, String tid, boolean tested, String given, int pos, String qno) {
        PracticeFragment fragment = new PracticeFragment();
        // Parameters are kept in fields of this instance
        fragment.mParamQuestion = queDetails;
        fragment.mParamSid = sid;
        fragment.mParamCid = cid;
        fragment.mParamTid = tid;
        fragment.alreadyTested = tested;
        fragment.givenAnswer = given;
        fragment.position = pos;
        fragment.queno = qno;
        return fragment;
    }

    public PracticeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflated with attachToRoot false, because the fragment manager adds the returned view to the
     * container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_practice, container, false);
    }

    /**
     * Binding must finish before populateDetails runs, since that method and the click listeners
     * use these fields.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each id must exist in fragment_practice; findViewById returns null for one that does
        // not.
        webQues = (WebView) view.findViewById(R.id.webQues);
        webDescription = (WebView) view.findViewById(R.id.webDescription);
        rlDescription = (RelativeLayout) view.findViewById(R.id.rlDescription);
        scrollContainer = (ScrollView) view.findViewById(R.id.scrollContainer);
        rdoGrp = (RadioGroup) view.findViewById(R.id.rdoGrp);
        rdoA = (RadioButton) view.findViewById(R.id.rdoA);
        rdoB = (RadioButton) view.findViewById(R.id.rdoB);
        rdoC = (RadioButton) view.findViewById(R.id.rdoC);
        rdoD = (RadioButton) view.findViewById(R.id.rdoD);
        btnYes = (Button) view.findViewById(R.id.btnYes);
        btnNo = (Button) view.findViewById(R.id.btnNo);
        btnDoubt = (ImageView) view.findViewById(R.id.btnDoubt);
        btnMark = (ImageView) view.findViewById(R.id.btnMark);
        avi = (AVLoadingIndicatorView) view.findViewById(R.id.avi);
        avi_helpful = (AVLoadingIndicatorView) view.findViewById(R.id.avi_helpful);
        avi_doubt = (AVLoadingIndicatorView) view.findViewById(R.id.avi_doubt);

        // The explanation panel stays hidden until an answer exists. populateDetails shows it for
        // an already tested question, and the answer listener shows it on selection.
        rlDescription.setVisibility(View.GONE);
        // The timer starts each time the view is created, so a recreated view measures from the
        // new creation time.
        startTime = SystemClock.uptimeMillis();

        // One client instance is shared by the question and explanation WebViews.
        WebViewClient webViewClient = new WebViewClient() {

            // Load errors appear as a short toast with the WebView's error description.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();
            }

            // Loading the link here and returning true keeps navigation inside the same WebView
            // instead of handing the link elsewhere.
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
        // With wide viewport off, the page lays out at the view's own width. Overview mode zooms
        // out so the content fits.
        webQues.getSettings().setJavaScriptEnabled(true);
        webQues.getSettings().setLoadWithOverviewMode(true);
        webQues.getSettings().setUseWideViewPort(false);
        webQues.setWebViewClient(webViewClient);

        webDescription.getSettings().setJavaScriptEnabled(true);
        webDescription.getSettings().setLoadWithOverviewMode(true);
        webDescription.getSettings().setUseWideViewPort(false);
        webDescription.setWebViewClient(webViewClient);

        // Fills the views and attaches the answer and helpful listeners. A NullPointerException
        // inside it ends setup early.
        populateDetails();

        // When the question is already a doubt, the tap only redraws the active icon and sends
        // nothing. Otherwise it hides the bottom bar and asks the server to add the question.
        btnDoubt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mParamQuestion.isDoubt()) {
                    btnDoubt.setImageDrawable(getResources().getDrawable(R.drawable.add_doubt_active));
                } else {
                    ((IntensePracticeActivity) getActivity()).showOrHideBottomBarAndSpinner(false);
                    // The icon stays inactive while the request is pending. The success response
                    // switches it to the active icon.
                    btnDoubt.setImageDrawable(getResources().getDrawable(R.drawable.add_doubt_inactive));
                    addToDoubtKart(mParamQuestion, queno, true);
                }
            }
        });

        // Toggles the mark by sending the opposite of the current flag. While the request runs,
        // the icon keeps showing the current state.
        btnMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((IntensePracticeActivity) getActivity()).showOrHideBottomBarAndSpinner(false);
                // For example, with isMark() true the request sends false, and on success
                // setMark(false) switches the icon to mark_inactive.
                if (mParamQuestion.isMark()) {
                    btnMark.setImageDrawable(getResources().getDrawable(R.drawable.mark_active));
                    markAsImportant(mParamQuestion, false);
                } else {
                    btnMark.setImageDrawable(getResources().getDrawable(R.drawable.mark_inactive));
                    markAsImportant(mParamQuestion, true);
                }
            }
        });
    }

    /**
     * Fills the views from mParamQuestion. The whole body sits in one try that swallows
     * NullPointerException. A null anywhere else (a question field, the activity)
     * ends setup at that point, and every later step is skipped without notice, including the
     * answer and helpful listeners.
     */
    private void populateDetails() {
        try {
            String mime = "text/html";
            String encoding = "utf-8";
            // Each option gets its letter after an opening paragraph tag, so "<p>42</p>" becomes
            // "<p><b>A.</b> 42</p>". replace changes every "<p>", so an option with two paragraphs
            // gets the label twice, and one with no "<p>" gets none.
            String ques_options = mParamQuestion.getQue() + mParamQuestion.getOptionA().replace("<p>", "<p><b>A.</b> ") +
                    mParamQuestion.getOptionB().replace("<p>", "<p><b>B.</b> ") +
                    mParamQuestion.getOptionC().replace("<p>", "<p><b>C.</b> ") +
                    mParamQuestion.getOptionD().replace("<p>", "<p><b>D.</b> ");
            // The question and its four options render as one HTML page. The explanation is loaded
            // now, even though its panel is still hidden.
            webQues.loadDataWithBaseURL(null, ques_options, mime, encoding, null);
            webDescription.loadDataWithBaseURL(null, mParamQuestion.getDescription(), mime, encoding, null);
            ((IntensePracticeActivity) getActivity()).updateTags(mParamQuestion.getLevel(), mParamQuestion.isMark());
            ((IntensePracticeActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            // The icons reflect the flags stored on the question when it is displayed, before any
            // tap.
            if (mParamQuestion.isMark())
                btnMark.setImageDrawable(getResources().getDrawable(R.drawable.mark_active));
            else
                btnMark.setImageDrawable(getResources().getDrawable(R.drawable.mark_inactive));
            if (mParamQuestion.isDoubt())
                btnDoubt.setImageDrawable(getResources().getDrawable(R.drawable.add_doubt_active));
            else
                btnDoubt.setImageDrawable(getResources().getDrawable(R.drawable.add_doubt_inactive));
            // Read-only display of a question answered earlier: no listener is attached, so
            // nothing is resubmitted from here.
            if (alreadyTested) {
                // Disables every child by index, so the choice cannot change, and any non-radio
                // child of the group is disabled as well.
                for (int i = 0; i < rdoGrp.getChildCount(); i++)
                    rdoGrp.getChildAt(i).setEnabled(false);
                // The true answer, compared ignoring case, gets the green background. A value
                // other than A to D leaves every option without green.
                if (mParamQuestion.getTrueans().equalsIgnoreCase("A"))
                    rdoA.setBackground(getResources().getDrawable(R.drawable.a_green));
                else if (mParamQuestion.getTrueans().equalsIgnoreCase("B"))
                    rdoB.setBackground(getResources().getDrawable(R.drawable.b_green));
                else if (mParamQuestion.getTrueans().equalsIgnoreCase("C"))
                    rdoC.setBackground(getResources().getDrawable(R.drawable.c_green));
                else if (mParamQuestion.getTrueans().equalsIgnoreCase("D"))
                    rdoD.setBackground(getResources().getDrawable(R.drawable.d_green));
                // The listener is attached only in the other branch, so checking a button here
                // triggers no submission.
                if ("A".equalsIgnoreCase(givenAnswer))
                    rdoA.setChecked(true);
                else if ("B".equalsIgnoreCase(givenAnswer))
                    rdoB.setChecked(true);
                else if ("C".equalsIgnoreCase(givenAnswer))
                    rdoC.setChecked(true);
                else if ("D".equalsIgnoreCase(givenAnswer))
                    rdoD.setChecked(true);
                // For example, given "c" and true answer "C" gives true. A null given answer gives
                // false without calling equalsIgnoreCase.
                answerCorrect = givenAnswer != null && givenAnswer.equalsIgnoreCase(mParamQuestion.getTrueans());
                // Only the checked option turns red. When nothing is checked, for example with a
                // null given answer, only the green option is marked.
                if (!answerCorrect) {
                    if (rdoA.isChecked()) {
                        rdoA.setBackground(getResources().getDrawable(R.drawable.a_red));
                    } else if (rdoB.isChecked())
                        rdoB.setBackground(getResources().getDrawable(R.drawable.b_red));
                    else if (rdoC.isChecked())
                        rdoC.setBackground(getResources().getDrawable(R.drawable.c_red));
                    else if (rdoD.isChecked())
                        rdoD.setBackground(getResources().getDrawable(R.drawable.d_red));
                }
                // The explanation shows at once because the answer is already known.
                rlDescription.setVisibility(View.VISIBLE);
            } else {
                // Fires on the first selection. The loop below then disables the whole group, so a
                // shown question sends at most one answer through this listener.
                rdoGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        // For example, a selection 12,345 ms after startTime gives timeTaken
                        // 12345, which AppUtils.hhMMSSFormat turns into the time string sent with
                        // the answer.
                        long endTime = SystemClock.uptimeMillis();
                        long timeTaken = endTime - startTime;
                        for (int j = 0; j < radioGroup.getChildCount(); j++)
                            radioGroup.getChildAt(j).setEnabled(false);
                        if (mParamQuestion.getTrueans().equalsIgnoreCase("A"))
                            rdoA.setBackground(getResources().getDrawable(R.drawable.a_green));
                        else if (mParamQuestion.getTrueans().equalsIgnoreCase("B"))
                            rdoB.setBackground(getResources().getDrawable(R.drawable.b_green));
                        else if (mParamQuestion.getTrueans().equalsIgnoreCase("C"))
                            rdoC.setBackground(getResources().getDrawable(R.drawable.c_green));
                        else if (mParamQuestion.getTrueans().equalsIgnoreCase("D"))
                            rdoD.setBackground(getResources().getDrawable(R.drawable.d_green));
                        // Stays empty when the checked id matches none of the four buttons.
                        // equalsIgnoreCase then gives false, and the empty string is submitted.
                        String answer = "";
                        if (i == rdoA.getId())
                            answer = "A";
                        else if (i == rdoB.getId())
                            answer = "B";
                        else if (i == rdoC.getId())
                            answer = "C";
                        else if (i == rdoD.getId())
                            answer = "D";
                        // Stored in the field so the submission callback can report it through
                        // updateMarks.
                        answerCorrect = answer.equalsIgnoreCase(mParamQuestion.getTrueans());
                        if (!answerCorrect) {
                            if (rdoA.isChecked())
                                rdoA.setBackground(getResources().getDrawable(R.drawable.a_red));
                            else if (rdoB.isChecked())
                                rdoB.setBackground(getResources().getDrawable(R.drawable.b_red));
                            else if (rdoC.isChecked())
                                rdoC.setBackground(getResources().getDrawable(R.drawable.c_red));
                            else if (rdoD.isChecked())
                                rdoD.setBackground(getResources().getDrawable(R.drawable.d_red));
                        }
                        // Panel first, scroll later: the one-second delay lets the newly visible
                        // panel be laid out, so getTop() read inside run() is its real offset. The
                        // Handler uses the looper of the UI thread running this listener.
                        rlDescription.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollContainer.smoothScrollTo(0, rlDescription.getTop());
                            }
                        }, 1000);
                        ((IntensePracticeActivity) getActivity()).showOrHideBottomBarAndSpinner(false);
                        // The bottom bar was hidden just before this call, and every response path
                        // of the submission passes true to restore it.
                        submitAnswerInBackground(answer, AppUtils.hhMMSSFormat(timeTaken));
                    }
                });
            }

            // The stored vote is compared ignoring case: "yes" highlights Yes, "no" highlights No,
            // and anything else, including null, greys out both.
            if ("yes".equalsIgnoreCase(mParamQuestion.getHelpful())) {
                btnYes.setBackgroundResource(R.drawable.yes_btn);
                btnNo.setBackgroundResource(R.drawable.yes_no_disable_btn);
                btnNo.setTextColor(getResources().getColor(R.color.dark_text));
                btnYes.setTextColor(getResources().getColor(R.color.White));
            } else if ("no".equalsIgnoreCase(mParamQuestion.getHelpful())) {
                btnYes.setBackgroundResource(R.drawable.yes_no_disable_btn);
                btnNo.setBackgroundResource(R.drawable.no_btn);
                btnYes.setTextColor(getResources().getColor(R.color.dark_text));
                btnNo.setTextColor(getResources().getColor(R.color.White));
            } else {
                btnYes.setBackgroundResource(R.drawable.yes_no_disable_btn);
                btnNo.setBackgroundResource(R.drawable.yes_no_disable_btn);
                btnYes.setTextColor(getResources().getColor(R.color.dark_text));
                btnNo.setTextColor(getResources().getColor(R.color.dark_text));
            }

            // Each tap sends a vote, even one equal to the stored vote. The buttons are redrawn
            // only after the server answers with success.
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((IntensePracticeActivity) getActivity()).showOrHideBottomBarAndSpinner(false);
                    requestHelpFul(true);
                }
            });

            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((IntensePracticeActivity) getActivity()).showOrHideBottomBarAndSpinner(false);
                    requestHelpFul(false);
                }
            });
        } catch (NullPointerException e) {
        }
    }

    /**
     * Without a connection, the bottom bar is restored and nothing is sent. The radio group stays
     * disabled, so this view does not send that answer again.
     */
    private void submitAnswerInBackground(final String answer, final String time) {
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(R.string.error_internet_connection));
            ((IntensePracticeActivity) getActivity()).showOrHideBottomBarAndSpinner(true);

        } else {
            // The logging level comes from AppConstants, so request and response logging is
            // controlled in one place.
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(AppConstants.getLevel());
            // The timeouts are in milliseconds: 80000 ms is 80 seconds each for connect, read and
            // write.
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(80000, TimeUnit.MILLISECONDS)
                    .readTimeout(80000, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000, TimeUnit.MILLISECONDS)
                    .addInterceptor(loggingInterceptor)
                    .build();


            // Each request builds a new client and Retrofit instance and stores it in the static
            // AppConstants.retrofit, replacing the previous one for all code that reads that
            // field.
            AppConstants.retrofit = new Retrofit.Builder()
                    .baseUrl(WebServiceName.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            IntenseAnswerSubmitInterface request = AppConstants.retrofit.create(IntenseAnswerSubmitInterface.class);
            // The parameters go in this order: stored token and uid, the three ids, question
            // number, formatted time and answer letter.
            Call<IntenseAnswerSubmitResponse> call = request.postData(AppUtils.getFromSharedPref(getActivity(), "user_tokens"), AppUtils.getFromSharedPref(getActivity(), "user_uids"), mParamSid, mParamCid, mParamTid, mParamQuestion.getQno(), time, answer);
            // The call runs asynchronously. On Android, Retrofit delivers these callbacks on the
            // main thread, so they can touch views directly.
            call.enqueue(new Callback<IntenseAnswerSubmitResponse>() {
                @Override
                public void onResponse(Call<IntenseAnswerSubmitResponse> call, Response<IntenseAnswerSubmitResponse> response) {
                    // isSuccessful covers HTTP 2xx codes only. In that case the body is the
                    // Gson-parsed response.
                    if (response.isSuccessful()) {
                        // The status is compared ignoring case. Any status other than "success"
                        // shows the generic error and leaves the activity's record unchanged.
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            // Recording the answer has its own try, so a failure there still lets
                            // updateMarks run and the bar be restored.
                            try {
                                ((IntensePracticeActivity) getActivity()).updateAlreadyTested(position, answer);
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                            // The value passed is the one computed when the option was chosen, not
                            // one reported by the server.
                            try {
                                ((IntensePracticeActivity) getActivity()).updateMarks(answerCorrect);
                                ((IntensePracticeActivity) getActivity()).showOrHideBottomBarAndSpinner(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A non-success status only shows a message. The options stay disabled
                            // and the highlights remain.
                            try {
                                AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(R.string.something_went_wrong));
                                ((IntensePracticeActivity) getActivity()).showOrHideBottomBarAndSpinner(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // A non-2xx reply is treated like a non-success status: generic message
                        // and the bar restored.
                        try {
                            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(R.string.something_went_wrong));
                            ((IntensePracticeActivity) getActivity()).showOrHideBottomBarAndSpinner(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<IntenseAnswerSubmitResponse> call, Throwable t) {
                    try {
                        // getMessage() may return null; the generic error is shown then.
                        ((IntensePracticeActivity) getActivity()).showOrHideBottomBarAndSpinner(true);
                        AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), t.getMessage() != null ? t.getMessage() : getString(R.string.something_went_wrong));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The spinner is shown before the connectivity check, so the offline path hides it again along
     * with restoring the bar.
     */
    private void requestHelpFul(final boolean helpful) {
        avi_helpful.show();
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(R.string.error_internet_connection));
            avi_helpful.hide();
            ((IntensePracticeActivity) getActivity()).showOrHideBottomBarAndSpinner(true);
        } else {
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
            IntenseHelpfulInterface request = AppConstants.retrofit.create(IntenseHelpfulInterface.class);
            // The vote is sent as "yes" or "no". The same strings go to updateHelpful and are what
            // populateDetails compares getHelpful() against.
            Call<IntenseHelpfulResponse> call = request.postData(AppUtils.getFromSharedPref(getActivity(), "user_tokens"), AppUtils.getFromSharedPref(getActivity(), "user_uids"), mParamSid, mParamCid, mParamTid, mParamQuestion.getQno(), helpful ? "yes" : "no");
            call.enqueue(new Callback<IntenseHelpfulResponse>() {
                @Override
                public void onResponse(Call<IntenseHelpfulResponse> call, Response<IntenseHelpfulResponse> response) {
                    if (response.isSuccessful()) {
                        // Any exception in this block, such as getActivity() returning null after
                        // the fragment is detached, is caught and printed. The spinner is hidden
                        // and the bottom bar restored while the activity is still attached.
                        try {
                            // On success the button styles are redrawn to match the new vote, and
                            // the activity records it under position so a later display of this
                            // question shows it.
                            if (response.body().getStatus().equalsIgnoreCase("success")) {
                                avi_helpful.hide();
                                if (helpful) {
                                    btnYes.setBackgroundResource(R.drawable.yes_btn);
                                    btnNo.setBackgroundResource(R.drawable.yes_no_disable_btn);
                                    btnNo.setTextColor(getResources().getColor(R.color.dark_text));
                                    btnYes.setTextColor(getResources().getColor(R.color.White));
                                    ((IntensePracticeActivity) getActivity()).updateHelpful(position, "yes");
                                } else {
                                    btnYes.setBackgroundResource(R.drawable.yes_no_disable_btn);
                                    btnNo.setBackgroundResource(R.drawable.no_btn);
                                    btnYes.setTextColor(getResources().getColor(R.color.dark_text));
                                    btnNo.setTextColor(getResources().getColor(R.color.White));
                                    ((IntensePracticeActivity) getActivity()).updateHelpful(position, "no");
                                }
                                ((IntensePracticeActivity) getActivity()).showOrHideBottomBarAndSpinner(true);
                            } else {
                                // Any other status shows the server's message in an error dialog.
                                // The stored vote and the button styles stay unchanged.
                                avi_helpful.hide();
                                new PromptDialog(getActivity())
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
                                ((IntensePracticeActivity) getActivity()).showOrHideBottomBarAndSpinner(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            avi_helpful.hide();
                            if (getActivity() != null)
                                ((IntensePracticeActivity) getActivity()).showOrHideBottomBarAndSpinner(true);
                        }
                    } else {
                        // Non-2xx replies show the generic error_response text instead of a server
                        // message.
                        try {
                            avi_helpful.hide();
                            new PromptDialog(getActivity())
                                    .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                    .setAnimationEnable(true)
                                    .setTitleText("Error")
                                    .setContentText(getString(R.string.error_response))
                                    .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                        @Override
                                        public void onClick(PromptDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                            ((IntensePracticeActivity) getActivity()).showOrHideBottomBarAndSpinner(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Called when no HTTP response arrives, such as on a network error or timeout, or
                // when the body cannot be converted.
                @Override
                public void onFailure(Call<IntenseHelpfulResponse> call, Throwable t) {
                    try {
                        avi_helpful.hide();
                        new PromptDialog(getActivity())
                                .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                .setAnimationEnable(true)
                                .setTitleText("Error")
                                .setContentText(getString(R.string.error_response))
                                .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                    @Override
                                    public void onClick(PromptDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).show();
                        ((IntensePracticeActivity) getActivity()).showOrHideBottomBarAndSpinner(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The only caller passes queno as qid and true as doubt. There is no connectivity check, so an
     * offline attempt ends in onFailure, which hides the spinner and restores the bar without a
     * message.
     */
    private void addToDoubtKart(final Question que, String qid, final Boolean doubt) {
        avi_doubt.show();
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
        DoubtkartIntenseQueInterface request = AppConstants.retrofit.create(DoubtkartIntenseQueInterface.class);
        // Sends the three ids and the question id with the stored token and uid. The doubt flag
        // itself is not part of the request.
        Call<DoubtkartIntenseQueResponse> call = request.postData(AppUtils.getFromSharedPref(getActivity(),"user_tokens"), AppUtils.getFromSharedPref(getActivity(),"user_uids"), mParamSid, mParamCid, mParamTid,qid );

        call.enqueue(new Callback<DoubtkartIntenseQueResponse>() {
            @Override
            public void onResponse(Call<DoubtkartIntenseQueResponse> call, Response<DoubtkartIntenseQueResponse> response) {
                if (response.isSuccessful()) {
                    try {
                        // The status is compared ignoring case against "success", "already" and
                        // "fail". Each branch hides the spinner and restores the bar.
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            avi_doubt.hide();
                            // Changes the same Question object held in mParamQuestion, so the next
                            // tap takes the branch that sends nothing.
                            que.setDoubt(doubt);
                            if (doubt)
                                btnDoubt.setImageDrawable(getResources().getDrawable(R.drawable.add_doubt_active));
                            else
                                btnDoubt.setImageDrawable(getResources().getDrawable(R.drawable.add_doubt_inactive));
                            ((IntensePracticeActivity) getActivity()).showOrHideBottomBarAndSpinner(true);
                        } else if (response.body().getStatus().equalsIgnoreCase("already")) {
                            // The server reports the question as already present. The warning is
                            // shown, and the local doubt flag is not changed.
                            avi_doubt.hide();
                            new PromptDialog(getActivity())
                                    .setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
                                    .setAnimationEnable(true)
                                    .setTitleText("Warning")
                                    .setContentText("Already in Cart ")
                                    .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                        @Override
                                        public void onClick(PromptDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                            ((IntensePracticeActivity) getActivity()).showOrHideBottomBarAndSpinner(true);
                        }
                        else if(response.body().getStatus().equalsIgnoreCase("fail")){
                            // A "fail" status shows the same warning dialog as "already" and also
                            // leaves the doubt flag unchanged.
                            avi_doubt.hide();
                            new PromptDialog(getActivity())
                                    .setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
                                    .setAnimationEnable(true)
                                    .setTitleText("Warning")
                                    .setContentText("Already in Cart ")
                                    .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                        @Override
                                        public void onClick(PromptDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                            ((IntensePracticeActivity) getActivity()).showOrHideBottomBarAndSpinner(true);
                        }
                        else {
                            // Any other status only hides the spinner and restores the bar. No
                            // message appears, and the icon stays inactive.
                            avi_doubt.hide();
                            ((IntensePracticeActivity) getActivity()).showOrHideBottomBarAndSpinner(true);
                        }
                    } catch (Exception e) {
                        // The null check keeps the recovery step from throwing again once the
                        // fragment is detached.
                        e.printStackTrace();
                        avi_doubt.hide();
                        if (getActivity() != null)
                            ((IntensePracticeActivity) getActivity()).showOrHideBottomBarAndSpinner(true);
                    }
                } else {
                    // Non-2xx replies end without a message. The icon and the flag stay as they
                    // were.
                    try {
                        avi_doubt.hide();
                        ((IntensePracticeActivity)getActivity()).showOrHideBottomBarAndSpinner(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<DoubtkartIntenseQueResponse> call, Throwable t) {
                try {
                    avi_doubt.hide();
                    ((IntensePracticeActivity)getActivity()).showOrHideBottomBarAndSpinner(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * mark is the requested new state. The flag on the question changes only after the server
     * replies with success.
     */
    private void markAsImportant(final Question question, final boolean mark) {
        avi_doubt.show();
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
        IntenseMarkInterface request = AppConstants.retrofit.create(IntenseMarkInterface.class);
        // Besides the shared ids, the request carries the question number and the requested mark
        // state.
        Call<IntenseMarkResponse> call = request.postData(AppUtils.getFromSharedPref(getActivity(), "user_tokens"), AppUtils.getFromSharedPref(getActivity(), "user_uids"), mParamSid, mParamCid, mParamTid, question.getQno(), mark);

        call.enqueue(new Callback<IntenseMarkResponse>() {
            @Override
            public void onResponse(Call<IntenseMarkResponse> call, Response<IntenseMarkResponse> response) {
                if (response.isSuccessful()) {
                    try {
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            avi_doubt.hide();
                            // Changes the shared question, so the next tap on the icon sends the
                            // opposite value.
                            question.setMark(mark);
                            if (mark)
                                btnMark.setImageDrawable(getResources().getDrawable(R.drawable.mark_active));
                            else
                                btnMark.setImageDrawable(getResources().getDrawable(R.drawable.mark_inactive));
                            ((IntensePracticeActivity) getActivity()).showOrHideBottomBarAndSpinner(true);
                        } else {
                            // A non-success status shows the server's message. The question's flag
                            // and the icon keep the earlier state.
                            avi_doubt.hide();
                            new PromptDialog(getActivity())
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
                            ((IntensePracticeActivity) getActivity()).showOrHideBottomBarAndSpinner(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        avi_doubt.hide();
                        if (getActivity() != null)
                            ((IntensePracticeActivity) getActivity()).showOrHideBottomBarAndSpinner(true);
                    }
                } else {
                    // A non-2xx reply shows the generic error_response text and restores the bar.
                    // The mark state is unchanged.
                    try {
                        avi_doubt.hide();
                        new PromptDialog(getActivity())
                                .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                .setAnimationEnable(true)
                                .setTitleText("Error")
                                .setContentText(getString(R.string.error_response))
                                .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                    @Override
                                    public void onClick(PromptDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).show();
                        ((IntensePracticeActivity) getActivity()).showOrHideBottomBarAndSpinner(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<IntenseMarkResponse> call, Throwable t) {
                // With no response, the generic error is shown, the flag is unchanged, and the bar
                // is restored.
                try {
                    avi_doubt.hide();
                    new PromptDialog(getActivity())
                            .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                            .setAnimationEnable(true)
                            .setTitleText("Error")
                            .setContentText(getString(R.string.error_response))
                            .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                @Override
                                public void onClick(PromptDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).show();
                    ((IntensePracticeActivity) getActivity()).showOrHideBottomBarAndSpinner(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
