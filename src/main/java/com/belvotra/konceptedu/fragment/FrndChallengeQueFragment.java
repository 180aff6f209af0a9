/*
 * Shows one multiple-choice question of a friend challenge and either takes a single answer or
 * replays an earlier one. newInstance stores the question, its position and the prior answer state
 * in fields. onViewCreated looks up the WebView and the four radio buttons, records a start time,
 * configures the WebView and then calls populateDetails, which renders the question and options as
 * one HTML string. In review mode the buttons are disabled and the stored letter is checked and
 * coloured; otherwise a listener scores the first choice and reports position, letter and elapsed
 * time to the hosting activity, which must be a FriendChallengeActivity because getActivity is
 * cast to it.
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
import com.belvotra.konceptedu.challenge.FriendChallengeActivity;
import com.belvotra.konceptedu.model.Question;
import com.belvotra.konceptedu.utils.AppUtils;

public class FrndChallengeQueFragment extends Fragment {
    private static final String TAG = "Meticulous Fragment";
    /**
     * Per instance, so each fragment keeps the values passed to its own newInstance call.
     */
    private Question mParamQuestion;
    /**
     * Passed back unchanged to updateAlreadyTested so the activity can tell which question was
     * answered.
     */
    private int position;
    private boolean alreadyTested;
    private String mParamGivenAnswer;
    private boolean mParamTestCompleted = false;
    private boolean answerCorrect = false;
    private WebView webView;
    private RadioGroup rdoGrp;
    private RadioButton rdoA, rdoB, rdoC, rdoD;
    /**
     * Set once per view creation; the answer listener subtracts it from the uptime at the moment
     * of answering, so the measured time includes the time spent loading the page.
     */
    private long startTime;

    /**
     * question is the question, position its position reported back on answering, alreadyTested selects the
     * read-only review branch, and givenAnswer is the earlier letter, read only when alreadyTested is true.
     */
    public static FrndChallengeQueFragment newInstance(Question question, int position, boolean alreadyTested, String givenAnswer, boolean testCompleted) {
        FrndChallengeQueFragment fragment = new FrndChallengeQueFragment();

        fragment.mParamQuestion = question;
        fragment.position = position;
        fragment.alreadyTested = alreadyTested;
        fragment.mParamGivenAnswer = givenAnswer;
        fragment.mParamTestCompleted = testCompleted;

        return fragment;
    }

    public FrndChallengeQueFragment() {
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The false argument keeps the inflated view unattached, because the fragment manager adds
        // the returned view to the container itself.
        return inflater.inflate(R.layout.fragment_konchallenge, container, false);
    }

    // This event is triggered soon after onCreateView().
    // Any view setup should occur here.  E.g., view lookups and attaching view listeners.
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        webView = (WebView) view.findViewById(R.id.webView);
        rdoGrp = (RadioGroup) view.findViewById(R.id.rdoGrp);
        rdoA = (RadioButton) view.findViewById(R.id.rdoA);
        rdoB = (RadioButton) view.findViewById(R.id.rdoB);
        rdoC = (RadioButton) view.findViewById(R.id.rdoC);
        rdoD = (RadioButton) view.findViewById(R.id.rdoD);
        // uptimeMillis is not affected by wall-clock changes, but it does not advance while the
        // device is in deep sleep.
        startTime = SystemClock.uptimeMillis();

        WebViewClient webClient = new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Shows the loader's error description as a short toast.
                Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every followed link inside this same WebView, and returning true stops the
                // system from handing the URL to another app.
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

        // JavaScript is enabled so that any script in the question HTML can run; with the wide
        // viewport off, the page lays out at the WebView's own width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.setWebViewClient(webClient);

        // Called last, so every view field above is already assigned when populateDetails reads
        // it.
        populateDetails();
    }

    private void populateDetails() {
        // A fragment recreated by the system has no question; the activity replaces it.
        if (mParamQuestion == null) {
            return;
        }
        String mime = "text/html";
        String encoding = "utf-8";
        // Every "<p>" is stripped from each option so that its bold label and its text share one
        // paragraph. For example, option A "<p>42</p>" becomes "<p><b>A- </b>42</p>".
        String strHtmlWithOptions = mParamQuestion.getQue() +
                "<br/><p><b>A- </b>" + mParamQuestion.getOptionA().replace("<p>", "") +
                "<p><b>B- </b>" + mParamQuestion.getOptionB().replace("<p>", "") +
                "<p><b>C- </b>" + mParamQuestion.getOptionC().replace("<p>", "") +
                "<p><b>D- </b>" + mParamQuestion.getOptionD().replace("<p>", "");
        // With a null base URL, relative links and resources in the HTML have nothing to resolve
        // against; the string is read as UTF-8 HTML.
        webView.loadDataWithBaseURL(null, strHtmlWithOptions, mime, encoding, null);
        ((FriendChallengeActivity) getActivity()).showOrHideBottomBarAndSpinner(true);
        if (alreadyTested) {
            // Disables every button so the earlier answer cannot be changed while it is reviewed.
            for (int i = 0; i < rdoGrp.getChildCount(); i++) {
                rdoGrp.getChildAt(i).setEnabled(false);
            }

            // Only the letters A to D, in any case, check a button. Any other given answer leaves
            // all buttons unchecked and uncoloured. Only the given letter is coloured, green if it
            // matches trueans and red otherwise, so a wrong answer does not reveal the correct
            // one.
            if (mParamGivenAnswer.equalsIgnoreCase("A")) {
                rdoA.setChecked(true);
                if (mParamGivenAnswer.equalsIgnoreCase(mParamQuestion.getTrueans())) {
                    rdoA.setBackground(getResources().getDrawable(R.drawable.a_green));
                } else {
                    rdoA.setBackground(getResources().getDrawable(R.drawable.a_red));
                }
            } else if (mParamGivenAnswer.equalsIgnoreCase("B")) {
                rdoB.setChecked(true);
                if (mParamGivenAnswer.equalsIgnoreCase(mParamQuestion.getTrueans())) {
                    rdoB.setBackground(getResources().getDrawable(R.drawable.b_green));
                } else {
                    rdoB.setBackground(getResources().getDrawable(R.drawable.b_red));
                }
            } else if (mParamGivenAnswer.equalsIgnoreCase("C")) {
                rdoC.setChecked(true);
                if (mParamGivenAnswer.equalsIgnoreCase(mParamQuestion.getTrueans())) {
                    rdoC.setBackground(getResources().getDrawable(R.drawable.c_green));
                } else {
                    rdoC.setBackground(getResources().getDrawable(R.drawable.c_red));
                }
            } else if (mParamGivenAnswer.equalsIgnoreCase("D")) {
                rdoD.setChecked(true);
                if (mParamGivenAnswer.equalsIgnoreCase(mParamQuestion.getTrueans())) {
                    rdoD.setBackground(getResources().getDrawable(R.drawable.d_green));
                } else {
                    rdoD.setBackground(getResources().getDrawable(R.drawable.d_red));
                }
            }

        } else {
            // The listener disables all buttons as soon as a choice is checked, so the user cannot
            // pick again and the question is scored once.
            rdoGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedRadioButtonId) {
                    long endTime = SystemClock.uptimeMillis();
                    // For example, a start of 10000 ms and an answer at 73500 ms give 63500 ms,
                    // which AppUtils.hhMMSSFormat formats before it is sent.
                    long timeTaken = endTime - startTime;

                    for (int i = 0; i < group.getChildCount(); i++) {
                        group.getChildAt(i).setEnabled(false);
                    }
                    // Remains empty if the checked id matches none of the four buttons. In that
                    // case updateMarks is not called, but updateAlreadyTested still receives the
                    // empty letter.
                    String selectedAns = "";

                    if (checkedRadioButtonId == rdoA.getId()) {
                        selectedAns = "A";
                        // trueans is compared without regard to case, so "a" counts as A. Each
                        // branch calls updateMarks exactly once, with true or false.
                        if (selectedAns.equalsIgnoreCase(mParamQuestion.getTrueans())) {
                            rdoA.setBackground(getResources().getDrawable(R.drawable.a_green));
                            ((FriendChallengeActivity) getActivity()).updateMarks(true);
                        } else {
                            rdoA.setBackground(getResources().getDrawable(R.drawable.a_red));
                            ((FriendChallengeActivity) getActivity()).updateMarks(false);
                        }
                    } else if (checkedRadioButtonId == rdoB.getId()) {
                        selectedAns = "B";
                        if (selectedAns.equalsIgnoreCase(mParamQuestion.getTrueans())) {
                            rdoB.setBackground(getResources().getDrawable(R.drawable.b_green));
                            ((FriendChallengeActivity) getActivity()).updateMarks(true);
                        } else {
                            rdoB.setBackground(getResources().getDrawable(R.drawable.b_red));
                            ((FriendChallengeActivity) getActivity()).updateMarks(false);
                        }
                    } else if (checkedRadioButtonId == rdoC.getId()) {
                        selectedAns = "C";
                        if (selectedAns.equalsIgnoreCase(mParamQuestion.getTrueans())) {
                            rdoC.setBackground(getResources().getDrawable(R.drawable.c_green));
                            ((FriendChallengeActivity) getActivity()).updateMarks(true);
                        } else {
                            rdoC.setBackground(getResources().getDrawable(R.drawable.c_red));
                            ((FriendChallengeActivity) getActivity()).updateMarks(false);
                        }
                    } else if (checkedRadioButtonId == rdoD.getId()) {
                        selectedAns = "D";
                        if (selectedAns.equalsIgnoreCase(mParamQuestion.getTrueans())) {
                            rdoD.setBackground(getResources().getDrawable(R.drawable.d_green));
                            ((FriendChallengeActivity) getActivity()).updateMarks(true);
                        } else {
                            rdoD.setBackground(getResources().getDrawable(R.drawable.d_red));
                            ((FriendChallengeActivity) getActivity()).updateMarks(false);
                        }
                    }

                    ((FriendChallengeActivity) getActivity()).updateAlreadyTested(position, selectedAns, AppUtils.hhMMSSFormat(timeTaken));
                    ((FriendChallengeActivity) getActivity()).showOrHideBottomBarAndSpinner(false);
                }
            });
        }
    }
}
