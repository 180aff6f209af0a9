/*
 * Shows the mock exam dashboard: after inflating the layout it reads the user's token and uid from
 * shared preferences, posts them through Retrofit and fills the screen from the MockExamResponse.
 * The first realtime exam entry drives two live mock cards. Each card has two session countdowns,
 * whose current value is kept in string fields and passed to RealtimeMockIntroFragment when the
 * card is tapped, and a result card that opens RealtimeMockResultActivity. The first subject-wise
 * and paper-wise entries gate six tiles, each of which opens MockIntroFragment when its permission
 * is "yes". Header icons lead to notifications, the doubt cart and a popup menu with contribution
 * and logout entries.
 */
package com.belvotra.konceptedu.fragment;
import com.belvotra.konceptedu.api.WebServiceName;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotra.konceptedu.CustomFont.CustomText;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.MockExamInterface;
import com.belvotra.konceptedu.RetrofitModel.MockExamResponse;
import com.belvotra.konceptedu.RetrofitModel.PaperWise;
import com.belvotra.konceptedu.RetrofitModel.RealtimeExam;
import com.belvotra.konceptedu.RetrofitModel.SubjectWise;
import com.belvotra.konceptedu.activity.ContributionActivity;
import com.belvotra.konceptedu.activity.DoubtCartActivity;
import com.belvotra.konceptedu.activity.Login;
import com.belvotra.konceptedu.activity.MainFrameActivity;
import com.belvotra.konceptedu.activity.NotiListActivity;
import com.belvotra.konceptedu.activity.RealtimeMockResultActivity;
import com.belvotra.konceptedu.database.DataBaseAdapter;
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

/**
 * Child screens are swapped into R.id.content_frame through the host activity's fragment manager,
 * and onCreateView casts the host to MainFrameActivity, so the fragment has to be hosted by that
 * activity and its layout must provide that container.
 */
public class MockSubjectsFragmentNew extends Fragment
{

    private static final String TAG         = "Mock Exam Fragment";
    /**
     * Intent extra key under which a live mock id is passed to RealtimeMockResultActivity when a
     * result card is tapped.
     */
    private static final String ARG_PARAM_MOCKID = "param_mockid";

    /**
     * Created in onCreateView and used only by the logout menu action, to delete all doubt cart
     * rows.
     */
    private DataBaseAdapter dataBaseAdapter = null;
    /**
     * Set true in onAttach and false in onDetach, so it mirrors whether the fragment currently has
     * a host.
     */
    private boolean isFragmentAttached;

    /**
     * The activity's support fragment manager, used for every replace transaction that opens a
     * child screen and for popBackStack on logout.
     */
    private FragmentManager fragmentManager;
    private LayoutInflater  inflater;

    private CustomText      txt_paper1_marks, txt_paper2_marks;
    private ImageView       img_option, img_doubt_cart;

    private LinearLayout    linear_mock_fa, linear_mock_ml, linear_mock_ge;
    private LinearLayout    linear_mock_qa, linear_paper1, linear_paper2;
    private CustomText      remainFA, remainML, remainGE;
    private CustomText      remainQA, remainPaper1, remainPaper2;
    private CustomText      txt_fa_marks, txt_ml_marks, txt_ge_marks, txt_qa_marks;
    private CustomText      txt_titleFA, txt_titleML, txt_titleGE;
    private CustomText      txt_titleQA, txt_paper1, txt_paper2;
    private LinearLayout    contentLayout, linear_main;
    /**
     * Each of these three lists starts empty and is replaced by the server's list on a successful
     * response; the click listeners read index 0 when they are clicked, not when they are
     * registered.
     */
    ArrayList<SubjectWise>  subjectWises  = new ArrayList<>();
    ArrayList<PaperWise>    paperWises    = new ArrayList<>();
    ArrayList<RealtimeExam> realtimeexam  = new ArrayList<>();

    private LinearLayout realmock1, realmock2;
    private CustomText   realmock1_examdate, realmock2_examdate;
    private CardView     realmock1_result, realmock1_review;
    private CardView     realmock2_result, realmock2_review;
    private CustomText   realmock1_resultdate, realmock2_resultdate;

    /**
     * Read from shared preferences in onCreateView before mockexam runs, and sent as the two
     * request arguments of postData.
     */
    String               uid;
    String               token;

