/*
 * Shows a student's doubts for four subject tabs (fa, ml, ge, qa), with a count of complete,
 * in-process and re-doubt entries for each subject, and a list for one subject and type. onCreate
 * builds the views, then loadDoubtedSubjects fetches the per-subject counts, turns them into a
 * four-entry list in tab order, caches it and hands one subject id and type to loadDoubtListData.
 * loadDoubtListData fetches that list and fills the RecyclerView. Tab changes and clicks on the
 * three type layouts call loadDoubtListData again. KonceptCache holds the subject list and the
 * last active tab and type, so a later instance of the activity can reopen where the user left
 * off. The tab and type controls are disabled while a list request runs and are re-enabled in its
 * callbacks or its offline return.
 */
package com.belvotra.konceptedu.activity;
import com.belvotra.konceptedu.api.WebServiceName;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.belvotra.konceptedu.CustomFont.CustomText;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.GetDoubtKartListInterface;
import com.belvotra.konceptedu.RetrofitInterface.GetDoubtkartInterface;
import com.belvotra.konceptedu.RetrofitModel.GetDoubtKartListResponse;
import com.belvotra.konceptedu.RetrofitModel.GetDoubtkartResponse;
import com.belvotra.konceptedu.adapter.DoubtListAdapter;
import com.belvotra.konceptedu.model.DoubtCart;
import com.belvotra.konceptedu.model.DoubtData;
import com.belvotra.konceptedu.model.DoubtSubject;
import com.belvotra.konceptedu.utils.AppConstants;
import com.belvotra.konceptedu.utils.AppUtils;
import com.belvotra.konceptedu.utils.KonceptCache;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DoubtCartActivity extends AppCompatActivity {

    /**
     * Shared cache for the subject list and the last tab and type. Set in onCreate and dropped in
     * onDestroy.
     */
    private KonceptCache kCache;

    /**
     * Tab tags. Their order matches tabIds, tabTitles and the indices from getIndexForTabId, which
     * also index doubtSubjectList.
     */
    private static final String ID_FA = "fa";
    private static final String ID_ML = "ml";
    private static final String ID_GE = "ge";
    private static final String ID_QA = "qa";

    public static final String DOUBT_KART_ID_EXTRA = "doubt_kart_id_extra";
    public static final String SUBJECT_ID_EXTRA = "subject_id_extra";
    public static final String DOUBT_TYPE_EXTRA = "doubt_type_extra";

    /**
     * Type values sent to the list request and matched by getNoDoubtMsg to pick the empty-list
     * message.
     */
    public static final String TYPE_DOUBT_COMPLETE = "complete";
    public static final String TYPE_DOUBT_PROCESS = "process";
    public static final String TYPE_DOUBT_RE = "redoubt";

    /**
     * Cache keys, not intent extras: the last tab tag is written on each enabled tab change, and
     * the last type on each loadDoubtListData call.
     */
    public static final String LAST_ACTIVE_TAB = "last_active_tab";
    public static final String LAST_ACTIVE_TYPE = "last_active_type";

    private RecyclerView recyclerView;
    private DoubtListAdapter adapter;

    private AVLoadingIndicatorView avi;
    private AVLoadingIndicatorView avi_small;

    private ProgressBar progressBar;
    private ProgressBar progressBarSmall;

    private RelativeLayout layoutDoubtComplete;
    private CustomText doubtCompleteCount;

    private RelativeLayout layoutDoubtProcess;
    private CustomText doubtProcessCount;

    private RelativeLayout layoutDoubtRe;
    private CustomText doubtReCount;

    private TabHost tabHost;
    private HorizontalScrollView tabScroll;
    /**
     * Parallel to tabTitles: entry i is the tag of tab i and of doubtSubjectList entry i.
     */
    private final String[] tabIds = {ID_FA, ID_ML, ID_GE, ID_QA};
    private final int[] tabTitles = {R.string.fa_short, R.string.ml_short, R.string.ge_short, R.string.qa_short};
    /**
     * Stays false until the subject counts from the server have been parsed, so onTabChanged
     * ignores tab switches made before the list exists, such as the cached-tab restore in
     * loadDoubtedSubjects.
     */
    private boolean tabScrollEnabled;

    /**
     * Four subjects in fa, ml, ge, qa order. Null until the cache restore or the first successful
     * response, which is why OnDoubtTypeClickListener checks it.
     */
    private List<DoubtSubject> doubtSubjectList;

    private TextView noDoubts;

    /**
     * Tab tag and type joined by an underscore, e.g. "ge" and "process" give "ge_process".
     */
    private String lastDoubtTypeSelected;

    private RelativeLayout rel_main;
    private RelativeLayout relative_main;
    /**
     * True between onResume and onPause. populateRecyclerView does nothing while it is false, so a
     * list that arrives while the screen is paused is not shown.
     */
    private boolean isFragmentShowing;
    private boolean first = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doubt_cart_layout);
        kCache = KonceptCache.getInstance(getApplicationContext());
        // Views and listeners must exist before loadDoubtedSubjects, which touches rel_main, avi
        // and tabHost right away.
        loadViews();
        // The fa tab and the complete type are only the defaults: a cached last tab or type
        // overrides them once the response arrives.
        loadDoubtedSubjects(ID_FA, TYPE_DOUBT_COMPLETE);
        // Stores "doubtcart" under the shared-preference key "live_pages".
        AppUtils.addToSharedPref(getApplicationContext(), "live_pages","doubtcart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFragmentShowing = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFragmentShowing = false;
        first = false;
    }

    /**
     * Hides the main layout, shows the large spinner and requests the per-subject counts for the
     * stored token and user id. The response is parsed into doubtSubjectList and the counts are
     * shown for one tab, then the list for one type is loaded. Which tab and type are used depends
     * on the cached last tab and type, read before the request is sent.
     */
    private void loadDoubtedSubjects(final String tabId, final String type) {

        String AUTH_TOKEN = getToken();
        String userID = getUserId_2();
        rel_main.setVisibility(View.GONE);
        avi.show();
        lastDoubtTypeSelected = tabId + "_" + type;

        // The key includes token and user id, so cached subjects are looked up per login rather
        // than shared between logins.
        final String DOUBT_CART_SUBJECTS_CACHE_KEY = "doubt_cart_subject_" + getToken() + "_" + getUserId_2();

        List<DoubtSubject> doubtSubjectsFromCache = (List<DoubtSubject>) kCache.getDataFromCache(DOUBT_CART_SUBJECTS_CACHE_KEY);
        String lastTab = (String) kCache.getDataFromCache(LAST_ACTIVE_TAB);
        String lastType = (String) kCache.getDataFromCache(LAST_ACTIVE_TYPE);

        // Restores only when both the subject list and a non-empty last tab are cached.
        // tabScrollEnabled is still false in a new instance, so setCurrentTab here switches the
        // tab without firing a list request.
        if (doubtSubjectsFromCache != null && !TextUtils.isEmpty(lastTab)) {
            doubtSubjectList = doubtSubjectsFromCache;
            tabHost.setCurrentTab(getIndexForTabId(lastTab));
            // Clears only the cached copy. The local lastType keeps the value read above, so the
            // branch after parsing still sees it.
            kCache.putDataToCache(LAST_ACTIVE_TYPE, "");
        }

        // A new client is built on every call, with 80-second connect, read and write timeouts and
        // a log level taken from AppConstants.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(AppConstants.getLevel());
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(80000, TimeUnit.MILLISECONDS)
                .readTimeout(80000, TimeUnit.MILLISECONDS)
                .writeTimeout(80000, TimeUnit.MILLISECONDS)
                .addInterceptor(loggingInterceptor)
                .build();

        // Rebuilds the shared static Retrofit instance, replacing whatever an earlier call stored
        // there.
        AppConstants.retrofit= new Retrofit.Builder()
                .baseUrl(WebServiceName.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();


        GetDoubtkartInterface subjectRequest= AppConstants.retrofit.create(GetDoubtkartInterface.class);
        Call<GetDoubtkartResponse> call= subjectRequest.postData(AUTH_TOKEN,userID);

        call.enqueue(new Callback<GetDoubtkartResponse>() {
            @Override
            public void onResponse(Call<GetDoubtkartResponse> call, Response<GetDoubtkartResponse> response) {
                // A non-2xx status goes to the outer else, which shows an error and reveals the
                // layout.
                if(response.isSuccessful())
                {
                    if (response.body().getStatus().equalsIgnoreCase("success")) {

                        // If any nested accessor throws, the catch prints the trace.
                        // tabScrollEnabled then stays false, the counts stay unset and no list is
                        // loaded, but the spinner is still hidden below.
                        try {
                            // Entries must be added in fa, ml, ge, qa order, because
                            // getIndexForTabId's indices 0 to 3 are used to read them back.
                            List<DoubtSubject> doubtSubjectListResponse = new ArrayList<>();
                            DoubtSubject faSubject = new DoubtSubject();
                            faSubject.setId(response.body().getSubject().getFa().getSid());
                            faSubject.setTitle(response.body().getSubject().getFa().getTitle());
                            faSubject.setCountComplete(response.body().getSubject().getFa().getComplete().getCount());
                            faSubject.setCountProcess(response.body().getSubject().getFa().getProcess().getCount());
                            faSubject.setCountReDoubt(response.body().getSubject().getFa().getRedoubt().getCount());
                            doubtSubjectListResponse.add(faSubject);

                            DoubtSubject mlSubject = new DoubtSubject();
                            mlSubject.setId(response.body().getSubject().getMl().getSid());
                            mlSubject.setTitle(response.body().getSubject().getMl().getTitle());
                            mlSubject.setCountComplete(response.body().getSubject().getMl().getComplete().getCount());
                            mlSubject.setCountProcess(response.body().getSubject().getMl().getProcess().getCount());
                            mlSubject.setCountReDoubt(response.body().getSubject().getMl().getRedoubt().getCount());
                            doubtSubjectListResponse.add(mlSubject);

                            DoubtSubject geSubject = new DoubtSubject();
                            geSubject.setId(response.body().getSubject().getGe().getSid());
                            geSubject.setTitle(response.body().getSubject().getGe().getTitle());
                            geSubject.setCountComplete(response.body().getSubject().getGe().getComplete().getCount());
                            geSubject.setCountProcess(response.body().getSubject().getGe().getProcess().getCount());
                            geSubject.setCountReDoubt(response.body().getSubject().getGe().getRedoubt().getCount());
                            doubtSubjectListResponse.add(geSubject);

                            DoubtSubject qaSubject = new DoubtSubject();
                            qaSubject.setId(response.body().getSubject().getQa().getSid());
                            qaSubject.setTitle(response.body().getSubject().getQa().getTitle());
                            qaSubject.setCountComplete(response.body().getSubject().getQa().getComplete().getCount());
                            qaSubject.setCountProcess(response.body().getSubject().getQa().getProcess().getCount());
                            qaSubject.setCountReDoubt(response.body().getSubject().getQa().getRedoubt().getCount());
                            doubtSubjectListResponse.add(qaSubject);

                            // From here on, tab changes trigger list loads.
                            tabScrollEnabled = true;
                            doubtSubjectList = doubtSubjectListResponse;

                            // Cached under the per-login key so the next instance can restore the
                            // list at once.
                            kCache.putDataToCache(DOUBT_CART_SUBJECTS_CACHE_KEY, doubtSubjectListResponse);

                            // Prefer the cached tab and type; fall back to the requested ones
                            if (!TextUtils.isEmpty(lastType) && lastTab!=null) {
                                // Example: cached tab "ml" and type "process" show ml's counts and
                                // load ml's process list. The requested tabId and type are
                                // ignored.
                                populateViews(lastTab);
                                loadDoubtListData(lastType, doubtSubjectListResponse.get(getIndexForTabId(lastTab)).getId());
                            } else if(lastTab==null && !TextUtils.isEmpty(lastType)){
                                populateViews(tabId);
                                loadDoubtListData(lastType, doubtSubjectListResponse.get(getIndexForTabId(tabId)).getId());

                            } else if(lastTab!=null && TextUtils.isEmpty(lastType)) {
                                populateViews(lastTab);
                                loadDoubtListData(type, doubtSubjectListResponse.get(getIndexForTabId(lastTab)).getId());
                            }
                            else
                            {
                                // Nothing cached: the requested tab and type are used as given.
                                populateViews(tabId);
                                loadDoubtListData(type, doubtSubjectListResponse.get(getIndexForTabId(tabId)).getId());
                            }

                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                        // Runs whether or not parsing succeeded, so the spinner never stays up
                        // after a successful HTTP response.
                        avi.hide();

                        rel_main.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        // HTTP succeeded but the status field was not "success", compared ignoring
                        // case.
                        showErrorMsg("Error loading data");
                        avi.hide();
                        rel_main.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    try{

                        showErrorMsg("Error loading data");
                        avi.hide();
                        rel_main.setVisibility(View.VISIBLE);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<GetDoubtkartResponse> call, Throwable t) {

                try{
                    avi.hide();
                    rel_main.setVisibility(View.VISIBLE);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Sets up the toolbar with a back arrow and builds the four tabs from tabIds and tabTitles. It
     * also binds the spinners, count labels and type layouts, and installs the tab-change
     * listener. Each view must be bound before loadDoubtedSubjects or loadDoubtListData uses it.
     */
    private void loadViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar aBar = getSupportActionBar();
        aBar.setDisplayHomeAsUpEnabled(true);
        aBar.setHomeAsUpIndicator(R.drawable.back_arrow);
        aBar.setTitle("Doubt Cart");

        rel_main = (RelativeLayout) findViewById(R.id.rel_main);
        // Kept hidden until the subject request ends, successfully or not.
        rel_main.setVisibility(View.GONE);

        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();
        Resources res = getResources();
        // One factory serves all four tabs. Each tab body is a blank View, because the counts and
        // the list sit outside the TabHost.
        TabContent tabView = new TabContent(this);
        for (int i = 0; i < tabIds.length; i++) {
            TabHost.TabSpec spec = tabHost.newTabSpec(tabIds[i]);
            spec.setContent(tabView);
            String tabTitle = res.getString(tabTitles[i]);
            spec.setIndicator(tabTitle);
            tabHost.addTab(spec);
        }

        // Turns off all-caps on each tab title so the short subject names appear as written in the
        // resources.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setAllCaps(false);
        }

        tabScroll = (HorizontalScrollView) findViewById(R.id.tab_scroll);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBarSmall = (ProgressBar) findViewById(R.id.progress_bar_small);

        avi=(AVLoadingIndicatorView)findViewById(R.id.avi);
        avi_small=(AVLoadingIndicatorView) findViewById(R.id.avi_small);

        doubtCompleteCount = (CustomText) findViewById(R.id.doubt_complete_count);
        doubtProcessCount = (CustomText) findViewById(R.id.doubt_process_count);
        doubtReCount = (CustomText) findViewById(R.id.doubt_re_count);

        // One listener serves all three type layouts and tells them apart by view id.
        OnDoubtTypeClickListener doubtTypeClickListener = new OnDoubtTypeClickListener();

        relative_main = (RelativeLayout)findViewById(R.id.relative_main);
        layoutDoubtComplete = (RelativeLayout) findViewById(R.id.layout_doubt_complete);
        layoutDoubtComplete.setOnClickListener(doubtTypeClickListener);
        layoutDoubtProcess = (RelativeLayout) findViewById(R.id.layout_doubt_process);
        layoutDoubtProcess.setOnClickListener(doubtTypeClickListener);
        layoutDoubtRe = (RelativeLayout) findViewById(R.id.layout_doubt_re);
        layoutDoubtRe.setOnClickListener(doubtTypeClickListener);

        noDoubts = (TextView) findViewById(R.id.no_doubts);

        // The tab and type controls are disabled only after the tabScrollEnabled check. Only
        // loadDoubtListData's callbacks, or its offline return, enable them again.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {

                // False before the subject list is parsed, so early tab changes only move the
                // selection.
                if (tabScrollEnabled) {
                    tabHost.setClickable(false);
                    layoutDoubtComplete.setEnabled(false);
                    layoutDoubtProcess.setEnabled(false);
                    layoutDoubtRe.setEnabled(false);

                    // Saved so a later instance can reopen this tab.
                    kCache.putDataToCache(LAST_ACTIVE_TAB, s);
                    hideNoDoubts();
                    populateViews(s);
                    // Empties the list before the request so the previous subject's doubts are not
                    // shown under the new tab.
                    clearRecyclerView();
                    // Keeps the type across tabs, e.g. viewing process on fa and switching to ge
                    // loads ge's process list. An empty or missing type falls back to complete.
                    String lastType = (String) kCache.getDataFromCache(LAST_ACTIVE_TYPE);
                    loadDoubtListData(TextUtils.isEmpty(lastType) ? TYPE_DOUBT_COMPLETE : lastType, doubtSubjectList.get(getIndexForTabId(s)).getId());
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.doubt_list_view);
        // Schedules the tab strip to scroll to the restored tab once layout has run.
        scrollToActiveTab();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Centers the current tab in the horizontal scroll strip, but only when a last tab is cached.
     * It is posted 200 ms later on the main looper, because a view's getLeft and getWidth stay 0
     * until it has been laid out.
     */
    private void scrollToActiveTab() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String activeTab = (String) kCache.getDataFromCache(LAST_ACTIVE_TAB);
                if (!TextUtils.isEmpty(activeTab)) {
                    View view = tabHost.getCurrentTabView();
                    if (view != null) {
                        // Center the current tab inside the scroll view
                        int scrollPos = view.getLeft() - (tabScroll.getWidth() - view.getWidth()) / 2;
                        tabScroll.smoothScrollTo(scrollPos, 0);
                    }
                }
            }
        };

        new Handler(Looper.getMainLooper()).postDelayed(runnable, 200);
    }

    /**
     * Swaps in an adapter over an empty DoubtCart with an empty type, which removes any shown
     * items. Like any update, it is skipped while isFragmentShowing is false.
     */
    private void clearRecyclerView() {
        DoubtCart dl = new DoubtCart();
        dl.setType("");
        dl.setList(new ArrayList<DoubtData>());
        populateRecyclerView(dl);
    }

    /**
     * Writes the three counts of the subject at this tab's index. doubtSubjectList must already
     * hold four entries, or get throws.
     */
    private void populateViews(String id) {
        int subjectIndex = getIndexForTabId(id);

        DoubtSubject doubtSubject = doubtSubjectList.get(subjectIndex);

        doubtCompleteCount.setText(String.valueOf(doubtSubject.getCountComplete()));
        doubtProcessCount.setText(String.valueOf(doubtSubject.getCountProcess()));
        doubtReCount.setText(String.valueOf(doubtSubject.getCountReDoubt()));
    }

    /**
     * Maps fa, ml, ge, qa to 0 to 3. Any other tag, including "", falls through to 0. A null id
     * throws a NullPointerException, because a switch on a String calls hashCode.
     */
    private int getIndexForTabId(String id) {
        int index = 0;
        switch (id) {
            case ID_FA:
                index = 0;
                break;
            case ID_ML:
                index = 1;
                break;
            case ID_GE:
                index = 2;
                break;
            case ID_QA:
                index = 3;
                break;
        }

        return index;
    }

    /**
     * Loads the list of one doubt type for one subject. It hides the list area, shows the small
     * spinner and disables the tab and type controls so no second request starts. Then it sends
     * token, user id, type and subject id, and fills the RecyclerView or shows an empty-list
     * message. The controls are re-enabled in the offline return and in each callback branch.
     */
    private void loadDoubtListData(String doubtType, int subjectId) {

        relative_main.setVisibility(View.GONE);
        avi_small.show();

        layoutDoubtComplete.setEnabled(false);
        layoutDoubtProcess.setEnabled(false);
        layoutDoubtRe.setEnabled(false);
        tabHost.setClickable(false);
        tabHost.getTabWidget().setEnabled(false);

        // Reads the same preference keys that getToken and getUserId_2 use.
        String AUTH_TOKEN = AppUtils.getFromSharedPref(this, "user_tokens");
        String userID = AppUtils.getFromSharedPref(this, "user_uids");

        // Stored before the network check, so even an offline attempt changes the type that later
        // tab changes will reuse.
        kCache.putDataToCache(LAST_ACTIVE_TYPE, doubtType);

        // internetAvailable already shows a message on the list view when offline; another is
        // shown on the content root below.
        if (!internetAvailable()) {
            avi_small.hide();
            relative_main.setVisibility(View.VISIBLE);
            tabHost.setVisibility(View.VISIBLE);
            layoutDoubtComplete.setEnabled(true);
            layoutDoubtProcess.setEnabled(true);
            layoutDoubtRe.setEnabled(true);
            tabHost.setClickable(true);
            tabHost.getTabWidget().setEnabled(true);
            AppUtils.TopLinear(findViewById(android.R.id.content),getString(R.string.error_internet_connection));
            return;
        }

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(AppConstants.getLevel());
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(80000, TimeUnit.MILLISECONDS)
                .readTimeout(80000, TimeUnit.MILLISECONDS)
                .writeTimeout(80000, TimeUnit.MILLISECONDS)
                .addInterceptor(loggingInterceptor)
                .build();

        AppConstants.retrofit= new Retrofit.Builder()
                .baseUrl(WebServiceName.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        GetDoubtKartListInterface listRequest= AppConstants.retrofit.create(GetDoubtKartListInterface.class);
        Call<GetDoubtKartListResponse> call= listRequest.postData(AUTH_TOKEN,userID,doubtType,subjectId);
        call.enqueue(new Callback<GetDoubtKartListResponse>() {
            @Override
            public void onResponse(Call<GetDoubtKartListResponse> call, Response<GetDoubtKartListResponse> response) {
                if(response.isSuccessful())
                {
                    if (response.body().getStatus().equalsIgnoreCase("success")) {

                        DoubtCart doubtCart = new DoubtCart();
                        doubtCart.setSubjectId(response.body().getSid());
                        // A null type becomes "", because getNoDoubtMsg switches on it and a
                        // switch on a null String throws.
                        doubtCart.setType(response.body().getType() == null ? "" : response.body().getType());
                        List<DoubtData> doubtDataList = new ArrayList<>();

                        // Copies id, question, chapter, topic and date of each server item into
                        // the list for the adapter.
                        for(int i=0;i<response.body().getList().size();i++)
                        {
                            DoubtData doubtData= new DoubtData();
                            doubtData.setId(response.body().getList().get(i).getId());
                            doubtData.setQuestion(response.body().getList().get(i).getQue());
                            doubtData.setChapterName(response.body().getList().get(i).getCname());
                            doubtData.setTopicName(response.body().getList().get(i).getTname());
                            doubtData.setDate(response.body().getList().get(i).getCdate());
                            doubtDataList.add(doubtData);
                        }

                        doubtCart.setList(doubtDataList);

                        // The message follows the type the server returns, not the one requested.
                        // E.g. "redoubt" gives "No re-doubts to show", and "" gives the default
                        // text.
                        if (doubtCart.getList().size() == 0) {
                            showNoDoubts(getNoDoubtMsg(doubtCart.getType()));
                            clearRecyclerView();
                        } else {
                            hideNoDoubts();
                            populateRecyclerView(doubtCart);
                        }

                        avi_small.hide();
                        relative_main.setVisibility(View.VISIBLE);
                        tabHost.setVisibility(View.VISIBLE);

                        // Unlocks the controls that were disabled at the start of this call and in
                        // onTabChanged.
                        layoutDoubtComplete.setEnabled(true);
                        layoutDoubtProcess.setEnabled(true);
                        layoutDoubtRe.setEnabled(true);
                        tabHost.setClickable(true);
                        tabHost.getTabWidget().setEnabled(true);
                    }
                    else
                    {
                        // HTTP succeeded but the status was not "success": shows an error and
                        // unlocks the controls, leaving the old list as it was.
                        showErrorMsg("Error loading data");
                        avi_small.hide();
                        relative_main.setVisibility(View.VISIBLE);
                        tabHost.setVisibility(View.VISIBLE);

                        layoutDoubtComplete.setEnabled(true);
                        layoutDoubtProcess.setEnabled(true);
                        layoutDoubtRe.setEnabled(true);
                        tabHost.setClickable(true);
                        tabHost.getTabWidget().setEnabled(true);
                    }
                }

                else
                {
                    // Non-2xx response: same recovery as a non-success status.
                    try{

                        showErrorMsg("Error loading data");
                        avi_small.hide();
                        relative_main.setVisibility(View.VISIBLE);
                        tabHost.setVisibility(View.VISIBLE);

                        layoutDoubtComplete.setEnabled(true);
                        layoutDoubtProcess.setEnabled(true);
                        layoutDoubtRe.setEnabled(true);
                        tabHost.setClickable(true);
                        tabHost.getTabWidget().setEnabled(true);

                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }


                }

            }

            @Override
            public void onFailure(Call<GetDoubtKartListResponse> call, Throwable t) {

                try{

                    showErrorMsg("Error loading data");
                    avi_small.hide();
                    relative_main.setVisibility(View.VISIBLE);
                    tabHost.setVisibility(View.VISIBLE);

                    layoutDoubtComplete.setEnabled(true);
                    layoutDoubtProcess.setEnabled(true);
                    layoutDoubtRe.setEnabled(true);
                    tabHost.setClickable(true);
                    tabHost.getTabWidget().setEnabled(true);

                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }

            }
        });
    }

    private void showNoDoubts(String msg) {
        noDoubts.setVisibility(View.VISIBLE);
        noDoubts.setText(msg);
    }

    private void hideNoDoubts() {
        noDoubts.setText("");
        noDoubts.setVisibility(View.GONE);
    }

    private String getNoDoubtMsg(String type) {
        switch (type) {
            case TYPE_DOUBT_COMPLETE:
                return "No completed doubts to show";
            case TYPE_DOUBT_PROCESS:
                return "No doubts in process to show";
            case TYPE_DOUBT_RE:
                return "No re-doubts to show";
            default:
                return "No doubts to show";
        }
    }

    /**
     * Builds a new layout manager and a new adapter on each call instead of updating the existing
     * adapter. It does nothing unless the activity is between onResume and onPause.
     */
    private void populateRecyclerView(DoubtCart dl) {
        if (isFragmentShowing) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter = new DoubtListAdapter(dl, getSupportFragmentManager());
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Tab bodies are blank views. The TabHost serves only as a subject selector, and the real
     * content sits in the activity's own layout.
     */
    static class TabContent implements TabHost.TabContentFactory {

        private Context ctx;

        public TabContent(Context ctx) {
            this.ctx = ctx;
        }

        @Override
        public View createTabContent(String s) {
            return new View(ctx);
        }
    }

    /**
     * Loads the clicked type for the subject of the current tab, found through the tab's tag.
     * Clicks before doubtSubjectList exists are ignored.
     */
    class OnDoubtTypeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (doubtSubjectList != null) {
                int id = doubtSubjectList.get(getIndexForTabId(tabHost.getCurrentTabTag())).getId();
                switch (view.getId()) {
                    case R.id.layout_doubt_complete:
                        loadDoubtListData(TYPE_DOUBT_COMPLETE, id);
                        break;
                    case R.id.layout_doubt_process:
                        loadDoubtListData(TYPE_DOUBT_PROCESS, id);
                        break;
                    case R.id.layout_doubt_re:
                        loadDoubtListData(TYPE_DOUBT_RE, id);
                        break;
                }
            }
        }
    }

    /**
     * Builds the token, uid, type and sid map for a list request. It returns null, not an empty
     * map, when the token or user id is empty.
     */
    private Map<String, String> getDoubtListParams(String doubtType, int subjectId) {
        String token = AppUtils.getFromSharedPref(this, "user_tokens");
        String userId = AppUtils.getFromSharedPref(this, "user_uids");

        Map<String, String> params = null;
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(userId)) {
            params = new HashMap<>();
            params.put("token", token);
            params.put("uid", userId);
            params.put("type", doubtType);
            params.put("sid", String.valueOf(subjectId));
        }

        return params;
    }

    /**
     * Same as getDoubtListParams but with only token and uid. It returns null when either is
     * empty.
     */
    private Map<String, String> getDoubtParams() {
        String token = getToken();
        String userId = getUserId_2();

        Map<String, String> params = null;
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(userId)) {
            params = new HashMap<>();
            params.put("token", token);
            params.put("uid", userId);
        }

        return params;
    }

    private String getUserId_2() {
        return AppUtils.getFromSharedPref(this, "user_uids");
    }

    private String getToken() {
        return AppUtils.getFromSharedPref(this, "user_tokens");
    }

    /**
     * Shows a connection message on the list view as a side effect whenever it returns false.
     */
    private boolean internetAvailable() {
        if (AppUtils.isNetworkAvailable(this)) {
            return true;
        }

        AppUtils.TopLinear(recyclerView,getString(R.string.error_internet_connection));
        return false;
    }

    /**
     * Passes the text and the list view to AppUtils.TopLinear for display.
     */
    private void showErrorMsg(String msg) {
        AppUtils.TopLinear(recyclerView, msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this activity's reference to the cache.
        kCache = null;
    }
}
