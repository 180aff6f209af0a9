/*
 * Shows the chapter list of one subject under a collapsing app bar. newInstance stores the subject
 * id and full name both in the arguments and in static fields; onCreateView re-reads the arguments
 * into those statics, sets up the header, list layout and back button, and calls
 * loadclassroomchapter. That method posts the stored token, user id and sid through a new Retrofit
 * instance; a "success" reply replaces the static chapter list and attaches a new
 * FAChapterAdapter. The app bar listener reads sname each time the bar reaches full collapse.
 * Because sid, sname and arrayList are static, every instance shares them, and the instance that
 * last set them decides their values.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvotra.konceptedu.CustomFont.CustomText;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.ClassRoomSubChapterListInterface;
import com.belvotra.konceptedu.RetrofitModel.ClassRoomSubChapterListResponse;
import com.belvotra.konceptedu.activity.MainFrameActivity;
import com.belvotra.konceptedu.adapter.FAChapterAdapter;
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

/**
 * Lists the chapters of one subject. The subject id and title are kept in each instance's
 * arguments and copied into the static fields when its view is created.
 */
public class ClassRoomFaChapterFragment extends Fragment{


    private LayoutInflater inflater;
    /**
     * Shared by all instances; written by newInstance and again by onCreateView from the
     * arguments.
     */
    static String sid="",sname="";
    private ClassroomBeen classroomBeen;
    private ImageView img_header,img_back,img_sub_back;
    private FragmentManager fragmentManager;
    private CollapsingToolbarLayout collapsing_toolbar;
    private AppBarLayout app_bar;
    /**
     * A boxed Boolean, so it is null until the first onAttach, then true until onDetach sets it
     * false.
     */
    private Boolean isFragmentAttached;
    private CustomText txt_sub_name,txt_sub_fullname;
    private RecyclerView recycler_chapter;
    /**
     * Replaced by each successful reply rather than appended to, and shared by all instances.
     */
    static ArrayList<ClassRoomSubChapterListResponse.Chapter> arrayList = new ArrayList<>();
    private FAChapterAdapter adapter;
    Toolbar toolbar;
    private AVLoadingIndicatorView avi;

