/*
 * Shows one chapter's study screen. onCreate reads the values set by newInstance. onCreateView
 * binds the views, fills the right-hand drawer's chapter list and calls
 * loadclassroomchapterdetail, which posts the subject and chapter ids with the stored user token
 * and uid through Retrofit. The response callback fills the title, header image and three sections
 * (study, intense and meticulous); each section is shown or hidden by its permission flag and gets
 * a progress value and a button that is enabled or dimmed. An enabled button replaces
 * content_frame with the notes, video, intense or test screen on the back stack and passes along
 * the sid, cid and chapter name held in fields.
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
import android.view.Gravity;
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
import com.belvotra.konceptedu.CustomFont.CustomText;
import com.belvotra.konceptedu.CustomFont.CustomTextButton;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.FaClassroomDetailInterface;
import com.belvotra.konceptedu.RetrofitModel.ClassRoomSubChapterListResponse;
import com.belvotra.konceptedu.RetrofitModel.FaClassroomDetailResponse;
import com.belvotra.konceptedu.activity.MainFrameActivity;
import com.belvotra.konceptedu.adapter.GEDrawerChapterAdapter;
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

public class GeChapterDetailFragment extends Fragment {
    private static final String TAG = "Classroom Chapter Fragment";

    /**
     * The chapter, sid and cid keys are public and are reused below as the keys of the bundles
     * handed to the notes and video screens.
     */
    private static final String ARG_PARAM_SUBJECT = "param_subject";
    public static final String ARG_PARAM_CHAPTER = "param_chapter";
    public static final String ARG_PARAM_SID = "param_sid";
    public static final String ARG_PARAM_CID = "param_cid";
    /**
     * Key under which the notes URL is put into the bundle for the pdf screen.
     */
    private String ARG_PARAM_URL = "param_url";
    private static final String ARG_PARAM_CHAPTER_IDS = "param_chapter_ids";
    private String mParamSubject;
    /**
     * Starts as the argument value and is overwritten with the server's chapter name on a
     * successful response, so every button passes the server's name on.
     */
    private String mParamChapter;
    private String mParamSid;
    private String mParamCid;
    /**
     * Notes URL taken from the study part of the response and passed to the pdf screen.
     */
    private String mparamUrl;
    private String mParamChapterIds;

    /**
     * Study content type from the response. It is read when the response arrives and again when
     * the study button is clicked, so "pdf" turns that button into a notes button.
     */
    private String vtype;

    /**
     * The activity's support fragment manager, so each transaction here replaces the activity's
     * content_frame and popBackStack leaves this screen.
     */
    private FragmentManager fragmentManager;
    private LinearLayout layoutVideo, layoutIntense, layoutTest;
    private CustomText txt_chapter_no, txtChapter, txtProgressVideo, txtProgressIntense, txtProgressTest, txtTestRemain;
    private ProgressBar progress_videos, progress_intense, progress_test;
    private CustomTextButton btn_videos, btn_intense, btn_test;
    private DrawerLayout drawer_layout;
    private ImageView img_back, img_drawer, img_corss,img_sub_back;
    private LinearLayout linear_main;
    /**
     * avi spins while the detail request runs; avi_image spins until the header image loads or
     * fails.
     */
    private AVLoadingIndicatorView avi,avi_image;
    private ProgressBar progress;

    //array list
    private ArrayList<ClassRoomSubChapterListResponse.Chapter> chapterList = new ArrayList<ClassRoomSubChapterListResponse.Chapter>();

    //recycler view
    private RecyclerView recycle_chapter;
    private GEDrawerChapterAdapter adapter;


    /**
     * True between onAttach and onDetach. The response callback checks it before showing the
     * status error, because the reply can arrive after the user has left this screen.
     */
    private boolean isFragmentAttached;

    public GeChapterDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the five values into the argument bundle. The chapter list is stored as a Serializable
     * under "ARRAY", which is the key onCreate reads it back from.
     */
    public static GeChapterDetailFragment newInstance(String param_subject, String param_chapter, String param_sid, String param_cid, ArrayList<ClassRoomSubChapterListResponse.Chapter> arraylistGe) {
        GeChapterDetailFragment fragment = new GeChapterDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_SUBJECT, param_subject);
        args.putString(ARG_PARAM_CHAPTER, param_chapter);
        args.putString(ARG_PARAM_SID, param_sid);
        args.putString(ARG_PARAM_CID, param_cid);
        args.putSerializable("ARRAY", arraylistGe);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cleared again in onDetach.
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
        // Without arguments, the string fields stay null and the drawer keeps its empty default
        // list.
        if (getArguments() != null) {
            mParamSubject = getArguments().getString(ARG_PARAM_SUBJECT);
            mParamChapter = getArguments().getString(ARG_PARAM_CHAPTER);
            mParamSid = getArguments().getString(ARG_PARAM_SID);
            mParamCid = getArguments().getString(ARG_PARAM_CID);
            // The list from newInstance replaces the empty default list.
            chapterList = (ArrayList<ClassRoomSubChapterListResponse.Chapter>) getArguments().getSerializable("ARRAY");
            Log.d("TAG","size=========>"+chapterList.size());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ge_chapter_detail, container, false);

        ((MainFrameActivity) getActivity()).getSupportActionBar().setTitle(mParamSubject);
        ((MainFrameActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((MainFrameActivity) getActivity()).getSupportActionBar().hide();
        // Records this page under "live_pages" in shared preferences. Each button below overwrites
        // it with the name of its destination before it navigates.
        AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "live_pages", "classroomchapter");

        fragmentManager = getActivity().getSupportFragmentManager();

        layoutVideo = view.findViewById(R.id.layoutVideo);
        layoutIntense = view.findViewById(R.id.layoutIntense);
        layoutTest = view.findViewById(R.id.layoutTest);

        txt_chapter_no = view.findViewById(R.id.txt_chapter_no);
        txtChapter = view.findViewById(R.id.txtChapter);
        txtProgressVideo = view.findViewById(R.id.txtProgressVideo);
        txtProgressIntense = view.findViewById(R.id.txtProgressIntense);
        txtProgressTest = view.findViewById(R.id.txtProgressTest);
        txtTestRemain = view.findViewById(R.id.txtTestRemain);

        progress_videos = view.findViewById(R.id.progress_videos);
        progress_intense = view.findViewById(R.id.progress_intense);
        progress_test = view.findViewById(R.id.progress_test);

        btn_videos = view.findViewById(R.id.btn_videos);
        btn_intense = view.findViewById(R.id.btn_intense);
        btn_test = view.findViewById(R.id.btn_test);

        drawer_layout = view.findViewById(R.id.drawer_layout);
        img_back = view.findViewById(R.id.img_back);
        img_drawer = view.findViewById(R.id.img_drawer);
        img_corss = view.findViewById(R.id.img_corss);
        img_sub_back=view.findViewById(R.id.img_sub_back);
        linear_main=view.findViewById(R.id.linear_main);
        avi=view.findViewById(R.id.avi);
        avi_image=view.findViewById(R.id.avi_image);
        // The content stays hidden until the request ends. The offline, response and failure paths
        // all make it visible again.
        linear_main.setVisibility(View.GONE);
        progress=view.findViewById(R.id.progress);

        //recycler view
        recycle_chapter=view.findViewById(R.id.recycle_chapter);
        recycle_chapter.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recycle_chapter.setLayoutManager(llm);
        // The adapter gets the fragment manager and the drawer so that a row in the drawer can
        // switch chapters and close the drawer itself.
        adapter=new GEDrawerChapterAdapter(getActivity(),chapterList,fragmentManager,drawer_layout);
        recycle_chapter.setAdapter(adapter);

        //set chapter number
        txt_chapter_no.setText("Chapter " + mParamCid);

        // The request is asynchronous, and Retrofit on Android delivers its callback on the main
        // thread. The listeners below are therefore attached before the callback runs, and the
        // callback may touch views directly.
        loadclassroomchapterdetail();

        img_drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a drawer child placed at the right edge in the layout; img_corss closes
                // the same drawer.
                drawer_layout.openDrawer(Gravity.RIGHT);
            }
        });

        img_corss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer_layout.closeDrawer(Gravity.RIGHT);
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the screen that pushed this one.
                fragmentManager.popBackStack();
            }
        });

        return view;
    }

    /**
     * Offline, it hides the spinner, shows the content without filling it and puts an error bar at
     * the top. Online, it builds a new client and Retrofit on every call and then posts the
     * request.
     */
    private void loadclassroomchapterdetail() {
        avi.show();
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            avi.hide();
            linear_main.setVisibility(View.VISIBLE);
            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(R.string.error_internet_connection));
        } else {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            // The logging detail comes from AppConstants, so how much of each request is logged is
            // set in one place.
            loggingInterceptor.setLevel(AppConstants.getLevel());
            // 80000 ms is 80 seconds, applied separately to connecting, reading and writing.
            OkHttpClient client = new OkHttpClient()
                    .newBuilder()
                    .connectTimeout(80000, TimeUnit.MILLISECONDS)
                    .readTimeout(80000, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000, TimeUnit.MILLISECONDS)
                    .addInterceptor(loggingInterceptor)
                    .build();
            // Overwrites the shared AppConstants.retrofit, so later readers of that field get this
            // instance.
            AppConstants.retrofit = new Retrofit.Builder()
                    .baseUrl(WebServiceName.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            FaClassroomDetailInterface request = AppConstants.retrofit.create(FaClassroomDetailInterface.class);
            // Arguments in order: the token and uid from shared preferences, then the subject id
            // and chapter id from the arguments.
            Call<FaClassroomDetailResponse> call = request.postData(AppUtils.getFromSharedPref(getActivity(), "user_tokens"), AppUtils.getFromSharedPref(getActivity(), "user_uids"), mParamSid, mParamCid);
            call.enqueue(new Callback<FaClassroomDetailResponse>() {
                @Override
                public void onResponse(Call<FaClassroomDetailResponse> call, Response<FaClassroomDetailResponse> response) {
                    // The spinner is hidden and the content is shown for every HTTP result, before
                    // the status is checked.
                    avi.hide();
                    linear_main.setVisibility(View.VISIBLE);
                    // isSuccessful covers 2xx codes only. The body's status must also equal
                    // "success", ignoring case, before any field is filled.
                    if (response.isSuccessful()) {
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            //load page with data
                            mParamChapter = response.body().getCname();
                            txtChapter.setText(mParamChapter);
                            //video
                            boolean hasPermissionVideo = (response.body().getStudy().getPermission().equalsIgnoreCase("yes") ? true : false);
                            double progressVideo = response.body().getStudy().getProgress();
                            boolean buttonPermissionVideo = (response.body().getStudy().getButton_dis().equalsIgnoreCase("enable") ? true : false);
                            vtype = response.body().getStudy().getVtype();
                            //pdf
                            mparamUrl = response.body().getStudy().getPdfurl();

                            try {
                                // Loads the photo with centerCrop over a placeholder. Both
                                // listener methods hide avi_image and return false, so Glide still
                                // puts the result or error on img_sub_back itself.
                                Glide.with(getActivity()).load(response.body().getPhoto()).centerCrop().placeholder(R.drawable.sliderthree).listener(new RequestListener<String, GlideDrawable>() {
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
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Without study permission, the whole study row is hidden and its
                            // button is never wired.
                            if (hasPermissionVideo) {
                                layoutVideo.setVisibility(View.VISIBLE);
                                progress_videos.setProgress((int) progressVideo);
                                txtProgressVideo.setText(progressVideo + "%");

                                // This check is case-sensitive, unlike the permission checks.
                                // "pdf" forces the button on, whatever button_dis says: vtype
                                // "pdf" with "disable" still gives a clickable NOTES button.
                                if (vtype.equals("pdf")) {
                                    buttonPermissionVideo = true;
                                    btn_videos.setText("NOTES");
                                } else {
                                    btn_videos.setText("START VIDEOS");
                                }

                                // A disabled button is made unclickable and drawn at 0.3 alpha. An
                                // enabled one is drawn at full alpha and gets the listener.
                                if (buttonPermissionVideo) {
                                    btn_videos.setClickable(true);
                                    btn_videos.setAlpha(1.0f);

                                    btn_videos.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "live_pages", "video");

                                            // vtype holds the value set by the response that wired
                                            // this listener.
                                            if (vtype.equals("pdf")) {
                                                //move to pdf fragment
                                                SrWebFragment pdfFragment = new SrWebFragment();
                                                Bundle args = new Bundle();
                                                args.putString(ARG_PARAM_CHAPTER, mParamChapter);
                                                args.putString(ARG_PARAM_URL, mparamUrl);
                                                pdfFragment.setArguments(args);

                                                // Replaced on the back stack. On back, this
                                                // fragment's view is created again, which runs
                                                // onCreateView and reissues the request, so the
                                                // progress shown is current.
                                                fragmentManager.beginTransaction()
                                                        .replace(R.id.content_frame, pdfFragment)
                                                        .addToBackStack(pdfFragment.toString())
                                                        .commit();
                                            } else {
                                                //move to video fragment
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
                                layoutVideo.setVisibility(View.GONE);
                            }

                            //intense
                            boolean hasPermissionIntense = (response.body().getIntense().getPermission().equalsIgnoreCase("yes") ? true : false);
                            double progressIntense = response.body().getIntense().getProgress();
                            boolean buttonPermissionIntense = (response.body().getIntense().getButton_dis().equalsIgnoreCase("enable") ? true : false);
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

                                            // The intense screen is built from the chapter name
                                            // and both ids.
                                            IntenseFragment fragment = IntenseFragment.newInstance(mParamChapter, mParamSid, mParamCid);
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
                                layoutIntense.setVisibility(View.GONE);
                            }

                            //test meticulous
                            boolean hasPermissionTest = (response.body().getMeticulous().getPermission().equalsIgnoreCase("yes") ? true : false);
                            double progressTest = response.body().getMeticulous().getProgress();
                            boolean buttonPermissionTest = (response.body().getMeticulous().getButton_dis().equalsIgnoreCase("enable") ? true : false);
                            String remaining = response.body().getMeticulous().getRemaining();
                            if (hasPermissionTest) {
                                layoutTest.setVisibility(View.VISIBLE);

                                progress_test.setProgress((int) progressTest);
                                txtProgressTest.setText(progressTest + "%");
                                txtTestRemain.setText((remaining.equalsIgnoreCase("unlimited") ? "" : "(Remaining: " + remaining + ")"));

                                if (buttonPermissionTest) {
                                    btn_test.setClickable(true);
                                    btn_test.setAlpha(1.0f);

                                    btn_test.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "live_pages", "meticulous");

                                            // The test intro screen gets the chapter name and both
                                            // ids, the same as the intense screen.
                                            TestIntroFragment fragment = TestIntroFragment.newInstance(mParamChapter, mParamSid, mParamCid);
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
                                layoutTest.setVisibility(View.GONE);
                            }
                        } else {
                            // A non-"success" status leaves the sections as they were in the
                            // layout, with only this error bar shown.
                            if (isFragmentAttached && getActivity() != null) {
                                AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(R.string.something_went_wrong));
                            }
                        }
                    } else {
                        // Wrapped so that a fragment that has already left its activity, where
                        // getActivity is null or getString throws, only prints a trace.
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
                    // Reached on network errors and on responses that cannot be converted. The
                    // content is shown without any data filled in.
                    avi.hide();
                    linear_main.setVisibility(View.VISIBLE);

                    // This is wrapped so that a missing activity only prints a stack trace instead
                    // of ending the callback with an exception. A null message shows the generic
                    // error text.
                    try {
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
     * Builds an empty View for any tab tag, so a TabHost tab can be added without content of its
     * own.
     */
    public class DummyTabContent implements TabHost.TabContentFactory {
        private Context mContext;

        public DummyTabContent(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            // A new blank View on each call, tied to the context given to the constructor.
            return new View(mContext);
        }
    }

}
