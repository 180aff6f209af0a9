/*
 * Shows one mock-exam question as HTML in a WebView, with four option buttons A to D. The stored
 * answer is highlighted, and while the test is not completed the user can change it any number of
 * times. newInstance sets the question, position, earlier answer and completed flag. onViewCreated
 * binds the views and calls populateDetails, which renders the page, highlights the saved letter
 * and wires click listeners. Each click runs userChoosedAnswer, which highlights the chosen
 * button, greys the other three, and passes the letter and position to the
 * RealtimeMockExamActivity host. The host must be that activity because of the cast, and no
 * correctness is shown.
 */
package com.belvotra.konceptedu.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.activity.RealtimeMockExamActivity;
import com.belvotra.konceptedu.model.Question;

public class RealtimeMockExamFragment extends Fragment {

    private final static String TAG = "Meticulous Fragment";
    /**
     * These fields are set per instance by newInstance, so each fragment keeps its own question,
     * position and answer.
     */
    private Question mParamQuestion;
    private int position;
    private String mParamGivenAnswer;
    private boolean mParamTestCompleted = false;
    private WebView webView;

    private LinearLayout rdoGrp;
    private Button rdoA, rdoB, rdoC, rdoD;

    /**
     * Arguments are kept in fields rather than a Bundle, so a system-rebuilt copy starts with a
     * null question and a false completed flag.
     */
    public static RealtimeMockExamFragment newInstance(Question question, int pos, String givenAnswer, boolean testCompleted) {

        RealtimeMockExamFragment fragment = new RealtimeMockExamFragment();
        fragment.mParamQuestion = question;
        fragment.position = pos;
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
        // This inflates a separate layout whose option ids match the lookups below, but the
        // options are plain Buttons inside a LinearLayout rather than a RadioGroup.
        return inflater.inflate(R.layout.fragment_meticulous, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        webView = (WebView) view.findViewById(R.id.webView);
        rdoGrp = (LinearLayout) view.findViewById(R.id.rdoGrp);
        rdoA = (Button) view.findViewById(R.id.rdoA);
        rdoB = (Button) view.findViewById(R.id.rdoB);
        rdoC = (Button) view.findViewById(R.id.rdoC);
        rdoD = (Button) view.findViewById(R.id.rdoD);

        // This client behaves like the one in the challenge fragment. Errors appear as a toast,
        // and links open inside this WebView because shouldOverrideUrlLoading returns true.
        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {


                Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();

            }

            @Override
            public boolean shouldOverrideUrlLoading(
                    android.webkit.WebView view, String url) {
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


        // JavaScript is on so that scripts embedded in the question HTML can run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // enable responsive layout for Webview
        webView.getSettings().setUseWideViewPort(false);

        webView.setWebViewClient(webViewClient); // setting client
        // This is called only after every view field is bound, because populateDetails uses all of
        // them.
        populateDetails();


    }

    private void populateDetails() {
        // A fragment recreated by the system has no question; the activity replaces it.
        if (mParamQuestion == null) {
            return;
        }

        String mime = "text/html";
        String encoding = "utf-8";

        // Each option loses its opening p tags and is placed after a bold letter in a paragraph
        // opened here. For example, "<p>x</p>" for option C becomes "<p><b>C- </b>x</p>".
        String strHtmlWithOptions = mParamQuestion.getQue() + "<br/><p><b>A- </b>" + mParamQuestion.getOptionA().replace("<p>", "") + "<p><b>B- " +
                "</b>" + mParamQuestion.getOptionB().replace("<p>", "") + "<p><b>C- </b>" + mParamQuestion.getOptionC().replace("<p>", "") + "<p><b>D- " +
                "</b>" + mParamQuestion.getOptionD().replace("<p>", "");
        webView.loadDataWithBaseURL(null, strHtmlWithOptions, mime, encoding, null);

        // mParamGivenAnswer must be non-null. Only the matching button is changed. The other
        // buttons keep their layout backgrounds, and a letter outside A to D highlights nothing.
        if (mParamGivenAnswer.equalsIgnoreCase("A")) {
            rdoA.setBackgroundResource(R.drawable.selected_answer);
        } else if (mParamGivenAnswer.equalsIgnoreCase("B")) {
            rdoB.setBackgroundResource(R.drawable.selected_answer);
        } else if (mParamGivenAnswer.equalsIgnoreCase("C")) {
            rdoC.setBackgroundResource(R.drawable.selected_answer);
        } else if (mParamGivenAnswer.equalsIgnoreCase("D")) {
            rdoD.setBackgroundResource(R.drawable.selected_answer);
        }


        // Once the test is completed, no listeners are attached, so taps do nothing and the saved
        // highlight stays as it is.
        if (!mParamTestCompleted) {

            rdoA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    userChoosedAnswer("A");
                }
            });

            rdoB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userChoosedAnswer("B");
                }
            });

            rdoC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userChoosedAnswer("C");
                }
            });

            rdoD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userChoosedAnswer("D");
                }
            });
        }
    }

    /**
     * Each branch repaints all four buttons, so exactly one shows selected_answer. For example, if
     * A was saved and the user taps C, A becomes a_grey and C becomes selected_answer. The
     * activity is told the new letter every time, including repeat taps on the same option. A
     * letter outside A to D changes no background but is still passed on.
     */
    private void userChoosedAnswer(String answer) {

        if (answer.equalsIgnoreCase("A")) {
            rdoA.setBackgroundResource(R.drawable.selected_answer);
            rdoB.setBackgroundResource(R.drawable.b_grey);
            rdoC.setBackgroundResource(R.drawable.c_grey);
            rdoD.setBackgroundResource(R.drawable.d_grey);
        } else if (answer.equalsIgnoreCase("B")) {
            rdoA.setBackgroundResource(R.drawable.a_grey);
            rdoB.setBackgroundResource(R.drawable.selected_answer);
            rdoC.setBackgroundResource(R.drawable.c_grey);
            rdoD.setBackgroundResource(R.drawable.d_grey);
        } else if (answer.equalsIgnoreCase("C")) {
            rdoA.setBackgroundResource(R.drawable.a_grey);
            rdoB.setBackgroundResource(R.drawable.b_grey);
            rdoC.setBackgroundResource(R.drawable.selected_answer);
            rdoD.setBackgroundResource(R.drawable.d_grey);
        } else if (answer.equalsIgnoreCase("D")) {
            rdoA.setBackgroundResource(R.drawable.a_grey);
            rdoB.setBackgroundResource(R.drawable.b_grey);
            rdoC.setBackgroundResource(R.drawable.c_grey);
            rdoD.setBackgroundResource(R.drawable.selected_answer);
        }

        ((RealtimeMockExamActivity) getActivity()).updateGivenAnswer(answer, position);

    }


}
