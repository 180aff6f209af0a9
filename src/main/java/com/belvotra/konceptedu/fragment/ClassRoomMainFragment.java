/*
 * Builds the classroom home screen: it hides the host activity's action bar, runs an
 * auto-scrolling four-image banner with matching dot indicators, and wires the subject tiles, the
 * notification, doubt-cart and overflow buttons to their screens. Saved preferences supply the
 * session token and uid, the unread badge text, an update prompt flag and a current-page marker.
 * After the views are bound, loadexra posts token and uid to the "classroomextra" endpoint and
 * fills an extra card with the returned title, HTML description and optional link. The banner's
 * auto-scroll stops in onPause and restarts in onResume.
 */
package com.belvotra.konceptedu.fragment;
import com.belvotra.konceptedu.api.WebServiceName;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.belvotra.konceptedu.CustomFont.CustomText;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.activity.ContributionActivity;
import com.belvotra.konceptedu.activity.DoubtCartActivity;
import com.belvotra.konceptedu.activity.Login;
import com.belvotra.konceptedu.activity.MainFrameActivity;
import com.belvotra.konceptedu.activity.NotiListActivity;
import com.belvotra.konceptedu.adapter.ViewPagerAdapter;
import com.belvotra.konceptedu.database.DataBaseAdapter;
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
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Needs a MainFrameActivity host, because onCreateView casts getActivity() to it to reach the
 * support action bar; any other host throws ClassCastException there.
 */
public class ClassRoomMainFragment extends Fragment {

    private static final String TAG = "Classroom Fragment";
    /**
     * Bundle keys under which newInstance stores its two string arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private LayoutInflater inflater;
    private LinearLayout linear_fa, linear_ml, linear_ge, linear_qa, contentLayout;
    private FragmentManager fragmentManager;
    private RelativeLayout class_ad_main, relative_main, class_rel_main;
    private boolean isFragmentAttached;
    private ImageView ad_image, img_option, img_noti, img_doubt_cart;
    ImageView img_share, img_main_classroom;
    private Button btn_ad_close;
    /**
     * Created anew in each onCreateView; the logout branch of the popup menu uses it to delete
     * every cart row.
     */
    private DataBaseAdapter dataBaseAdapter = null;
    ArrayList<Integer> arrayImage;
    private TextView txt_noti_count;
    private CardView linear_extra;
    private CustomText txt_extra_title, txt_extra_descri;
    /**
     * Filled from preferences in onCreateView; loadexra reads the same preference keys again
     * rather than using these fields.
     */
    String token, uid;
    private AVLoadingIndicatorView avi;
    AutoScrollViewPager viewPager;
    private ViewPagerAdapter adapter;
    /**
     * One dot per banner image; index i is the dot for pager position i, and the array length
     * bounds the loop in changeIndicatorColor.
     */
    ImageView[] imageViews = new ImageView[4];

    /**
     * Packs both strings into the arguments bundle, so they survive the fragment being recreated
     * by the framework.
     */
    public static ClassRoomMainFragment newInstance(String param1, String param2) {
        ClassRoomMainFragment fragment = new ClassRoomMainFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main_classroom, container, false);


        ((MainFrameActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.classroom));
        ((MainFrameActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainFrameActivity) getActivity()).getSupportActionBar().hide();


        LayoutInflater layoutInflater = getActivity().getLayoutInflater();

        dataBaseAdapter = new DataBaseAdapter(getActivity());
        fragmentManager = getActivity().getSupportFragmentManager();

        // These are the same keys the logout branch resets to "" and "0".
        token = AppUtils.getFromSharedPref(getActivity(), "user_tokens");
        uid = AppUtils.getFromSharedPref(getActivity(), "user_uids");


        class_rel_main = (RelativeLayout) view.findViewById(R.id.class_rel_main);
        imageViews[0] = (ImageView) view.findViewById(R.id.ads_img1);
        imageViews[1] = (ImageView) view.findViewById(R.id.ads_img2);
        imageViews[2] = (ImageView) view.findViewById(R.id.ads_img3);
        imageViews[3] = (ImageView) view.findViewById(R.id.ads_img4);

        // The order of the drawables added below is the page order, so arrayImage index i lines up
        // with imageViews[i].
        arrayImage = new ArrayList<>();