    /**
     * Only subjectId and fullName are kept: subjectId goes to sid for the request and fullName goes to sname for
     * the collapsed title. The shortName parameter is not read.
     */
    public static ClassRoomFaChapterFragment newInstance(String subjectId,String shortName,String fullName) {

        ClassRoomFaChapterFragment fragment = new ClassRoomFaChapterFragment();
        sid=subjectId;
        sname=fullName;
        // The arguments hold the same two values so the fragment can get them back when the
        // framework recreates it from its saved state.
        Bundle args = new Bundle();
        args.putString("sid", subjectId);
        args.putString("sname", fullName);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onAttach(Context context)
    {

        super.onAttach(context);
        isFragmentAttached=true;     // Mark as Added

    }

    @Override
    public void onDetach()
    {

        super.onDetach();
        isFragmentAttached=false;     // Mark as Detached

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_hoteldetail, container, false);
        // Arguments override the statics, so a recreated instance shows its own subject even if
        // another instance changed sid in the meantime.
        if (getArguments() != null) {
            sid = getArguments().getString("sid");
            sname = getArguments().getString("sname");
        }

        fragmentManager=getActivity().getSupportFragmentManager();
        ((MainFrameActivity) getActivity()).getSupportActionBar().hide();

        img_sub_back =(ImageView)view.findViewById(R.id.img_sub_back);
        img_header =(ImageView)view.findViewById(R.id.img_header);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        img_back =(ImageView)view.findViewById(R.id.img_back);

        avi= (AVLoadingIndicatorView)view.findViewById(R.id.avi);

        recycler_chapter =(RecyclerView)view.findViewById(R.id.recycler_chapter);
        // Tells the RecyclerView that item changes do not change its own size.
        recycler_chapter.setHasFixedSize(true);

        RecyclerView.LayoutManager llm = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) llm).setOrientation(LinearLayoutManager.VERTICAL);
        recycler_chapter.setLayoutManager(llm);


        collapsing_toolbar=(CollapsingToolbarLayout)view.findViewById(R.id.collapsing_toolbar);
        app_bar=(AppBarLayout)view.findViewById(R.id.app_bar);

        // The header always shows the same drawable, whatever the subject.
        img_header.setImageDrawable(getResources().getDrawable( R.drawable.sliderone));

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popBackStackImmediate pops synchronously, before this call returns.
                fragmentManager.popBackStackImmediate();
            }
        });


        // show the title only while the app bar is fully collapsed
        app_bar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // State kept inside the listener: isShow records whether the title is set, and -1
            // marks the scroll range as not yet read.
            boolean isShow = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The total scroll range is read on the first callback only and reused after that.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when expanded to minus the scroll range when
                // collapsed; with a range of 300, an offset of -300 gives 0 and the title becomes
                // sname.
                if (scrollRange + verticalOffset == 0) {
                    collapsing_toolbar.setTitle(sname);
                    isShow = true;
                } else if(isShow) {
                    // A single space is set, and only once per collapse, because isShow turns
                    // false here; since isShow starts true, the first callback that is not fully
                    // collapsed clears the title.
                    collapsing_toolbar.setTitle(" ");
                    isShow = false;
                }
            }
        });

        loadclassroomchapter();


        return view;

    }


    /**
     * Sends one asynchronous request; the adapter is set later in the callback, so the list stays
     * empty until the reply arrives.
     */
    private void loadclassroomchapter() {

        avi.show();
        // Offline hides the indicator and shows a banner over the activity's content view, with no
        // retry.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            avi.hide();
            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content),getString(R.string.error_internet_connection));
        }
        else
           {

            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(AppConstants.getLevel());

            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(80000, TimeUnit.MILLISECONDS)
                    .readTimeout(80000, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000, TimeUnit.MILLISECONDS)
                    .addInterceptor(loggingInterceptor)
                    .build();

            // Each load replaces the shared AppConstants.retrofit with a new instance built on the
            // same base URL.
            AppConstants.retrofit = new Retrofit.Builder()
                    .baseUrl(WebServiceName.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            ClassRoomSubChapterListInterface request = AppConstants.retrofit.create(ClassRoomSubChapterListInterface.class);
            // Sends the stored token, the stored user id and the static sid; sid is the value set
            // for the instance whose view was created last.
            Call<ClassRoomSubChapterListResponse> call = request.postData( AppUtils.getFromSharedPref(getActivity(), "user_tokens"),AppUtils.getFromSharedPref(getActivity(), "user_uids"),sid);
            call.enqueue(new Callback<ClassRoomSubChapterListResponse>() {
                @Override
                public void onResponse(Call<ClassRoomSubChapterListResponse> call, Response<ClassRoomSubChapterListResponse> response) {

                    avi.hide();

                    if (response.isSuccessful())
                       {

                        // Only "success" fills the list. Any other status leaves the list as it
                        // was and shows an error message.
                        if(response.body().getStatus().equalsIgnoreCase("success"))
                           {

                            // The static list is swapped for the reply's list, and a new adapter
                            // receives the activity and its fragment manager.
                            arrayList=response.body().getChapter();
                            adapter = new FAChapterAdapter(getActivity(),arrayList,fragmentManager);
                            recycler_chapter.setAdapter(adapter);
                        }
                        else {
                            // The catch swallows any exception from building the banner, for
                            // example a null activity after the fragment is detached.
                            try {
                                AppUtils.TopLinear(getActivity().findViewById(android.R.id.content),getString(R.string.something_went_wrong));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                    else {
                        try {
                             // A second hide, after the one at the top of onResponse.
                             avi.hide();
                            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content),getString(R.string.something_went_wrong));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ClassRoomSubChapterListResponse> call, Throwable t) {

                    // Reached when no HTTP response arrives; a throwable with a null message falls
                    // back to the generic error text.
                    avi.hide();
                    try {
                        AppUtils.TopLinear(getActivity().findViewById(android.R.id.content),t.getMessage() != null ? t.getMessage() : getString(R.string.something_went_wrong));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}
