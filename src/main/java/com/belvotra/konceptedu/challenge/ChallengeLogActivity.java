/*
 * Shows the user's activity log as a list that loads page by page from a web service. onCreate
 * reads the token and user id from shared preferences, wires an adapter over activityLogList with
 * a progress footer, requests page 1, and installs a scroll listener that asks for the next page
 * once the end of the list is visible. loadActivityLog and its Retrofit callback share
 * pageRequest, flag_loading and loadMore with that listener. The callback appends rows and
 * advances pageRequest only when the server reports success. Paging stops, and the footer is
 * removed, when a page comes back empty or the reply says there is no more.
 */
package com.belvotra.konceptedu.challenge;
import com.belvotra.konceptedu.api.WebServiceName;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.ActivityLogInterface;
import com.belvotra.konceptedu.RetrofitModel.ActivityLogListResponse;
import com.belvotra.konceptedu.adapter.ActivityLogAdapter;
import com.belvotra.konceptedu.model.ActivityLog;
import com.belvotra.konceptedu.utils.AppConstants;
import com.belvotra.konceptedu.utils.AppUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ChallengeLogActivity extends AppCompatActivity {
    public static final String TOKEN_ID = "token_id";
    public static final String USER_ID = "user_id";
    public ImageView img_back;
    public ActivityLogAdapter adapter;
    private TextView empty;
    public ListView listview_activiy_log;
    View footer;
    /**
     * Rows shown by the adapter. It is assigned only here and in onCreate, and afterwards rows are
     * only appended to it.
     */
    private ArrayList<ActivityLog> activityLogList = new ArrayList<>();
    /**
     * One-based page number sent with each request. It starts at 1 and goes up by one only after a
     * successful page, so a failed or rejected request retries the same page.
     */
    private int pageRequest;
    /**
     * Set by the scroll listener just before it requests a page, and cleared when any reply or
     * failure arrives. loadMore is true only while another page may still be fetched.
     */
    private boolean flag_loading = false;
    private boolean loadMore = false;
    private String token, userId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_log);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Records this screen under the "live_pages" key in shared preferences, with the value
        // "notification".
        AppUtils.addToSharedPref(getApplicationContext(), "live_pages", "notification");
        // The token and user id are read once here and sent with every page request.
        // ChallengeMainActivity reads the same keys.
        token = AppUtils.getFromSharedPref(ChallengeLogActivity.this, "user_tokens");
        userId = AppUtils.getFromSharedPref(ChallengeLogActivity.this, "user_uids");
        empty = (TextView) findViewById(R.id.empty);
        listview_activiy_log = (ListView) findViewById(R.id.listview_activiy_log);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The progress footer is inflated without a parent and stays at the bottom of the list
        // until paging ends.
        footer = inflater.inflate(R.layout.progress_bar, null, false);
        // The footer is added before setAdapter, which older platform versions require for
        // ListView footers.
        listview_activiy_log.addFooterView(footer);
        activityLogList = new ArrayList<>();
        // The adapter is built over the list created just above. activityLogList must not be
        // reassigned after this, or appended rows would never reach the adapter.
        adapter = new ActivityLogAdapter(this, activityLogList);
        listview_activiy_log.setAdapter(adapter);
        pageRequest = 1;
        listview_activiy_log.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {


            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer. For example, with 10 rows plus the footer it
                // is 11, and firstVisibleItem 4 plus 7 visible items reaching 11 means the footer
                // is on screen.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // A count of zero can only occur once the footer has been removed and no rows
                    // exist, so there is nothing left to page.
                    if (totalItemCount == 0)
                        return;
                    // Only one request runs at a time. loadMore is false while a request is
                    // pending and after the last page. flag_loading is cleared once a request
                    // ends, so repeated onScroll calls cannot queue duplicates.
                    if (flag_loading == false && loadMore) {
                        flag_loading = true;
                        // Load the next page once the end of the list is reached
                        loadActivityLog();

                    }
                }

            }
        });
        // The first page is requested here directly. loadMore starts false, so scrolling cannot
        // start a load until this attempt ends.
        loadActivityLog();
    }

    public void onDelClick(String id, int position) {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Fetches the page numbered pageRequest asynchronously and merges it into the list in the
     * callback. It never sets flag_loading itself; only the scroll listener does.
     */
    private void loadActivityLog() {
        // When offline only a message is shown, and the flags are reset so a later scroll can retry.
        if (!AppUtils.isNetworkAvailable(this)) {
            flag_loading = false;
            loadMore = true;
            // The offline message is attached to the view with id coordi. No request is made and
            // pageRequest is unchanged.
            AppUtils.TopLinear(findViewById(R.id.coordi), getString(R.string.error_internet_connection));
        } else {
            loadMore = false;
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(AppConstants.getLevel());
            // A new client is built on every page request, with 80-second connect, read and write
            // timeouts and a logging interceptor whose level comes from AppConstants.
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(80000, TimeUnit.MILLISECONDS)
                    .readTimeout(80000, TimeUnit.MILLISECONDS)
                    .writeTimeout(80000, TimeUnit.MILLISECONDS)
                    .addInterceptor(loggingInterceptor)
                    .build();
            // The Retrofit instance is stored in the static AppConstants.retrofit, replacing
            // whatever was there before.
            AppConstants.retrofit = new Retrofit.Builder().baseUrl(WebServiceName.BASE_URL).client(client)
                    .addConverterFactory(GsonConverterFactory.create()).build();

            ActivityLogInterface request = AppConstants.retrofit.create(ActivityLogInterface.class);
            // The page number goes to the service as a string, for example "2" for the second
            // page.
            Call<ActivityLogListResponse> call = request.postData(token, userId, String.valueOf(pageRequest));
            call.enqueue(new Callback<ActivityLogListResponse>() {
                @Override
                public void onResponse(Call<ActivityLogListResponse> call, Response<ActivityLogListResponse> response) {
                    // The flags are reset as soon as any reply arrives, including HTTP errors and
                    // non-success statuses, so a later scroll to the end asks for the same page
                    // again.
                    flag_loading = false;
                    loadMore = true;
                    if (response.isSuccessful()) {
                        // Only a status of "success", in any letter case, adds rows. Any other
                        // status leaves the list unchanged, while the flags above still allow a
                        // retry.
                        if (response.body().getStatus().equalsIgnoreCase("success")) {
                            for (int i = 0; i < response.body().getList().size(); i++) {
                                ActivityLog entry = new ActivityLog();
                                try {
                                    entry.setId(response.body().getList().get(i).getId());
                                    entry.setNtype(response.body().getList().get(i).getNtype());
                                    entry.setNtitle(response.body().getList().get(i).getTitle());
                                    entry.setNdate(response.body().getList().get(i).getNdate());
                                    entry.setMsg(response.body().getList().get(i).getMsg());
                                    entry.setRead(response.body().getList().get(i).getRead());

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The entry is added even when copying threw, so it may hold only
                                // the fields that were set before the failure.
                                activityLogList.add(entry);
                            }
                            flag_loading = false;
                            adapter.notifyDataSetChanged();
                            // Advances only after a successful page. For example, with pages 1 and
                            // 2 loaded, the next request sends 3.
                            pageRequest += 1;
                            loadMore = true;
                            try {
                                // An empty page stops further paging. The list is hidden and the
                                // empty text shown only when no rows have been loaded.
                                if (response.body().getList().size() == 0) {
                                    loadMore = false;
                                    listview_activiy_log.removeFooterView(footer);
                                    if (activityLogList.isEmpty()) {
                                        listview_activiy_log.setVisibility(View.GONE);
                                        empty.setVisibility(View.VISIBLE);
                                    }
                                } else if (response.body().getLoadmore().equalsIgnoreCase("no")) {
                                    loadMore = false;
                                    listview_activiy_log.removeFooterView(footer);

                                }
                            } catch (NullPointerException e) {
                                // If the loadmore value is missing, the exception is printed and
                                // loadMore stays true, so paging continues.
                                e.printStackTrace();
                            }

                        }
                    } else {
                        try {
                            // Shown for non-2xx HTTP replies. The flags were already reset above,
                            // so scrolling to the end retries the same page.
                            AppUtils.TopLinear(findViewById(R.id.coordi), getString(R.string.something_went_wrong));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(Call<ActivityLogListResponse> call, Throwable t) {
                    // On a network or conversion failure the flags are reset and pageRequest is
                    // unchanged, so a later scroll to the end retries the same page.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so this screen contributes no menu entries.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The toolbar home button behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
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
        // Makes the platform rebuild the options menu, calling onCreateOptionsMenu again whenever
        // the screen resumes.
        invalidateOptionsMenu();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }



}
