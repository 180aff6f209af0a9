/*
 * Shows one multiple-choice question of a meticulous test as a page. newInstance stores the
 * question, its page position, the earlier answer and a completion flag. onViewCreated binds the
 * WebView and four buttons, configures the WebView and then calls populateDetails, which loads the
 * question plus options as HTML and highlights any earlier answer. If the test is not completed,
 * button taps call userChoosedAnswer, which redraws the buttons and reports the choice and
 * position to the hosting MeticulousTestActivity.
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
import com.belvotra.konceptedu.activity.MeticulousTestActivity;
import com.belvotra.konceptedu.model.Question;

public class MeticulousFragment extends Fragment {

    //Self Identification
    private static final String TAG = "Meticulous Fragment";

    /**
     * Each instance keeps the values from its own newInstance call. Nothing here survives through
     * the arguments Bundle.
     */
    private Question mParamQuestion;
    /**
     * Page index supplied by the caller, passed back as-is with every chosen answer so the
     * activity knows which question was answered.
     */
    private int position;
    /**
     * Decides in populateDetails whether click listeners are attached; true makes the buttons
     * display-only.
     */
    private boolean mParamTestCompleted = false;
    /**
     * Must be non-null because populateDetails calls equalsIgnoreCase on it; anything other than A
     * to D, in either case, leaves all buttons unhighlighted.
     */
    private String mParamGivenAnswer;

    private WebView webView;
    private LinearLayout rdoGrp;
    private Button rdoA,rdoB,rdoC,rdoD;
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment MeticulousFragment.
     */
    public static MeticulousFragment newInstance(Question mQuestion, int pos,String givenAnswer, boolean testCompleted) {
        // Direct field assignment means only this instance carries the values; one recreated by
        // the system starts with a null question, position 0 and false.
        MeticulousFragment fragment = new MeticulousFragment();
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
        // The inflated view is returned unattached; attaching it to the container is left to the
        // fragment manager.
        return inflater.inflate(R.layout.fragment_meticulous, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The views must be bound before populateDetails, which uses every one of them.
        webView = (WebView) view.findViewById(R.id.webView);
        rdoGrp = (LinearLayout) view.findViewById(R.id.rdoGrp);
        rdoA = (Button) view.findViewById(R.id.rdoA);
        rdoB = (Button) view.findViewById(R.id.rdoB);
        rdoC = (Button) view.findViewById(R.id.rdoC);
        rdoD = (Button) view.findViewById(R.id.rdoD);

        WebViewClient webViewClient = new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A short toast shows the WebView's error description when loading fails.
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
        // The page is laid out at the WebView's width, so long question text wraps rather than
        // scrolling sideways.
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

        // The question text is followed directly by the options; for optionB "<p>x+1</p>" the
        // result is "<p><b>B- </b>x+1</p>", because each literal "<p>" is stripped so the label
        // starts the option's paragraph.
        String strHtmlWithOptions = mParamQuestion.getQue() +
                "<p><b>A- </b>" + mParamQuestion.getOptionA().replace("<p>","") +
                "<p><b>B- </b>"+ mParamQuestion.getOptionB().replace("<p>","") +
                "<p><b>C- </b>"+ mParamQuestion.getOptionC().replace("<p>","") +
                "<p><b>D- </b>"+ mParamQuestion.getOptionD().replace("<p>","");

        // The null base URL leaves relative references in the HTML unresolved; the text is read as
        // UTF-8.
        webView.loadDataWithBaseURL(null, strHtmlWithOptions, mime, encoding, null);

        // Only the earlier answer's button is recoloured; the others keep their layout background
        // until a tap restyles all four.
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
     * All four backgrounds are reset in each branch, so only the chosen button stays highlighted.
     * The activity is told the answer and this page's position even for an unmatched value, and it must
     * be a MeticulousTestActivity for the cast to succeed.
     */
    private void userChoosedAnswer(String answer){

        // Case is ignored, so a lowercase letter selects the same button.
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
        ((MeticulousTestActivity) getActivity()).updateGivenAnswer(answer, position);

    }
}
