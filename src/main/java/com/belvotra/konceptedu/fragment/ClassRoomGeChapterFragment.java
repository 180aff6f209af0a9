/*
 * Shows the chapter list for one subject inside a collapsing-toolbar screen. newInstance records
 * the subject id and full name, onCreateView restores them, wires the views and the title
 * behaviour, then calls loadclassroomchapter. That method builds a Retrofit client and posts the
 * saved user token, user id and subject id. On a "success" status the returned chapters go to a
 * new GEChapterAdapter together with the activity's fragment manager. Every other outcome hides
 * the loader and shows a message at the top of the activity's content view. sid, sname and
 * arrayListGE are static and so shared by every instance; only the arguments bundle keeps one
 * instance's own values.
 */
package com.belvotra.konceptedu.fragment;
import com.belvotra.konceptedu.api.WebServiceName;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvotra.konceptedu.CustomFont.CustomText;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.ClassRoomSubChapterListInterface;
import com.belvotra.konceptedu.RetrofitModel.ClassRoomSubChapterListResponse;
import com.belvotra.konceptedu.activity.MainFrameActivity;
import com.belvotra.konceptedu.adapter.GEChapterAdapter;
import com.belvotra.konceptedu.model.ClassroomBeen;
import com.belvotra.konceptedu.utils.AppConstants;
import com.belvotra.konceptedu.utils.AppUtils;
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

public class ClassRoomGeChapterFragment extends Fragment {
    /**
     * Set true in onAttach and false in onDetach; as a boxed Boolean it stays null until the first
     * attach.
     */
    private Boolean isFragmentAttached;
    /**
     * Shared by all instances and replaced, not cleared, by each successful response, so it holds
     * whatever list arrived last.
     */
    static ArrayList<ClassRoomSubChapterListResponse.Chapter> arrayListGE = new ArrayList<>();
    private LayoutInflater inflater;
    private FragmentManager fragmentManager;
    private ImageView img_back, img_header;
    private CollapsingToolbarLayout collapsing_toolbar1;
    private AppBarLayout app_bar1;
    private ClassroomBeen classroomBeen;
    private RecyclerView recycler_chapter;
    private GEChapterAdapter adapter;
    private AVLoadingIndicatorView avi;

    private CustomText txt_sub_name, txt_sub_fullname;
    Toolbar toolbar;

    private ImageView img_sub_back;
    /**
     * Written by newInstance and by onCreateView of any instance; the chapter request sends
     * whatever value sid holds when loadclassroomchapter runs.
     */
    static String sid = "";
    static String sname = "";

    /**
     * The id and title go into static fields and the fragment's arguments; each instance
     * restores its own values from the arguments when its view is created.
     */
    public static ClassRoomGeChapterFragment newInstance(String subjectId, String shortName, String fullName) {
        ClassRoomGeChapterFragment fragment = new ClassRoomGeChapterFragment();
        sid = subjectId;
        sname = fullName;
        Bundle args = new Bundle();
        args.putString("sid", subjectId);
        args.putString("sname", fullName);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_hoteldetail, container, false);
        if (getArguments() != null) {
            // The current static value is the default, so a missing key keeps what an earlier call
            // left there.
            sid = getArguments().getString("sid", sid);
            sname = getArguments().getString("sname", sname);
        }

        ((MainFrameActivity) getActivity()).getSupportActionBar().hide();
        // The activity's manager, not the child manager, is used here, so the back button and the
        // adapter both act on the activity's back stack.
        fragmentManager = getActivity().getSupportFragmentManager();

        img_sub_back = view.findViewById(R.id.img_sub_back);

        img_back = view.findViewById(R.id.img_back);
        img_header = view.findViewById(R.id.img_header);
        avi = view.findViewById(R.id.avi);

        recycler_chapter = view.findViewById(R.id.recycler_chapter);
        toolbar = view.findViewById(R.id.toolbar);
        // Declares that item changes will not resize the RecyclerView itself, which lets it skip a
        // full relayout on adapter updates.
        recycler_chapter.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_chapter.setLayoutManager(llm);

        collapsing_toolbar1 = view.findViewById(R.id.collapsing_toolbar);
        app_bar1 = view.findViewById(R.id.app_bar);

