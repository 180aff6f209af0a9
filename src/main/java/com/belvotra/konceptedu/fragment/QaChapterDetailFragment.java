/*
 * Shows one chapter's three study sections (videos or notes, intense, and the meticulous test)
 * with the user's progress in each, and lets the user open any section the server allows.
 * newInstance packs the subject, chapter, ids and a chapter list into arguments, and onCreate
 * unpacks them. onCreateView then binds the views, fills the side drawer from the chapter list and
 * calls loadclassroomchapterdetail. That method posts the stored token and uid with the subject
 * and chapter ids, and its callback decides for each section whether it is shown and whether its
 * button works. Each button replaces content_frame with the next fragment and adds the change to
 * the back stack, so Back returns here. isFragmentAttached, kept by onAttach and onDetach, is
 * checked before one of the error messages.
 */
package com.belvotra.konceptedu.fragment;
import com.belvotra.konceptedu.api.WebServiceName;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.CustomFont.CustomText;
import com.belvotra.konceptedu.CustomFont.CustomTextButton;
import com.belvotra.konceptedu.RetrofitInterface.FaClassroomDetailInterface;
import com.belvotra.konceptedu.RetrofitModel.ClassRoomSubChapterListResponse;
import com.belvotra.konceptedu.RetrofitModel.FaClassroomDetailResponse;
import com.belvotra.konceptedu.activity.MainFrameActivity;
import com.belvotra.konceptedu.adapter.QADrawerChapterAdapter;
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
 * Must be hosted by MainFrameActivity, because onCreateView casts getActivity() to it to reach the
 * support action bar.
 */
public class QaChapterDetailFragment extends Fragment {

    private ProgressBar progress;
    private static final String ARG_PARAM_SUBJECT = "param_subject";
    public static final String ARG_PARAM_CHAPTER = "param_chapter";
    /**
     * Public key; this fragment also reuses it as the subject-id argument key when it builds
     * ChapterVideoFragment.
     */
    public static final String ARG_PARAM_SID = "param_sid";
    /**
     * Public key; this fragment also reuses it as the chapter-id argument key when it builds
     * ChapterVideoFragment and shows its value in the header.
     */
    public static final String ARG_PARAM_CID = "param_cid";
    private static final String ARG_PARAM_CHAPTER_IDS = "param_chapter_ids";
    private static final String TAG = "Classroom Chapter Fragment";

    private String mParamSubject;
    /**
     * Starts as the chapter name from the arguments. Each successful response replaces it with the
     * server's cname before any section button can pass it on.
     */
    private String mParamChapter;
    private String mParamSid;
    private String mParamCid;
    private String mParamChapterIds;
    /**
     * Content type of the study section from the last response. The value "pdf" turns the first
     * button into a notes button that opens SrWebFragment.
     */
    private String vtype;
    /**
     * Argument key under which the notes URL is handed to SrWebFragment.
     */
    private String ARG_PARAM_URL = "param_url";
    /**
     * Notes URL from the study section of the last response, read when the notes button is
     * clicked.
     */
    private String mparamUrl;
    /**
     * The activity's support fragment manager, so every transaction here swaps content_frame in
     * the activity, and popping it removes this fragment.
     */
    private FragmentManager fragmentManager;

    /**
     * True between onAttach and onDetach. The callback reads it before showing the error for a
     * non-success status.
     */
    private boolean isFragmentAttached;
    private LinearLayout linear_main;
    private LinearLayout layoutVideo, layoutIntense, layoutTest;
    private CustomText txt_chapter_no, txtChapter, txtProgressVideo, txtProgressIntense, txtProgressTest, txtTestRemain;
    private ProgressBar progress_videos, progress_intense, progress_test;
    private CustomTextButton btn_videos, btn_intense, btn_test;
    private AVLoadingIndicatorView avi,avi_image;
    private ImageView img_back,img_drawer,img_corss,img_sub_back;
    private DrawerLayout drawer_layout;

    /**
     * The empty list is replaced in onCreate by the one from the arguments, and that same list
     * object is given to the drawer adapter.
     */
    private ArrayList<ClassRoomSubChapterListResponse.Chapter> chapterList = new ArrayList<>();
    private QADrawerChapterAdapter adapter;
    private RecyclerView recycle_chapter;

