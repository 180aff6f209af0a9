/*
 * Shows the introduction screen for one chapter test and loads that test's questions from the
 * server. On view creation it sets up its own toolbar: the chapter title, a notification badge,
 * and an overflow menu for contribution, logout and the doubt cart. It then sends the subject and
 * chapter ids with the stored session token and uid through Retrofit. While the request runs, the
 * spinner shows and the main layout and continue button stay hidden. Every outcome hides the
 * spinner and reveals the layout; only a successful response fills in the totals and arms the
 * continue button that launches the test activity.
 */
package com.belvotra.konceptedu.fragment;
import com.belvotra.konceptedu.api.WebServiceName;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.refactor.lib.colordialog.PromptDialog;

import com.belvotra.konceptedu.CustomFont.CustomText;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.MeticulousQueInterface;
import com.belvotra.konceptedu.RetrofitModel.MeticulousQueResponse;
import com.belvotra.konceptedu.activity.ContributionActivity;
import com.belvotra.konceptedu.activity.DoubtCartActivity;
import com.belvotra.konceptedu.activity.Login;
import com.belvotra.konceptedu.activity.MainFrameActivity;
import com.belvotra.konceptedu.activity.MeticulousTestActivity;
import com.belvotra.konceptedu.activity.NotiListActivity;
import com.belvotra.konceptedu.database.DataBaseAdapter;
import com.belvotra.konceptedu.model.Question;
import com.belvotra.konceptedu.utils.AppConstants;
import com.belvotra.konceptedu.utils.AppUtils;
import com.facebook.FacebookSdk;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TestIntroFragment extends Fragment {


    /**
     * The chapter, sid and cid keys, plus the two totals keys, are reused as Intent extra names
     * for the test activity, so that activity must read its extras under these same strings.
     */
    private static final String ARG_PARAM_CHAPTER = "param_chapter";
    private static final String ARG_PARAM_SID = "param_sid";
    private static final String ARG_PARAM_CID = "param_cid";
    private static final String ARG_PARAM_TOTAL_MCQ = "param_total_mcq";
    private static final String ARG_PARAM_TOTAL_TIME_MINS = "param_total_time";
    private static final String ARG_PARAM_QUESTIONS = "param_questions";

    private static final String TAG = "Test Intro Fragment";

    private String mParamChapter;
    private String mParamSid;
    private String mParamCid;


    private ImageView img_back, img_option, img_noti;

    private TextView txt_title, txt_noti_count;

    private FragmentManager fragmentManager;

    private CustomText text_header, txtTotalTime, txtTotalMcq;

    private RelativeLayout rel_main;

    private Button btnContinue;

    private AVLoadingIndicatorView avi;

    private DataBaseAdapter dataBaseAdapter;

    private String subName;

    /**
     * Packs the chapter title and the two ids into the arguments bundle, because the framework
     * keeps arguments when it recreates the fragment and plain fields would be lost. The chapter
     * title is both the toolbar text and an extra passed on to the test.
     */
    public static TestIntroFragment newInstance(String param_chapter, String param_sid, String param_cid) {
        TestIntroFragment fragment = new TestIntroFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_CHAPTER, param_chapter);
        args.putString(ARG_PARAM_SID, param_sid);
        args.putString(ARG_PARAM_CID, param_cid);
        fragment.setArguments(args);
        return fragment;
    }

    public TestIntroFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only when the fragment was built with the bare constructor instead of
        // newInstance; the fields then stay null and are sent as such to the request.
        if (getArguments() != null) {
            subName = getArguments().getString("SUBJECT");
            mParamChapter = getArguments().getString(ARG_PARAM_CHAPTER);
            mParamSid = getArguments().getString(ARG_PARAM_SID);
            mParamCid = getArguments().getString(ARG_PARAM_CID);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_test_intro, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((MainFrameActivity) getActivity()).getSupportActionBar().setTitle(mParamChapter);
        ((MainFrameActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((MainFrameActivity) getActivity()).getSupportActionBar().hide();

        fragmentManager = getActivity().getSupportFragmentManager();

        txtTotalTime = view.findViewById(R.id.txtTotalTime);
        txtTotalMcq = view.findViewById(R.id.txtTotalMcq);
        rel_main = view.findViewById(R.id.rel_main);
        avi = view.findViewById(R.id.avi);

        // Both stay hidden until the request settles: every branch of fetchTestQuestions reveals
        // rel_main, but only the success branch reveals btnContinue.
        rel_main.setVisibility(View.GONE);

        btnContinue = view.findViewById(R.id.btnContinue);
        btnContinue.setVisibility(View.GONE);

        dataBaseAdapter = new DataBaseAdapter(getActivity());

        txt_title = view.findViewById(R.id.txt_title);
        img_option = view.findViewById(R.id.img_option);
        img_noti = view.findViewById(R.id.img_noti);
        img_back = view.findViewById(R.id.img_back);
        txt_noti_count = view.findViewById(R.id.txt_noti_count);

        txt_title.setText(mParamChapter);

        // A null count means nothing is stored, so the badge is hidden; otherwise the stored text
        // is shown as is.
        if (AppUtils.notiCount(getActivity()) == null) {
            txt_noti_count.setVisibility(View.GONE);
        } else {
            txt_noti_count.setVisibility(View.VISIBLE);
            txt_noti_count.setText(AppUtils.notiCount(getActivity()));

        }

        img_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(getActivity(), img_option);
                //Inflating the Popup using xml file
                popup.getMenuInflater()
                        .inflate(R.menu.inner_popup, popup.getMenu());

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {


                        // Menu items are matched by their displayed title strings, so a renamed or
                        // translated title in the menu resource makes its branch unreachable
                        // without any error.
                        if (item.getTitle().equals("Contribution")) {
                            startActivity(new Intent(getActivity(), ContributionActivity.class));
                        } else if (item.getTitle().equals("Logout")) {


                            // Logout rewrites the stored session: the login flag becomes "false",
                            // token, email and name become empty, and uid and notification count
                            // become "0". These are the same preference keys fetchTestQuestions
                            // reads for its request.
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "logins", String.valueOf(false));
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "user_tokens", "");
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "user_uids", "0");
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "user_emails", "");
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "user_names", "");
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "noti_counts", "0");

                            // Clears the locally stored doubt cart together with the session.
                            dataBaseAdapter.deleteAllCartItem();

                            // Pops this fragment first; FLAG_ACTIVITY_CLEAR_TOP only removes
                            // activities above a Login instance that is already in the task,
                            // otherwise a new Login starts on top.
                            fragmentManager.popBackStack();
                            Intent restart = new Intent(getActivity(), Login.class);
                            restart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(restart);


                        } else if (item.getTitle().equals("Doubt cart")) {
                            Intent in = new Intent(getActivity(), DoubtCartActivity.class);
                            startActivity(in);
                        }

                        // Reports every click as handled, including titles that matched no branch.
                        return true;
                    }
                });

                popup.show();
            }
        });

        // Long presses on the two toolbar icons only show a short label toast.
        img_noti.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(getActivity(), "Notification", Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        img_option.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(getActivity(), "More", Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        img_noti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent notiIntent = new Intent(getActivity(), NotiListActivity.class);
                startActivity(notiIntent);
            }
        });

        // The back icon pops the fragment back stack rather than finishing the host activity.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentManager.popBackStack();
            }
        });

        // Runs each time the view is created, so coming back to this fragment from the back stack
        // fetches the test again.
        fetchTestQuestions();

    }

    /**
     * Requests the test for mParamSid and mParamCid and fills the screen from the result. The
     * outcome arrives asynchronously in the Callback, which is where every view update after the
     * spinner starts is made.
     */
    private void fetchTestQuestions() {

        avi.show();

        // When offline, the layout is shown without totals, the continue button stays hidden, and
        // a message is attached to the activity's content view; nothing retries the request.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            avi.hide();
            rel_main.setVisibility(View.VISIBLE);
            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(R.string.error_internet_connection));

        } else {

            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();

            loggingInterceptor.setLevel(AppConstants.getLevel());

            // Each of the connect, read and write timeouts is 80000 ms, that is 80 seconds.
            OkHttpClient client = new OkHttpClient()
                    .newBuilder()
                    .connectTimeout(80000, TimeUnit.MILLISECONDS)
                    .readTimeout(80000, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000, TimeUnit.MILLISECONDS)
                    .addInterceptor(loggingInterceptor)
                    .build();

            // A new Retrofit instance is built on every call and stored in the shared static
            // AppConstants.retrofit, replacing whatever instance other code reads from that field.
            AppConstants.retrofit = new Retrofit.Builder()
                    .baseUrl(WebServiceName.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            MeticulousQueInterface request =
                    AppConstants.retrofit.create(MeticulousQueInterface.class);

            // The token and uid come from shared preferences; after a logout they are the empty
            // string and "0".
            Call<MeticulousQueResponse> call =
                    request.postData(AppUtils.getFromSharedPref(getActivity(), "user_tokens"),
                            AppUtils.getFromSharedPref(getActivity(), "user_uids"),
                            mParamSid,
                            mParamCid);

            call.enqueue(new Callback<MeticulousQueResponse>() {
                @Override
                public void onResponse(Call<MeticulousQueResponse> call, final Response<MeticulousQueResponse> response) {
                    // isSuccessful covers only HTTP 2xx; the body's status string, compared
                    // case-insensitively, then decides whether the test data is usable.
                    if (response.isSuccessful()) {
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            avi.hide();
                            rel_main.setVisibility(View.VISIBLE);
                            response.body().getCname();
                            // The totals arrive as strings, for example "25" and "30", and become
                            // 25 questions and 30 minutes. A non-numeric value throws
                            // NumberFormatException here, before either text field or the button
                            // is set.
                            int totalMcq = Integer.parseInt(response.body().getTotmcq());
                            int totalTimeMins = Integer.parseInt(response.body().getTottime());
                            txtTotalMcq.setText(String.valueOf(totalMcq));
                            txtTotalTime.setText(String.valueOf(totalTimeMins));
                            ArrayList<Question> questionArrayList = new ArrayList<>();
                            questionArrayList.clear();
                            // Each server question is copied into a Question. Because the try
                            // wraps all the setters, a failure stops the copy mid-way but the
                            // partial object is still added: if getOption() returned null, only
                            // qno and que would be set.
                            for (int i = 0; i < response.body().getQuestions().size(); i++) {
                                Question question = new Question();
                                try {
                                    question.setQno(response.body().getQuestions().get(i).getQno());
                                    question.setQue(response.body().getQuestions().get(i).getQue());
                                    question.setOptionA(response.body().getQuestions().get(i).getOption().getA());
                                    question.setOptionB(response.body().getQuestions().get(i).getOption().getB());
                                    question.setOptionC(response.body().getQuestions().get(i).getOption().getC());
                                    question.setOptionD(response.body().getQuestions().get(i).getOption().getD());
                                    question.setTrueans(response.body().getQuestions().get(i).getTrueans());
                                    question.setUserAns(response.body().getQuestions().get(i).getUserans());
                                    question.setLevel(response.body().getQuestions().get(i).getLevel());
                                    question.setDescription(response.body().getQuestions().get(i).getDescription());
                                    question.setHelpful(response.body().getQuestions().get(i).getHelpful());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                questionArrayList.add(question);
                            }

                            // The listener captures totalMcq, totalTimeMins and the final
                            // response; the two totals go out as int extras.
                            btnContinue.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // With zero questions the button is visible, but tapping it
                                    // does nothing.
                                    if (totalMcq > 0) {
                                        Intent target = new Intent(getActivity(), MeticulousTestActivity.class);
                                        target.putExtra(ARG_PARAM_CHAPTER, mParamChapter);
                                        target.putExtra(ARG_PARAM_SID, mParamSid);
                                        target.putExtra(ARG_PARAM_CID, mParamCid);
                                        target.putExtra(ARG_PARAM_TOTAL_MCQ, totalMcq);
                                        target.putExtra(ARG_PARAM_TOTAL_TIME_MINS, totalTimeMins);
                                        // Passes the response body's question list directly under
                                        // the key "ARRAY".
                                        target.putExtra("ARRAY", response.body().getQuestions());
                                        // The request goes through the host activity with request
                                        // REQUEST_METICULOUS_TEST. The result therefore arrives in the activity's
                                        // onActivityResult, not this fragment's.
                                        getActivity().startActivityForResult(target, AppConstants.REQUEST_METICULOUS_TEST);
                                    }
                                }
                            });

                            // The button becomes visible only after its listener is set, so it
                            // cannot be tapped before it is armed.
                            btnContinue.setVisibility(View.VISIBLE);


                        } else {

                            // An app-level failure shows the server's own msg text in the error
                            // dialog.
                            avi.hide();
                            rel_main.setVisibility(View.VISIBLE);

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

                        }

                    } else {

                        // A non-2xx reply shows a generic message. The try also catches exceptions
                        // such as getString throwing IllegalStateException when the fragment is no
                        // longer attached.
                        try {


                            avi.hide();
                            rel_main.setVisibility(View.VISIBLE);

                            new PromptDialog(getActivity())
                                    .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                    .setAnimationEnable(true)
                                    .setTitleText("Error")
                                    .setContentText(getString(R.string.something_went_wrong))
                                    .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                        @Override
                                        public void onClick(PromptDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }).show();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                }

                // Called for transport-level failures such as timeouts or a body that cannot be
                // converted. String.valueOf turns a null message into "null" so that logging it
                // cannot throw.
                @Override
                public void onFailure(Call<MeticulousQueResponse> call, Throwable t) {
                    try {
                        Log.d("Error::::", String.valueOf(t.getMessage()));
                        avi.hide();
                        rel_main.setVisibility(View.VISIBLE);

                        new PromptDialog(getActivity())
                                .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                .setAnimationEnable(true)
                                .setTitleText("Error")
                                .setContentText(getString(R.string.something_went_wrong))
                                .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                    @Override
                                    public void onClick(PromptDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });

        }

    }

}
