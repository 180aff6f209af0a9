/*
 * Shows the intro screen for a realtime mock exam with two sessions and lets the user start
 * whichever session is open. newInstance packs the values into the arguments, onCreate copies them
 * into the mparam fields, and onViewCreated builds the whole screen from those fields. The screen
 * has a header, HTML instructions and a message, plus a toolbar popup menu with Contribution,
 * Logout and Doubt cart. Each session's time string picks one of four states: ended, attempted,
 * open, or counting down. A session panel launches RealtimeMockExamActivity through the host
 * activity only once that session is open and icai is "yes". Running timers are kept in fields so
 * that onDestroyView can cancel them.
 */
package com.belvotra.konceptedu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.activity.ContributionActivity;
import com.belvotra.konceptedu.activity.DoubtCartActivity;
import com.belvotra.konceptedu.activity.Login;
import com.belvotra.konceptedu.activity.MainFrameActivity;
import com.belvotra.konceptedu.activity.NotiListActivity;
import com.belvotra.konceptedu.activity.RealtimeMockExamActivity;
import com.belvotra.konceptedu.database.DataBaseAdapter;
import com.belvotra.konceptedu.utils.AppConstants;
import com.belvotra.konceptedu.utils.AppUtils;
import com.facebook.FacebookSdk;

import java.util.concurrent.TimeUnit;

public class RealtimeMockIntroFragment extends Fragment {

    /**
     * Bundle keys shared by newInstance and onCreate. ARG_PARAM_MOCKID and ARG_PARAM_SESSTIONID
     * are also reused as the intent extra keys read by the exam activity.
     */
    private static final String ARG_PARAM_MOCKID = "param_mockid";
    private static final String ARG_PARAM_TITLE = "param_title";
    private static final String ARG_PARAM_ICAI = "param_icai";
    private static final String ARG_PARAM_ICAIMSG = "param_icaimsg";
    private static final String ARG_PARAM_INSTRUCTION = "param_instruction";
    private static final String ARG_PARAM_SESSIONTIME1 = "param_sessiontime1";
    private static final String ARG_PARAM_SESSIONTIME2 = "param_sessiontime2";
    /**
     * newInstance never stores this key in the arguments; it only names the session extra ("1" or
     * "2") sent to RealtimeMockExamActivity.
     */
    private static final String ARG_PARAM_SESSTIONID = "param_sessionid";

    private String mparam_mockid;
    private String mparam_title;
    private String mparam_icai;
    private String mparam_icaimsg;
    private String mparam_instruction;
    /**
     * Each session time holds "over", "attempt" or "start", or else a number of seconds left until
     * that session opens.
     */
    private String mparam_sessiontime1;
    private String mparam_sessiontime2;

    LinearLayout start_paper1;
    LinearLayout start_paper2;

    private ImageView img_noti,img_option,img_back;
    private TextView txt_noti_count,txt_title;

    private WebView txt_icaimsg;

    private TextView txtTimer_1,txtTimer_2;

    private WebView txt_instru;

    private String mparam_sessionid;

    private DataBaseAdapter dataBaseAdapter;
    private FragmentManager fragmentManager;

    /**
     * Milliseconds elapsed since the matching countdown began, recomputed on every tick as the
     * total minus the remaining time.
     */
    private long timeTakenMills1 = 0;
    private long timeTakenMills2 = 0;

    /**
     * Stays null unless the session is counting down. It is kept as a field so onDestroyView can
     * stop its callbacks from touching the views.
     */
    private CountDownTimer countDownTimer1;
    private CountDownTimer countDownTimer2;



    public RealtimeMockIntroFragment() {
        // Required empty public constructor
    }

