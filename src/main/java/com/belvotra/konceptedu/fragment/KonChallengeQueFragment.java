/*
 * Shows one multiple-choice question of a challenge inside KonceptChallengeActivity. The question
 * and four options A to D are rendered as HTML in a WebView, and answers are taken through a
 * four-button radio group. When the question was already answered, the stored answer is restored,
 * locked and coloured green or red. Otherwise the first pick locks the group, is coloured by
 * correctness and is reported to the activity through updateMarks and updateAlreadyTested. The
 * host activity must be KonceptChallengeActivity, because every report casts getActivity() to it.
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
import com.belvotra.konceptedu.challenge.KonceptChallengeActivity;
import com.belvotra.konceptedu.model.Question;

public class KonChallengeQueFragment extends Fragment {

    private static final String TAG = "Meticulous Fragment";

    //Model
    private Question mParamQuestion;
    /**
     * When true, the view restores the stored answer instead of accepting a new one.
     */
    private boolean alreadyTested = false;
    /**
     * A letter A to D, compared ignoring case; any other value leaves every button unchecked but
     * still disabled.
     */
    private String mParamGivenAnswer;
    private boolean mParamTestCompleted = false;

    //radio btn group
    private RadioButton rdoA, rdoB, rdoC, rdoD;
    private RadioGroup rdoGrp;
    //webview
    private WebView webView;

    /**
     * The index of this question, returned to the activity together with the chosen letter.
     */
    private int position;
    private boolean answerCorrect = false;

    //For how much time
    private long startTime;

    public KonChallengeQueFragment() {
        // Required empty public constructor
    }

    /**
     * The parameters are stored in instance fields, not arguments. Each instance reads the values
     * passed to the newInstance call that created it.
     */
    public static KonChallengeQueFragment newInstance(Question question, int pos, boolean alreadyTest, String givenAnswer, boolean testCompleted) {
        // The fields are written directly after construction, before the fragment is attached.
        KonChallengeQueFragment fragment = new KonChallengeQueFragment();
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
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_konchallenge, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Web View
        webView = (WebView) view.findViewById(R.id.webView);

        //Radio Button
        rdoGrp = (RadioGroup) view.findViewById(R.id.rdoGrp);
        rdoA = (RadioButton) view.findViewById(R.id.rdoA);
        rdoB = (RadioButton) view.findViewById(R.id.rdoB);
        rdoC = (RadioButton) view.findViewById(R.id.rdoC);
        rdoD = (RadioButton) view.findViewById(R.id.rdoD);

        //start time
        startTime = SystemClock.uptimeMillis();

        //WebView
        final WebViewClient webViewClient = new WebViewClient() {
            // Any page load error is shown as a short toast holding the WebView's description
            // text.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open inside this same WebView rather than in another app; returning true
                // stops the WebView's default handling in favour of this loadUrl call.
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
        // JavaScript is on so scripts in the question HTML can run; the wide viewport is off.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.setWebViewClient(webViewClient);

        // Runs only after the WebView client and settings are in place, so the content loads with
        // them applied.
        populateDetails();
    }

    private void populateDetails() {
        // A fragment recreated by the system has no question; the activity replaces it.
        if (mParamQuestion == null) {
            return;
        }
        // The HTML is passed as a UTF-8 text/html string.
        String strHtmlWithOptions, mime = "text/html", encoding = "utf-8";

        //populate que and option details
        strHtmlWithOptions = mParamQuestion.getQue() + "<br/><p><b>A- </b>" +
                mParamQuestion.getOptionA().replace("<p>", "") + "<p><b>B- </b>" +
                mParamQuestion.getOptionB().replace("<p>", "")
                + "<p><b>C- </b>" + mParamQuestion.getOptionC().replace("<p>", "") + "<p><b>D- </b>" +
                mParamQuestion.getOptionD().replace("<p>", "");
        // Each option follows "<p><b>X- </b>" with its own "<p>" tags removed, so an option of
        // "<p>4</p>" becomes "<p><b>A- </b>4</p>"; with a null base URL, relative links in the
        // HTML have no server to resolve against.
        webView.loadDataWithBaseURL(null, strHtmlWithOptions, mime, encoding, null);

        ((KonceptChallengeActivity) getActivity()).showOrHideBottomBarAndSpinner(true);

        //DETERMINE IF USER HAS ALREADY TESTED OR NOT
        if (alreadyTested) {
            //DISABLE THE RB ONCE TEST IS DONE
            for (int i = 0; i < rdoGrp.getChildCount(); i++) {
                // Every child of the group is disabled, which locks a question already answered;
                // no listener is set in this branch, so the setChecked calls below report nothing
                // to the activity.
                rdoGrp.getChildAt(i).setEnabled(false);
            }

            // Only the stored choice is coloured: green when it equals getTrueans() ignoring case,
            // red otherwise; the correct option is not highlighted when the choice is wrong.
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
            //SET LISTENER WHEN THE USER SELECT AN OPTION
            rdoGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                // After the first pick every button is disabled, so taps can trigger this only
                // once per view.
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    //calculate time
                    long endTime = SystemClock.uptimeMillis();
                    // Milliseconds between view creation and the pick, read from the uptime clock,
                    // which stops during deep sleep; created at 10000 and picked at 14500 gives
                    // 4500.
                    long timeElapsed = endTime - startTime;

                    //DISABLE THE RB ONCE A RB IS CLICKED
                    for (int i = 0; i < group.getChildCount(); i++) {
                        // Disabling runs before marks are reported, so a second tap cannot change
                        // the answer while the activity updates its score.
                        group.getChildAt(i).setEnabled(false);
                    }

                    // Stays empty if checkedId matches none of the four buttons; no updateMarks
                    // call is made then, yet the empty string is still sent to
                    // updateAlreadyTested.
                    String givenAnswer = "";

                    // Each branch records its letter, colours that button green or red, and calls
                    // updateMarks once with whether the letter equals getTrueans() ignoring case;
                    // for a true answer of "c", picking C counts as correct.
                    if (checkedId == rdoA.getId()) {
                        givenAnswer = "A";
                        if (givenAnswer.equalsIgnoreCase(mParamQuestion.getTrueans())) {
                            rdoA.setBackground(getResources().getDrawable(R.drawable.a_green));
                            ((KonceptChallengeActivity) getActivity()).updateMarks(true);
                        } else {
                            rdoA.setBackground(getResources().getDrawable(R.drawable.a_red));
                            ((KonceptChallengeActivity) getActivity()).updateMarks(false);
                        }
                    } else if (checkedId == rdoB.getId()) {
                        givenAnswer = "B";
                        if (givenAnswer.equalsIgnoreCase(mParamQuestion.getTrueans())) {
                            rdoB.setBackground(getResources().getDrawable(R.drawable.b_green));
                            ((KonceptChallengeActivity) getActivity()).updateMarks(true);
                        } else {
                            rdoB.setBackground(getResources().getDrawable(R.drawable.b_red));
                            ((KonceptChallengeActivity) getActivity()).updateMarks(false);
                        }
                    } else if (checkedId == rdoC.getId()) {
                        givenAnswer = "C";
                        if (givenAnswer.equalsIgnoreCase(mParamQuestion.getTrueans())) {
                            rdoC.setBackground(getResources().getDrawable(R.drawable.c_green));
                            ((KonceptChallengeActivity) getActivity()).updateMarks(true);
                        } else {
                            rdoC.setBackground(getResources().getDrawable(R.drawable.c_red));
                            ((KonceptChallengeActivity) getActivity()).updateMarks(false);
                        }
                    } else if (checkedId == rdoD.getId()) {
                        givenAnswer = "D";
                        if (givenAnswer.equalsIgnoreCase(mParamQuestion.getTrueans())) {
                            rdoD.setBackground(getResources().getDrawable(R.drawable.d_green));
                            ((KonceptChallengeActivity) getActivity()).updateMarks(true);
                        } else {
                            rdoD.setBackground(getResources().getDrawable(R.drawable.d_red));
                            ((KonceptChallengeActivity) getActivity()).updateMarks(false);
                        }
                    }

                    ((KonceptChallengeActivity) getActivity()).updateAlreadyTested(position, givenAnswer);
                    ((KonceptChallengeActivity) getActivity()).showOrHideBottomBarAndSpinner(true);
                }
            });

        }
    }
}
