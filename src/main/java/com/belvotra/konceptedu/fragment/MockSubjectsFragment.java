/*
 * Shows the mock exam menu: four subject entries and two paper entries, whose titles, marks,
 * remaining attempts and access come from a POST to the "mock" endpoint. onViewCreated binds the
 * views, shows the spinner and calls populateMockExam. When the response arrives, the first
 * element of each of the "subjectwise" and "paperwise" arrays is read, and each entry is passed to
 * prepareButton. prepareButton fills in the text and, when access is granted, wires a click that
 * swaps in MockIntroFragment. The network callbacks check isFragmentAttached, which onAttach and
 * onDetach keep current, before touching any view or calling getActivity.
 */
package com.belvotra.konceptedu.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.activity.MainFrameActivity;
import com.belvotra.konceptedu.api.CustomRequestWithCache;
import com.belvotra.konceptedu.app.AppController;
import com.belvotra.konceptedu.utils.AppUtils;
import com.facebook.FacebookSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MockSubjectsFragment extends Fragment {
    private static final String TAG = "Mock Exam Fragment";
    private LinearLayout contentLayout;
    private ProgressBar progress;
    private TextView txtFA, txtML, txtGE, txtQA, txtPaper1, txtPaper2,
            remainFA, remainML, remainGE, remainQA, remainPaper1, remainPaper2;
    private android.support.v4.app.FragmentManager fragmentManager;
    private LayoutInflater inflater;
    /**
     * True between onAttach and onDetach. The Volley callbacks check it because a response can
     * arrive after the fragment has left its activity, when getActivity and getString would fail.
     */
    private boolean isFragmentAttached;

    public MockSubjectsFragment() {
        // Required empty public constructor
    }

    /**
     * An empty Bundle is set, so getArguments is non-null, but no argument is stored or read.
     */
    public static MockSubjectsFragment newInstance() {
        MockSubjectsFragment fragment = new MockSubjectsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isFragmentAttached = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isFragmentAttached = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_mock_subjects,
                container, false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainFrameActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.mock_exam));
        ((MainFrameActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // Stores "mock" under "live_pages". A click in prepareButton later overwrites it with the
        // subject-wise or paper-wise value.
        AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(),"live_pages","mock");
        inflater = getActivity().getLayoutInflater();
        // Kept so the click listeners built in prepareButton can replace content_frame after this
        // method returns.
        fragmentManager = getActivity().getSupportFragmentManager();
        contentLayout = (LinearLayout) view.findViewById(R.id.contentLayout);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        // Content stays hidden and the spinner shows until a response or error callback reverses
        // both. In the offline branch only the spinner is hidden.
        contentLayout.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.VISIBLE);
        txtFA = (TextView) view.findViewById(R.id.txtFA);
        txtML = (TextView) view.findViewById(R.id.txtML);
        txtGE = (TextView) view.findViewById(R.id.txtGE);
        txtQA = (TextView) view.findViewById(R.id.txtQA);
        txtPaper1 = (TextView) view.findViewById(R.id.txtPaper1);
        txtPaper2 = (TextView) view.findViewById(R.id.txtPaper2);
        remainFA = (TextView) view.findViewById(R.id.remainFA);
        remainML = (TextView) view.findViewById(R.id.remainML);
        remainGE = (TextView) view.findViewById(R.id.remainGE);
        remainQA = (TextView) view.findViewById(R.id.remainQA);
        remainPaper1 = (TextView) view.findViewById(R.id.remainPaper1);
        remainPaper2 = (TextView) view.findViewById(R.id.remainPaper2);

        populateMockExam();

    }

    private void populateMockExam() {
        // With no network, no request is queued. The error_internet_connection message is passed
        // to AppUtils.TopLinear with the activity's content root.
        if(!AppUtils.isNetworkAvailable(getActivity())) {
            progress.setVisibility(View.INVISIBLE);
            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(R.string.error_internet_connection));

        }
        else {

            // Passed as the request's tag when it is added to AppController's queue.
            String tag_json_obj = "mock_chapter_request";
            // Post params to be sent to the server
            Map<String, String> params = new HashMap<String, String>();
            // The server expects the stored token and user id as POST fields, read from shared
            // preferences under "user_tokens" and "user_uids".
            params.put("token", AppUtils.getFromSharedPref(getActivity(),"user_tokens"));
            params.put("uid",AppUtils.getFromSharedPref(getActivity(),"user_uids"));
            CustomRequestWithCache jsObjRequestSubjectChapters = new CustomRequestWithCache
                    (Request.Method.POST, "mock", params,
                            new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject response) {
                                    AppUtils.debug(TAG + response.toString());
                                    Log.d("TAG","mocktest"+response.toString());
                                    // A response that arrives after onDetach is only logged. The
                                    // UI is not touched.
                                    if (isFragmentAttached) {
                                        try {

                                            // The status is compared case-insensitively. Any other
                                            // value shows something_went_wrong, yet the content is
                                            // still made visible below.
                                            if (AppUtils.nullChecked(response,"status").equalsIgnoreCase("success")) {
                                                String type;
                                                // Only element 0 is used, and its single "type"
                                                // value applies to all four subject entries. If the
                                                // array has no element 0, getJSONObject throws
                                                // JSONException, which is caught below.
                                                JSONObject subjectwiseJsonObj = AppUtils.nullCheckedArray(response,"subjectwise").getJSONObject(0);
                                                type = AppUtils.nullChecked(subjectwiseJsonObj,"type");
                                                JSONObject faObj = AppUtils.nullCheckedObj(subjectwiseJsonObj,"fa");
                                                prepareButton(txtFA, remainFA, type, faObj);
                                                JSONObject mlObj = AppUtils.nullCheckedObj(subjectwiseJsonObj,"ml");
                                                prepareButton(txtML, remainML, type, mlObj);
                                                JSONObject geObj = AppUtils.nullCheckedObj(subjectwiseJsonObj,"ge");
                                                prepareButton(txtGE, remainGE, type, geObj);
                                                JSONObject qaObj = AppUtils.nullCheckedObj(subjectwiseJsonObj,"qa");
                                                prepareButton(txtQA, remainQA, type, qaObj);

                                                // Paper entries get their own type from the first
                                                // "paperwise" element, separate from the subject
                                                // type.
                                                JSONObject paperwiseJsonObj = AppUtils.nullCheckedArray(response,"paperwise").getJSONObject(0);
                                                String paperType = AppUtils.nullChecked(paperwiseJsonObj,"type");
                                                JSONObject paper1Obj = AppUtils.nullCheckedObj(paperwiseJsonObj,"paper1");
                                                prepareButton(txtPaper1, remainPaper1, paperType, paper1Obj);
                                                JSONObject paper2Obj = AppUtils.nullCheckedObj(paperwiseJsonObj,"paper2");
                                                prepareButton(txtPaper2, remainPaper2, paperType, paper2Obj);

                                            } else {
                                                AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(R.string.something_went_wrong));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(R.string.error_response));
                                        }
                                        // Reached after success, after a non-success status and
                                        // after a parse error, so once an attached response is
                                        // handled the spinner always goes away.
                                        contentLayout.setVisibility(View.VISIBLE);
                                        progress.setVisibility(View.INVISIBLE);

                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The trace is printed even after detach. Only the UI updates are
                            // guarded.
                            error.printStackTrace();
                            if (isFragmentAttached) {
                                contentLayout.setVisibility(View.VISIBLE);
                                progress.setVisibility(View.INVISIBLE);
                                AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(R.string.something_went_wrong));

                            }
                        }
                    });
            AppController.getInstance().addToRequestQueue(jsObjRequestSubjectChapters, tag_json_obj);
        }
    }

    /**
     * Fills one entry. For example, title "Paper 1" and marks "100" render as "Paper 1" with a
     * smaller "100" on the next line. A remaining value of "unlimited", in any case, hides the
     * count, and "3" shows "Remaining Exam: 3". type, id and title are final because the click
     * listener captures them. A JSONException is printed and leaves this entry partly set, and the
     * caller still goes on to the next one.
     */
    private void prepareButton(TextView textViewTitle, TextView textViewRemaining, final String type, JSONObject obj) {
        try {
            final String id = AppUtils.nullChecked(obj,"id");
            final String title = AppUtils.nullChecked(obj,"title");
            String marks = AppUtils.nullChecked(obj,"marks");
            String remaining = AppUtils.nullChecked(obj,"remaining");
            // The key is read as "permision", exactly as spelled here. Only "yes", in any case,
            // grants access.
            boolean hasPermission = AppUtils.nullChecked(obj,"permision").equalsIgnoreCase("yes");

            String blkHtmlText = title + "<br/><small>" + marks + "</small>";
            textViewTitle.setText(Html.fromHtml(blkHtmlText));
            // The text is still set before the view is hidden, so it holds "unlimited" if it is
            // shown later.
            if (remaining.equalsIgnoreCase("unlimited")) {
                textViewRemaining.setText(remaining);
                textViewRemaining.setVisibility(View.GONE);
            } else {
                textViewRemaining.setText("Remaining Exam: " + remaining);
                textViewRemaining.setVisibility(View.VISIBLE);
            }
            if (hasPermission){
                textViewTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Compared case-sensitively. A type other than "subject" or "paper" leaves
                        // "live_pages" as it was.
                        if(type.equals("subject")) {
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "live_pages", "mocksubjectwise");
                        }
                        else if(type.equals("paper")){
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "live_pages", "mockpaperwise");
                        }

                        AppUtils.error("id: " + id + " Type: " + type);
                        // The intro screen receives the title, the entry's type and the server id
                        // of the chosen entry.
                        MockIntroFragment fragment = MockIntroFragment.newInstance(title, type, id);
                        // Replaces whatever is in content_frame and adds the transaction to the
                        // back stack, so Back returns to this menu. The back stack entry is named
                        // by the new fragment's toString.
                        fragmentManager.beginTransaction()
                                .replace(R.id.content_frame, fragment)
                                .addToBackStack(fragment.toString())
                                .commit();
                    }
                });
            }
            else {
                // Without permission no listener is set here, and the title is dimmed to 30%
                // opacity.
                textViewTitle.setClickable(false);
                textViewTitle.setAlpha(0.3f);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void populateVideo() {
        String mocIntroductionVideoUrl = "https://drive.google.com/uc?export=download&id=0B-2_xTBAxDBnQ2Zwc253TGlBaEk";
        Uri uri = Uri.parse(mocIntroductionVideoUrl);
    }
}
