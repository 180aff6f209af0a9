/*
 * Shows one multiple-choice question as an HTML page in a WebView and lets the user answer it once
 * through a radio group of options A to D. newInstance fills the question, position, earlier
 * answer and tested flag. onViewCreated binds the views, records a start time and calls
 * populateDetails, which either replays an earlier answer read-only or installs a listener for the
 * first choice. That listener colours the picked button green or red against the question's true
 * answer, locks the group, and reports the mark, the letter and the elapsed time to the host. The
 * host must be a RandomChallengeActivity, because getActivity is cast to it.
 */
package com.belvotra.konceptedu.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.challenge.RandomChallengeActivity;
import com.belvotra.konceptedu.model.Question;
import com.belvotra.konceptedu.utils.AppUtils;

public class RandomFrndQueChallengeFragment extends Fragment {

    private final static String TAG = "Meticulous Fragment";
    /**
     * These fields belong to each instance and are set by newInstance, so every fragment keeps
     * the question and position it was created for.
     */
    private Question mParamQuestion;
    private int position;
    private String mParamGivenAnswer;
    private boolean alreadyTested;

    private boolean mParamTestCompleted = false;
    private WebView webView;

    private RadioGroup rdoGrp;
    private RadioButton rdoA, rdoB, rdoC, rdoD;
    private boolean answerCorrect = false;

    private long startTime;


