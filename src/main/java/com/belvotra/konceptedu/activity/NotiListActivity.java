/*
 * Shows the user's notifications as a paged list that fetches the next page when it is scrolled to
 * the end, and opens a related screen when a row is tapped. Each fetch builds a fresh Retrofit
 * client and stores it in the shared AppConstants.retrofit. It then posts the token, user id and
 * page number, and appends the returned items to the list the adapter reads. Two flags gate
 * paging: flag_loading blocks a second scroll-triggered fetch while one is pending, and loadMore
 * is true only when another page may be requested. A tap routes by notification type, then asks
 * the server to mark that notification read and updates the row on success.
 */
package com.belvotra.konceptedu.activity;
import com.belvotra.konceptedu.api.WebServiceName;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.NotificationListInterface;
import com.belvotra.konceptedu.RetrofitInterface.NotificationReadInterface;
import com.belvotra.konceptedu.RetrofitModel.NotificationListResponse;
import com.belvotra.konceptedu.RetrofitModel.NotificationReadResponse;
import com.belvotra.konceptedu.adapter.NotiListAdapter;
import com.belvotra.konceptedu.model.Notification;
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

public class NotiListActivity extends AppCompatActivity {

    /**
     * Intent extra keys passed to VideoPlayerActivity together with the ids of the tapped video
     * notification.
     */
    public static final String ARG_PARAM_SID = "param_sid";
    public static final String ARG_PARAM_CID = "param_cid";
    public static final String TOKEN_ID = "token_id";
    public static final String USER_ID = "user_id";

    AVLoadingIndicatorView progressBar;

    private ListView myNotiList;
    private NotiListAdapter adapter;
    /**
     * Backing list shared with the adapter; fetched pages are appended here in order, and
     * onItemClick indexes it by row position.
     */
    private ArrayList<Notification> notificationArrayList;

    private TextView empty;
    /**
     * Next page number to request; it starts at 1 and rises by one only after a page comes back
     * with status success.
     */
    private int pageRequest;

