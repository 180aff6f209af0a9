/*
 * Shows the videos of one chapter. onCreateView reads the subject id, chapter id and chapter name
 * from the fragment arguments, hides the activity's action bar in favour of a header inside the
 * layout, wires the header's menu, notification and back buttons, then calls loadchaptervideo.
 * That method checks connectivity and the stored login values, builds a new OkHttp client and
 * Retrofit instance, and posts the request asynchronously. A successful reply whose ids match the
 * arguments is turned into Video objects and handed to renderListView, which attaches a
 * VideoListAdapter. Network failures and HTTP errors hide the loading indicator and show a banner
 * through AppUtils.TopLinear.
 */
package com.belvotra.konceptedu.fragment;
import com.belvotra.konceptedu.api.WebServiceName;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.ChapterVideoInterface;
import com.belvotra.konceptedu.RetrofitModel.ChapterVideoResponse;
import com.belvotra.konceptedu.activity.ContributionActivity;
import com.belvotra.konceptedu.activity.DoubtCartActivity;
import com.belvotra.konceptedu.activity.Login;
import com.belvotra.konceptedu.activity.MainFrameActivity;
import com.belvotra.konceptedu.activity.NotiListActivity;
import com.belvotra.konceptedu.adapter.VideoListAdapter;
import com.belvotra.konceptedu.database.DataBaseAdapter;
import com.belvotra.konceptedu.model.Video;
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

public class ChapterVideoFragment extends Fragment{

    /**
     * Argument keys read by getChapterId, getSubjectId and getChapterName; whoever builds this
     * fragment's Bundle must use these same keys, or each getter returns null.
     */
    public static final String ARG_PARAM_CID = "param_cid";
    public static final String ARG_PARAM_SID = "param_sid";
    public static final String ARG_PARAM_CHAPTER = "param_chapter";
    public static final String GET_VIDEO_LIST = "get_video_list";

    /**
     * The host activity's support fragment manager, used by the back button and by logout to pop
     * the back stack.
     */
    private FragmentManager fragmentManager;
    /**
     * Used here only on logout, to delete every cart item.
     */
    private DataBaseAdapter dataBaseAdapter;

