/*
 * Shows a web page inside the app. It reads a URL and a chapter title from the fragment arguments,
 * uses the chapter as the action bar title, and loads the URL into a JavaScript-enabled WebView.
 * The loading indicator is hidden once the page reports full progress.
 */
package com.belvotra.konceptedu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.activity.MainFrameActivity;
import com.wang.avi.AVLoadingIndicatorView;

public class SrWebFragment extends Fragment {
    private WebView srwebview;
    /**
     * Argument keys; whoever creates this fragment must use the same "param_chapter" and
     * "param_url" strings.
     */
    private String ARG_PARAM_CHAPTER="param_chapter";
    private String ARG_PARAM_URL="param_url";

    private AVLoadingIndicatorView avi;
    private ProgressBar progressWheel;


    public SrWebFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_sr_web, container, false);

        ((MainFrameActivity)getActivity()).getSupportActionBar().setTitle(getChapterName());
        ((MainFrameActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        avi= (AVLoadingIndicatorView) view.findViewById(R.id.avi);

        srwebview= (WebView) view.findViewById(R.id.sr_web);

        srwebview.getSettings().setJavaScriptEnabled(true);
        // The arguments must contain a URL, because getURL returns null without arguments and
        // toString is called on the result.
        srwebview.loadUrl(getURL().toString());
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing links
        // to another app.
        srwebview.setWebViewClient(new WebViewClient());
        srwebview.setWebChromeClient(new WebChromeClient() {

            // The indicator is hidden once progress reaches 100, and nothing here shows it again
            // for later pages.
            public void onProgressChanged(WebView view, int progress) {
                // hide the loading indicator once the page has fully loaded
                if (progress == 100 ) {
                    avi.hide();
                }
            }
        });

        return view;

    }

    /**
     * Returns null when no arguments were set.
     */
    private String getURL(){
        Bundle b=getArguments();
        return b == null ? null: b.getString(ARG_PARAM_URL);
    }

    private String getChapterName(){
        Bundle b=getArguments();

        return b == null ? null: b.getString(ARG_PARAM_CHAPTER);
    }
}