        img_header.setImageDrawable(getResources().getDrawable(R.drawable.sliderthree));
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the top entry of the activity's back stack, which returns from this
                // screen when it was added with addToBackStack.
                fragmentManager.popBackStack();

            }
        });

        // Show the subject name only when the app bar is fully collapsed
        app_bar1.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Holds the last title state so the blank title is set once per expansion rather than
            // on every offset change.
            boolean isShow = true;
            // -1 marks "not measured yet"; the real range is read on the first callback, when the
            // layout has been measured.
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // Offsets run from 0 (expanded) down to -scrollRange (collapsed). With scrollRange
                // 300, an offset of -300 gives 0 and shows sname. An offset of -120 gives 180, so
                // the title is blanked once and isShow turns false.
                if (scrollRange + verticalOffset == 0) {
                    collapsing_toolbar1.setTitle(sname);
                    isShow = true;
                } else if (isShow) {
                    collapsing_toolbar1.setTitle(" ");
                    isShow = false;
                }
            }
        });

        // Runs on every view creation, so coming back to this fragment from the back stack fetches
        // the list again.
        loadclassroomchapter();

        return view;
    }

    private void loadclassroomchapter() {


        // Shown before the connectivity check; each branch below, including every callback path,
        // hides it again.
        avi.show();
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            avi.hide();
            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(R.string.error_internet_connection));
        } else {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            // The logging detail comes from AppConstants, so how much of each request and response
            // is logged is set there.
            loggingInterceptor.setLevel(AppConstants.getLevel());
            // With TimeUnit.MILLISECONDS each limit is 80000 ms, 80 seconds.
            OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(80000, TimeUnit.MILLISECONDS)
                    .readTimeout(80000, TimeUnit.MILLISECONDS).writeTimeout(80000, TimeUnit.MILLISECONDS)
                    .addInterceptor(loggingInterceptor).build();
            // A new client and Retrofit instance are built on each load and stored in the shared
            // AppConstants.retrofit field, replacing any earlier one.
            AppConstants.retrofit = new Retrofit.Builder().baseUrl(WebServiceName.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create()).build();
            ClassRoomSubChapterListInterface request = AppConstants.retrofit.create(ClassRoomSubChapterListInterface.class);

            // The token and user id come from shared preferences under the keys "user_tokens" and
            // "user_uids"; they are sent with the subject id.
            Call<ClassRoomSubChapterListResponse> call = request.postData(AppUtils.getFromSharedPref(getActivity(), "user_tokens"),
                    AppUtils.getFromSharedPref(getActivity(), "user_uids"), sid);
            // enqueue runs the request off the main thread, and Retrofit on Android delivers both
            // callbacks on the main thread, so views can be touched there.
            call.enqueue(new Callback<ClassRoomSubChapterListResponse>() {
                @Override
                public void onResponse(Call<ClassRoomSubChapterListResponse> call, Response<ClassRoomSubChapterListResponse> response) {
                    // Hidden first so the loader stops whatever the status or body turns out to
                    // be.
                    avi.hide();
                    if (response.isSuccessful()) {
                        // Any status other than "success", compared ignoring case, leaves the
                        // current list and adapter as they were and shows an error message.
                        if (response.body().getStatus().equalsIgnoreCase("success")) {

                            arrayListGE = response.body().getChapter();
                            // A fresh adapter is built per response instead of updating the old
                            // one, so the list shows exactly the new chapters.
                            adapter = new GEChapterAdapter(getActivity(), arrayListGE, fragmentManager);
                            recycler_chapter.setAdapter(adapter);

                        } else {
                            // getActivity() is null and getString throws once the fragment is
                            // detached, so the catch keeps a late response from crashing the app.
                            try {
                                AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(R.string.something_went_wrong));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            avi.hide();
                            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(R.string.something_went_wrong));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ClassRoomSubChapterListResponse> call, Throwable t) {
                    // Runs for network errors, timeouts and body conversion failures, none of
                    // which reach onResponse.
                    avi.hide();
                    // getMessage() can be null, in which case a generic message is shown.
                    try {
                        // String.valueOf turns a null message into the text "null", so the log
                        // call itself cannot fail.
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
}
