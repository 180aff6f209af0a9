/*
 * Shows the chapter list for one subject, for question-and-answer use, on a screen with a
 * collapsing toolbar. newInstance saves the subject id and full name into static fields and
 * arguments. onCreateView reads them back, sets up the toolbar, back button and list, then calls
 * loadclassroomchapter. That call posts the stored token, user id and subject id via a freshly
 * built Retrofit client. When the status is "success", it shows the chapters through a
 * QAChapterAdapter. The id, title and list are static, so all instances share them. The host
 * activity must be a MainFrameActivity for the action-bar cast to succeed.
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

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.ClassRoomSubChapterListInterface;
import com.belvotra.konceptedu.RetrofitModel.ClassRoomSubChapterListResponse;
import com.belvotra.konceptedu.activity.MainFrameActivity;
import com.belvotra.konceptedu.adapter.QAChapterAdapter;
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

public class ClassRoomQaChapterFragment extends Fragment {
    Toolbar toolbar;
    private LayoutInflater inflater;
    /**
     * Becomes true on attach and false on detach. It stays null before the first attach because it
     * is a boxed Boolean.
     */
    private Boolean isFragmentAttached;
    private AppBarLayout app_bar1;
    private ImageView img_sub_back,img_back,img_header;
    private CollapsingToolbarLayout collapsing_toolbar1;
    private AVLoadingIndicatorView avi;
    private ClassroomBeen classroomBeen;
    private RecyclerView recycler_chapter;
    private QAChapterAdapter adapter;
    private FragmentManager fragmentManager;
    /**
     * One list shared by every instance. A successful load swaps in the returned list rather than
     * merging into it.
     */
    static ArrayList<ClassRoomSubChapterListResponse.Chapter> arrayListQA =new ArrayList<>();
    /**
     * Subject id sent as the last argument of the chapter request.
     */
    static String sid = "";
    /**
     * Full subject name, shown as the title when the toolbar collapses.
     */
    static String sname = "";

    /**
     * The id and full name are kept in the fragment's arguments and copied into the static fields
     * each time its view is created.
     */
    public static ClassRoomQaChapterFragment newInstance(String subjectId, String shortName,String fullName) {
        ClassRoomQaChapterFragment fragment = new ClassRoomQaChapterFragment();
        // Writing the statics here too means the newest newInstance call wins for all instances
        // until a view is created.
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
            // When a key is absent, the current static value is kept as the default instead of
            // being cleared.
            sid = getArguments().getString("sid", sid);
            sname = getArguments().getString("sname", sname);
        }
        ((MainFrameActivity)getActivity()).getSupportActionBar().hide();
        // Uses the activity's fragment manager, so the back press and the adapter work on the
        // activity's back stack.
        fragmentManager = getActivity().getSupportFragmentManager();

        img_sub_back = (ImageView) view.findViewById(R.id.img_sub_back);
        img_back = (ImageView)  view.findViewById(R.id.img_back);
        img_back = (ImageView)  view.findViewById(R.id.img_back);
        img_header = (ImageView) view.findViewById(R.id.img_header);
        collapsing_toolbar1 = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar);
        app_bar1 = (AppBarLayout) view.findViewById(R.id.app_bar);
        avi = view.findViewById(R.id.avi);
        toolbar = view.findViewById(R.id.toolbar);
        recycler_chapter = view.findViewById(R.id.recycler_chapter);
        // Lets the RecyclerView skip re-measuring itself when the adapter contents change.
        recycler_chapter.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(RecyclerView.VERTICAL);
        recycler_chapter.setLayoutManager(llm);

        img_header.setImageDrawable(getResources().getDrawable(R.drawable.sliderfour));
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the activity's latest back-stack entry, which normally removes this screen.
                fragmentManager.popBackStack();
            }
        });
        // Show the title only while the toolbar is fully collapsed
        app_bar1.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Initially true, so the first callback in a non-collapsed state clears the title a
            // single time.
            boolean isShow = true;
            // A value of -1 marks the range as not yet read.
            int scrollRange = -1;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The total scroll range is captured on the first callback only, and later changes
                // are ignored.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset goes from 0 to -scrollRange. With a range of 240, an offset of
                // -240 sums to 0 and sets the title. An offset of -100 sums to 140, which clears
                // the title once and then stays clear until the next full collapse.
                if (scrollRange + verticalOffset == 0) {
                    collapsing_toolbar1.setTitle(sname);
                    isShow = true;
                } else if(isShow) {
                    collapsing_toolbar1.setTitle(" ");
                    isShow = false;
                }
            }
        });
        // Called on each view creation, so returning to this screen reloads the chapters.
        loadclassroomchapter();
        return view;
    }

    private void loadclassroomchapter() {
        // The spinner appears before the connectivity check, and each outcome hides it.
        avi.show();
        if (!AppUtils.isNetworkAvailable
                (getActivity())) {
            avi.hide();
            // The offline message is placed on the activity's root content view.
            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content),
                    getString(R.string.error_internet_connection));

        } else {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(AppConstants.getLevel());

            // Each of the connect, read and write timeouts is 80000 ms, which is 80 seconds.
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(80000, TimeUnit.MILLISECONDS)
                    .readTimeout(80000, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000, TimeUnit.MILLISECONDS)
                    .addInterceptor(loggingInterceptor).build();

            // Each load replaces the shared static Retrofit instance with a new one.
            AppConstants.retrofit = new Retrofit.Builder()
                    .baseUrl(WebServiceName.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            ClassRoomSubChapterListInterface request = AppConstants.retrofit.create(ClassRoomSubChapterListInterface.class);

            // The token and user id are read from shared preferences under "user_tokens" and
            // "user_uids" and sent along with sid.
            Call<ClassRoomSubChapterListResponse> call = request.postData(AppUtils.getFromSharedPref(getActivity(), "user_tokens"),
                    AppUtils.getFromSharedPref(getActivity(), "user_uids"),sid);
            // The request is queued asynchronously. On Android, Retrofit calls back on the main
            // thread, where views may be updated.
            call.enqueue(new Callback<ClassRoomSubChapterListResponse>() {
                @Override
                public void onResponse(Call<ClassRoomSubChapterListResponse> call, Response<ClassRoomSubChapterListResponse> response) {
                    avi.hide();
                    if (response.isSuccessful()) {
                        // The status is compared ignoring case. For any other status the list
                        // stays as it was and an error message appears.
                        if(response.body().getStatus().equalsIgnoreCase("success")){
                            arrayListQA = response.body().getChapter();
                            // A new adapter is built on each successful load and given the
                            // fragment manager for opening further screens.
                            adapter = new QAChapterAdapter(getActivity(), arrayListQA,fragmentManager);
                            recycler_chapter.setAdapter(adapter);
                        }
                        else {
                            try {
                                // Errors from showing the message, such as a fragment no longer
                                // attached to its activity, are caught and printed.
                                AppUtils.TopLinear(getActivity().findViewById(android.R.id.content),getString(R.string.something_went_wrong));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        // HTTP codes outside 2xx reach this branch and leave the existing list
                        // untouched.
                        try {
                            avi.hide();
                            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content),
                                    getString(R.string.something_went_wrong));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ClassRoomSubChapterListResponse> call, Throwable t) {
                    // Transport or parsing failures come here. The spinner is hidden before
                    // anything else.
                    avi.hide();
                    try {
                        // A null t.getMessage() falls back to the generic error text.
                        String message = t.getMessage() != null ? t.getMessage() : getString(R.string.something_went_wrong);
                        Log.d("Error::::", message);
                        AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
