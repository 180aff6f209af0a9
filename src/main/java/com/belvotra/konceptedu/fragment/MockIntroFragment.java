/*
 * Shows the instruction screen for a mock test and loads its questions before the test can start.
 * Chapter, type and id come from the arguments Bundle; onViewCreated hides the host's action bar,
 * fills its own header (title, notification badge, options menu, back button) and then calls
 * fetchTestQuestions. That method posts the stored token and uid with the type and id through
 * Retrofit, keeping the content hidden behind a spinner until a result arrives. A successful reply
 * fills the totals and reveals Continue, which starts MockExamActivity for a result with the
 * questions. Any other outcome shows an error dialog. The casts require the host to be a
 * MainFrameActivity.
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
import com.belvotra.konceptedu.RetrofitInterface.MockQueInterface;
import com.belvotra.konceptedu.RetrofitModel.MockQueResponse;
import com.belvotra.konceptedu.activity.ContributionActivity;
import com.belvotra.konceptedu.activity.DoubtCartActivity;
import com.belvotra.konceptedu.activity.Login;
import com.belvotra.konceptedu.activity.MainFrameActivity;
import com.belvotra.konceptedu.activity.MockExamActivity;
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

public class MockIntroFragment extends Fragment {

    /**
     * These keys name both the arguments Bundle entries and the extras sent to MockExamActivity,
     * so the exam reads the same names.
     */
    private static final String ARG_PARAM_ID = "param_id";
    private static final String ARG_PARAM_CHAPTER = "param_chapter";
    private static final String ARG_PARAM_TYPE = "param_type";
    private static final String ARG_PARAM_QUESTIONS = "param_questions";
    /**
     * Used only as extras for MockExamActivity, never in the arguments.
     */
    private static final String ARG_PARAM_TOTAL_TIME_MINS= "param_total_time";
    private static final String ARG_PARAM_TOTAL_MCQ = "param_total_mcq";
    private static final String TAG = "Mock Intro Fragment";

    private String mParamId,mParamChapter,mParamType;
    private Button btnContinue;
    private ImageView img_back, img_option, img_noti;
    private TextView txt_title;
    private FragmentManager fragmentManager;
    private CustomText txtTotalTime;
    private CustomText txtTotalMcq;
    private AVLoadingIndicatorView avi;
    private RelativeLayout rel_main;
    private DataBaseAdapter dataBaseAdapter;
    private CustomText text_header;
    private TextView txt_noti_count;


    public MockIntroFragment() {
        // Required empty public constructor
    }

    /**
     * Only these three strings are stored, and they are kept in the arguments Bundle, which is
     * restored when the fragment is recreated.
     */
    public static MockIntroFragment newInstance(String param_chapter, String param_type, String param_id) {
        MockIntroFragment fragment = new MockIntroFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_CHAPTER, param_chapter);
        args.putString(ARG_PARAM_TYPE, param_type);
        args.putString(ARG_PARAM_ID,param_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all three fields stay null and are passed on as null to the titles and
        // to the request.
        if (getArguments() != null) {
            mParamChapter = getArguments().getString(ARG_PARAM_CHAPTER);
            mParamType = getArguments().getString(ARG_PARAM_TYPE);
            mParamId = getArguments().getString(ARG_PARAM_ID);
            Log.d("TAG","=====>"+mParamId);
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

        // Set the title of the action bar
        ((MainFrameActivity) getActivity()).getSupportActionBar().setTitle(mParamChapter);
        ((MainFrameActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((MainFrameActivity) getActivity()).getSupportActionBar().hide();

        // The activity's manager is used by the back button and by logout to pop this fragment off
        // the back stack.
        fragmentManager = getActivity().getSupportFragmentManager();

        txtTotalTime = (CustomText)view.findViewById(R.id.txtTotalTime);
        txtTotalMcq = (CustomText)view.findViewById(R.id.txtTotalMcq);
        avi = (AVLoadingIndicatorView) view.findViewById(R.id.avi);
        rel_main = (RelativeLayout)view.findViewById(R.id.rel_main);

        text_header = (CustomText) view.findViewById(R.id.text_header);

        btnContinue = (Button)view.findViewById(R.id.btnContinue);
        // Continue stays hidden until a successful reply has set its listener, so it cannot be
        // tapped before the questions are loaded.
        btnContinue.setVisibility(View.GONE);

        // Every path in fetchTestQuestions (offline, reply, failure) makes this content visible
        // again.
        rel_main.setVisibility(View.GONE);
        text_header.setText(mParamChapter+" Test Instructions");
        dataBaseAdapter = new DataBaseAdapter(getActivity());

        txt_title = (TextView) view.findViewById(R.id.txt_title);
        img_option = (ImageView) view.findViewById(R.id.img_option);
        img_noti = (ImageView) view.findViewById(R.id.img_noti);
        img_back = (ImageView) view.findViewById(R.id.img_back);
        txt_noti_count = (TextView) view.findViewById(R.id.txt_noti_count);

        txt_title.setText(mParamChapter);

        // A null count hides the badge; any other value, including "0", is shown as it is.
        if (AppUtils.notiCount(getActivity()) == null){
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

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Items are matched by their title text, so renaming a title in
                        // inner_popup breaks the match; an unmatched title does nothing but still
                        // counts as handled.
                        if (item.getTitle().equals("Contribution")){
                            startActivity(new Intent(getActivity(),ContributionActivity.class));
                        } else if (item.getTitle().equals("Logout")){
                            // Logout resets the stored session values, clears the cart table, pops
                            // this fragment and opens Login.
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(),"logins",String.valueOf(false));
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(),"user_tokens","");
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(),"user_uids","0");
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(),"user_emails","");
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(),"user_names","");
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(),"noti_counts","0");

                            dataBaseAdapter.deleteAllCartItem();
                            fragmentManager.popBackStack();
                            Intent restart = new Intent(getActivity(),Login.class);
                            // If Login is already in the task, CLEAR_TOP finishes the activities
                            // above it instead of stacking a new one on top.
                            restart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(restart);

                        } else if (item.getTitle().equals("Doubt cart")){
                            Intent in = new Intent(getActivity(), DoubtCartActivity.class);
                            startActivity(in);
                        }

                        return true;
                    }
                });

                popup.show(); //showing popup menu
            }
        });//closing the setOnClickListener method

        // Long presses only show a toast naming the icon; the plain clicks do the actual work.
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

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentManager.popBackStack();
            }
        });

        fetchTestQuestions();

    }

    /**
     * Shows the spinner over hidden content, then either stops at once when offline or sends the
     * request and settles the UI in its callback.
     */
    private void fetchTestQuestions() {
        rel_main.setVisibility(View.GONE);
        avi.show();

        // Offline, no request is made: content returns, the spinner stops and a message is shown
        // on the activity's root view; Continue stays hidden, so the test cannot be started.
        if (!AppUtils.isNetworkAvailable(getActivity())){
            rel_main.setVisibility(View.VISIBLE);
            avi.hide();
            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(R.string.error_internet_connection));
        } else {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(AppConstants.getLevel());
            // 80000 ms gives each of connect, read and write its own 80-second limit.
            OkHttpClient client = new OkHttpClient()
                    .newBuilder()
                    .connectTimeout(80000, TimeUnit.MILLISECONDS)
                    .readTimeout(80000,TimeUnit.MILLISECONDS)
                    .writeTimeout(80000, TimeUnit.MILLISECONDS)
                    .addInterceptor(loggingInterceptor)
                    .build();
            // A new Retrofit is built for every fetch and stored in the shared static
            // AppConstants.retrofit, replacing the previous one for any other code that reads it.
            AppConstants.retrofit = new Retrofit.Builder()
                    .baseUrl(WebServiceName.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            MockQueInterface request = AppConstants.retrofit.create(MockQueInterface.class);
            // Token and uid come from shared preferences; after logout they read "" and "0".
            Call<MockQueResponse> call = request.postData(
                    AppUtils.getFromSharedPref(getActivity(),"user_tokens"),
                    AppUtils.getFromSharedPref(getActivity(),"user_uids"),
                    mParamType,mParamId);
            // The call runs in the background and Retrofit delivers the callbacks on the main
            // thread, by which time the user may have left this screen.
            call.enqueue(new Callback<MockQueResponse>() {
                @Override
                public void onResponse(Call<MockQueResponse> call, final Response<MockQueResponse> response) {
                    // The user has gone back: no dialog without an activity.
                    if (getActivity() == null) {
                        return;
                    }
                    // isSuccessful covers only HTTP 2xx codes; inside that branch the body's own
                    // status string decides success.
                    if(response.isSuccessful()){
                        if (response.body().getStatus().equalsIgnoreCase("success")){
                            rel_main.setVisibility(View.VISIBLE);
                            avi.hide();
                            final String title = response.body().getTitle();
                            final int totalMcq = response.body().getTotmcq();
                            final int totalTimeMins = response.body().getTottime();

                            txtTotalMcq.setText(String.valueOf(totalMcq));
                            txtTotalTime.setText(String.valueOf(totalTimeMins));

                            ArrayList<Question> questionArrayList = new ArrayList<>();
                            questionArrayList.clear();
                            // Each server question is copied into a new Question, and the list is
                            // rebuilt from empty on every reply.
                            for(int i=0; i<response.body().getQuestions().size(); i++){
                                Question question = new Question();

                                // If any getter throws (for example a missing option or mark), the
                                // remaining setters for that question are skipped, but the partly
                                // filled Question is still added.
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
                                    // Only "yes", in any case, marks the question; any other value
                                    // gives false.
                                    question.setMark(response.body().getQuestions().get(i).getMark().equalsIgnoreCase("yes")?true:false);
                                    question.setHelpful(response.body().getQuestions().get(i).getHelpful());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                questionArrayList.add(question);
                            }

                            AppUtils.debug(response.body().getQuestions().toString());

                            btnContinue.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // With zero questions the button is still shown, but tapping
                                    // it does nothing.
                                    if (totalMcq > 0){
                                        Intent target = new Intent(getActivity(), MockExamActivity.class);
                                        target.putExtra(MockIntroFragment.ARG_PARAM_CHAPTER,title);
                                        target.putExtra(MockIntroFragment.ARG_PARAM_TYPE,mParamType);
                                        target.putExtra(MockIntroFragment.ARG_PARAM_ID,mParamId);
                                        target.putExtra(MockIntroFragment.ARG_PARAM_TOTAL_MCQ,totalMcq);
                                        target.putExtra(MockIntroFragment.ARG_PARAM_TOTAL_TIME_MINS,totalTimeMins);
                                        // The exam receives the reply's own question objects under
                                        // "QUEARRAY", alongside the title from the reply rather
                                        // than the chapter name.
                                        target.putExtra("QUEARRAY",response.body().getQuestions());
                                        // Started through the activity, so REQUEST_MOCK_EXAM comes
                                        // back to the host activity's onActivityResult, not to
                                        // this fragment.
                                        getActivity().startActivityForResult(target, AppConstants.REQUEST_MOCK_EXAM);
                                    }

                                }
                            });
                            // Revealed only after its listener is set, so any tap already starts
                            // the exam.
                            btnContinue.setVisibility(View.VISIBLE);
                        } else {
                            // Reached when HTTP succeeded but the status is not "success"; the
                            // server's msg becomes the dialog text.
                            rel_main.setVisibility(View.VISIBLE);
                            avi.hide();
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
                        // For a non-2xx reply, response.message() is the HTTP status text; any
                        // exception while building the dialog is only printed.
                        try {

                            rel_main.setVisibility(View.VISIBLE);
                            avi.hide();
                            new PromptDialog(getActivity())
                                    .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                    .setAnimationEnable(true)
                                    .setTitleText("Error")
                                    .setContentText(response.message())
                                    .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                        @Override
                                        public void onClick(PromptDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<MockQueResponse> call, Throwable t) {

                    // Called when no HTTP reply was received or it could not be read; an exception
                    // while restoring the UI or showing the dialog is only printed.
                    try {

                        Log.d("Error::::",String.valueOf(t.getMessage()));
                        rel_main.setVisibility(View.VISIBLE);
                        avi.hide();
                        // When the Throwable has no message, the something_went_wrong string is
                        // shown instead.
                        new PromptDialog(getActivity())
                                .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                .setAnimationEnable(true)
                                .setTitleText("Error")
                                .setContentText(t.getMessage() != null ? t.getMessage() : getString(R.string.something_went_wrong))
                                .setPositiveListener("Okay", new PromptDialog.OnPositiveListener() {
                                    @Override
                                    public void onClick(PromptDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