    /**
     * The title comes first in the parameters, but each value is stored under its own key, so
     * order only matters to callers. No session id is passed; the session number is fixed per
     * panel.
     */
    public static RealtimeMockIntroFragment newInstance(String param_title, String param_mockid, String param_icai, String param_icaimsg, String param_instruction, String param_sessiontime1, String param_sessiontime2) {
        RealtimeMockIntroFragment fragment = new RealtimeMockIntroFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_MOCKID, param_mockid);
        args.putString(ARG_PARAM_TITLE, param_title);
        args.putString(ARG_PARAM_ICAI, param_icai);
        args.putString(ARG_PARAM_ICAIMSG, param_icaimsg);
        args.putString(ARG_PARAM_INSTRUCTION, param_instruction);
        args.putString(ARG_PARAM_SESSIONTIME1, param_sessiontime1);
        args.putString(ARG_PARAM_SESSIONTIME2, param_sessiontime2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        // Cancels before the views go away so that no later onTick or onFinish writes to
        // txtTimer_1 or txtTimer_2.
        if (countDownTimer1 != null) {
            countDownTimer1.cancel();
        }
        if (countDownTimer2 != null) {
            countDownTimer2.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field stays null. onViewCreated calls equals on icai and both
        // session times, so the fragment must be built through newInstance with those values
        // non-null.
        if (getArguments() != null) {
            mparam_mockid = getArguments().getString(ARG_PARAM_MOCKID);
            mparam_title = getArguments().getString(ARG_PARAM_TITLE);
            mparam_icai = getArguments().getString(ARG_PARAM_ICAI);
            mparam_icaimsg = getArguments().getString(ARG_PARAM_ICAIMSG);
            mparam_instruction = getArguments().getString(ARG_PARAM_INSTRUCTION);
            mparam_sessiontime1 = getArguments().getString(ARG_PARAM_SESSIONTIME1);
            mparam_sessiontime2 = getArguments().getString(ARG_PARAM_SESSIONTIME2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_realtime_instruction, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept for the back button and for logout, which both pop the back stack.
        fragmentManager= getActivity().getSupportFragmentManager();

        ((MainFrameActivity)getActivity()).getSupportActionBar().setTitle(mparam_title);
        ((MainFrameActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((MainFrameActivity)getActivity()).getSupportActionBar().hide();

        // Used here only by logout to delete all cart items.
        dataBaseAdapter=new DataBaseAdapter(getActivity());

        txt_title= (TextView) view.findViewById(R.id.txt_title);

        img_option= (ImageView) view.findViewById(R.id.img_option);
        img_noti= (ImageView) view.findViewById(R.id.img_noti);
        img_back= (ImageView) view.findViewById(R.id.img_back);
        txt_noti_count= (TextView) view.findViewById(R.id.txt_noti_count);

        txt_icaimsg= (WebView) view.findViewById(R.id.txt_icaimsg);

        start_paper1= (LinearLayout) view.findViewById(R.id.start_paper1);
        start_paper2= (LinearLayout) view.findViewById(R.id.start_paper2);

        txtTimer_1= (TextView) view.findViewById(R.id.txtTimer_1);
        txtTimer_2= (TextView) view.findViewById(R.id.txtTimer_2);

        txt_instru= (WebView) view.findViewById(R.id.txt_instru);

        txt_title.setText(mparam_title);

        // A null count hides the badge entirely; any other value is shown as the badge text.
        if(AppUtils.notiCount(getActivity())==null){
            txt_noti_count.setVisibility(View.GONE);
        }else{
            txt_noti_count.setVisibility(View.VISIBLE);
            txt_noti_count.setText(AppUtils.notiCount(getActivity()));
        }

        img_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Menu items are matched by their title text, so the titles in inner_popup must
                // equal these exact strings. An unmatched item does nothing but is still reported
                // as handled.
                PopupMenu popup = new PopupMenu(getActivity(), img_option);
                popup.getMenuInflater().inflate(R.menu.inner_popup, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        if(item.getTitle().equals("Contribution")){
                            Intent intent=new Intent(getActivity(),ContributionActivity.class);
                            startActivity(intent);
                        }else if (item.getTitle().equals("Logout")) {

                            // Logout overwrites the stored session values instead of removing
                            // them: "false" for the login flag, empty strings for token, email and
                            // name, and "0" for uid and notification count.
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "logins", String.valueOf(false));

                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "user_tokens", "");
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "user_uids", "0");
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "user_emails", "");
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "user_names", "");
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "noti_counts", "0");


                            dataBaseAdapter.deleteAllCartItem();

                            // Removes the top back stack entry before Login is started.
                            fragmentManager.popBackStack();
                            Intent i = new Intent(getActivity(), Login.class);
                            // If Login is already in the task, the activities above it are
                            // finished and it comes to the front.
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }else if(item.getTitle().equals("Doubt cart")){
                            Intent in =new Intent(getActivity(), DoubtCartActivity.class);
                            startActivity(in);
                        }
                        return true;
                    }
                });

                popup.show();
            }
        });

        // Long presses on the header icons only show a short label as a toast.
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
                Intent notiIntent =new Intent(getActivity(), NotiListActivity.class);
                startActivity(notiIntent);
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentManager.popBackStack();
            }
        });

       // Only "no" shows the message HTML; any other value hides it. Start panels are enabled only
       // for "yes", so any third value both hides the message and keeps both sessions unclickable.
       if(mparam_icai.equals("no")){
           // The HTML string is loaded directly as page content, with no encoding named.
           txt_icaimsg.loadData(mparam_icaimsg,"text/html",null);
       }else{
           txt_icaimsg.setVisibility(View.GONE);
       }

        // Both timers start dimmed and reach full opacity only where a panel gets a click
        // listener.
        txtTimer_1.setAlpha(0.4f);
        txtTimer_2.setAlpha(0.4f);

        txt_instru.loadData(mparam_instruction,"text/html",null);

        // Session 1 state comes from its time string; the checks run in order and any non-keyword
        // falls to the countdown.
        if(mparam_sessiontime1.equals("over")){
            txtTimer_1.setText("Exam Ended");
            txtTimer_1.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }else if(mparam_sessiontime1.equals("attempt")){
            txtTimer_1.setText("Exam Attempted");
            txtTimer_1.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }else if(mparam_sessiontime1.equals("start")){
            txtTimer_1.setText("Start Exam");
            // Stops any timer this instance still holds from an earlier view before the session is
            // shown as open.
            if(countDownTimer1!=null) {
                countDownTimer1.cancel();
            }
            // Clears the compound drawables on all four sides so only the text remains.
            txtTimer_1.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            // The panel becomes clickable only under this condition; otherwise it reads "Start
            // Exam" but stays dimmed and inert.
            if(mparam_icai.equals("yes")){
                txtTimer_1.setAlpha(1.0f);
                start_paper1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent target = new Intent(getActivity(), RealtimeMockExamActivity.class);
                        // The exam activity gets the mock id and session "1" under the same key
                        // strings used for the arguments.
                        target.putExtra(ARG_PARAM_MOCKID,mparam_mockid);
                        target.putExtra(ARG_PARAM_SESSTIONID,"1");
                        // Started through the activity, so the result with REQUEST_REAL_MOCK_EXAM goes
                        // to the activity's onActivityResult, not this fragment's.
                        getActivity().startActivityForResult(target, AppConstants.REQUEST_REAL_MOCK_EXAM);
                    }
                });
            }
        } else{

            // any other value is the remaining time in seconds until session 1 opens
            long totalTimeMills = Long.parseLong(String.format("%.0f", (Float.parseFloat(mparam_sessiontime1) * 1000) ));

            // Seconds become milliseconds through a float: for "90.5", 90.5 × 1000 = 90500.0,
            // "%.0f" turns that into "90500", and the timer runs for 90500 ms. The timer ticks
            // about once per second.
            countDownTimer1 = new CountDownTimer(totalTimeMills, 1000) {
                public void onTick(long millisUntilFinished) {

                    // Splits the remaining time into days plus the leftover hours, minutes and
                    // seconds. For 90061000 ms: days = 1, hours = 25 % 24 = 1, minutes = 1501 % 60
                    // = 1, seconds = 90061 % 60 = 1, giving " 1 Days 01:01:01", with the day count
                    // padded to width 2.
                    String hms = String.format("%2d Days %02d:%02d:%02d",
                            TimeUnit.MILLISECONDS.toDays(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toHours(millisUntilFinished) % TimeUnit.DAYS.toHours(1),
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));
                    txtTimer_1.setText(hms);

                    timeTakenMills1 = totalTimeMills - millisUntilFinished;
                }

                // When the countdown ends, the panel takes the same open state as the "start"
                // branch. The click listener is attached only here, so the panel cannot be tapped
                // while counting down.
                public void onFinish() {
                    txtTimer_1.setText("Start Exam");
                    txtTimer_1.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                    AppUtils.debug("done!");
                    countDownTimer1.cancel();

                    if(mparam_icai.equals("yes")){
                        txtTimer_1.setAlpha(1.0f);
                        start_paper1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent target = new Intent(getActivity(), RealtimeMockExamActivity.class);
                                target.putExtra(ARG_PARAM_MOCKID,mparam_mockid);
                                target.putExtra(ARG_PARAM_SESSTIONID,"1");
                                getActivity().startActivityForResult(target, AppConstants.REQUEST_REAL_MOCK_EXAM);
                            }
                        });
                    }
                }
            };
            countDownTimer1.start();
        }


        // Session 2 follows the same four-way choice as session 1, but passes "2" as the session
        // id and uses its own timer and views.
        if(mparam_sessiontime2.equals("over")){
            txtTimer_2.setText("Exam Ended");
            txtTimer_2.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }else if(mparam_sessiontime2.equals("attempt")){
            txtTimer_2.setText("Exam Attempted");
            txtTimer_2.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }else if(mparam_sessiontime2.equals("start")){
            txtTimer_2.setText("Start Exam");
            txtTimer_2.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            if(countDownTimer2!=null) {
                countDownTimer2.cancel();
            }
            if(mparam_icai.equals("yes")){
                txtTimer_2.setAlpha(1.0f);
                start_paper2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent target = new Intent(getActivity(), RealtimeMockExamActivity.class);
                        target.putExtra(ARG_PARAM_MOCKID,mparam_mockid);
                        target.putExtra(ARG_PARAM_SESSTIONID,"2");
                        // Both sessions use the same request code, so the result for either one
                        // reaches the host activity; only the session extra tells them apart.
                        getActivity().startActivityForResult(target, AppConstants.REQUEST_REAL_MOCK_EXAM);
                    }
                });
            }
        }else{

            // any other value is the remaining time in seconds until session 2 opens
            long totalTimeMills = Long.parseLong(String.format("%.0f", (Float.parseFloat(mparam_sessiontime2) * 1000) ));
            // Same seconds-to-milliseconds conversion and one-second tick as session 1.
            countDownTimer2 = new CountDownTimer(totalTimeMills, 1000) {
                public void onTick(long millisUntilFinished) {

                    String hms = String.format("%2d Days %02d:%02d:%02d",
                            TimeUnit.MILLISECONDS.toDays(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toHours(millisUntilFinished) % TimeUnit.DAYS.toHours(1),
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));

                    txtTimer_2.setText(hms);

                    // Elapsed time for session 2, for example 3000 ms after a 90500 ms countdown
                    // leaves 87500 ms remaining.
                    timeTakenMills2 = totalTimeMills - millisUntilFinished;
                }

                // Unlocks session 2 when its countdown completes, and only if icai is "yes".
                public void onFinish() {

                    txtTimer_2.setText("Start Exam");
                    txtTimer_2.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                    AppUtils.debug("done!");
                    countDownTimer2.cancel();

                    if(mparam_icai.equals("yes")){
                        txtTimer_2.setAlpha(1.0f);
                        start_paper2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent target = new Intent(getActivity(), RealtimeMockExamActivity.class);
                                target.putExtra(ARG_PARAM_MOCKID,mparam_mockid);
                                target.putExtra(ARG_PARAM_SESSTIONID,"2");
                                getActivity().startActivityForResult(target, AppConstants.REQUEST_REAL_MOCK_EXAM);
                            }
                        });
                    }
                }
            };
            countDownTimer2.start();
        }
    }
}