        arrayImage.add(R.drawable.sliderone);
        arrayImage.add(R.drawable.slidertwo);
        arrayImage.add(R.drawable.sliderthree);
        arrayImage.add(R.drawable.sliderfour);


        linear_fa = (LinearLayout) view.findViewById(R.id.linear_fa);
        linear_ml = (LinearLayout) view.findViewById(R.id.linear_ml);
        linear_ge = (LinearLayout) view.findViewById(R.id.linear_ge);

        linear_qa = (LinearLayout) view.findViewById(R.id.linear_qa);

        relative_main = (RelativeLayout) view.findViewById(R.id.relative_main);

        viewPager = (AutoScrollViewPager) view.findViewById(R.id.viewpager);

        img_option = (ImageView) view.findViewById(R.id.img_option);
        img_doubt_cart = (ImageView) view.findViewById(R.id.img_doubt_cart);

        img_noti = (ImageView) view.findViewById(R.id.img_noti);
        txt_noti_count = (TextView) view.findViewById(R.id.txt_noti_count);


        // A saved "yes" (any case) opens the update dialog before the rest of the screen is wired.
        if (AppUtils.getFromSharedPref(getActivity(), "version_statuss").equalsIgnoreCase("yes")) {

            showdialog();

        }

        // The child fragment manager ties the banner's page fragments to this fragment's lifecycle
        // rather than the activity's.
        adapter = new ViewPagerAdapter(getChildFragmentManager(), arrayImage);

        viewPager.setAdapter(adapter);

        // Registered before startAutoScroll, so every page change made by auto-scroll or by
        // swiping repaints the dots.
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // A page change every 3000 ms; the duration factor of 4 makes each slide animation four
        // times slower than the default.
        viewPager.setInterval(3000);
        viewPager.setScrollDurationFactor(4);
        viewPager.startAutoScroll();


        // A null count hides the badge; any other value is shown exactly as stored.
        if (AppUtils.notiCount(getActivity()) == null) {
            txt_noti_count.setVisibility(View.GONE);
        } else {

            txt_noti_count.setVisibility(View.VISIBLE);
            txt_noti_count.setText(AppUtils.notiCount(getActivity()));
        }


        avi = (AVLoadingIndicatorView) view.findViewById(R.id.avi);