    /**
     * Session state strings for mock 1 or 2, session 1 or 2: either a server word ("attempt",
     * "over", "start"), a numeric minutes value from the server before its countdown ticks, the
     * remaining whole seconds while a countdown runs, or "start" once it finishes.
     */
    private String m1s1;
    private String m1s2;
    private String m2s1;
    private String m2s2;


    private ProgressBar          progress;
    /**
     * One countdown per mock session, created only when that session's server time is numeric;
     * onDestroyView cancels the ones that exist.
     */
    private CountDownTimer       countDownTimerMock1S1, countDownTimerMock1S2;
    private CountDownTimer       countDownTimerMock2S1, countDownTimerMock2S2;
    /**
     * Milliseconds elapsed in each countdown, recomputed on every tick as total minus remaining.
     */
    private long                 Mock1timeTakenMills1   = 0, Mock1timeTakenMills2 = 0;
    private long                 Mock2timeTakenMills1   = 0, Mock2timeTakenMills2 = 0;
    private ImageView            img_noti;
    private TextView             txt_noti_count;
    private AVLoadingIndicatorView avi;


    /**
     * Attaches an empty argument Bundle, so getArguments() is non-null after creation.
     */
    public static MockSubjectsFragmentNew newInstance()
    {
        MockSubjectsFragmentNew fragment = new MockSubjectsFragmentNew();
        Bundle                  args     = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        isFragmentAttached = true;
    }


    @Override
    public void onDetach()
    {
        super.onDetach();
        isFragmentAttached = false;

    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
        {}

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The third argument is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_mock_subjects_new, container, false);

        ((MainFrameActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.mock_exam));
        ((MainFrameActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainFrameActivity) getActivity()).getSupportActionBar().hide();

