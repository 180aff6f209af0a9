/*
 * Shows one multiple-choice question of a mock exam as a page. newInstance stores the question,
 * the page position, the earlier answer and a completion flag on the new fragment. onViewCreated
 * finds the WebView and the four answer buttons, configures the WebView, and then calls
 * populateDetails, which renders the question HTML and marks the earlier answer. While the test is
 * not completed, a tap on a button goes to userChoosedAnswer, which restyles all four buttons and
 * reports the letter and position to the hosting MockExamActivity.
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

public class KonceptChallengeFragment extends Fragment {

    //Self Identification
    private static final String TAG = "Meticulous Fragment";

    /**
     * Each instance reads the values that its own newInstance call stored. They are not kept in
     * the arguments Bundle.
     */
    private Question mParamQuestion;
    /**
     * Index of this page as the caller gave it; userChoosedAnswer passes it back unchanged so the
     * activity can store the answer against the right question.
     */
    private int position;
    /**
     * When true, populateDetails attaches no click listeners, so the buttons only display the
     * earlier answer and taps do nothing.
     */
    private boolean mParamTestCompleted = false;
    /**
     * Letter of the answer already given; populateDetails calls equalsIgnoreCase on it, so it must
     * be non-null, and a value other than A to D highlights no button.
     */
    private String mParamGivenAnswer;

    private WebView webView;
    private LinearLayout rdoGrp;
    private Button rdoA,rdoB,rdoC,rdoD;
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment KonceptChallengeFragment.
     */
    public static KonceptChallengeFragment newInstance(Question mQuestion, int pos,String givenAnswer, boolean testCompleted) {
        // The fields are set directly on the object, so a fragment the system builds from its
        // class instead gets the defaults: a null question, position 0 and false.
        KonceptChallengeFragment fragment = new KonceptChallengeFragment();
        fragment.mParamQuestion = mQuestion;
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
        // The view is not attached to the container here; the fragment manager adds the returned
        // view itself.
        return inflater.inflate(R.layout.fragment_meticulous, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These lookups must come before populateDetails, which writes into the WebView and the
        // buttons.
        webView = (WebView) view.findViewById(R.id.webView);
        rdoGrp = (LinearLayout) view.findViewById(R.id.rdoGrp);
        rdoA = (Button) view.findViewById(R.id.rdoA);
        rdoB = (Button) view.findViewById(R.id.rdoB);
        rdoC = (Button) view.findViewById(R.id.rdoC);
        rdoD = (Button) view.findViewById(R.id.rdoD);

        WebViewClient webViewClient = new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Shows the load error text briefly so a failed page is not left blank without
                // explanation.
                Toast.makeText(getActivity(),description,Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) { view.loadUrl(url); return true; }

            @Override
            public void onPageStarted (WebView view, String url, Bitmap favicon) {  super.onPageStarted(view, url, favicon); }

            @Override
            public void onPageFinished (WebView view, String url) {  super.onPageFinished(view, url);  }
        };

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // With the wide viewport off, the page lays out at the WebView's own width, so question
        // text wraps to the screen.
        webView.getSettings().setUseWideViewPort(false);
        webView.setWebViewClient(webViewClient);
        populateDetails();
    }

    private void populateDetails() {
        // A fragment recreated by the system has no question; the activity replaces it.
        if (mParamQuestion == null) {
            return;
        }
        String mime = "text/html";
        String encoding = "utf-8";

        // For optionA "<p>4</p>", every "<p>" is removed and the line becomes "<p><b>A-
        // </b>4</p>", so the letter label and the option text share one paragraph; tags such as
        // "<p class=x>" are not matched and stay.
        String strHtmlWithOptions = mParamQuestion.getQue() + "<br/>" +
                "<p><b>A- </b>" + mParamQuestion.getOptionA().replace("<p>","") +
                "<p><b>B- </b>"+ mParamQuestion.getOptionB().replace("<p>","") +
                "<p><b>C- </b>"+ mParamQuestion.getOptionC().replace("<p>","") +
                "<p><b>D- </b>"+ mParamQuestion.getOptionD().replace("<p>","");

        // With a null base URL, relative links or image paths in the question HTML have no server
        // to resolve against; the string is decoded as UTF-8.
        webView.loadDataWithBaseURL(null, strHtmlWithOptions, mime, encoding, null);

        // Only the matching button gets the selected drawable here; the other three keep the
        // background from the layout.
        if(mParamGivenAnswer.equalsIgnoreCase("A")){
            rdoA.setBackgroundResource(R.drawable.selected_answer);
        }else if(mParamGivenAnswer.equalsIgnoreCase("B")){
            rdoB.setBackgroundResource(R.drawable.selected_answer);
        }else if(mParamGivenAnswer.equalsIgnoreCase("C")){
            rdoC.setBackgroundResource(R.drawable.selected_answer);
        }else if(mParamGivenAnswer.equalsIgnoreCase("D")){
            rdoD.setBackgroundResource(R.drawable.selected_answer);
        }
        if(!mParamTestCompleted) {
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
     * Each branch sets all four backgrounds, so exactly one button looks selected. The answer is
     * reported with this page's position even if no branch matched. The hosting activity must be a
     * MockExamActivity or the cast fails.
     */
    private void userChoosedAnswer(String answer){

        // The comparison ignores case, so "a" selects button A in the same way as "A".
        if(answer.equalsIgnoreCase("A")){
            rdoA.setBackgroundResource(R.drawable.selected_answer);
            rdoB.setBackgroundResource(R.drawable.b_grey);
            rdoC.setBackgroundResource(R.drawable.c_grey);
            rdoD.setBackgroundResource(R.drawable.d_grey);
        }else if(answer.equalsIgnoreCase("B")){
            rdoA.setBackgroundResource(R.drawable.a_grey);
            rdoB.setBackgroundResource(R.drawable.selected_answer);
            rdoC.setBackgroundResource(R.drawable.c_grey);
            rdoD.setBackgroundResource(R.drawable.d_grey);
        }else if(answer.equalsIgnoreCase("C")){
            //Dark background
            rdoA.setBackgroundResource(R.drawable.a_grey);
            rdoB.setBackgroundResource(R.drawable.b_grey);
            rdoC.setBackgroundResource(R.drawable.selected_answer);
            rdoD.setBackgroundResource(R.drawable.d_grey);
        }else if(answer.equalsIgnoreCase("D")){
            //Dark background
            rdoA.setBackgroundResource(R.drawable.a_grey);
            rdoB.setBackgroundResource(R.drawable.b_grey);
            rdoC.setBackgroundResource(R.drawable.c_grey);
            rdoD.setBackgroundResource(R.drawable.selected_answer);
        }
        ((MockExamActivity) getActivity()).updateGivenAnswer(answer, position);

    }
}
