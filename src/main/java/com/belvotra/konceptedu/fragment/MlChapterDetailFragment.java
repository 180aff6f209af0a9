/*
 * Shows the detail screen for one chapter and lets the learner open its study, intense or test
 * content. Arguments set up by newInstance are read in onCreate, so onCreateView can bind the
 * views, fill the right-side drawer with the passed chapter list and then start
 * loadclassroomchapterdetail. That request posts the stored token and uid with the sid and cid.
 * Its response fills three sections (study, intense, meticulous), each shown only when its
 * permission is "yes" and clickable only when its button state is "enable". The response also sets
 * mParamChapter, vtype and mparamUrl, which the click listeners read later when they replace
 * content_frame with the next fragment.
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
import com.belvotra.konceptedu.adapter.MLDrawerChapterAdapter;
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
 * Fragment for one chapter's detail, created through newInstance so that its state travels in the
 * arguments Bundle.
 */
public class MlChapterDetailFragment extends Fragment {
    private static final String TAG = "Classroom Chapter Fragment";
    private static final String ARG_PARAM_SUBJECT = "param_subject";
    private static final String ARG_PARAM_CHAPTER_IDS = "param_chapter_ids";
    /**
     * The public keys are also reused as argument keys in the Bundles built here for SrWebFragment
     * and ChapterVideoFragment.
     */
    public static final String ARG_PARAM_CHAPTER = "param_chapter";
    public static final String ARG_PARAM_SID = "param_sid";
    public static final String ARG_PARAM_CID = "param_cid";
    private String mParamSubject;
    private String mParamChapterIds;
    /**
     * Starts as the chapter argument, then is overwritten by the chapter name from a successful
     * response, and that server value is what child fragments receive.
     */
    private String mParamChapter;

    private String mParamSid;
    private String mParamCid;

    /**
     * PDF address taken from the study block of the response; it is passed to SrWebFragment under
     * "param_url" when vtype is "pdf".
     */
    private String mparamUrl;
    /**
     * Content type of the study block; the exact value "pdf" switches the study button to the
     * notes screen, and any other value opens the video screen.
     */
    private String vtype;

    private LinearLayout layoutVideo;
    private LinearLayout layoutIntense;
    private LinearLayout layoutTest;

    private CustomText txtChapter;
    private CustomText txt_chapter_no;
    private CustomText txtProgressVideo;
    private CustomText txtProgressIntense;
    private CustomText txtProgressTest;
    private CustomText txtTestRemain;

    private ProgressBar progress;
    private ProgressBar progress_videos;
    private ProgressBar progress_intense;
    private ProgressBar progress_test;

    private CustomTextButton btn_videos;
    private CustomTextButton btn_intense;
    private CustomTextButton btn_test;

    private RecyclerView recycle_chapter;

    private DrawerLayout drawer_layout;
    private ImageView img_back;
    private ImageView img_drawer;
    private ImageView img_corss;
    private ImageView img_sub_back;

    private AVLoadingIndicatorView avi;
    private AVLoadingIndicatorView avi_image;
    /**
     * Set in onAttach and cleared in onDetach; the callback checks it only before showing the
     * message for a non-success status.
     */
    private boolean isFragmentAttached;

    private MLDrawerChapterAdapter adapter;

    private FragmentManager fragmentManager;
    private LinearLayout linear_main;

    /**
     * Begins empty so the adapter has a list even without arguments; onCreate replaces it with the
     * list passed to newInstance.
     */
    private ArrayList<ClassRoomSubChapterListResponse.Chapter> chapterList = new ArrayList<>();
    /**
     * Key under which the PDF URL is put into the SrWebFragment arguments.
     */
    private String ARG_PARAM_URL = "param_url";

