/*
 * Shows one multiple-choice question as HTML in a WebView, with four buttons for choices A to D.
 * newInstance puts the question, its position, any earlier answer and the completed flag into
 * fields. onViewCreated finds the views and then calls populateDetails, which loads the HTML,
 * highlights the earlier answer and wires the buttons only while the test is still open. A tap
 * goes to userChoosedAnswer, which repaints all four buttons and passes the letter and position to
 * the host, so the host must be a MockExamActivity.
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
import com.belvotra.konceptedu.activity.MockExamActivity;
import com.belvotra.konceptedu.model.Question;

public class MockExamFragment extends Fragment {

    private static final String TAG = "Meticulous Fragment";
    /**
     * These fields belong to each instance and hold the values passed to its newInstance call,
     * which populateDetails reads later.
     */
    private boolean mParamTestCompleted = false;
    private Question mParamQuestion;
    /**
     * Index of this question in the exam; it is sent back with every chosen letter so the activity
     * knows which question the answer belongs to.
     */
    private int position;
    /**
     * Compared with "A" to "D" ignoring case; any other value leaves every button with its layout
     * background.
     */
    private String mParamGivenAnswer;

    private WebView webView;
    private LinearLayout rdoGrp;
    /**
     * These buttons work as radio buttons: the choice is shown only through their background
     * drawables, not through any checked state.
     */
    private Button rdoA,rdoB,rdoC,rdoD;


    public MockExamFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment for the given question.
     *
     * @param question The question to show.
     * @param pos Position of the question in the exam.
     * @param givenAnswer The answer already given, if any.
     * @param testCompleted Whether the test is completed and answers are locked.
     * @return A new instance of fragment MockExamFragment.
     */
    public static MockExamFragment newInstance(Question question, int pos, String givenAnswer, boolean testCompleted) {
        MockExamFragment fragment = new MockExamFragment();
        // The question data goes into this instance's fields, not into the fragment's arguments Bundle.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_meticulous, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        webView = (WebView)view.findViewById(R.id.webView);
        rdoGrp = (LinearLayout)view.findViewById(R.id.rdoGrp);
        rdoA = (Button)view.findViewById(R.id.rdoA);
        rdoB = (Button)view.findViewById(R.id.rdoB);
        rdoC = (Button)view.findViewById(R.id.rdoC);
        rdoD = (Button)view.findViewById(R.id.rdoD);

        // Must run after the lookups above, since populateDetails uses every view field.
        populateDetails();

    }

    private void populateDetails() {
                // A fragment recreated by the system has no question; the activity replaces it.
                if (mParamQuestion == null) {
                    return;
                }

                // Keeps followed links inside this WebView and shows each load error's description
                // as a short toast.
                WebViewClient webViewClient =  new WebViewClient(){

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Loading the url here and returning true means a tapped link opens in
                        // this same view instead of being handed to another app.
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

                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setUseWideViewPort(false);
                webView.setWebViewClient(webViewClient);

                String mime = "text/html";
                String encoding = "utf-8";
                // Each option loses its "<p>" tags and gets a bold letter in a new paragraph; for
                // example option A "<p>42</p>" becomes "<p><b>A- </b>42</p>".
                String strHtmlWithOptions = mParamQuestion.getQue() + "<br/><p><b>A- </b>" + mParamQuestion.getOptionA().replace("<p>","") +
                        "<p><b>B- </b>" + mParamQuestion.getOptionB().replace("<p>","") + "<p><b>C- </b>" + mParamQuestion.getOptionC().replace("<p>","") +
                        "<p><b>D- </b>" + mParamQuestion.getOptionD().replace("<p>","");
                // With a null base URL the HTML string is rendered directly, with no page address
                // for relative links.
                webView.loadDataWithBaseURL(null, strHtmlWithOptions, mime, encoding, null);

                // Only the earlier answer's button is marked here; the others keep their layout
                // backgrounds, whereas userChoosedAnswer also greys them.
                if (mParamGivenAnswer.equalsIgnoreCase("A")){
                    rdoA.setBackgroundResource(R.drawable.selected_answer);
                }else if (mParamGivenAnswer.equalsIgnoreCase("B")){
                    rdoB.setBackgroundResource(R.drawable.selected_answer);
                }else if (mParamGivenAnswer.equalsIgnoreCase("C")){
                    rdoC.setBackgroundResource(R.drawable.selected_answer);
                }else if (mParamGivenAnswer.equalsIgnoreCase("D")){
                    rdoD.setBackgroundResource(R.drawable.selected_answer);
                }

                // Once the test is completed no listeners are attached, so taps do nothing and the
                // highlight above is read-only.
                if (!mParamTestCompleted){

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
     * Gives the chosen button selected_answer and each other button its own grey drawable, then
     * reports the letter; a letter outside A to D changes no background but is still reported, and
     * the cast fails if the host is not MockExamActivity.
     */
    private void userChoosedAnswer(String answer) {
        if (answer.equalsIgnoreCase("A")){
            rdoA.setBackgroundResource(R.drawable.selected_answer);
            rdoB.setBackgroundResource(R.drawable.b_grey);
            rdoC.setBackgroundResource(R.drawable.c_grey);
            rdoD.setBackgroundResource(R.drawable.d_grey);
        }else if (answer.equalsIgnoreCase("B")){
            rdoA.setBackgroundResource(R.drawable.a_grey);
            rdoB.setBackgroundResource(R.drawable.selected_answer);
            rdoC.setBackgroundResource(R.drawable.c_grey);
            rdoD.setBackgroundResource(R.drawable.d_grey);
        }else if (answer.equalsIgnoreCase("C")){
            rdoA.setBackgroundResource(R.drawable.a_grey);
            rdoB.setBackgroundResource(R.drawable.b_grey);
            rdoC.setBackgroundResource(R.drawable.selected_answer);
            rdoD.setBackgroundResource(R.drawable.d_grey);
        }else if (answer.equalsIgnoreCase("D")){
            rdoA.setBackgroundResource(R.drawable.a_grey);
            rdoB.setBackgroundResource(R.drawable.b_grey);
            rdoC.setBackgroundResource(R.drawable.c_grey);
            rdoD.setBackgroundResource(R.drawable.selected_answer);
        }

        ((MockExamActivity)getActivity()).updateGivenAnswer(answer,position);
    }
}
