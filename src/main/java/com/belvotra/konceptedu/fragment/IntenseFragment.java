/*
 * Shows a chapter's topics, each with an id, a name and an atid and total for four question groups
 * (all, incorrect, mark, unattempt), loaded from a web service. The chapter, sid and cid arrive as
 * arguments and are read in onCreate. onViewCreated hides the activity's action bar, wires a
 * custom title bar and popup menu, then calls loadtopicwisemark. That method posts the stored
 * token and uid with sid and cid, and copies each returned topic into topicList, the list given to
 * the adapter. When the adapter calls onIntenseClick, PracticeIntroFragment replaces this fragment
 * and the step is added to the back stack.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.IntenseTopicInterface;
import com.belvotra.konceptedu.RetrofitModel.IntenseTopicResponse;
import com.belvotra.konceptedu.activity.ContributionActivity;
import com.belvotra.konceptedu.activity.DoubtCartActivity;
import com.belvotra.konceptedu.activity.Login;
import com.belvotra.konceptedu.activity.MainFrameActivity;
import com.belvotra.konceptedu.activity.NotiListActivity;
import com.belvotra.konceptedu.adapter.IntenseTopicListAdapter;
import com.belvotra.konceptedu.database.DataBaseAdapter;
import com.belvotra.konceptedu.model.Topic;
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
 * Must be hosted by MainFrameActivity, because onViewCreated casts getActivity() to it to reach
 * the action bar, and the activity layout must contain R.id.content_frame for onIntenseClick.
 */
public class IntenseFragment extends Fragment {

    private static final String TAG = "Intense Fragment";

    private AVLoadingIndicatorView avi;
    private ProgressBar progress;
    private ListView myList;

    /**
     * The same instance is passed to the adapter in onViewCreated and is later only cleared and
     * refilled, never reassigned.
     */
    private ArrayList<Topic> topicList;
    private IntenseTopicListAdapter adapter;

    //DB
    private DataBaseAdapter dataBaseAdapter;

    private FragmentManager fragmentManager;

    //details
    private TextView txt_title, txt_noti_count;
    private ImageView img_option, img_noti, img_back;

    /**
     * Set true in onAttach and false in onDetach, so it tracks whether the fragment currently has
     * a host.
     */
    private boolean isFragmentAttached;

    private static final String ARG_PARAM_CHAPTER = "param_chapter";
    private static final String ARG_PARAM_CID = "param_cid";
    private static final String ARG_PARAM_SID = "param_sid";
    /**
     * Each stays null when the fragment has no arguments; the chapter is used as the title and is
     * passed on with sid and cid, and sid and cid are also sent to the server.
     */
    private String mParamChapter, mParamSid, mParamCid;

    public IntenseFragment() {
        // Required empty public constructor
    }