    /**
     * Android recreates fragments through this no-argument constructor, which is why all inputs go
     * through setArguments instead of constructor parameters.
     */
    public MlChapterDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the subject, chapter, sid and cid as strings and the drawer chapter list as a
     * Serializable under "ARRAY"; onCreate reads the same keys back.
     */
    public static MlChapterDetailFragment newInstance(String param_subject,
                        String param_chapter, String param_sid, String param_cid,
                                                      ArrayList<ClassRoomSubChapterListResponse.Chapter> arraylistMl) {
        MlChapterDetailFragment fragment = new MlChapterDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_SUBJECT, param_subject);
        args.putString(ARG_PARAM_CHAPTER, param_chapter);
        args.putString(ARG_PARAM_SID, param_sid);
        args.putString(ARG_PARAM_CID, param_cid);
        args.putSerializable("ARRAY", arraylistMl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Records attachment so the response callback can tell whether getActivity() still has a
        // host before showing a message.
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
        // Without arguments, every parameter field stays null and chapterList keeps its empty
        // initial list.
        if (getArguments() != null) {
            mParamSubject = getArguments().getString(ARG_PARAM_SUBJECT);
            mParamChapter = getArguments().getString(ARG_PARAM_CHAPTER);
            mParamSid = getArguments().getString(ARG_PARAM_SID);
            mParamCid = getArguments().getString(ARG_PARAM_CID);
            // Unchecked cast back to the list type that newInstance stored under "ARRAY".
            chapterList = (ArrayList<ClassRoomSubChapterListResponse.Chapter>) getArguments().getSerializable("ARRAY");
            Log.d("TAG", "size=========>" + chapterList.size());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_ml_chapter_detail, container, false);

        ((MainFrameActivity) getActivity()).getSupportActionBar().setTitle(mParamSubject);
        (((MainFrameActivity) getActivity()).getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        (((MainFrameActivity) getActivity()).getSupportActionBar()).hide();
        // Stores "classroomchapter" under "live_pages"; each button click later overwrites it with
        // "video", "intense" or "meticulous".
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

        drawer_layout = (DrawerLayout) view.findViewById(R.id.drawer_layout);
        img_back = (ImageView) view.findViewById(R.id.img_back);
        img_drawer = (ImageView) view.findViewById(R.id.img_drawer);
        img_corss = (ImageView) view.findViewById(R.id.img_corss);
        img_sub_back = (ImageView) view.findViewById(R.id.img_sub_back);
        avi = (AVLoadingIndicatorView) view.findViewById(R.id.avi);
        avi_image = (AVLoadingIndicatorView) view.findViewById(R.id.avi_image);

        progress = (ProgressBar) view.findViewById(R.id.progress);
        linear_main = (LinearLayout) view.findViewById(R.id.linear_main);
        // The main content stays hidden until the request finishes or the offline branch shows it.
        linear_main.setVisibility(View.GONE);

        recycle_chapter = (RecyclerView) view.findViewById(R.id.recycle_chapter);

        // Fixed size lets the RecyclerView skip relayout of its own bounds when the adapter
        // contents change.
        recycle_chapter.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recycle_chapter.setLayoutManager(llm);

        // The adapter receives the same list instance read from the arguments, along with the
        // fragment manager and the drawer it lives in.
        adapter = new MLDrawerChapterAdapter(getActivity(), chapterList, fragmentManager, drawer_layout);
        recycle_chapter.setAdapter(adapter);

        // Uses the cid argument as the visible chapter number, so a cid of "4" reads "Chapter 4".
        txt_chapter_no.setText("Chapter " + mParamCid);
        // Started only after every view is bound, because the response callback writes to these
        // fields.
        loadclassroomchapterdetail();

        img_drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chapter drawer is attached to the right edge, so both open and close use
                // Gravity.RIGHT.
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
                // Returns to whatever screen added this fragment to the back stack.
                fragmentManager.popBackStack();
            }
        });

        return view;
    }

    /**
     * Requests the chapter detail and turns the answer into the three content sections. It runs on
     * every onCreateView, including when the user comes back from a child fragment whose view
     * replaced this one.
     */
    private void loadclassroomchapterdetail() {
        avi.show();
        linear_main.setVisibility(View.GONE);
        // When offline, no request is made: the loader is hidden, the empty layout is shown and
        // the connection error text is passed to AppUtils.TopLinear.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            avi.hide();
            linear_main.setVisibility(View.VISIBLE);
            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(R.string.error_internet_connection));
        } else {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            // How much of each request and response is logged depends on AppConstants.getLevel().
            loggingInterceptor.setLevel(AppConstants.getLevel());

            // 80000 milliseconds is 80 seconds for each of connect, read and write, so a stalled
            // request ends in onFailure after that long.
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(80000, TimeUnit.MILLISECONDS)
                    .readTimeout(80000, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000, TimeUnit.MILLISECONDS)
                    .addInterceptor(loggingInterceptor)
                    .build();

            // Builds a new Retrofit instance on each load and stores it in the static
            // AppConstants.retrofit, replacing the one it held before.
            AppConstants.retrofit = new retrofit2.Retrofit.Builder()
                    .baseUrl(WebServiceName.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();


            FaClassroomDetailInterface request = AppConstants.retrofit.create(FaClassroomDetailInterface.class);
            // Arguments go in this order: stored token, stored uid, sid, cid.
            Call<FaClassroomDetailResponse> call = request.postData(
                    AppUtils.getFromSharedPref(getActivity(), "user_tokens"),
                    AppUtils.getFromSharedPref(getActivity(), "user_uids"),
                    mParamSid, mParamCid);

            // Asynchronous call; on Android, Retrofit delivers both callbacks on the main thread,
            // so views can be touched directly.
            call.enqueue(new Callback<FaClassroomDetailResponse>() {

                @Override
                public void onResponse(Call<FaClassroomDetailResponse> call, Response<FaClassroomDetailResponse> response) {
                    // The loader is hidden and the layout shown for every HTTP response, before
                    // the status is checked.
                    avi.hide();
                    linear_main.setVisibility(View.VISIBLE);
                    // isSuccessful covers HTTP 2xx codes; other codes go to the generic error
                    // branch below.
                    if (response.isSuccessful()) {
                        // The status text is compared ignoring case, so "Success" also counts.
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            mParamChapter = response.body().getCname();
                            txtChapter.setText(mParamChapter);
                            // Permission counts only when it is "yes", and the button counts as
                            // enabled only when its state is "enable", both compared ignoring
                            // case.
                            boolean hasPermissionVideo = response.body().getStudy().getPermission().equalsIgnoreCase("yes");
                            double progressVideo = response.body().getStudy().getProgress();
                            boolean buttonPermissionVideo = response.body().getStudy().getButton_dis().equalsIgnoreCase("enable");
                            vtype = response.body().getStudy().getVtype();

                            mparamUrl = response.body().getStudy().getPdfurl();

                            // A failure while starting the image load is printed and does not stop
                            // the sections below from being filled.
                            try {
                                Glide.with(getActivity())
                                        .load(response.body().getPhoto())
                                        .centerCrop()
                                        .placeholder(R.drawable.slidertwo)
                                        .listener(new RequestListener<String, GlideDrawable>() {
                                            // Returning false lets Glide still put the image into
                                            // img_sub_back; the listener only hides the image
                                            // loader.
                                            @Override
                                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                avi_image.hide();
                                                return false;
                                            }

                                            @Override
                                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                                // The image loader is hidden on failure too, so it
                                                // never stays spinning; returning false keeps
                                                // Glide's default failure handling.
                                                avi_image.hide();
                                                return false;
                                            }
                                        })
                                        .into(img_sub_back);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Progress is a double: the bar gets it truncated to int while the
                            // text shows it unchanged, so 66.7 fills the bar to 66 and reads
                            // "66.7%".
                            if (hasPermissionVideo) {
                                layoutVideo.setVisibility(View.VISIBLE);
                                progress_videos.setProgress((int) progressVideo);
                                txtProgressVideo.setText(progressVideo + "%");
                                // PDF notes are always accessible
                                if (vtype.equals("pdf")) {
                                    // Besides forcing the button on, the pdf case relabels it
                                    // "NOTES" instead of "START VIDEOS".
                                    buttonPermissionVideo = true;
                                    btn_videos.setText("NOTES");
                                } else {
                                    btn_videos.setText("START VIDEOS");
                                }
                                // An enabled button is clickable at full opacity with a fresh
                                // listener; a disabled one is made unclickable and dimmed to 0.3
                                // alpha.
                                if (buttonPermissionVideo) {
                                    btn_videos.setClickable(true);
                                    btn_videos.setAlpha(1f);
                                    btn_videos.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "live_pages", "video");
                                            // vtype is read at click time, so the branch follows
                                            // the most recent response, not the one that created
                                            // the listener.
                                            if (vtype.equals("pdf")) {
                                                // The notes screen receives only the chapter name
                                                // and the PDF URL.
                                                SrWebFragment pdfFragment = new SrWebFragment();
                                                Bundle args = new Bundle();
                                                args.putString(ARG_PARAM_CHAPTER, mParamChapter);
                                                args.putString(ARG_PARAM_URL, mparamUrl);
                                                pdfFragment.setArguments(args);
                                                // Replacing content_frame and adding the transaction
                                                // to the back stack lets back return here; this view
                                                // is then created again and the detail is reloaded.
                                                fragmentManager.beginTransaction().replace(R.id.content_frame, pdfFragment).addToBackStack(pdfFragment.toString()).commit();
                                            } else {
                                                // The video screen receives the chapter name with
                                                // sid and cid.
                                                ChapterVideoFragment videoFragment = new ChapterVideoFragment();
                                                Bundle args = new Bundle();
                                                args.putString(ARG_PARAM_CHAPTER, mParamChapter);
                                                args.putString(ARG_PARAM_SID, mParamSid);
                                                args.putString(ARG_PARAM_CID, mParamCid);
                                                videoFragment.setArguments(args);
                                                fragmentManager.beginTransaction().replace(R.id.content_frame, videoFragment).addToBackStack(videoFragment.toString()).commit();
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
                            // The intense section follows the same rules as the study section:
                            // shown on "yes", with progress bar and text, clickable on "enable".
                            boolean hasPermissionIntense = response.body().getIntense().getPermission().equalsIgnoreCase("yes");
                            double progressIntense = response.body().getIntense().getProgress();
                            boolean buttonPermissionIntense = response.body().getIntense().getButton_dis().equalsIgnoreCase("enable");
                            if (hasPermissionIntense) {
                                layoutIntense.setVisibility(View.VISIBLE);
                                progress_intense.setProgress((int) progressIntense);
                                txtProgressIntense.setText(progressIntense + "%");
                                if (buttonPermissionIntense) {
                                    btn_intense.setClickable(true);
                                    btn_intense.setAlpha(1f);
                                    btn_intense.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "live_pages", "intense");

                                            // IntenseFragment is built with the server chapter
                                            // name and the sid and cid arguments.
                                            IntenseFragment fragment = IntenseFragment.newInstance(mParamChapter, mParamSid, mParamCid);
                                            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(fragment.toString()).commit();
                                        }
                                    });
                                } else {
                                    btn_intense.setClickable(false);
                                    btn_intense.setAlpha(0.3f);
                                }
                            } else {
                                layoutIntense.setVisibility(View.GONE);
                            }
                            // The test section uses the meticulous block of the response with the
                            // same permission and button rules.
                            boolean hasPermissionTest = response.body().getMeticulous().getPermission().equalsIgnoreCase("yes");
                            double progressTest = response.body().getMeticulous().getProgress();
                            boolean buttonPermissionTest = response.body().getMeticulous().getButton_dis().equalsIgnoreCase("enable");
                            String remaining = response.body().getMeticulous().getRemaining();
                            if (hasPermissionTest) {
                                layoutTest.setVisibility(View.VISIBLE);
                                progress_test.setProgress((int) progressTest);
                                txtProgressTest.setText(progressTest + "%");
                                // A remaining value of "unlimited" (any case) hides the count; any
                                // other value such as "3" becomes "(Remaining: 3)".
                                txtTestRemain.setText(remaining.equalsIgnoreCase("unlimited") ? "" : "(Remaining: " + remaining + ")");

                                if (buttonPermissionTest) {
                                    btn_test.setClickable(true);
                                    btn_test.setAlpha(1f);
                                    btn_test.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "live_pages", "meticulous");
                                            // TestIntroFragment receives the same chapter name,
                                            // sid and cid as the other targets.
                                            TestIntroFragment fragment = TestIntroFragment.newInstance(mParamChapter, mParamSid, mParamCid);
                                            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(fragment.toString()).commit();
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
                            // The message needs a host activity, so it is skipped once the
                            // fragment has been detached.
                            if (isFragmentAttached && getActivity() != null) {
                                AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(R.string.something_went_wrong));
                            }
                        }

                    } else {
                        // Non-2xx responses pass the generic error text to AppUtils.TopLinear; any
                        // exception raised while doing so is printed instead of thrown.
                        try {
                            avi.hide();
                            linear_main.setVisibility(View.VISIBLE);
                            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(R.string.something_went_wrong));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Reached on network errors, on the 80-second timeouts, or when Gson cannot
                // convert the body.
                @Override
                public void onFailure(Call<FaClassroomDetailResponse> call, Throwable t) {
                    avi.hide();
                    linear_main.setVisibility(View.VISIBLE);
                    try {
                        // String.valueOf turns a null message into the text "null" for the log, so
                        // logging does not throw.
                        Log.d("Error::::", String.valueOf(t.getMessage()));
                        // The throwable's message is shown to the user as it is, or the generic
                        // error text when it has none.
                        AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), t.getMessage() != null ? t.getMessage() : getString(R.string.something_went_wrong));
                    } catch (Exception e) {
                        // Exceptions from showing the message, such as when there is no host
                        // activity, are printed and ignored.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Tab content factory that gives each tab an empty placeholder View built from the stored
     * context.
     */
    public class DummyTabContent implements TabHost.TabContentFactory {
        private Context mContext;

        public DummyTabContent(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            // A new empty View is created for every tag, so tabs never share a content view.
            return new View(mContext);
        }

    }

}