    private RecyclerView mVideoListView;
    private ProgressBar progressWheel;
    private TextView txt_title,txt_noti_count;
    private ImageView img_option,img_back,img_noti;
    /**
     * Loading indicator shown while the request runs and hidden on every outcome of it.
     */
    private AVLoadingIndicatorView avi;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_video_list, container, false);

        ((MainFrameActivity) getActivity()).getSupportActionBar().setTitle(getChapterName());
        ((MainFrameActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((MainFrameActivity) getActivity()).getSupportActionBar().hide();

        fragmentManager=getActivity().getSupportFragmentManager();

        // The cast requires the host to be a MainFrameActivity, as the action bar calls above
        // already do.
        dataBaseAdapter=new DataBaseAdapter((MainFrameActivity)getActivity());

        mVideoListView = (RecyclerView) view.findViewById(R.id.video_list);
        progressWheel = (ProgressBar) view.findViewById(R.id.progress_wheel);

        txt_title=(TextView)view.findViewById(R.id.txt_title);
        img_option =(ImageView)view.findViewById(R.id.img_option);
        img_noti =(ImageView)view.findViewById(R.id.img_noti);
        img_back =(ImageView)view.findViewById(R.id.img_back);

        txt_noti_count =(TextView)view.findViewById(R.id.txt_noti_count);


        txt_title.setText(getChapterName());

        avi= (AVLoadingIndicatorView)view.findViewById(R.id.avi);

        // A null count hides the badge; any other value, including "0", is shown as text, and
        // notiCount is called a second time to get it.
        if(AppUtils.notiCount(getActivity())==null)
        {
            txt_noti_count.setVisibility(View.GONE);
        }
        else
        {
            txt_noti_count.setVisibility(View.VISIBLE);
            txt_noti_count.setText(AppUtils.notiCount(getActivity()));
        }

        img_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to the options icon, so the menu opens next to it.
                PopupMenu popup = new PopupMenu(getActivity(),img_option);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.inner_popup ,popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Items are matched by their displayed title, so renaming or translating a
                        // title in the menu resource makes that item do nothing while the click is
                        // still consumed.
                        if(item.getTitle().equals("Contribution"))
                        {
                            startActivity(new Intent(getActivity(), ContributionActivity.class));
                        }
                        else if (item.getTitle().equals("Logout"))
                        {
                            // Logout resets the stored session: login flag "false", token, email
                            // and name empty, user id and notification count "0", so later reads
                            // of these keys see a logged-out user.
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "logins",String.valueOf(false));
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "user_tokens","");
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "user_uids", "0");
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "user_emails", "");
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "user_names", "");
                            AppUtils.addToSharedPref(FacebookSdk.getApplicationContext(), "noti_counts", "0");
                            dataBaseAdapter.deleteAllCartItem();

                            // Pops this fragment, then starts Login with FLAG_ACTIVITY_CLEAR_TOP,
                            // which finishes the activities above Login if it is already in the
                            // task.
                            fragmentManager.popBackStack();
                            Intent restart=new Intent(getActivity(),Login.class);
                            restart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(restart);
                        }
                        else if(item.getTitle().equals("Doubt cart"))
                        {
                            Intent in =new Intent(getActivity(), DoubtCartActivity.class);
                            startActivity(in);
                        }
                        // Returning true marks every menu click as handled, including titles that
                        // match no branch.
                        return true;
                    }
                });

                popup.show();
            }
        });

        // Returning true consumes the long press, so the normal click listener does not also fire
        // after the toast.
        img_noti.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v)
            {
                Toast.makeText(getActivity(),"Notification",Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        img_option.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(getActivity(),"More",Toast.LENGTH_SHORT).show();
                return true;
            }
        });


        img_noti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent notiIntent =new Intent(getActivity(), NotiListActivity.class);
                startActivity(notiIntent);
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops the activity's back stack instead of finishing the activity.
                fragmentManager.popBackStack();
            }
        });


        // The request starts each time the view is created, so coming back to this fragment from
        // the back stack fetches the list again.
        loadchaptervideo();



        return view;

    }

    @Override
    public String toString() {
        // Returns the fixed text "ChapterVideoFragment{}", with no field values.
        return "ChapterVideoFragment{" +

                '}';
    }

    private void hideProgressWheel() {
        // Guards against a null view reference and only changes visibility when the wheel is
        // showing.
        if (progressWheel != null && progressWheel.getVisibility() == View.VISIBLE) {
            progressWheel.setVisibility(View.GONE);
        }
    }

    private void renderListView(ArrayList<Video> list) {
        // A null or empty list returns early and leaves any earlier adapter in place, so a chapter
        // with no videos shows an empty list.
        if (list == null || list.size() == 0) {
            return;
        }

        // Tells the RecyclerView that changes to its items do not change its own size.
        mVideoListView.setHasFixedSize(true);
        mVideoListView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter receives this fragment and the ids read again from the arguments, not the
        // ids returned by the server.
        RecyclerView.Adapter<VideoListAdapter.ViewHolder> adapter = new VideoListAdapter(this,list, getSubjectId(),getChapterId());
        mVideoListView.setAdapter(adapter);

    }
    /**
     * Returns null when there are no arguments or the key is missing, since Bundle.getString gives
     * null for an absent key.
     */
    private String getChapterId() {
        Bundle b = getArguments();
        return (b == null) ? null : b.getString(ARG_PARAM_CID);
    }

    private String getSubjectId() {
        Bundle b = getArguments();
        return (b == null) ? null : b.getString(ARG_PARAM_SID);
    }

    private String getChapterName() {
        Bundle b = getArguments();
        return (b == null) ? null : b.getString(ARG_PARAM_CHAPTER);
    }

    /**
     * Either shows an offline banner or sends one asynchronous request; the list is filled later
     * from the callback, not before this method returns.
     */
    private void loadchaptervideo() {
        avi.show();
        // Offline hides both indicators and shows a banner over the activity's content view, with
        // no retry.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            avi.hide();
            progressWheel.setVisibility(View.GONE);
            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content),getString(R.string.error_internet_connection));
        } else {

            // Token and user id are the values stored at login; after logout they read as "" and
            // "0".
            final String token = AppUtils.getFromSharedPref(getContext(), "user_tokens");
            final String userId = AppUtils.getFromSharedPref(getContext(), "user_uids");

            final String subjectId = getSubjectId();
            final String chapterId = getChapterId();


            // If validArguments rejects any value, no request is sent, avi is hidden and an error
            // banner is shown.
            if (AppUtils.validArguments(token, userId, subjectId, chapterId)) {

                HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                // The log level comes from AppConstants.getLevel, so how much of each request and
                // response is logged is set there.
                loggingInterceptor.setLevel(AppConstants.getLevel());

                // 80000 is in milliseconds, which is 80 seconds for each of connect, read and
                // write.
                OkHttpClient client = new OkHttpClient().newBuilder()
                        .connectTimeout(80000, TimeUnit.MILLISECONDS)
                        .readTimeout(80000, TimeUnit.MILLISECONDS)
                        .writeTimeout(80000, TimeUnit.MILLISECONDS)
                        .addInterceptor(loggingInterceptor)
                        .build();

                // Each load replaces the shared AppConstants.retrofit with a new instance, so
                // other code reading that field sees the latest one.
                AppConstants.retrofit = new Retrofit.Builder()
                        .baseUrl(WebServiceName.BASE_URL)
                        .client(client)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                ChapterVideoInterface request = AppConstants.retrofit.create(ChapterVideoInterface.class);

                // The four values are passed in the order ChapterVideoInterface.postData declares:
                // token, user id, subject id, chapter id.
                Call<ChapterVideoResponse> call = request.postData(token, userId, subjectId, chapterId);

                // enqueue runs the call in the background, and Retrofit on Android delivers these
                // callbacks on the main thread, so views can be updated here directly.
                call.enqueue(new Callback<ChapterVideoResponse>() {
                    @Override
                    public void onResponse(Call<ChapterVideoResponse> call, Response<ChapterVideoResponse> response) {

                        // Hidden before any branch, so the indicator stops whatever the reply
                        // contains.
                        avi.hide();

                        if (response.isSuccessful()) {

                            // The status is compared ignoring case, so "SUCCESS" and "Success"
                            // also fill the list.
                            if (response.body().getStatus().equalsIgnoreCase("success")) {

                                // only show the list if it belongs to the requested subject and chapter
                                if (validIds(response.body().getSid(), response.body().getCid())) {

                                    // Each vlist entry becomes a Video: id and title copied, vtime
                                    // stored as the duration, vphoto as the thumbnail.
                                    ArrayList<Video> videolist = new ArrayList<>();

                                    for(int i=0; i<response.body().getVlist().size(); i++)
                                    {
                                        Video v=new Video();
                                        v.setId(response.body().getVlist().get(i).getId());
                                        v.setTitle(response.body().getVlist().get(i).getTitle());
                                        v.setDuration(response.body().getVlist().get(i).getVtime());
                                        v.setThumbnail(response.body().getVlist().get(i).getVphoto());
                                        videolist.add(v);
                                    }

                                    renderListView(videolist);
                                }

                            } else if (response.body().getStatus().equalsIgnoreCase("not_found")) {

                            }

                        } else {
                            // The catch swallows any exception from building the banner, for
                            // example when the fragment is no longer attached and getActivity
                            // returns null.
                            try {
                                avi.hide();
                                AppUtils.TopLinear(getActivity().findViewById(android.R.id.content),getString(R.string.something_went_wrong));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ChapterVideoResponse> call, Throwable t) {
                        // Reached when no HTTP response arrives, such as a connection error or one
                        // of the 80 second timeouts.
                        avi.hide();
                        try {
                            // If the throwable has a null message, a generic error banner is shown.
                            AppUtils.TopLinear(getActivity().findViewById(android.R.id.content),t.getMessage() != null ? t.getMessage() : getString(R.string.something_went_wrong));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else {
                avi.hide();
                AppUtils.TopLinear(getActivity().findViewById(android.R.id.content),getString(R.string.something_went_wrong));
            }
        }
    }

    /**
     * Compares by exact string equality: requested chapter "12" against a returned "12" passes,
     * against "012" it fails and the list is not shown.
     */
    private boolean validIds(String sid, String cid) {
        return getSubjectId().equals(sid) && getChapterId().equals(cid);
    }


}
