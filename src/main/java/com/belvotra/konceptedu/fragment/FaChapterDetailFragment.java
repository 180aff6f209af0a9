/*
 * Shows the detail screen for one chapter and lets the user open its study, intense or meticulous
 * content. It reads its setup from the fragment arguments, fills a right-side drawer with the
 * chapter list, then posts the stored user token and uid with the sid and cid to a
 * classroom-detail web service. When the reply arrives, it sets the chapter name and header photo
 * and configures three sections. Each section is shown or hidden by its permission flag, has a
 * progress bar and a percentage label, and has a button that is enabled or dimmed by its button
 * flag. Each enabled button records a page name in shared preferences and replaces the content
 * frame with the next fragment on the back stack. The main layout stays hidden until the request
 * ends or the network check fails.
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
import com.belvotra.konceptedu.adapter.FADrawerChapterAdapter;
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

public class FaChapterDetailFragment extends Fragment {

    private static final String TAG = "Classroom Chapter Fragment";

    private ImageView img_drawer, img_corss, img_sub_back, img_back;
    private RecyclerView recycle_chapter;
    private DrawerLayout drawer_layout;
    private LinearLayout layoutVideo, linear_main;
    private LinearLayout layoutIntense;
    private LinearLayout layoutTest;
    /**
     * Argument keys. The chapter, cid and sid keys are also reused when building the arguments for
     * the fragments opened from this screen.
     */
    public static final String ARG_PARAM_CHAPTER = "param_chapter";
    public static final String ARG_PARAM_CID = "param_cid";
    private static final String ARG_PARAM_SUBJECT = "param_subject";
    private static final String ARG_PARAM_CHAPTER_IDS = "param_chapter_ids";
    public static final String ARG_PARAM_SID = "param_sid";

    /**
     * Filled from the arguments in onCreate. mParamChapter is later overwritten with the chapter
     * name returned by the server, so the buttons pass that name on.
     */
    private String mParamSubject;
    private String mParamChapter;
    private String mParamCid;
    private String mParamChapterIds;
    private String mParamSid;

    private CustomTextButton btn_videos, btn_intense, btn_test;

    private CustomText txtChapter, txtProgressVideo, txtProgressIntense, txtProgressTest, txtTestRemain, txt_chapter_no;

    private ProgressBar progress_videos, progress_intense, progress_test, progress;

    private FragmentManager fragmentManager;

    private AVLoadingIndicatorView avi, avi_image;

    private FADrawerChapterAdapter adapter;

    /**
     * Instance field used as the key for the document URL in the arguments given to SrWebFragment.
     */
    private String ARG_PARAM_URL = "param_url";

    /**
     * Both are set from the study section of each successful reply. The NOTES/videos click handler
     * reads them when clicked, so it sees the values from the latest reply.
     */
    private String mparamUrl, vtype;

    /**
     * Set in onAttach and cleared in onDetach. The callback checks it only before showing the
     * non-success status message.
     */
    private boolean isFragmentAttached;

    /**
     * Chooses the header placeholder image in onCreateView. It stays 0 when there are no
     * arguments.
     */
    private int chapterPosition = 0;

    /**
     * Replaced by the list deserialized in onCreate, and handed to the drawer adapter. Without
     * arguments it stays an empty list.
     */
    private ArrayList<ClassRoomSubChapterListResponse.Chapter> chapterList = new ArrayList<>();

    public FaChapterDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Packs every parameter into one Bundle, so the values survive fragment recreation. The
     * chapter list is stored as a Serializable, and the position is stored as an int.
     */
    public static FaChapterDetailFragment newInstance(String param_subject, String param_chapter, String param_sid, String param_cid, ArrayList<ClassRoomSubChapterListResponse.Chapter> list, int position) {
        FaChapterDetailFragment fragment = new FaChapterDetailFragment();

        Bundle args = new Bundle();
        args.putString(ARG_PARAM_SUBJECT, param_subject);
        args.putString(ARG_PARAM_CHAPTER, param_chapter);
        args.putString(ARG_PARAM_SID, param_sid);
        args.putString(ARG_PARAM_CID, param_cid);
        // The literal keys "POSI" and "ARRAY" must match the ones read back in onCreate. A
        // mismatch gives position 0 and a null list.
        args.putInt("POSI", position);
        args.putSerializable("ARRAY", list);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Tracks attachment so the async callback can tell whether the host activity is still
        // there.
        isFragmentAttached = true;
    }

    @Override
    public void onDetach()

    {
        super.onDetach();
        isFragmentAttached = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments every parameter field stays null, and chapterPosition and chapterList
        // keep their defaults.
        if (getArguments() != null) {
            mParamSubject = getArguments().getString(ARG_PARAM_SUBJECT);
            mParamChapter = getArguments().getString(ARG_PARAM_CHAPTER);
            mParamSid = getArguments().getString(ARG_PARAM_SID);
            mParamCid = getArguments().getString(ARG_PARAM_CID);
            chapterPosition = getArguments().getInt("POSI");
            // Raw cast back to the list type that newInstance stored under "ARRAY".
            chapterList = (ArrayList) getArguments().getSerializable("ARRAY");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view1 = inflater.inflate(R.layout.fragment_fa_chapter_detail, container, false);
        ((MainFrameActivity) getActivity()).getSupportActionBar().setTitle(mParamSubject);
        ((MainFrameActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((MainFrameActivity) getActivity()).getSupportActionBar().hide();
        // Records this screen as the current page under the "live_pages" preference. Each button
        // overwrites the value with its own page name.
        AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "live_pages", "classroomchapter");
        fragmentManager = getActivity().getSupportFragmentManager();
        layoutVideo = (LinearLayout) view1.findViewById(R.id.layoutVideo);
        layoutIntense = (LinearLayout) view1.findViewById(R.id.layoutIntense);
        layoutTest = (LinearLayout) view1.findViewById(R.id.layoutTest);
        txt_chapter_no = (CustomText) view1.findViewById(R.id.txt_chapter_no);
        txtChapter = (CustomText) view1.findViewById(R.id.txtChapter);
        txtProgressVideo = (CustomText) view1.findViewById(R.id.txtProgressVideo);
        txtProgressIntense = (CustomText) view1.findViewById(R.id.txtProgressIntense);
        txtProgressTest = (CustomText) view1.findViewById(R.id.txtProgressTest);
        txtTestRemain = (CustomText) view1.findViewById(R.id.txtTestRemain);
        progress_videos = (ProgressBar) view1.findViewById(R.id.progress_videos);
        progress_intense = (ProgressBar) view1.findViewById(R.id.progress_intense);
        progress_test = (ProgressBar) view1.findViewById(R.id.progress_test);
        btn_videos = (CustomTextButton) view1.findViewById(R.id.btn_videos);
        btn_intense = (CustomTextButton) view1.findViewById(R.id.btn_intense);
        btn_test = (CustomTextButton) view1.findViewById(R.id.btn_test);
        drawer_layout = (DrawerLayout) view1.findViewById(R.id.drawer_layout);
        img_back = (ImageView) view1.findViewById(R.id.img_back);
        img_drawer = (ImageView) view1.findViewById(R.id.img_drawer);
        img_corss = (ImageView) view1.findViewById(R.id.img_corss);
        img_sub_back = (ImageView) view1.findViewById(R.id.img_sub_back);
        linear_main = (LinearLayout) view1.findViewById(R.id.linear_main);
        progress = (ProgressBar) view1.findViewById(R.id.progress);
        avi = (AVLoadingIndicatorView) view1.findViewById(R.id.avi);
        avi_image = (AVLoadingIndicatorView) view1.findViewById(R.id.avi_image);
        // Hidden until loadclassroomchapterdetail either finishes the request or finds no network.
        linear_main.setVisibility(View.GONE);

        recycle_chapter = (RecyclerView) view1.findViewById(R.id.recycle_chapter);
        // The drawer list is given a fixed size and a vertical linear layout.
        recycle_chapter.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recycle_chapter.setLayoutManager(llm);
        // The adapter gets the fragment manager and the drawer layout, so a drawer row can change
        // fragments and work with the drawer itself.
        adapter = new FADrawerChapterAdapter(getActivity(), chapterList, fragmentManager, drawer_layout);
        recycle_chapter.setAdapter(adapter);

        // Picks a header image by position: 0, 1 and 2 each map to their own drawable, and any
        // other position keeps the layout's image. A successful reply later loads the server photo
        // into the same view.
        if (chapterPosition == 0) {
            img_sub_back.setImageDrawable(getResources().getDrawable(R.drawable.faa_chpter1));

        } else if (chapterPosition == 1) {
            img_sub_back.setImageDrawable(getResources().getDrawable(R.drawable.faa_chapter2));

        } else if (chapterPosition == 2) {
            img_sub_back.setImageDrawable(getResources().getDrawable(R.drawable.faa_chapter3));

        }
        // The label uses the cid, not a list index. For example, cid "4" gives "Chapter 4".
        txt_chapter_no.setText("Chapter " + mParamCid);

        // Starts the request before the click listeners are attached. Its callback arrives later,
        // after this method has returned the view.
        loadclassroomchapterdetail();
        img_drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer is anchored on the right edge, so both icons open and close it with
                // Gravity.RIGHT.
                drawer_layout.openDrawer(Gravity.RIGHT);
            }
        });
        img_corss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer_layout.closeDrawer(Gravity.RIGHT);
            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to whatever fragment was below this one on the activity's back stack.
                fragmentManager.popBackStack();
            }
        });
        return view1;

    }

    /**
     * Shows the spinner, returns early with an error banner when offline, and otherwise sends the
     * detail request asynchronously. Every exit path hides the spinner and reveals the main
     * layout.
     */
    private void loadclassroomchapterdetail() {
        avi.show();
        // Offline path: the main layout is shown with its default content, and no request is made.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            avi.hide();
            linear_main.setVisibility(View.VISIBLE);
            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(com.belvotra.konceptedu.R.string.error_internet_connection));
            return;
        }
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(AppConstants.getLevel());
        // Each timeout is 80000 ms, which is 80 seconds, for connecting, reading and writing.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(80000, TimeUnit.MILLISECONDS)
                .readTimeout(80000, TimeUnit.MILLISECONDS)
                .writeTimeout(80000, TimeUnit.MILLISECONDS)
                .addInterceptor(loggingInterceptor)
                .build();

        // Rebuilds the shared static Retrofit instance on every call. Other users of
        // AppConstants.retrofit see the instance from the latest call.
        AppConstants.retrofit = new Retrofit.Builder()
                .baseUrl(WebServiceName.BASE_URL).client(client)
                .addConverterFactory(GsonConverterFactory.create()).build();

        FaClassroomDetailInterface request = AppConstants.retrofit
                .create(FaClassroomDetailInterface.class);

        // Argument order is token, uid, sid, cid. Token and uid come from shared preferences, and
        // sid and cid come from this fragment's arguments.
        Call<FaClassroomDetailResponse> call = request.postData(
                AppUtils.getFromSharedPref(getActivity(), "user_tokens"), AppUtils.getFromSharedPref(getActivity(), "user_uids"), mParamSid, mParamCid);


        // enqueue runs the request off the main thread, and Retrofit delivers onResponse or
        // onFailure back on the Android main thread, where the views can be touched.
        call.enqueue(new Callback<FaClassroomDetailResponse>() {
            @Override
            public void onResponse(Call<FaClassroomDetailResponse> call, Response<FaClassroomDetailResponse> response) {

                // Done before any status checks, so the spinner goes away and the layout appears
                // for every HTTP reply.
                avi.hide();
                linear_main.setVisibility(View.VISIBLE);

                if (response.isSuccessful()) {
                    // The status text is compared ignoring case. Any value other than "success"
                    // falls through to the generic error banner.
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        mParamChapter = response.body().getCname();
                        txtChapter.setText(mParamChapter);
                        // Each section uses three flags: permission "yes" shows it, button_dis
                        // "enable" makes its button active, and progress drives the bar and label.
                        // All are compared ignoring case.
                        boolean show = response.body().getStudy().getPermission().equalsIgnoreCase("yes");
                        double progress = response.body().getStudy().getProgress();
                        boolean buttonStudy = response.body().getStudy().getButton_dis().equalsIgnoreCase("enable");

                        vtype = response.body().getStudy().getVtype();
                        mparamUrl = response.body().getStudy().getPdfurl();
                        // Image loading is wrapped so that an exception thrown while starting the
                        // load is only printed and does not stop the section setup below.
                        try {
                            // The sliderone placeholder replaces the position-based drawable while
                            // the server photo loads.
                            Glide.with(getActivity())
                                    .load(response.body().getPhoto())
                                    .centerCrop().placeholder(R.drawable.sliderone).listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                                    avi_image.hide();

                                    // Returning false in both callbacks leaves Glide's normal
                                    // handling in place: it still puts the result or error
                                    // drawable into the target. Only the image spinner is hidden
                                    // here.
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
                        if (show) {
                            layoutVideo.setVisibility(View.VISIBLE);
                            // The cast truncates for the bar, while the label keeps the full
                            // double. For example, 72.8 shows the bar at 72 and the text "72.8%".
                            progress_videos.setProgress ((int) progress);

                            txtProgressVideo.setText(progress + "%");
                            // A "pdf" vtype (exact, case-sensitive match) forces the button on and
                            // labels it NOTES, whatever button_dis said. Other types get START
                            // VIDEOS and follow the flag.
                            if (vtype.equals("pdf")) {
                                buttonStudy = true;
                                btn_videos.setText("NOTES");
                            } else {
                                btn_videos.setText("START VIDEOS");
                            }
                            if (buttonStudy) {
                                // An enabled button is made clickable, shown at full opacity, and
                                // given the listener that opens the content.
                                btn_videos.setClickable(true);
                                btn_videos.setAlpha(1.0f);
                                btn_videos.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "live_pages", "video");
                                        // vtype is read again at click time from the field, so the
                                        // choice follows the latest reply.
                                        if (vtype.equals("pdf")) {
                                            // The document screen receives the chapter name and
                                            // the pdf URL under the "param_url" key.
                                            SrWebFragment pdfFragment = new SrWebFragment();
                                            Bundle args = new Bundle();
                                            args.putString(ARG_PARAM_CHAPTER, mParamChapter);
                                            args.putString(ARG_PARAM_URL, mparamUrl);
                                            pdfFragment.setArguments(args);
                                            fragmentManager.beginTransaction()
                                                    .replace(R.id.content_frame, pdfFragment).addToBackStack(pdfFragment.toString()).commit();
                                        } else {
                                            // The video screen receives the chapter name, sid and
                                            // cid under this fragment's own key constants.
                                            ChapterVideoFragment videoFragment = new ChapterVideoFragment();
                                            Bundle args = new Bundle();
                                            args.putString(ARG_PARAM_CHAPTER, mParamChapter);
                                            args.putString(ARG_PARAM_SID, mParamSid);
                                            args.putString(ARG_PARAM_CID, mParamCid);
                                            videoFragment.setArguments(args);
                                            fragmentManager.beginTransaction()
                                                    .replace(R.id.content_frame, videoFragment).addToBackStack(videoFragment.toString()).commit();
                                        }

                                    }
                                });

                            } else {
                                // A disabled button is made unclickable and faded to 30% opacity,
                                // and no listener is set in this branch.
                                btn_videos.setClickable(false);
                                btn_videos.setAlpha(0.3f);
                            }
                        } else {
                            layoutVideo.setVisibility(View.GONE);
                        }
                        // The same three local variables are reused for the intense section,
                        // reading the same permission, progress and button_dis fields as the study
                        // section.
                        show = response.body().getIntense().getPermission().equalsIgnoreCase("yes");
                        progress = response.body().getIntense().getProgress();
                        buttonStudy = response.body().getIntense().getButton_dis().equalsIgnoreCase("enable");
                        if (show) {
                            layoutIntense.setVisibility(View.VISIBLE);
                            progress_intense.setProgress ((int) progress);
                            txtProgressIntense.setText(progress + "%");
                            if (buttonStudy) {
                                btn_intense.setClickable(true);
                                btn_intense.setAlpha(1.0f);
                                btn_intense.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "live_pages", "intense");
                                        // Opens the intense screen with the chapter name, sid and
                                        // cid. Like the other buttons, it replaces content_frame
                                        // and adds itself to the back stack, so Back returns here.
                                        IntenseFragment intenseFragment = IntenseFragment.newInstance(mParamChapter, mParamSid, mParamCid);

                                        fragmentManager.beginTransaction()
                                                .replace(R.id.content_frame, intenseFragment).addToBackStack(intenseFragment.toString()).commit();
                                    }
                                });
                            } else {
                                btn_intense.setClickable(false);
                                btn_intense.setAlpha(0.3f);
                            }
                        } else {
                            layoutIntense.setVisibility(View.GONE);
                        }

                        // The meticulous section reads the same three flags plus a
                        // remaining-attempts string.
                        show = response.body().getMeticulous().getPermission().equalsIgnoreCase("yes");
                        progress = response.body().getMeticulous().getProgress();
                        buttonStudy = response.body().getMeticulous().getButton_dis().equalsIgnoreCase("enable");
                        String remaining = response.body().getMeticulous().getRemaining();
                        if (show) {
                            layoutTest.setVisibility(View.VISIBLE);
                            progress_test.setProgress ((int) progress);
                            txtProgressTest.setText(progress + "%");
                            // "unlimited" (any case) hides the count. Any other value is shown in
                            // brackets; for example, "2" gives "(Remaining: 2)".
                            txtTestRemain.setText(remaining.equalsIgnoreCase("unlimited") ? "" : "(Remaining: " + remaining + ")");
                            if (buttonStudy) {
                                btn_test.setClickable(true);
                                btn_test.setAlpha(1.0f);
                                btn_test.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "live_pages", "meticulous");
                                        // Opens the test intro screen with the chapter name, sid
                                        // and cid.
                                        TestIntroFragment testIntroFragment = TestIntroFragment.newInstance(mParamChapter, mParamSid, mParamCid);

                                        fragmentManager.beginTransaction()
                                                .replace(R.id.content_frame, testIntroFragment).addToBackStack(testIntroFragment.toString()).commit();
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
                        // A reply with a non-success status shows the generic error only while the
                        // fragment is attached and the activity exists.
                        if (isFragmentAttached && getActivity() != null) {
                            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(com.belvotra.konceptedu.R.string.something_went_wrong));
                        }
                    }
                } else {
                    // Handles an HTTP error code. It repeats the spinner and layout steps, and the
                    // try block keeps an exception while showing the banner from propagating.
                    try {

                        avi.hide();
                        linear_main.setVisibility(View.VISIBLE);
                        AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(com.belvotra.konceptedu.R.string.something_went_wrong));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<FaClassroomDetailResponse> call, Throwable t) {
                avi.hide();

                linear_main.setVisibility(View.VISIBLE);
                try {
                    // The throwable's message is logged and shown to the user. If getMessage()
                    // returns null, the generic error message is used instead.
                    String message = t.getMessage() != null ? t.getMessage() : getString(com.belvotra.konceptedu.R.string.something_went_wrong);
                    Log.d("Error::::", message);
                    // The banner is attached to the activity's root content view, so it appears
                    // over the whole screen and not just this fragment.
                    AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Tab content factory that returns a new empty View for any tag, using the context passed to
     * its constructor.
     */
    public class DummyTabContent implements TabHost.TabContentFactory {
        private Context mContext;

        public DummyTabContent(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            return new View(mContext);
        }
    }
}