    /**
     * Values go straight into fields rather than into an arguments Bundle, so they exist only on
     * this object. A copy built by the system's no-argument constructor starts with a null
     * question and false flags.
     */
    public static RandomFrndQueChallengeFragment newInstance(Question question, int pos, boolean alreadyTest, String givenAnswer, boolean testCompleted) {

        RandomFrndQueChallengeFragment fragment = new RandomFrndQueChallengeFragment();
        fragment.mParamQuestion = question;
        fragment.position = pos;
        fragment.alreadyTested = alreadyTest;
        fragment.mParamGivenAnswer = givenAnswer;
        fragment.mParamTestCompleted = testCompleted;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_konchallenge, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        webView = (WebView) view.findViewById(R.id.webView);
        rdoGrp = (RadioGroup) view.findViewById(R.id.rdoGrp);
        rdoA = (RadioButton) view.findViewById(R.id.rdoA);
        rdoB = (RadioButton) view.findViewById(R.id.rdoB);
        rdoC = (RadioButton) view.findViewById(R.id.rdoC);
        rdoD = (RadioButton) view.findViewById(R.id.rdoD);

        // The clock starts when the view is built, so the measured time includes page loading.
        // uptimeMillis stops during deep sleep, so time with the device asleep is not counted.
        startTime = SystemClock.uptimeMillis();

        // Load errors are shown as a short toast of the error description. Link clicks are kept
        // inside this WebView. The page start and finish callbacks only defer to the default
        // behaviour.
        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {


                Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();

            }

            @Override
            public boolean shouldOverrideUrlLoading(
                    android.webkit.WebView view, String url) {
                // Loading the URL here and returning true keeps navigation inside the fragment
                // instead of handing the link to another app.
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


        // JavaScript is enabled so that any script in the question's HTML runs when the page
        // loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // enable responsive layout for Webview
        webView.getSettings().setUseWideViewPort(false);

        webView.setWebViewClient(webViewClient); // setting client
        // This must run after the lookups above, because populateDetails uses webView, rdoGrp and
        // the four buttons.
        populateDetails();


    }

    private void populateDetails() {
        // A fragment recreated by the system has no question; the activity replaces it.
        if (mParamQuestion == null) {
            return;
        }

        String mime = "text/html";
        String encoding = "utf-8";

        // The page is the question text, a line break, and then one paragraph per option headed by
        // a bold letter. Opening p tags are stripped from each option so its text joins the
        // paragraph opened here. For example, option A "<p>4</p>" becomes "4</p>", which yields
        // "<p><b>A- </b>4</p>".
        String strHtmlWithOptions = mParamQuestion.getQue() + "<br/><p><b>A- </b>" + mParamQuestion.getOptionA().replace("<p>", "") + "<p><b>B- " +
                "</b>" + mParamQuestion.getOptionB().replace("<p>", "") + "<p><b>C- </b>" + mParamQuestion.getOptionC().replace("<p>", "") + "<p><b>D- " +
                "</b>" + mParamQuestion.getOptionD().replace("<p>", "");
        // With a null base URL, relative references in the HTML do not resolve against any site.
        // The markup is passed as UTF-8 text/html.
        webView.loadDataWithBaseURL(null, strHtmlWithOptions, mime, encoding, null);



        ((RandomChallengeActivity) getActivity()).showOrHideBottomBarAndSpinner(true);

        // This branch replays a stored answer. mParamGivenAnswer must be non-null here. A letter
        // other than A to D, in any case, leaves every button unchecked and uncoloured. No change
        // listener is installed on this path, so setChecked below reports no marks again.
        if (alreadyTested) {


            // Every child is disabled so the stored answer cannot be changed.
            for (int i = 0; i < rdoGrp.getChildCount(); i++) {
                rdoGrp.getChildAt(i).setEnabled(false);
            }

            // The comparison ignores case. For example, a stored answer "b" with true answer "B"
            // checks rdoB and gives it the b_green background.
            if (mParamGivenAnswer.equalsIgnoreCase("A")) {
                rdoA.setChecked(true);
                if (mParamGivenAnswer.equalsIgnoreCase(mParamQuestion.getTrueans()))
                    rdoA.setBackground(getResources().getDrawable(R.drawable.a_green));
                else rdoA.setBackground(getResources().getDrawable(R.drawable.a_red));
            } else if (mParamGivenAnswer.equalsIgnoreCase("B")) {

                rdoB.setChecked(true);
                if (mParamGivenAnswer.equalsIgnoreCase(mParamQuestion.getTrueans()))
                    rdoB.setBackground(getResources().getDrawable(R.drawable.b_green));
                else rdoB.setBackground(getResources().getDrawable(R.drawable.b_red));
            } else if (mParamGivenAnswer.equalsIgnoreCase("C")) {
                rdoC.setChecked(true);
                if (mParamGivenAnswer.equalsIgnoreCase(mParamQuestion.getTrueans()))
                    rdoC.setBackground(getResources().getDrawable(R.drawable.c_green));
                else rdoC.setBackground(getResources().getDrawable(R.drawable.c_red));

            } else if (mParamGivenAnswer.equalsIgnoreCase("D")) {
                rdoD.setChecked(true);
                if (mParamGivenAnswer.equalsIgnoreCase(mParamQuestion.getTrueans()))
                    rdoD.setBackground(getResources().getDrawable(R.drawable.d_green));
                else rdoD.setBackground(getResources().getDrawable(R.drawable.d_red));
            }


        } else {


            // The first change disables every child, which blocks further taps, so normally only
            // one mark is reported per question.
            rdoGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {


                    // timeTaken is the time from view creation to the selection. For example, a
                    // start of 10000 and an end of 25500 give 15500 ms, which
                    // AppUtils.hhMMSSFormat turns into the text passed to the activity.
                    long endTime     = SystemClock.uptimeMillis();
                    long timeTaken = endTime - startTime;

                    for (int i = 0; i < group.getChildCount(); i++) {
                        group.getChildAt(i).setEnabled(false);
                    }

                    // If checkedId matches none of the four buttons, selectedOption stays empty.
                    // No mark is sent, but updateAlreadyTested is still called with the empty
                    // letter, and the bottom bar call still follows.
                    String selectedOption = "";

                    if (checkedId == rdoA.getId()) {
                        selectedOption = "A";

                        // equalsIgnoreCase returns false for a null true answer, so such a
                        // question is always marked wrong and coloured red.
                        if (selectedOption.equalsIgnoreCase(mParamQuestion.getTrueans())) {
                            rdoA.setBackground(getResources().getDrawable(R.drawable.a_green));
                            ((RandomChallengeActivity) getActivity()).updateMarks(true);
                        } else {
                            rdoA.setBackground(getResources().getDrawable(R.drawable.a_red));
                            ((RandomChallengeActivity) getActivity()).updateMarks(false);
                        }

                    } else if (checkedId == rdoB.getId()) {
                        selectedOption = "B";

                        if (selectedOption.equalsIgnoreCase(mParamQuestion.getTrueans())) {
                            rdoB.setBackground(getResources().getDrawable(R.drawable.b_green));
                            ((RandomChallengeActivity) getActivity()).updateMarks(true);
                        } else {
                            rdoB.setBackground(getResources().getDrawable(R.drawable.b_red));
                            ((RandomChallengeActivity) getActivity()).updateMarks(false);
                        }


                    } else if (checkedId == rdoC.getId()) {
                        selectedOption = "C";

                        if (selectedOption.equalsIgnoreCase(mParamQuestion.getTrueans())) {
                            rdoC.setBackground(getResources().getDrawable(R.drawable.c_green));
                            ((RandomChallengeActivity) getActivity()).updateMarks(true);
                        } else {
                            rdoC.setBackground(getResources().getDrawable(R.drawable.c_red));
                            ((RandomChallengeActivity) getActivity()).updateMarks(false);
                        }

                    } else if (checkedId == rdoD.getId()) {
                        selectedOption = "D";

                        if (selectedOption.equalsIgnoreCase(mParamQuestion.getTrueans())) {
                            rdoD.setBackground(getResources().getDrawable(R.drawable.d_green));
                            ((RandomChallengeActivity) getActivity()).updateMarks(true);
                        } else {
                            rdoD.setBackground(getResources().getDrawable(R.drawable.d_red));
                            ((RandomChallengeActivity) getActivity()).updateMarks(false);
                        }

                    }

                    ((RandomChallengeActivity) getActivity()).updateAlreadyTested(position, selectedOption, AppUtils.hhMMSSFormat(timeTaken));
                    ((RandomChallengeActivity) getActivity()).showOrHideBottomBarAndSpinner(false);


                }
            });
        }
    }


}