    /**
     * param_subject is the subject (used as the action bar title), param_chapter the chapter name, param_sid the
     * subject id and param_cid the chapter id. The list must be non-null, since onCreate logs its
     * size.
     */
    public static QaChapterDetailFragment newInstance(String param_subject, String param_chapter, String param_sid, String param_cid, ArrayList<ClassRoomSubChapterListResponse.Chapter> arraylistQa) {
        // The chapter list travels as a Serializable under the key "ARRAY", which onCreate reads
        // back with the same key.
        QaChapterDetailFragment fragment = new QaChapterDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_SUBJECT, param_subject);
        args.putString(ARG_PARAM_CHAPTER, param_chapter);
        args.putString(ARG_PARAM_SID, param_sid);
        args.putString(ARG_PARAM_CID, param_cid);
        args.putSerializable("ARRAY",arraylistQa);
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
        // Without arguments every parameter stays null and chapterList stays the empty list it
        // started as.
        if (getArguments() != null) {

            mParamSubject = getArguments().getString(ARG_PARAM_SUBJECT);
            mParamChapter = getArguments().getString(ARG_PARAM_CHAPTER);
            mParamSid = getArguments().getString(ARG_PARAM_SID);
            mParamCid = getArguments().getString(ARG_PARAM_CID);
            // Unchecked cast back to the list type stored by newInstance.
            chapterList = (ArrayList<ClassRoomSubChapterListResponse.Chapter>) getArguments().getSerializable("ARRAY");
            Log.d("TAG","size=========>"+chapterList.size());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_qa_chapter_detail, container, false);
        ((MainFrameActivity) getActivity()).getSupportActionBar().setTitle(mParamSubject);
        ((MainFrameActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((MainFrameActivity) getActivity()).getSupportActionBar().hide();
        // Records "classroomchapter" as the current page under "live_pages". Each section button
        // overwrites it with "video", "intense" or "meticulous" before navigating.
        AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "live_pages", "classroomchapter");

        fragmentManager = getActivity().getSupportFragmentManager();

        layoutVideo = (LinearLayout) view.findViewById(R.id.layoutVideo);
        layoutIntense = (LinearLayout) view.findViewById(R.id.layoutIntense);
        layoutTest = (LinearLayout) view.findViewById(R.id.layoutTest);
        txt_chapter_no = (CustomText) view.findViewById(R.id.txt_chapter_no);
        txtChapter = (CustomText) view.findViewById(R.id.txtChapter);
        txtProgressVideo = (CustomText) view.findViewById(R.id.txtProgressVideo);
        txtProgressIntense = (CustomText) view.findViewById(R.id.txtProgressIntense);
        txtProgressTest = (CustomText) view.findViewById(R.id.txtProgressTest);
        txtTestRemain = (CustomText) view.findViewById(R.id.txtTestRemain);
        progress_videos = (ProgressBar) view.findViewById(R.id.progress_videos);
        progress_intense = (ProgressBar) view.findViewById(R.id.progress_intense);
        progress_test = (ProgressBar) view.findViewById(R.id.progress_test);
        btn_videos = (CustomTextButton) view.findViewById(R.id.btn_videos);
        btn_intense = (CustomTextButton) view.findViewById(R.id.btn_intense);
        btn_test = (CustomTextButton) view.findViewById(R.id.btn_test);

        drawer_layout = (DrawerLayout)view.findViewById(R.id.drawer_layout);

        img_back = (ImageView)view.findViewById(R.id.img_back);
        img_drawer = (ImageView)view.findViewById(R.id.img_drawer);
        img_corss = (ImageView)view.findViewById(R.id.img_corss);
        img_sub_back = (ImageView)view.findViewById(R.id.img_sub_back);
        linear_main = (LinearLayout) view.findViewById(R.id.linear_main);
        avi = (AVLoadingIndicatorView) view.findViewById(R.id.avi);
        avi_image = (AVLoadingIndicatorView) view.findViewById(R.id.avi_image);
        // The main content stays hidden while loading. Every path of loadclassroomchapterdetail
        // (offline, any response, failure) makes it visible again.
        linear_main.setVisibility(View.GONE);
        progress = (ProgressBar) view.findViewById(R.id.progress);

        recycle_chapter = (RecyclerView)view.findViewById(R.id.recycle_chapter);
        // Allowed because the drawer list's size is fixed by the chapter list handed in at
        // creation.
        recycle_chapter.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        recycle_chapter.setLayoutManager(llm);

        // The adapter receives the fragment manager and the drawer, together with the chapter list
        // from the arguments.
        adapter = new QADrawerChapterAdapter(getActivity(),chapterList,fragmentManager,drawer_layout);
        recycle_chapter.setAdapter(adapter);

        // The header shows the chapter id, so a cid of "4" displays "Chapter 4".
        txt_chapter_no.setText("Chapter " + mParamCid);
           // Called only after every view is bound, since the response callback writes into these
           // views.
           loadclassroomchapterdetail();

        // The chapter drawer opens from the right edge (Gravity.RIGHT)
        img_drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                drawer_layout.openDrawer(5);
            }
        });

        img_corss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the same gravity value 5 as openDrawer, so it closes the drawer that the
                // drawer icon opened.
                drawer_layout.closeDrawer(5);

            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pops the newest back-stack entry, which returns to the screen that added this
                // fragment.
                fragmentManager.popBackStack();

            }
        });


        return view;

    }

    /**
     * Fetches the chapter detail for mParamSid and mParamCid and fills the video, intense and test
     * sections. It shows avi while the request is pending, and every outcome ends by hiding it and
     * showing linear_main.
     */
    private void loadclassroomchapterdetail() {
        avi.show();

        // When offline no request is made. The content is revealed with its layout defaults, and
        // the connection error is shown on the activity's content view.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            avi.hide();
            linear_main.setVisibility(View.VISIBLE);
            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content),
                    getString(R.string.error_internet_connection));

        } else {
            // A new client is built on every load, with 80-second connect, read and write timeouts
            // and a logging level taken from AppConstants.
            final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(AppConstants.getLevel());
            OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(80000, TimeUnit.MILLISECONDS)
                    .readTimeout(80000, TimeUnit.MILLISECONDS).writeTimeout(80000, TimeUnit.MILLISECONDS)
                    .addInterceptor(loggingInterceptor).build();
            // Replaces the shared AppConstants.retrofit instance with one built on this client.
            AppConstants.retrofit = new Retrofit.Builder().baseUrl(WebServiceName.BASE_URL).client(client).addConverterFactory(GsonConverterFactory.create()).build();
            FaClassroomDetailInterface request = AppConstants.retrofit.create(FaClassroomDetailInterface.class);
            // Arguments are sent in the order token, uid, subject id, chapter id, with token and
            // uid read from shared preferences.
            Call<FaClassroomDetailResponse> call = request.postData(AppUtils.getFromSharedPref(getActivity(), "user_tokens")
                    , AppUtils.getFromSharedPref(getActivity(), "user_uids")
                    , mParamSid, mParamCid);
            call.enqueue(new Callback<FaClassroomDetailResponse>() {
                @Override
                public void onResponse(Call<FaClassroomDetailResponse> call, Response<FaClassroomDetailResponse> response) {
                    avi.hide();
                    linear_main.setVisibility(View.VISIBLE);
                    // Three outcomes are handled: a 2xx with status "success" fills the screen, a
                    // 2xx with any other status shows a generic error, and a non-2xx shows the
                    // same error.
                    if (response.isSuccessful()) {
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            mParamChapter = response.body().getCname();
                            txtChapter.setText(mParamChapter);

                            // Each of the three sections is read the same way: permission "yes"
                            // shows it, progress is a percentage, and button_dis "enable" makes
                            // its button usable (all case-insensitive).
                            boolean hasPermissionVideo = response.body().getStudy().getPermission().equalsIgnoreCase("yes");
                            double progressVideo = response.body().getStudy().getProgress();
                            boolean buttonPermissionVideo = response.body().getStudy().getButton_dis().equalsIgnoreCase("enable");
                            vtype = response.body().getStudy().getVtype();
                            mparamUrl = response.body().getStudy().getPdfurl();
                            // The chapter photo is loaded into the header background with a
                            // placeholder. avi_image is hidden on both success and error, and
                            // returning false lets Glide still apply the image or the error
                            // itself.
                            try {
                                Glide.with(getActivity()).load(response.body().getPhoto()).centerCrop().placeholder(R.drawable.sliderfour).listener(new RequestListener<String, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        avi_image.hide();
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        avi_image.hide();
                                        return false;
                                    }
                                }).into(img_sub_back);
                            }
                            catch (Exception e){
                                // An exception from starting the image load is only printed, so
                                // the sections below are still filled.
                                e.printStackTrace();
                            }


                            if (hasPermissionVideo) {
                                layoutVideo.setVisibility(View.VISIBLE);
                                // The bar takes the truncated integer while the label keeps the
                                // decimal, so 72.6 gives a bar at 72 and the text "72.6%".
                                progress_videos.setProgress((int) progressVideo);
                                txtProgressVideo.setText(progressVideo + "%");

                                // For pdf content the button is enabled whatever button_dis says,
                                // and it is labelled NOTES instead of START VIDEOS.
                                if (vtype.equals("pdf")) {
                                    buttonPermissionVideo = true;
                                    btn_videos.setText("NOTES");
                                } else
                                btn_videos.setText("START VIDEOS");

                                // A disabled button gets no listener and is dimmed to 30% opacity.
                                if (buttonPermissionVideo) {
                                    btn_videos.setClickable(true);
                                    btn_videos.setAlpha(1.0f);
                                    btn_videos.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "live_pages", "video");
                                            // vtype is read when the button is clicked, so the
                                            // value from the latest response decides which screen
                                            // opens.
                                            if(vtype.equals("pdf")){

                                                // The notes screen gets the chapter name and the
                                                // notes URL, under the keys param_chapter and
                                                // param_url.
                                                SrWebFragment pdfFragment = new SrWebFragment();
                                                Bundle args = new Bundle();
                                                args.putString(ARG_PARAM_CHAPTER, mParamChapter);
                                                args.putString(ARG_PARAM_URL, mparamUrl);
                                                pdfFragment.setArguments(args);
                                                fragmentManager.beginTransaction()
                                                        .replace(R.id.content_frame, pdfFragment)
                                                        .addToBackStack(pdfFragment.toString())
                                                        .commit();
                                            }
                                            else {

                                                // The video screen gets the chapter name and both
                                                // ids, under the public key constants of this class.
                                                ChapterVideoFragment videoFragment = new ChapterVideoFragment();
                                                Bundle args = new Bundle();
                                                args.putString(ARG_PARAM_CHAPTER, mParamChapter);
                                                args.putString(ARG_PARAM_SID, mParamSid);
                                                args.putString(ARG_PARAM_CID, mParamCid);
                                                videoFragment.setArguments(args);
                                                fragmentManager.beginTransaction()
                                                        .replace(R.id.content_frame, videoFragment)
                                                        .addToBackStack(videoFragment.toString())
                                                        .commit();

                                            }
                                        }
                                    });
                                } else {
                                    btn_videos.setClickable(false);
                                    btn_videos.setAlpha(0.3f);
                                }
                            } else {
                                // Without permission the whole video row is removed from the
                                // layout, not just dimmed.
                                layoutVideo.setVisibility(View.GONE);
                            }


                            boolean hasPermissionIntense = response.body().getIntense().getPermission().equalsIgnoreCase("yes");
                            double progressIntense = response.body().getIntense().getProgress();
                            // Same rules as the video section, except that no content type can
                            // force this button on.
                            boolean buttonPermissionIntense = response.body().getIntense().getButton_dis().equalsIgnoreCase("enable");

                            if (hasPermissionIntense) {
                                layoutIntense.setVisibility(View.VISIBLE);
                                progress_intense.setProgress((int) progressIntense);
                                txtProgressIntense.setText(progressIntense + "%");

                                if (buttonPermissionIntense) {
                                    btn_intense.setClickable(true);
                                    btn_intense.setAlpha(1.0f);
                                    btn_intense.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "live_pages", "intense");
                                            // Uses the chapter name from the server response,
                                            // which has already replaced the argument value.
                                            Fragment fragment = IntenseFragment.newInstance(mParamChapter, mParamSid, mParamCid);
                                            fragmentManager.beginTransaction()
                                                    .replace(R.id.content_frame, fragment)
                                                    .addToBackStack(fragment.toString())
                                                    .commit();
                                        }
                                    });
                                } else {
                                    btn_intense.setClickable(false);
                                    btn_intense.setAlpha(0.3f);
                                }
                            } else {
                                // Without permission the whole intense row is removed from the
                                // layout.
                                layoutIntense.setVisibility(View.GONE);
                            }


                            boolean hasPermissionTest = response.body().getMeticulous().getPermission().equalsIgnoreCase("yes");
                            double progressTest = response.body().getMeticulous().getProgress();
                            boolean buttonPermissionTest = response.body().getMeticulous().getButton_dis().equalsIgnoreCase("enable");
                            // Remaining attempts as text, which can be a number or the word
                            // "unlimited".
                            String remaining = response.body().getMeticulous().getRemaining();
                            if (hasPermissionTest) {
                                layoutTest.setVisibility(View.VISIBLE);
                                progress_test.setProgress((int) progressTest);
                                txtProgressTest.setText(progressTest + "%");
                                // "unlimited" in any case clears the label, and any other value
                                // such as "3" shows "(Remaining: 3)".
                                txtTestRemain.setText(remaining.equalsIgnoreCase("unlimited") ? "" : "(Remaining: " + remaining + ")");
                                if (buttonPermissionTest) {
                                    btn_test.setClickable(true);
                                    btn_test.setAlpha(1.0f);
                                    btn_test.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "live_pages", "meticulous");
                                            // The test intro screen gets the same three values as
                                            // the intense screen.
                                            Fragment fragment = TestIntroFragment.newInstance(mParamChapter, mParamSid, mParamCid);
                                            fragmentManager.beginTransaction()
                                                    .replace(R.id.content_frame, fragment)
                                                    .addToBackStack(fragment.toString())
                                                    .commit();
                                        }
                                    });
                                } else {
                                    btn_test.setClickable(false);
                                    btn_test.setAlpha(0.3f);
                                }
                            } else {
                                // Without permission the whole test row is removed from the
                                // layout.
                                layoutTest.setVisibility(View.GONE);
                            }

                        } else {
                            // The message is shown only while attached with an activity, since it
                            // needs the activity's content view and string resources.
                            if (isFragmentAttached && getActivity() != null) {
                                AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(R.string.something_went_wrong));
                            }
                        }
                    } else {
                        // For a non-2xx response getActivity() can be null if the fragment has
                        // detached; the catch absorbs the resulting exception, so nothing is shown
                        // in that case.
                        try {
                            avi.hide();
                            linear_main.setVisibility(View.VISIBLE);
                            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(R.string.something_went_wrong));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(Call<FaClassroomDetailResponse> call, Throwable t) {
                    // Called for network errors and for bodies that cannot be converted. The
                    // content is revealed before the message, so it appears even if the message
                    // step throws.
                    avi.hide();
                    linear_main.setVisibility(View.VISIBLE);
                    try {
                        // getMessage() can be null. The generic error is shown in that case.
                        Log.d("Error::::", String.valueOf(t.getMessage()));
                        AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), t.getMessage() != null ? t.getMessage() : getString(R.string.something_went_wrong));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        }
    }

    /**
     * Tab content factory that returns a new, empty View for every tab tag. It is an inner class,
     * so it needs an instance of this fragment to be created.
     */
    public class DummyTabContent implements TabHost.TabContentFactory{
        private Context mContext;

        public DummyTabContent(Context context){
            // Stores the context used to build each empty tab view.
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            // The tag is ignored, so every tab gets the same kind of blank view.
            return new View(mContext);
        }
    }
}