    private String token;
    private String userId;
    View footer;
    /**
     * Set just before a scroll-triggered fetch and cleared when the request ends, so the many
     * onScroll calls fired while at the bottom start only one request.
     */
    private boolean flag_loading = false;
    /**
     * False until the first request ends, while a request is pending, and once the server reports
     * no more pages; the scroll listener fetches only when it is true.
     */
    private boolean loadMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notilist);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_arrow);

        // Records notification as the live_pages preference value each time this screen is
        // created.
        AppUtils.addToSharedPref(getApplicationContext(), "live_pages", "notification");

        // Cached for the extras passed to VideoPlayerActivity; the network calls read the same
        // preferences again themselves.
        token = AppUtils.getFromSharedPref(this, "user_tokens");
        userId = AppUtils.getFromSharedPref(this, "user_uids");

        empty = findViewById(R.id.empty);
        myNotiList = findViewById(R.id.myOrderList);

        // The footer is a progress bar row shown under the last item while more pages may exist.
        // It is added before setAdapter, which older Android versions require for footer views.
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footer = inflater.inflate(R.layout.progress_bar, null, false);
        myNotiList.addFooterView(footer);
        notificationArrayList = new ArrayList<Notification>();

        adapter = new NotiListAdapter(this, notificationArrayList);
        myNotiList.setAdapter(adapter);

        // The first page comes from the direct call at the end of onCreate, not from the scroll
        // listener, because loadMore is still false at this point.
        pageRequest = 1;

        myNotiList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page once the end of the list is reached
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount != 0) {
                    if (!flag_loading && loadMore == true) {
                        flag_loading = true;
                        populateNotiList();
                    }
                }
            }
        });

        populateNotiList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void populateNotiList() {
        // With no connection the flags are reset so that a later scroll to the bottom retries the
        // same page, and a message is shown.
        if (!AppUtils.isNetworkAvailable(this)) {
            flag_loading = false;
            loadMore = true;
            AppUtils.TopLinear(findViewById(R.id.coordi), getString(R.string.error_internet_connection));
        } else {
            // Set true again once the request ends, so a later scroll can retry a failed page.
            loadMore = false;

            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(AppConstants.getLevel());
            // Each call builds its own OkHttp client with 80-second connect, read and write
            // timeouts and logging at the level AppConstants.getLevel() returns.
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(80000, TimeUnit.MILLISECONDS).readTimeout(80000, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000, TimeUnit.MILLISECONDS).addInterceptor(loggingInterceptor).build();

            // Overwrites the shared AppConstants.retrofit with the client just built.
            AppConstants.retrofit = new Retrofit.Builder()
                    .baseUrl(WebServiceName.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            NotificationListInterface request = AppConstants.retrofit.create(NotificationListInterface.class);
            // The page number is sent as text, for example "2" on the request after one successful
            // page.
            Call<NotificationListResponse> call = request.postData(AppUtils.getFromSharedPref(this, "user_tokens"), AppUtils.getFromSharedPref(this, "user_uids"), String.valueOf(pageRequest));
            call.enqueue(new Callback<NotificationListResponse>() {
                @Override
                public void onResponse(Call<NotificationListResponse> call, Response<NotificationListResponse> response) {
                    // Any response ends the pending fetch and reopens paging. If the status is not
                    // success, the page number stays the same, so the next scroll asks for that
                    // page again.
                    flag_loading = false;
                    loadMore = true;
                    if (response.isSuccessful()) {
                        if (response.body().getStatus().equalsIgnoreCase(("success"))) {
                            {
                                for (int i = 0; i < response.body().getList().size(); i++) {
                                    final Notification noti = new Notification();
                                    // A getter or setter that throws is logged, and the partly
                                    // filled Notification is still added, so one bad field does
                                    // not drop the row.
                                    try {
                                        noti.setId(response.body().getList().get(i).getId());
                                        noti.setNtype(response.body().getList().get(i).getNtype());
                                        noti.setNtitle(response.body().getList().get(i).getTitle());
                                        noti.setNdate(response.body().getList().get(i).getNdate());
                                        noti.setMsg(response.body().getList().get(i).getMsg());
                                        noti.setRead(response.body().getList().get(i).getRead());
                                        noti.setType(response.body().getList().get(i).getType());
                                        noti.setSid(response.body().getList().get(i).getSid());
                                        noti.setCid(response.body().getList().get(i).getCid());
                                        noti.setVid(response.body().getList().get(i).getVid());
                                        noti.setDid(response.body().getList().get(i).getDid());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    notificationArrayList.add(noti);
                                }

                                flag_loading = false;
                                adapter.notifyDataSetChanged();
                                // The page advances only after its items are added, which keeps
                                // requests in sequence: 1, then 2, and so on.
                                pageRequest += 1;

                                loadMore = true;
                            }

                            // Runs only for a success status. Any loadmore value other than yes
                            // (case ignored) ends paging and removes the progress footer. If
                            // getLoadmore returns null, the exception is caught and loadMore stays
                            // true.
                            try {
                                if (!response.body().getLoadmore().equalsIgnoreCase("yes")) {
                                    loadMore = false;
                                    myNotiList.removeFooterView(footer);
                                }
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        // Error responses only show a message; the flags were already reset above,
                        // so a later scroll retries.
                        try {
                            AppUtils.TopLinear(findViewById(R.id.coordi), getString(R.string.something_went_wrong));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                @Override
                public void onFailure(Call<NotificationListResponse> call, Throwable t) {
                    flag_loading = false;
                    loadMore = true;
                    try {
                        AppUtils.TopLinear(findViewById(R.id.coordi), getString(R.string.something_went_wrong));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * DOUBT and REDOUBT open DoubtVideoPlayerActivity, VIDEOCOMMENT opens VideoPlayerActivity, and
     * any other type opens nothing. In every case, when a connection exists, a read request for
     * that notification follows.
     */
    public void onItemClick(final int position) {
        if (!AppUtils.isNetworkAvailable(this)) {
            AppUtils.TopLinear(findViewById(R.id.coordi), getString(R.string.error_internet_connection));
        } else {
            // Type matching ignores case; the did and sid values are passed as strings along with
            // the type.
            if (notificationArrayList.get(position).getNtype().equalsIgnoreCase("DOUBT") || notificationArrayList.get(position).getNtype().equalsIgnoreCase("REDOUBT")){
                Bundle b = new Bundle();
                b.putString("doubt_kart_id_extra", String.valueOf(notificationArrayList.get(position).getDid()));
                b.putString("subject_id_extra", String.valueOf(notificationArrayList.get(position).getSid()));
                b.putString("doubt_type_extra", notificationArrayList.get(position).getType());
                Intent i = new Intent(NotiListActivity.this, DoubtVideoPlayerActivity.class);
                i.putExtras(b);
                startActivity(i);
            }else if (notificationArrayList.get(position).getNtype().equalsIgnoreCase("VIDEOCOMMENT")){
                // The video player opens only when sid, cid and vid all differ from "0". A
                // notification with any of them equal to "0" opens nothing but is still marked
                // read.
                if(!notificationArrayList.get(position).getSid().equals("0") && !notificationArrayList.get(position).getCid().equals("0") && !notificationArrayList.get(position).getVid().equals("0")){
                    Intent i = new Intent(NotiListActivity.this, VideoPlayerActivity.class);
                    i.putExtra(TOKEN_ID, token);
                    i.putExtra(USER_ID, userId);
                    i.putExtra(ARG_PARAM_SID, notificationArrayList.get(position).getSid());
                    i.putExtra(ARG_PARAM_CID, notificationArrayList.get(position).getCid());
                    i.putExtra("param_vid", notificationArrayList.get(position).getVid());
                    startActivity(i);
                }
            }

            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(AppConstants.getLevel());
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(80000, TimeUnit.MILLISECONDS).readTimeout(80000, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000, TimeUnit.MILLISECONDS).addInterceptor(loggingInterceptor).build();
            AppConstants.retrofit = new Retrofit.Builder()
                    .baseUrl(WebServiceName.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            NotificationReadInterface request = AppConstants.retrofit.create(NotificationReadInterface.class);
            // Sent after startActivity, so the read request runs while the next screen opens;
            // position is captured, so the callback updates the same row.
            Call<NotificationReadResponse> call = request.postData(AppUtils.getFromSharedPref(this, "user_tokens"), AppUtils.getFromSharedPref(this, "user_uids"), notificationArrayList.get(position).getId());
            call.enqueue(new Callback<NotificationReadResponse>() {
                @Override
                public void onResponse(Call<NotificationReadResponse> call, Response<NotificationReadResponse> response) {

                    if (response.isSuccessful()) {
                        if (response.body().getStatus().equalsIgnoreCase(("success"))) {
                            {
                                // Only the local item changes to "read"; the adapter refresh
                                // redraws the row.
                                notificationArrayList.get(position).setRead("read");
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        try {
                            AppUtils.TopLinear(findViewById(R.id.coordi), getString(R.string.something_went_wrong));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                @Override
                public void onFailure(Call<NotificationReadResponse> call, Throwable t) {
                    // On failure the row stays unread and only a message is shown.
                    try {
                        AppUtils.TopLinear(findViewById(R.id.coordi), getString(R.string.something_went_wrong));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void onDelClick(String id, final int position){
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Home, the up arrow set in onCreate, acts like back; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.debug("Notification Resumed");
        // Refresh menu icon
        invalidateOptionsMenu();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