        // Records "mock" under live_pages in shared preferences; the click handlers below
        // overwrite the same key when they open another screen.
        AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "live_pages", "mock");

        fragmentManager = getActivity().getSupportFragmentManager();
        // Both values must be loaded before mockexam is called further down, since the request is
        // built from them.
        token           = AppUtils.getFromSharedPref(getActivity(), "user_tokens");
        uid             = AppUtils.getFromSharedPref(getActivity(), "user_uids");

        dataBaseAdapter         = new DataBaseAdapter(getActivity());

        progress                = (ProgressBar) view.findViewById(R.id.progress);
        avi =(AVLoadingIndicatorView) view.findViewById(R.id.avi);
        img_option              = (ImageView) view.findViewById(R.id.img_option);
        img_doubt_cart          = (ImageView) view.findViewById(R.id.img_doubt_cart);
        img_noti                = (ImageView) view.findViewById(R.id.img_noti);
        txt_noti_count          = (TextView) view.findViewById(R.id.txt_noti_count);

        linear_mock_fa          = (LinearLayout) view.findViewById(R.id.linear_mock_fa);
        linear_mock_ml          = (LinearLayout) view.findViewById(R.id.linear_mock_ml);
        linear_mock_ge          = (LinearLayout) view.findViewById(R.id.linear_mock_ge);
        linear_mock_qa          = (LinearLayout) view.findViewById(R.id.linear_mock_qa);
        linear_paper1           = (LinearLayout) view.findViewById(R.id.linear_paper1);
        linear_paper2           = (LinearLayout) view.findViewById(R.id.linear_paper2);

        linear_main             = (LinearLayout) view.findViewById(R.id.linear_main);

        txt_titleFA             = (CustomText) view.findViewById(R.id.txt_titleFA);
        txt_titleML             = (CustomText) view.findViewById(R.id.txt_titleML);
        txt_titleGE             = (CustomText) view.findViewById(R.id.txt_titleGE);
        txt_titleQA             = (CustomText) view.findViewById(R.id.txt_titleQA);
        txt_paper1              = (CustomText) view.findViewById(R.id.txt_paper1);
        txt_paper2              = (CustomText) view.findViewById(R.id.txt_paper2);

        txt_fa_marks            = (CustomText) view.findViewById(R.id.txt_fa_marks);
        txt_ml_marks            = (CustomText) view.findViewById(R.id.txt_ml_marks);
        txt_ge_marks            = (CustomText) view.findViewById(R.id.txt_ge_marks);
        txt_qa_marks            = (CustomText) view.findViewById(R.id.txt_qa_marks);
        txt_paper1_marks        = (CustomText) view.findViewById(R.id.txt_paper1_marks);
        txt_paper2_marks        = (CustomText) view.findViewById(R.id.txt_paper2_marks);

        // The main content stays hidden while the loading indicator runs; each outcome of mockexam
        // makes it visible again.
        linear_main.setVisibility(View.GONE);

        realmock1               = (LinearLayout) view.findViewById(R.id.realmock1);
        realmock2               = (LinearLayout) view.findViewById(R.id.realmock2);
        realmock1_examdate      = (CustomText) view.findViewById(R.id.realmock1_examdate);
        realmock2_examdate      = (CustomText) view.findViewById(R.id.realmock2_examdate);

        realmock1_result        = (CardView) view.findViewById(R.id.realmock1_result);
        realmock2_result        = (CardView) view.findViewById(R.id.realmock2_result);
        realmock1_resultdate    = (CustomText) view.findViewById(R.id.realmock1_resultdate);
        realmock2_resultdate    = (CustomText) view.findViewById(R.id.realmock2_resultdate);

        realmock1_review        = (CardView) view.findViewById(R.id.realmock1_review);
        realmock2_review        = (CardView) view.findViewById(R.id.realmock2_review);

        // A stored version status of "yes" (any letter case) shows the non-cancelable update
        // dialog before the content loads.
        if(AppUtils.getFromSharedPref(getActivity(), "version_statuss").equalsIgnoreCase("yes"))
        {
            showdialog();
        }

        // Loading Content Here
        mockexam();

        //noti count
        if (AppUtils.notiCount(getActivity()) == null)
        {
            // A null count hides the badge; otherwise the count text is shown as returned.
            txt_noti_count.setVisibility(View.GONE);
        }
        else
        {
            txt_noti_count.setVisibility(View.VISIBLE);
            txt_noti_count.setText(AppUtils.notiCount(getActivity()));
        }

        // Tapping the options icon shows a popup menu inflated from R.menu.custom_popup each time.
        img_option.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PopupMenu popup = new PopupMenu(getActivity(), img_option);
                popup.getMenuInflater().inflate(R.menu.custom_popup, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
                {
                    @Override
                    public boolean onMenuItemClick(MenuItem item)
                    {
                        // Menu items are matched by their displayed title, so the titles in the
                        // menu resource must stay exactly "Contribution" and "Logout" or the taps
                        // do nothing.
                        if (item.getTitle().equals("Contribution"))
                        {
                            startActivity(new Intent(getActivity(), ContributionActivity.class));
                        }
                        else if (item.getTitle().equals("Logout"))
                        {
                            // Logout resets the stored session: the login flag is set to "false",
                            // the token, email and name are blanked, the uid becomes "0" and the
                            // notification count becomes "0".
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "logins", String.valueOf(false));
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "user_tokens", "");
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "user_uids", "0");
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "user_emails", "");
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "user_names", "");
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "noti_counts", "0");
                            // Local doubt cart rows are removed so the next user does not see
                            // them.
                            dataBaseAdapter.deleteAllCartItem();
                            fragmentManager.popBackStack();
                            Intent restart = new Intent(getActivity(), Login.class);
                            // CLEAR_TOP removes activities above Login in the task if one already
                            // exists, and finishing this activity keeps the user from returning to
                            // the dashboard with Back.
                            restart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(restart);
                            getActivity().finish();
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });

        // Displays Diff Toast Msg
        img_noti.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                // A long press on each header icon shows a short toast naming what the icon opens.
                Toast.makeText(getActivity(), "Notification", Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        // Displays Diff Toast Msg
        img_doubt_cart.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                Toast.makeText(getActivity(), "Doubt Cart", Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        // Displays Diff Toast Msg
        img_option.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                Toast.makeText(getActivity(), "More", Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        img_noti.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A tap opens the notification list screen.
                Intent notiIntent = new Intent(getActivity(), NotiListActivity.class);
                startActivity(notiIntent);
            }
        });

        img_doubt_cart.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A tap opens the doubt cart screen.
                Intent in = new Intent(getActivity(), DoubtCartActivity.class);
                startActivity(in);
            }
        });

        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroyView()
    {
        // The countdowns are built again from fresh server values when the view is recreated.
        if (countDownTimerMock1S1 != null) countDownTimerMock1S1.cancel();
        if (countDownTimerMock1S2 != null) countDownTimerMock1S2.cancel();
        if (countDownTimerMock2S1 != null) countDownTimerMock2S1.cancel();
        if (countDownTimerMock2S2 != null) countDownTimerMock2S2.cancel();
        super.onDestroyView();
    }

    //Mock & Real Exams Display Subject wise and Paper wise
    private void mockexam()
    {
        // The loading indicator is shown first and hidden on every exit path: offline, response or
        // failure.
        avi.show();

        // When offline, no request is made: the content is revealed without any server data or
        // tile listeners, and a top message reports the lost connection.
        if (!AppUtils.isNetworkAvailable(getActivity()))
        {
            avi.hide();
            linear_main.setVisibility(View.VISIBLE);
            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(R.string.error_internet_connection));
        }
        else
        {
            // The log level comes from AppConstants, so how much of each request and response is
            // logged is decided there.
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(AppConstants.getLevel());

            // 80000 ms is 80 seconds, applied to each of connect, read and write.
            OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(80000, TimeUnit.MILLISECONDS)
                .readTimeout(80000, TimeUnit.MILLISECONDS)
                .writeTimeout(80000, TimeUnit.MILLISECONDS)
                .addInterceptor(loggingInterceptor)
                .build();


            // The Retrofit instance is rebuilt on each load and stored in the static
            // AppConstants.retrofit, replacing whatever instance was there before.
            AppConstants.retrofit = new Retrofit.Builder()
                    .baseUrl(WebServiceName.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            MockExamInterface request = AppConstants.retrofit.create(MockExamInterface.class);
            // The stored token and uid are the only arguments sent; the response carries
            // subject-wise, paper-wise and realtime exam lists.
            Call<MockExamResponse> call = request.postData(token, uid);

            // enqueue runs the call off the main thread, and Retrofit on Android delivers
            // onResponse and onFailure on the main thread, so the views can be touched directly in
            // them.
            call.enqueue(new Callback<MockExamResponse>()
            {
                @Override
                public void onResponse(Call<MockExamResponse> call, Response<MockExamResponse> response)
                {
                    // The indicator is hidden and the content shown before checking the status, so
                    // the screen is revealed on success and on error alike.
                    avi.hide();
                    linear_main.setVisibility(View.VISIBLE);

                    // isSuccessful is true for 2xx codes only; other codes take the else branch
                    // with a generic error message.
                    if (response.isSuccessful())
                    {
                        try
                        {
                            // A missing body or an empty realtime list throws here or on the
                            // get(0) calls below; the catch at the end then skips all remaining
                            // setup, so no tile or card listener is attached.
                            subjectWises = response.body().getSubjectwise();
                            paperWises = response.body().getPaperwise();
                            realtimeexam = response.body().getRealtimeExam();

                            // Dates are passed through Html.fromHtml, so any markup the server
                            // puts in them is rendered as formatted text.
                            realmock1_examdate.setText(Html.fromHtml("" + realtimeexam.get(0).getMock1().getExamdate()));
                            realmock2_examdate.setText(Html.fromHtml("" + realtimeexam.get(0).getMock2().getExamdate()));
                            realmock1_resultdate.setText(Html.fromHtml("" + realtimeexam.get(0).getMock1().getResultdate()));
                            realmock2_resultdate.setText(Html.fromHtml("" + realtimeexam.get(0).getMock2().getResultdate()));

                            //Mock-1 Session-1 & 2
                            //Mock-2 Session-1 & 2
                            m1s1 = realtimeexam.get(0).getMock1().getSession1time();
                            // The four fields start from the raw server values, so a card tapped
                            // before its countdown's first tick passes the server value on
                            // unchanged.
                            m1s2 = realtimeexam.get(0).getMock1().getSession2time();
                            m2s1 = realtimeexam.get(0).getMock2().getSession1time();
                            m2s2 = realtimeexam.get(0).getMock2().getSession2time();

                            // Only a value that is none of the three words "attempt", "over" or
                            // "start" is treated as a number of minutes and given a countdown; a
                            // non-numeric value makes parseFloat throw, which ends all remaining
                            // setup through the outer catch.
                            if (!realtimeexam.get(0).getMock1().getSession1time().equals("attempt") && !realtimeexam.get(0).getMock1().getSession1time().equals("over") && !realtimeexam.get(0).getMock1().getSession1time().equals("start"))
                            {
                                // Minutes are converted to milliseconds; for example "2.5" gives
                                // 2.5 * 60 * 1000 = 150000.0, which is formatted with no decimals
                                // as "150000" and parsed to 150000 ms.
                                long totalTimeMillsM1S1 = Long.parseLong(String.format("%.0f", (Float.parseFloat(realtimeexam.get(0).getMock1().getSession1time()) * 60 * 1000)));
                                // The countdown ticks once a second over the total duration.
                                countDownTimerMock1S1 = new CountDownTimer(totalTimeMillsM1S1, 1000)
                                {
                                    @Override
                                    public void onTick(long l)
                                    {
                                        // Elapsed time is total minus remaining, so the expression
                                        // on the next line reduces to the remaining milliseconds
                                        // divided by 1000.
                                        Mock1timeTakenMills1 = totalTimeMillsM1S1 - l;
                                        // Integer division truncates: with a total of 150000 and a
                                        // remaining l of 149500, elapsed is 500, (150000 - 500) /
                                        // 1000 = 149, and the field becomes "149".
                                        m1s1 = String.format("%.0f", Float.parseFloat(String.valueOf((totalTimeMillsM1S1 - Mock1timeTakenMills1) / 1000)));
                                    }

                                    @Override
                                    public void onFinish()
                                    {
                                        // At zero the state switches to "start", which the intro
                                        // fragment receives if the card is tapped afterwards.
                                        m1s1 = "start";
                                        AppUtils.debug("done!");
                                        countDownTimerMock1S1.cancel();
                                    }
                                };
                                // The countdown starts as soon as the response is processed, not
                                // when the card is shown.
                                countDownTimerMock1S1.start();
                            }

                            // Same sentinel check and countdown for mock 1, session 2, feeding
                            // m1s2.
                            if (!realtimeexam.get(0).getMock1().getSession2time().equals("attempt") && !realtimeexam.get(0).getMock1().getSession2time().equals("over") && !realtimeexam.get(0).getMock1().getSession2time().equals("start"))
                            {
                                // Same minutes to milliseconds conversion as for session 1.
                                long totalTimeMillsM1S2 = Long.parseLong(String.format("%.0f", (Float.parseFloat(realtimeexam.get(0).getMock1().getSession2time()) * 60 * 1000)));
                                countDownTimerMock1S2 = new CountDownTimer(totalTimeMillsM1S2, 1000)
                                {
                                    @Override
                                    public void onTick(long l)
                                    {
                                        Mock1timeTakenMills2 = totalTimeMillsM1S2 - l;
                                        m1s2 = String.format("%.0f", Float.parseFloat(String.valueOf((totalTimeMillsM1S2 - Mock1timeTakenMills2) / 1000)));
                                    }

                                    @Override
                                    public void onFinish()
                                    {
                                        m1s2 = "start";
                                        AppUtils.debug("done!");
                                        countDownTimerMock1S2.cancel();
                                    }
                                };
                                countDownTimerMock1S2.start();
                            }

                            // Same sentinel check and countdown for mock 2, session 1, feeding
                            // m2s1.
                            if (!realtimeexam.get(0).getMock2().getSession1time().equals("attempt") && !realtimeexam.get(0).getMock2().getSession1time().equals("over") && !realtimeexam.get(0).getMock2().getSession1time().equals("start"))
                            {
                                long totalTimeMillsM2S1 = Long.parseLong(String.format("%.0f", (Float.parseFloat(realtimeexam.get(0).getMock2().getSession1time()) * 60 * 1000)));
                                countDownTimerMock2S1 = new CountDownTimer(totalTimeMillsM2S1, 1000)
                                {
                                    @Override
                                    public void onTick(long l)
                                    {
                                        Mock2timeTakenMills1 = totalTimeMillsM2S1 - l;
                                        m2s1 = String.format("%.0f", Float.parseFloat(String.valueOf((totalTimeMillsM2S1 - Mock2timeTakenMills1) / 1000)));
                                    }

                                    @Override
                                    public void onFinish()
                                    {
                                        m2s1 = "start";
                                        AppUtils.debug("done!");
                                        countDownTimerMock2S1.cancel();
                                    }
                                };
                                countDownTimerMock2S1.start();
                            }

                            // Same sentinel check and countdown for mock 2, session 2, feeding
                            // m2s2.
                            if (!realtimeexam.get(0).getMock2().getSession2time().equals("attempt") && !realtimeexam.get(0).getMock2().getSession2time().equals("over") && !realtimeexam.get(0).getMock2().getSession2time().equals("start"))
                            {
                                long totalTimeMillsM2S2 = Long.parseLong(String.format("%.0f", (Float.parseFloat(realtimeexam.get(0).getMock2().getSession2time()) * 60 * 1000)));
                                countDownTimerMock2S2 = new CountDownTimer(totalTimeMillsM2S2, 1000)
                                {
                                    @Override
                                    public void onTick(long l)
                                    {
                                        Mock2timeTakenMills2 = totalTimeMillsM2S2 - l;
                                        m2s2 = String.format("%.0f", Float.parseFloat(String.valueOf((totalTimeMillsM2S2 - Mock2timeTakenMills2) / 1000)));
                                    }

                                    @Override
                                    public void onFinish()
                                    {
                                        m2s2 = "start";
                                        AppUtils.debug("done!");
                                        countDownTimerMock2S2.cancel();
                                    }
                                };
                                countDownTimerMock2S2.start();
                            }

                            // An examover value of 0 makes the mock 1 card visible and tappable;
                            // any other integer only dims it to 0.4 alpha with no listener; a
                            // non-integer throws into the outer catch.
                            if (Integer.parseInt(realtimeexam.get(0).getMock1().getExamover()) == 0)
                            {
                                realmock1.setVisibility(View.VISIBLE);
                                realmock1.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        // The page key becomes "realmock" just before the live
                                        // mock intro screen opens.
                                        AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "live_pages", "realmock");

                                        // m1s1 and m1s2 are read when the card is tapped, so the
                                        // intro screen gets the live remaining seconds, "start"
                                        // after the countdown ends, or the server's word.
                                        RealtimeMockIntroFragment fragment = RealtimeMockIntroFragment.newInstance("Mock Exam - 1", realtimeexam.get(0).getMock1().getId(), realtimeexam.get(0).getIcai(), realtimeexam.get(0).getIcaimessage(), realtimeexam.get(0).getInstruction(), m1s1, m1s2);
                                        // Replacing content_frame and adding to the back stack
                                        // lets Back return here; the view is then rebuilt, which
                                        // runs mockexam again and creates fresh countdowns.
                                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(fragment.toString()).commit();

                                    }
                                });
                            }
                            else
                            {
                                // A finished exam keeps its card at reduced opacity with no click
                                // handler.
                                realmock1.setAlpha((float) 0.4);
                            }

                            // Same visibility rule for mock 2; its intro screen receives m2s1 and
                            // m2s2 at tap time.
                            if (Integer.parseInt(realtimeexam.get(0).getMock2().getExamover()) == 0)
                            {
                                realmock2.setVisibility(View.VISIBLE);
                                realmock2.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "live_pages", "realmock");
                                        RealtimeMockIntroFragment fragment = RealtimeMockIntroFragment.newInstance("Mock Exam - 2", realtimeexam.get(0).getMock2().getId(), realtimeexam.get(0).getIcai(), realtimeexam.get(0).getIcaimessage(), realtimeexam.get(0).getInstruction(), m2s1, m2s2);
                                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(fragment.toString()).commit();
                                    }
                                });
                            }
                            else
                            {
                                realmock2.setAlpha((float) 0.4);
                            }

                            // A results value of 0 dims both the result and review cards of mock 1
                            // and adds no listener; any other integer makes the result card open
                            // the result screen.
                            if (Integer.parseInt(realtimeexam.get(0).getMock1().getResults()) == 0)
                            {
                                realmock1_result.setAlpha((float) 0.4);
                                realmock1_review.setAlpha((float) 0.4);
                            }
                            else
                            {
                                realmock1_result.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View view)
                                    {
                                        // The page key becomes "realmockreview" before the result
                                        // screen opens.
                                        AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "live_pages", "realmockreview");
                                        Intent target = new Intent(getActivity(), RealtimeMockResultActivity.class);
                                        // The mock 1 id travels under the param_mockid extra.
                                        target.putExtra(ARG_PARAM_MOCKID, realtimeexam.get(0).getMock1().getId());
                                        startActivity(target);
                                    }
                                });
                            }

                            // Same results rule for mock 2, passing the mock 2 id.
                            if (Integer.parseInt(realtimeexam.get(0).getMock2().getResults()) == 0)
                            {
                                realmock2_result.setAlpha((float) 0.4);
                                realmock2_review.setAlpha((float) 0.4);
                            }
                            else
                            {
                                realmock2_result.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View view)
                                    {
                                        AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "live_pages", "realmockreview");
                                        Intent target = new Intent(getActivity(), RealtimeMockResultActivity.class);
                                        target.putExtra(ARG_PARAM_MOCKID, realtimeexam.get(0).getMock2().getId());
                                        startActivity(target);
                                    }
                                });
                            }

                            //FA Mock Click
                            linear_mock_fa.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {

                                    // The FA tile opens its intro screen only when the first
                                    // subject-wise entry grants permission "yes" (any letter
                                    // case); otherwise the tap does nothing.
                                    if (subjectWises.get(0).getFa().getPermision().equalsIgnoreCase("yes"))
                                    {
                                        // The entry's type picks the page key: "subject" records
                                        // mocksubjectwise, "paper" records mockpaperwise, and any
                                        // other type leaves the key unchanged but still opens the
                                        // screen.
                                        if (subjectWises.get(0).getType().equals("subject"))
                                        {
                                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "live_pages", "mocksubjectwise");
                                        }
                                        else if (subjectWises.get(0).getType().equals("paper"))
                                        {
                                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "live_pages", "mockpaperwise");
                                        }

                                        Log.d("TAG", "ffff" + subjectWises.get(0).getFa().getTitle());

                                        // The intro screen receives the FA title, the entry's type
                                        // and the FA id.
                                        MockIntroFragment fragment = MockIntroFragment.newInstance(subjectWises.get(0).getFa
                                            ().getTitle(),
                                            subjectWises.get(0).getType(), subjectWises.get(0).getFa().getId());
                                        // The back stack entry is named by the fragment's toString
                                        // value, and Back returns to this dashboard.
                                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack
                                            (fragment
                                                .toString()).commit();
                                    }

                                }
                            });

                            //ML Mock Click
                            linear_mock_ml.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    // The ML tile follows the same permission, page key and
                                    // navigation rules, using the ML title and id.
                                    if (subjectWises.get(0).getMl().getPermision().equalsIgnoreCase("yes"))
                                    {
                                        if (subjectWises.get(0).getType().equals("subject"))
                                        {
                                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "live_pages", "mocksubjectwise");
                                        }
                                        else if (subjectWises.get(0).getType().equals("paper"))
                                        {
                                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "live_pages", "mockpaperwise");
                                        }

                                        MockIntroFragment fragment = MockIntroFragment.newInstance(subjectWises.get(0).getMl().getTitle(),
                                            subjectWises.get(0).getType(), subjectWises.get(0).getMl().getId());
                                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(fragment
                                            .toString()).commit();
                                    }

                                }
                            });

                            //GE Mock Click
                            linear_mock_ge.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    // The GE tile follows the same rules, using the GE title and
                                    // id.
                                    if (subjectWises.get(0).getGe().getPermision().equalsIgnoreCase("yes"))
                                    {
                                        if (subjectWises.get(0).getType().equals("subject"))
                                        {
                                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "live_pages", "mocksubjectwise");
                                        }
                                        else if (subjectWises.get(0).getType().equals("paper"))
                                        {
                                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "live_pages", "mockpaperwise");
                                        }

                                        MockIntroFragment fragment = MockIntroFragment.newInstance(subjectWises.get(0).getGe().getTitle(),
                                            subjectWises.get(0).getType(), subjectWises.get(0).getGe().getId());
                                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(fragment
                                            .toString()).commit();
                                    }

                                }
                            });

                            //QA Mock Click
                            linear_mock_qa.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    // The QA tile follows the same rules, using the QA title and
                                    // id.
                                    if (subjectWises.get(0).getQa().getPermision().equalsIgnoreCase("yes"))
                                    {
                                        if (subjectWises.get(0).getType().equals("subject"))
                                        {
                                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "live_pages", "mocksubjectwise");
                                        }
                                        else if (subjectWises.get(0).getType().equals("paper"))
                                        {
                                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "live_pages", "mockpaperwise");
                                        }

                                        MockIntroFragment fragment = MockIntroFragment.newInstance(subjectWises.get(0).getQa().getTitle(),
                                            subjectWises.get(0).getType(), subjectWises.get(0).getQa().getId());
                                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(fragment
                                            .toString()).commit();
                                    }

                                }
                            });

                            //Paper1 Click
                            linear_paper1.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {

                                    // Paper tiles read the first paper-wise entry instead, with
                                    // the same permission check and type-based page key.
                                    if (paperWises.get(0).getPaper1().getPermision().equalsIgnoreCase("yes"))
                                    {
                                        if (paperWises.get(0).getType().equals("subject"))
                                        {
                                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "live_pages", "mocksubjectwise");
                                        }
                                        else if (paperWises.get(0).getType().equals("paper"))
                                        {
                                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "live_pages", "mockpaperwise");
                                        }

                                        // Paper tiles pass the fixed title "Paper 1" rather than a
                                        // server title, along with the paper-wise type and paper 1
                                        // id.
                                        MockIntroFragment fragment = MockIntroFragment.newInstance("Paper 1", paperWises.get(0).getType(),
                                            paperWises.get(0).getPaper1().getId());
                                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(fragment
                                            .toString()).commit();
                                    }

                                }
                            });

                            //Paper2 Click
                            linear_paper2.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {

                                    if (paperWises.get(0).getPaper2().getPermision().equalsIgnoreCase("yes"))
                                    {
                                        if (paperWises.get(0).getType().equals("subject"))
                                        {
                                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "live_pages", "mocksubjectwise");
                                        }
                                        else if (paperWises.get(0).getType().equals("paper"))
                                        {
                                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "live_pages", "mockpaperwise");
                                        }

                                        // Same as paper 1, with the fixed title "Paper 2" and the
                                        // paper 2 id.
                                        MockIntroFragment fragment = MockIntroFragment.newInstance("Paper 2", paperWises.get(0).getType(),
                                            paperWises.get(0).getPaper2().getId());
                                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(fragment
                                            .toString()).commit();
                                    }

                                }
                            });
                        }
                        catch (Exception e)
                        {
                            // Any exception in the success branch stops the setup at that point:
                            // listeners attached before it stay active, and those after it are
                            // never attached.
                            e.printStackTrace();
                        }

                    }
                    else
                    {
                        // Non-2xx responses show the generic error message; the try also catches
                        // any exception raised while showing it.
                        try
                        {
                            avi.hide();
                            linear_main.setVisibility(View.VISIBLE);
                            // The message is shown at the top of the activity's root content view.
                            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(R.string.something_went_wrong));
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<MockExamResponse> call, Throwable t)
                {
                    // Network or conversion failures reveal the content too, with the same
                    // empty-data state as the offline path.
                    avi.hide();
                    linear_main.setVisibility(View.VISIBLE);
                    try
                    {
                        // If the throwable has no message, getMessage() returns null and the
                        // generic error text is shown.
                        Log.d("Error::::", String.valueOf(t.getMessage()));
                        AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), t.getMessage() != null ? t.getMessage() : getString(R.string.something_went_wrong));
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    public void showdialog()
    {
        // Shown from onCreateView when the stored version status is "yes".
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The message text is whatever was stored under version_msgs in shared preferences.
        builder.setMessage(AppUtils.getFromSharedPref(getActivity(), "version_msgs"))
                .setPositiveButton("Update", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        try
                        {
                            // The Update button sends an ACTION_VIEW intent for the app's store
                            // listing.
                            Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.belvotra.konceptedu"));
                            startActivity(viewIntent);

                        }
                        catch (Exception e)
                        {
                            // If no activity can handle the intent, or starting it fails, a long
                            // toast asks the user to try again.
                            Toast.makeText(FacebookSdk.getApplicationContext(), "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                });
        // With cancel disabled and only one button, the dialog can be closed only through the
        // Update button.
        builder.setCancelable(false);
        builder.create().show();
    }

}
