/*
 * Shows the chapter list for one subject on a screen with a collapsing toolbar. newInstance stores
 * the subject id and full name in static fields and in the arguments, and onCreateView restores
 * them, wires the views and starts loadclassroomchapter. That method sends the saved token, user
 * id and subject id through a newly built Retrofit client. On a "success" status it fills the
 * RecyclerView with an MLChapterAdapter over the returned chapters. The id, title and chapter list
 * are static, so every instance shares them and the latest write wins. The host activity must be a
 * MainFrameActivity, because the action bar is hidden through that cast.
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
import com.belvotra.konceptedu.adapter.MLChapterAdapter;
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

public class ClassRoomMlChapterFragment extends Fragment {
    Toolbar toolbar;
    private LayoutInflater inflater;
    /**
     * Set to true in onAttach and to false in onDetach. It is null until the first attach, because
     * it is a boxed Boolean.
     */
    private Boolean isFragmentAttached;
    private AppBarLayout app_bar1;
    private ImageView img_sub_back,img_back,img_header;
    private CollapsingToolbarLayout collapsing_toolbar1;
    private AVLoadingIndicatorView avi;
    private CustomText txt_sub_name,txt_sub_fullname;
    private ClassroomBeen classroomBeen;
    private RecyclerView recycler_chapter;
    private MLChapterAdapter adapter;
    private FragmentManager fragmentManager;
    /**
     * Shared by all instances of the class. Each successful response replaces the reference
     * instead of adding to the list.
     */
    static ArrayList<ClassRoomSubChapterListResponse.Chapter> arrayList=new ArrayList<>();
    /**
     * Subject id that loadclassroomchapter sends as the last request parameter.
     */
    static String sid="";
    /**
     * Full subject name that the offset listener uses as the collapsed toolbar title.
     */
    static String sname="";

    /**
     * The id and full name are kept in the fragment arguments and copied into the static fields
     * each time the view is created.
     */
    public static ClassRoomMlChapterFragment newInstance(String subjectId, String shortName, String fullName) {
        ClassRoomMlChapterFragment fragment = new ClassRoomMlChapterFragment();
        // Setting the statics here as well means that the latest newInstance call decides what
        // every instance sees until some view is created again.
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
            // A missing key resets the value to an empty string rather than keeping the current
            // static value.
            sid = getArguments().getString("sid", "");
            sname = getArguments().getString("sname", "");
        }

        ((MainFrameActivity)getActivity()).getSupportActionBar().hide();
        // This is the activity's manager, not the child manager. The back button and the adapter
        // both act on the activity's back stack.
        fragmentManager = getActivity().getSupportFragmentManager();

        img_sub_back = (ImageView) view.findViewById(R.id.img_sub_back);
        img_back = (ImageView)  view.findViewById(R.id.img_back);
        img_header = (ImageView) view.findViewById(R.id.img_header);
        toolbar = view.findViewById(R.id.toolbar);
        avi = view.findViewById(R.id.avi);
        recycler_chapter = view.findViewById(R.id.recycler_chapter);
        // Tells the RecyclerView that content changes do not alter its own size, so it can skip a
        // full relayout when the adapter changes.
        recycler_chapter.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(RecyclerView.VERTICAL);
        recycler_chapter.setLayoutManager(llm);
        collapsing_toolbar1 = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar);
        app_bar1 = (AppBarLayout) view.findViewById(R.id.app_bar);

        img_header.setImageDrawable(getResources().getDrawable(R.drawable.slidertwo));
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverses the most recent back-stack transaction of the activity, which normally
                // leaves this screen.
                fragmentManager.popBackStack();
            }
        });
        // Show the title only while the toolbar is fully collapsed
        app_bar1.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Starts as true, so the first callback that is not fully collapsed blanks the title
            // once.
            boolean isShow = true;
            // -1 means the scroll range has not been read yet.
            int scrollRange = -1;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The range is read on the first callback only and cached. A later change in
                // header height is not picked up.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 down to -scrollRange. With a range of 300, an offset
                // of -300 gives 0, which shows the title. An offset of -150 gives 150, which
                // blanks it once and then skips until the bar collapses again.
                if (scrollRange + verticalOffset == 0) {
                    collapsing_toolbar1.setTitle(sname);
                    isShow = true;
                } else if(isShow) {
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
        // The spinner is shown before the network check, and every path below hides it again.
        avi.show();
        if (!AppUtils.isNetworkAvailable
                (getActivity())) {
            avi.hide();
            // The message is attached to the activity's root content view, not to this fragment's
            // view.
            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content),
                    getString(R.string.error_internet_connection));

        } else {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(AppConstants.getLevel());

            // Connect, read and write each allow 80000 ms, which is 80 seconds.
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(80000, TimeUnit.MILLISECONDS)
                    .readTimeout(80000, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000, TimeUnit.MILLISECONDS)
                    .addInterceptor(loggingInterceptor).build();

            // A new Retrofit instance is built on each load and stored in the shared static field,
            // replacing any earlier one.
            AppConstants.retrofit = new Retrofit.Builder()
                    .baseUrl(WebServiceName.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            ClassRoomSubChapterListInterface request = AppConstants.retrofit.create(ClassRoomSubChapterListInterface.class);

            // The token and user id come from shared preferences under "user_tokens" and
            // "user_uids" and are sent with the current static sid.
            Call<ClassRoomSubChapterListResponse> call = request.postData(AppUtils.getFromSharedPref(getActivity(), "user_tokens"),
                    AppUtils.getFromSharedPref(getActivity(), "user_uids"),sid);
            // Runs asynchronously. On Android, Retrofit delivers these callbacks on the main
            // thread, so views can be touched directly.
            call.enqueue(new Callback<ClassRoomSubChapterListResponse>() {
                @Override
                public void onResponse(Call<ClassRoomSubChapterListResponse> call, Response<ClassRoomSubChapterListResponse> response) {
                    avi.hide();
                    if (response.isSuccessful()) {
                        // The match ignores case. Any other status leaves the current list and
                        // adapter in place and shows an error message.
                        if(response.body().getStatus().equalsIgnoreCase("success")){
                            arrayList = response.body().getChapter();
                            // A new adapter is built for every successful load. It receives the
                            // fragment manager so that items can open further screens.
                            adapter = new MLChapterAdapter(getActivity(), arrayList,fragmentManager);
                            recycler_chapter.setAdapter(adapter);
                        }
                        else {
                            try {
                                // The try block catches failures to show the message, for example
                                // when the fragment has already left its activity.
                                AppUtils.TopLinear(getActivity().findViewById(android.R.id.content),getString(R.string.something_went_wrong));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        // Non-2xx HTTP codes end up here. The chapter list and the adapter are
                        // left as they were.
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
                    // Network or conversion failures arrive here. The spinner is hidden first, so
                    // it never stays visible.
                    avi.hide();
                    try {
                        // t.getMessage() can be null. The generic message is shown in that case.
                        String msg = t.getMessage() != null ? t.getMessage() : getString(R.string.something_went_wrong);
                        Log.d("Error::::", msg);
                        AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
