/*
 * Shows a chapter's practice intro screen inside MainFrameActivity and hands the chapter on to
 * IntensePracticeActivity. newInstance packs five strings into the arguments bundle, onCreate
 * copies them into fields, and onViewCreated uses them for the title and the Continue button.
 * onViewCreated hides the activity's action bar and wires the layout's own top-bar views instead:
 * back, notification badge and icon, and an overflow popup. The popup offers Contribution, Doubt
 * cart, and a Logout that resets the stored login values, empties the cart table and opens Login.
 */
package com.belvotra.konceptedu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotra.konceptedu.CustomFont.CustomTextButton;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.activity.ContributionActivity;
import com.belvotra.konceptedu.activity.DoubtCartActivity;
import com.belvotra.konceptedu.activity.IntensePracticeActivity;
import com.belvotra.konceptedu.activity.Login;
import com.belvotra.konceptedu.activity.MainFrameActivity;
import com.belvotra.konceptedu.activity.NotiListActivity;
import com.belvotra.konceptedu.database.DataBaseAdapter;
import com.belvotra.konceptedu.utils.AppConstants;
import com.belvotra.konceptedu.utils.AppUtils;
import com.facebook.FacebookSdk;

public class PracticeIntroFragment extends Fragment {

    /**
     * These keys name the fragment arguments and are reused as the intent extra names passed to
     * IntensePracticeActivity, so that activity must read the same five names.
     */
    private static final String ARG_PARAM_CHAPTER = "param_chapter";
    private static final String ARG_PARAM_SID = "param_sid";
    private static final String ARG_PARAM_CID = "param_cid";
    private static final String ARG_PARAM_TID = "param_tid";
    private static final String ARG_PARAM_ATID = "param_atid";

    private String mParamChapter;
    private String mParamSid;
    private String mParamCid;
    private String mParamTid;
    private String mParamAtid;

    private FragmentManager fragmentManager;

    private static final String TAG = "Practice Intro Fragment";

    private TextView txt_title;
    private ImageView img_option, img_noti, img_back;
    private TextView txt_noti_count;

    private DataBaseAdapter dataBaseAdapter;

    /**
     * Values go into the arguments bundle rather than fields, so they survive when the framework
     * recreates the fragment through the empty constructor. Null values are stored as given.
     */
    public static PracticeIntroFragment newInstance(String param_chapter, String param_sid, String param_cid, String param_tid, String param_atid) {
        PracticeIntroFragment fragment = new PracticeIntroFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_CHAPTER, param_chapter);
        args.putString(ARG_PARAM_SID, param_sid);
        args.putString(ARG_PARAM_CID, param_cid);
        args.putString(ARG_PARAM_TID, param_tid);
        args.putString(ARG_PARAM_ATID, param_atid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * The framework calls this no-argument constructor when it recreates the fragment, then
     * restores the arguments bundle that onCreate reads.
     */
    public PracticeIntroFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, for example when built with the bare constructor, all five fields
        // stay null and are later forwarded as null extras.
        if (getArguments() != null) {
            mParamChapter = getArguments().getString(ARG_PARAM_CHAPTER);
            mParamSid = getArguments().getString(ARG_PARAM_SID);
            mParamCid = getArguments().getString(ARG_PARAM_CID);
            mParamTid = getArguments().getString(ARG_PARAM_TID);
            mParamAtid = getArguments().getString(ARG_PARAM_ATID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_practice_intro, container, false);
    }


    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host activity must be a MainFrameActivity, or the casts below throw
        // ClassCastException. The manager is kept in a field because the back icon and Logout both
        // pop its back stack.
        fragmentManager = getActivity().getSupportFragmentManager();

        ((MainFrameActivity) getActivity()).getSupportActionBar().setTitle(mParamChapter);
        ((MainFrameActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((MainFrameActivity) getActivity()).getSupportActionBar().hide();

        CustomTextButton btnContinue = (CustomTextButton) view.findViewById(R.id.btnContinue);

        // The adapter is created on each view creation and is used only by Logout to clear the
        // cart items.
        dataBaseAdapter = new DataBaseAdapter(getActivity());

        txt_title = (TextView) view.findViewById(R.id.txt_title);
        img_option = (ImageView) view.findViewById(R.id.img_option);
        img_noti = (ImageView) view.findViewById(R.id.img_noti);
        img_back = (ImageView) view.findViewById(R.id.img_back);
        txt_noti_count = (TextView) view.findViewById(R.id.txt_noti_count);

        txt_title.setText(mParamChapter);

        // A null count hides the badge; any other value, including "0", is shown as text.
        // notiCount is called twice, once for the check and once for the text.
        if(AppUtils.notiCount(getActivity())==null) {
            txt_noti_count.setVisibility(View.GONE);
        }
        else {
            txt_noti_count.setVisibility(View.VISIBLE);
            txt_noti_count.setText(AppUtils.notiCount(getActivity()));
        }

        img_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to the overflow icon, so it opens next to it.
                PopupMenu popup = new PopupMenu(getActivity(), img_option);
                popup.getMenuInflater().inflate(R.menu.inner_popup, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items are matched by their visible title rather than by menu id, so
                        // renaming a title in the menu resource silently stops that branch. Titles
                        // that match nothing are still consumed by the return of true.
                        if (item.getTitle().equals("Contribution")) {
                            startActivity(new Intent(getActivity(), ContributionActivity.class));
                        } else if(item.getTitle().equals("Logout")) {
                            // Logout resets the stored login values: the flag becomes the string
                            // "false", the uid and notification count become "0", and token, email
                            // and name become empty.
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "logins", String.valueOf(false));
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "user_tokens", "");
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "user_uids", "0");
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "user_emails", "");
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "user_names", "");
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "noti_counts", "0");

                            // The cart table is emptied so the next account does not inherit this
                            // account's doubt-cart items.
                            dataBaseAdapter.deleteAllCartItem();

                            // This fragment is popped before Login starts. FLAG_ACTIVITY_CLEAR_TOP
                            // removes activities above Login only if a Login instance is already
                            // in the task.
                            fragmentManager.popBackStack();
                            Intent restart = new Intent(getActivity(), Login.class);
                            restart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(restart);
                        } else if(item.getTitle().equals("Doubt cart")) {
                            Intent in = new Intent(getActivity(), DoubtCartActivity.class);
                            startActivity(in);
                        }
                        return true;
                    }
                });

                popup.show();//showing popup menu
            }
        });

        // Long presses on the two icons only show a short toast naming the action; the return of
        // true stops a click from also firing.
        img_noti.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                Toast.makeText(getActivity(), "Notification", Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        img_option.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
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

        // Pops the last back-stack entry; if the back stack is empty the call does nothing, so the
        // screen stays.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentManager.popBackStack();
            }
        });

        // Continue forwards the five stored values unchanged, under the argument keys, to the
        // practice screen.
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent target = new Intent(getActivity(), IntensePracticeActivity.class);
                target.putExtra(ARG_PARAM_CHAPTER, mParamChapter);
                target.putExtra(ARG_PARAM_SID, mParamSid);
                target.putExtra(ARG_PARAM_CID, mParamCid);
                target.putExtra(ARG_PARAM_TID, mParamTid);
                target.putExtra(ARG_PARAM_ATID, mParamAtid);
                // Started through the activity, not the fragment. The result with REQUEST_INTENSE_PRACTICE
                // reaches the activity's onActivityResult, not this fragment's.
                getActivity().startActivityForResult(target, AppConstants.REQUEST_INTENSE_PRACTICE);
            }
        });
    }
}