        img_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Creating the instance of PopupMenu
                PopupMenu popup = new PopupMenu(getActivity(), img_option);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.custom_popup, popup.getMenu());

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items are matched by their title text with case-sensitive equals, so
                        // renaming a title in custom_popup silently disables its branch.
                        if (item.getTitle().equals("Contribution")) {
                            startActivity(new Intent(getActivity(), ContributionActivity.class));
                        } else if (item.getTitle().equals("Logout")) {

                            // Logout overwrites the session preferences in place: the login flag
                            // becomes "false", token, email and name become empty, and uid and the
                            // notification count become "0".
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "logins", String.valueOf(false));
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "user_tokens", "");
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "user_uids", "0");
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "user_emails", "");
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "user_names", "");
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "noti_counts", "0");

                            // Clears the stored doubt-cart items so they do not carry over to the
                            // next login.
                            dataBaseAdapter.deleteAllCartItem();

                            // Pops this screen, then opens Login with CLEAR_TOP and finishes the
                            // current activity, so Back does not return to the signed-out screen.
                            fragmentManager.popBackStack();

                            Intent restart = new Intent(getActivity(), Login.class);
                            restart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(restart);
                            getActivity().finish();

                        } else if (item.getTitle().equals("Share")) {
                            {
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out my app at: https://play.google.com/store/apps/details?id=com.belvotra.konceptedu");
                                sendIntent.setType("text/plain");
                                startActivity(Intent.createChooser(sendIntent, "Share to.."));
                            }
                        }
                        // Returning true marks the click handled for every item, including titles
                        // that match no branch.
                        return true;
                    }
                });

                popup.show();
            }
        });


        // Long presses only show a label toast; returning true consumes the press, so the icon's
        // click handler does not also fire.
        img_noti.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Toast.makeText(getActivity(), "Notification", Toast.LENGTH_SHORT).show();
                return true;
            }
        });


        img_doubt_cart.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Toast.makeText(getActivity(), "Doubt Cart", Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        img_option.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Toast.makeText(getActivity(), "More", Toast.LENGTH_SHORT).show();
                return true;
            }
        });


        // A tap opens the notification list as a separate activity; this fragment keeps its state
        // underneath.
        img_noti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent notiIntent = new Intent(getActivity(), NotiListActivity.class);
                startActivity(notiIntent);

            }
        });

        img_doubt_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent in = new Intent(getActivity(),DoubtCartActivity.class);
                startActivity(in);

            }
        });





        // Records "classroom" as the current page in preferences each time this view is created.
        AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(),"live_pages","classroom");


        linear_fa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Subject ids are not in tile order: FA is "1", GE "2", ML "3", QA "4". Each tile
                // replaces content_frame and adds to the back stack, so Back returns to this
                // screen.
                ClassRoomFaChapterFragment fragment = ClassRoomFaChapterFragment.newInstance("1", "FA", "Fundamental of Accounting");
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(fragment.toString()).commit();

            }
        });

        linear_ml.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                ClassRoomMlChapterFragment fragment = ClassRoomMlChapterFragment.newInstance("3", "ML", "Mercantile Law");
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(fragment.toString()).commit();

            }
        });

        linear_ge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                ClassRoomGeChapterFragment fragment = ClassRoomGeChapterFragment.newInstance("2", "GE", "General Economics");
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(fragment.toString()).commit();

            }
        });

        linear_qa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ClassRoomQaChapterFragment fragment = ClassRoomQaChapterFragment.newInstance("4", "QA", "Quantitative Aptitude");
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(fragment.toString()).commit();


            }
        });


        View mainframeLayout = layoutInflater.inflate(R.layout.activity_mainframe, container, false);
        LinearLayout layout = (LinearLayout) mainframeLayout.findViewById(R.id.bottomtablayout);

        layout.setVisibility(View.INVISIBLE);


        txt_extra_title = (CustomText) view.findViewById(R.id.txt_extra_title);
        txt_extra_descri = (CustomText) view.findViewById(R.id.txt_extra_descri);
        linear_extra = (CardView) view.findViewById(R.id.linear_extra);


        // Called last, because its callbacks write into txt_extra_title, txt_extra_descri and
        // linear_extra, which are bound just above.
        loadexra();

        return view;
    }

    /**
     * Fetches the extra card content. The spinner is shown first and hidden on every path: the
     * offline branch, onResponse and onFailure.
     */
    public void loadexra() {

        avi.show();

        if (!AppUtils.isNetworkAvailable(getActivity())) {

            avi.hide();

            // When offline no request is made; the message goes to the activity's root content
            // view.
            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(R.string.error_internet_connection));


        } else {

            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(AppConstants.getLevel());
            // Connect, read and write timeouts are each 80000 ms, that is 80 seconds; the logging
            // detail comes from AppConstants.getLevel().
            OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(80000, TimeUnit.MILLISECONDS).readTimeout(80000, TimeUnit.MILLISECONDS).writeTimeout(80000, TimeUnit.MILLISECONDS).addInterceptor(loggingInterceptor).build();

            // Rebuilt on every call and stored in the shared static AppConstants.retrofit,
            // replacing whatever instance was there before.
            AppConstants.retrofit = new Retrofit.Builder().baseUrl(WebServiceName.BASE_URL).client(client).addConverterFactory(GsonConverterFactory.create()).build();

            ClassRoomExtraInterface request = AppConstants.retrofit.create(ClassRoomExtraInterface.class);

            // The form fields are read fresh from preferences, so a token saved after onCreateView
            // is still picked up here.
            Call<ClassRoomExtraResponse> call = request.postData(AppUtils.getFromSharedPref(getActivity(), "user_tokens"), AppUtils.getFromSharedPref(getActivity(), "user_uids"));

            // enqueue runs the request off the main thread; Retrofit on Android delivers both
            // callbacks on the main thread, which is why they can touch views directly.
            call.enqueue(new Callback<ClassRoomExtraResponse>() {
                @Override
                public void onResponse(Call<ClassRoomExtraResponse> call, Response<ClassRoomExtraResponse> response) {

                    avi.hide();

                    if (response.isSuccessful()) {

                        // Only a status of "success" (any case) fills the card; any other status
                        // leaves the card's layout defaults and no click handler.
                        if (response.body().getStatus().equalsIgnoreCase("success")) {


                            txt_extra_title.setText(response.body().getTitle());
                            // The description is parsed as HTML, so markup from the server is
                            // rendered instead of shown as tags.
                            txt_extra_descri.setText(Html.fromHtml(response.body().getDescription()));

                            final String extralink = response.body().getLink();

                            // An empty link leaves the card with no click handler; otherwise a tap
                            // opens the link with ACTION_VIEW.
                            if (!extralink.equalsIgnoreCase("")){

                                linear_extra.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(extralink));
                                        startActivity(browserIntent);

                                    }
                                });
                            }


                        }

                    } else {
                        // Non-2xx responses show a generic error; the try guards against
                        // getActivity() returning null when the fragment is already detached.
                        try {

                            avi.hide();
                            // Show error under TopLinearLayout
                            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), getString(R.string.something_went_wrong));

                        } catch (Exception e) {

                            e.printStackTrace();


                        }
                    }

                }

                @Override
                public void onFailure(Call<ClassRoomExtraResponse> call, Throwable t) {

                    avi.hide();

                    // The catch also covers a detached fragment. A failure without a message
                    // shows the generic error text.
                    try {

                        // Show error under TopLinearLayout
                        AppUtils.TopLinear(getActivity().findViewById(android.R.id.content), t.getMessage() != null ? t.getMessage() : getString(R.string.something_went_wrong));

                    } catch (Exception e) {

                        e.printStackTrace();


                    }

                }
            });


        }


    }

    /**
     * Form-encoded POST to "classroomextra", resolved against WebServiceName.BASE_URL, sending the
     * fields "token" and "uid".
     */
    private interface ClassRoomExtraInterface {

        @FormUrlEncoded
        @POST("classroomextra")
        Call<ClassRoomExtraResponse> postData(@Field("token") String grant_token,@Field("uid")String uid);

    }

    /**
     * Gson fills these private fields by name from the JSON keys status, title, description and
     * link; a key missing from the reply leaves its field null.
     */
    private class ClassRoomExtraResponse {

        private String status;
        private String title;
        private String description;
        private String link;

        public String getStatus() {
            return status;
        }

        public String getTitle() { return title; }

        public String getDescription() {
            return description;
        }

        public String getLink() { return link; }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        //now fragment get attached.
        isFragmentAttached = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        //now fragment get detached
        //so set flag false
        isFragmentAttached = false;
    }

    /**
     * Only page selection matters here; scroll progress and scroll state changes are ignored.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {


            changeIndicatorColor(position);

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**
     * Marks exactly one dot active. Example: position 2 sets dot 2 to indicator_active and dots 0,
     * 1 and 3 to indicator_inactive.
     */
    private void changeIndicatorColor(int position) {


        for (int i = 0; i < imageViews.length; i++) {

            if (i == position) {

                imageViews[position].setImageResource(R.drawable.indicator_active);

            } else {

                imageViews[i].setImageResource(R.drawable.indicator_inactive);

            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the banner while the screen is not in front; onResume starts it again, which also
        // runs right after onCreateView's own start call.
        viewPager.stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        viewPager.startAutoScroll();
    }


    /**
     * Shows the message saved under "version_msgs" with a single Update button. The dialog cannot
     * be cancelled, so Back and outside taps leave it open; only Update dismisses it, after trying
     * to open the app's store page.
     */
    public void showdialog() {

        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());


        // 2. Chain together various setter methods to set the dialog characteristics
        builder.setMessage(AppUtils.getFromSharedPref(getActivity(), "version_msgs"))
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User clicked the update button

                        try {
                            Intent viewIntent =
                                    new Intent("android.intent.action.VIEW",
                                            Uri.parse("https://play.google.com/store/apps/details?id=com.belvotra.konceptedu"));
                            startActivity(viewIntent);
                        } catch (Exception e) {
                            // If no app can handle the view intent, startActivity throws; the user
                            // gets a toast instead of a crash.
                            Toast.makeText(FacebookSdk.getApplicationContext(), "Unable to Connect Try Again...",
                                    Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }

                    }
                });

        // 3. Get the AlertDialog from create()
        builder.setCancelable(false);

        AlertDialog dialog = builder.create();

        dialog.show();

    }


}