    /**
     * The values go into the arguments Bundle rather than fields, so the framework restores them
     * when it recreates the fragment, and onCreate reads them back.
     */
    public static IntenseFragment newInstance(String param_chapter, String param_sid, String param_cid) {
        IntenseFragment fragment = new IntenseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_CHAPTER, param_chapter);
        args.putString(ARG_PARAM_SID, param_sid);
        args.putString(ARG_PARAM_CID, param_cid);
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
        // Arguments are null only when the fragment was built with the bare constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParamChapter = getArguments().getString(ARG_PARAM_CHAPTER);
            mParamSid = getArguments().getString(ARG_PARAM_SID);
            mParamCid = getArguments().getString(ARG_PARAM_CID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_intense, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((MainFrameActivity) getActivity()).getSupportActionBar().setTitle(mParamChapter);
        ((MainFrameActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((MainFrameActivity) getActivity()).getSupportActionBar().hide();

        // Shared by the back button, logout and onIntenseClick, all of which act on the activity's
        // back stack.
        fragmentManager = getActivity().getSupportFragmentManager();

        myList = (ListView) view.findViewById(R.id.myList);
        // A fresh list and adapter are made each time the view is created, so a list from an
        // earlier view is dropped.
        topicList = new ArrayList<>();
        adapter = new IntenseTopicListAdapter(this, topicList);
        myList.setAdapter(adapter);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        avi = (AVLoadingIndicatorView) view.findViewById(R.id.avi);

        //DB
        dataBaseAdapter = new DataBaseAdapter(getActivity());

        //custom title bar
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        // The action bar was hidden above, so these layout views act as the title bar.
        img_option = (ImageView) view.findViewById(R.id.img_option);
        img_noti = (ImageView) view.findViewById(R.id.img_noti);
        img_back = (ImageView) view.findViewById(R.id.img_back);
        txt_noti_count = (TextView) view.findViewById(R.id.txt_noti_count);

        txt_title.setText(mParamChapter);
        // notiCount is read twice; a null result hides the badge, and any other value is shown as
        // is, for example "3".
        if (AppUtils.notiCount(getActivity()) == null) {
            txt_noti_count.setVisibility(View.GONE);
        } else {
            txt_noti_count.setVisibility(View.VISIBLE);
            txt_noti_count.setText(AppUtils.notiCount(getActivity()));
        }
        img_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new popup is built on every click, anchored to the options icon.
                PopupMenu popup = new PopupMenu(getActivity(), img_option);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.inner_popup, popup.getMenu());

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    // Items are matched by their title text, so a title changed in inner_popup
                    // that no longer equals one of these three strings does nothing; every click
                    // still returns true and counts as handled.
                    public boolean onMenuItemClick(MenuItem item) {

                        //Start
                        if (item.getTitle().equals("Contribution")) {
                            startActivity(new Intent(getActivity(), ContributionActivity.class));

                        } else if (item.getTitle().equals("Logout")) {
                            // Logout resets the stored login state ("logins" to "false", uid and
                            // notification count to "0", token, email and name to empty) and
                            // deletes all cart rows before this fragment is popped and Login
                            // starts.
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "logins", String.valueOf(false));
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "user_tokens", "");
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "user_uids", "0");
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "user_emails", "");
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "user_names", "");
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "noti_counts", "0");
                            dataBaseAdapter.deleteAllCartItem();
                            fragmentManager.popBackStack();
                            Intent restart = new Intent(getActivity(), Login.class);
                            // With CLEAR_TOP, if a Login instance is already in the task, the
                            // activities above it are finished.
                            restart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(restart);

                        } else if (item.getTitle().equals("Doubt cart")) {
                            Intent in = new Intent(getActivity(), DoubtCartActivity.class);
                            startActivity(in);
                        }
                        //End
                        return true;
                    }
                });

                popup.show();//showing popup menu
            }
        });

        // Long presses on the two icons only show their labels as toasts.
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
                // Pops the top back stack entry, which returns to whatever this fragment replaced.
                fragmentManager.popBackStack();
            }
        });

        // This runs on every view creation, so coming back to this fragment through the back stack
        // fetches the topics again.
        loadtopicwisemark();

        // Written after the request is queued, not after it completes.
        AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "live_pages", "intense");
    }

    /**
     * Shows the loading indicator, then either hides it and shows the no-internet banner, or
     * builds a new client and Retrofit instance and queues the request; the Retrofit instance is
     * stored in the static AppConstants.retrofit, replacing any earlier one on each call.
     */
    private void loadtopicwisemark() {
        avi.show();
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            avi.hide();
            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content),
                    getString(R.string.error_internet_connection));
        } else {

            //Log
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            // The HTTP logging level comes from AppConstants.getLevel().
            loggingInterceptor.setLevel(AppConstants.getLevel());
            // 80000 ms is an 80 second limit for each of connect, read and write.
            OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(80000, TimeUnit.MILLISECONDS)
                    .readTimeout(80000, TimeUnit.MILLISECONDS).writeTimeout(80000, TimeUnit.MILLISECONDS)
                    .addInterceptor(loggingInterceptor).build();

            //Base URL
            AppConstants.retrofit = new Retrofit.Builder().baseUrl(WebServiceName.BASE_URL).client(client)
                    .addConverterFactory(GsonConverterFactory.create()).build();

            IntenseTopicInterface request = AppConstants.retrofit.create(IntenseTopicInterface.class);
            // Token and uid come from shared preferences; after a logout these are an empty token
            // and a uid of "0".
            Call<IntenseTopicResponse> call = request.postData(AppUtils.getFromSharedPref(getActivity(), "user_tokens"),
                    AppUtils.getFromSharedPref(getActivity(), "user_uids"), mParamSid, mParamCid);
            // The request runs asynchronously; Retrofit on Android delivers these callbacks on the
            // main thread, so the views can be updated directly.
            call.enqueue(new Callback<IntenseTopicResponse>() {
                @Override
                public void onResponse(Call<IntenseTopicResponse> call, Response<IntenseTopicResponse> response) {
                    avi.hide();
                    // isSuccessful covers HTTP 2xx codes only; every other code goes to the error
                    // banner.
                    if (response.isSuccessful()) {
                        //Clear All List Item
                        topicList.clear();
                        // Each server topic is flattened into one Topic, holding the atid and
                        // total of its all, incorrect, mark and unattempt groups; a list of 5
                        // topics yields 5 rows.
                        for (int i = 0; i < response.body().getTopics().size(); i++) {
                            //Set Item
                            Topic topic = new Topic();
                            topic.setTid(response.body().getTopics().get(i).getTid());
                            topic.setTname(response.body().getTopics().get(i).getTname());
                            //all
                            topic.setMcq_all_atid(response.body().getTopics().get(i).getMcq().getAll().getAtid());
                            topic.setMcq_all_total(response.body().getTopics().get(i).getMcq().getAll().getTotal());
                            //incorrect
                            topic.setMcq_incorrect_atid(response.body().getTopics().get(i).getMcq().getIncorrect().getAtid());
                            topic.setMcq_incorrect_total(response.body().getTopics().get(i).getMcq().getIncorrect().getTotal());
                            //mark
                            topic.setMcq_mark_atid(response.body().getTopics().get(i).getMcq().getMark().getAtid());
                            topic.setMcq_mark_total(response.body().getTopics().get(i).getMcq().getMark().getTotal());
                            //unattempt
                            topic.setMcq_unattempt_atid(response.body().getTopics().get(i).getMcq().getUnattempt().getAtid());
                            topic.setMcq_unattempt_total(response.body().getTopics().get(i).getMcq().getUnattempt().getTotal());
                            //Add
                            topicList.add(topic);
                        }
                        // The adapter reads topicList again only after this notification.
                        adapter.notifyDataSetChanged();//load topic list to adapter
                    } else {
                        //response message
                        try {
                            // The try block catches failures such as getActivity() returning null
                            // when the response arrives after the fragment is detached.
                            avi.hide();
                            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content),
                                    getString(R.string.something_went_wrong));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<IntenseTopicResponse> call, Throwable t) {
                    avi.hide();
                    // The failure text is the throwable's message. If that message is null,
                    // the generic error text is shown.
                    try {
                        // String.valueOf keeps the log call from failing when the message is null;
                        // it logs the text "null".
                        Log.d("Error::::", String.valueOf(t.getMessage()));
                        AppUtils.TopLinear(getActivity().findViewById(android.R.id.content),
                                t.getMessage() != null ? t.getMessage() : getString(R.string.something_went_wrong));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    //callback from adapter
    public void onIntenseClick(String tid, String atid) {
        // The adapter supplies the topic's tid and an atid, and the chapter, sid and cid of this
        // fragment are forwarded with them.
        PracticeIntroFragment fragment = PracticeIntroFragment.newInstance(mParamChapter, mParamSid,
                mParamCid, tid, atid);
        // The transaction is added to the back stack under the fragment's toString() name, so Back
        // returns to this topic list.
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment)
                .addToBackStack(fragment.toString()).commit();
    }
}
