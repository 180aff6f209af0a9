/*
 * onCreate builds one Retrofit client, wires the five tabs to showTab and shows the cached
 * challenge count before any request returns. Each onResume fetches the counts once, starts a
 * self-reposting presence report every 30 seconds and starts IncomingChallenge. onPause stops both
 * loops, so they run only while the screen is in front. A tab switch clears the back stack and
 * replaces content_frame, while the Profile tab's menu stacks its screens on top. The static badge
 * view is re-pointed on each resume and cleared on destroy only by the instance that owns it.
 */
package com.belvotra.konceptedu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitInterface.AppOnlineInterface;
import com.belvotra.konceptedu.RetrofitInterface.NotificationCountInterface;
import com.belvotra.konceptedu.RetrofitModel.AppOnlineResponse;
import com.belvotra.konceptedu.RetrofitModel.NotificationCountResponse;
import com.belvotra.konceptedu.api.WebServiceName;
import com.belvotra.konceptedu.challenge.IncomingChallenge;
import com.belvotra.konceptedu.fragment.ChallengeMainFragment;
import com.belvotra.konceptedu.fragment.Changepassword;
import com.belvotra.konceptedu.fragment.ClassRoomMainFragment;
import com.belvotra.konceptedu.fragment.Icaifragment;
import com.belvotra.konceptedu.fragment.MockSubjectsFragmentNew;
import com.belvotra.konceptedu.fragment.ProfileSettingFragment;
import com.belvotra.konceptedu.fragment.TrackboardFragment;
import com.belvotra.konceptedu.utils.AppConstants;
import com.belvotra.konceptedu.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The main screen: the top-level screens in content_frame, chosen on the bottom tab bar
 * (Classroom, Mock, Challenge, Trackboard, Profile). Extra "from"="1" opens the Challenge tab.
 * It keeps the notification counts, reports the user's current page (pref live_pages) and, while
 * shown, offers the friend challenges sent to the user (IncomingChallenge).
 */
public class MainFrameActivity extends AppCompatActivity {

    /**
     * Static, so it outlives this activity. onDestroy clears it only while it still holds this
     * instance's view, which leaves a newer instance's view in place.
     */
    public static TextView txt_challenge_count;
    /**
     * In milliseconds: one presence report every 30 seconds while resumed.
     */
    private static final int ONLINE_INTERVAL = 30000;
    private View[] tabs;
    private Retrofit retrofit;
    private IncomingChallenge incoming;
    private final Handler handler = new Handler();
    /**
     * Each run reposts itself, so a single post in onResume starts an endless loop. Only
     * removeCallbacks in onPause ends it.
     */
    private final Runnable online = new Runnable() {
        @Override
        public void run() {
            appOnline();
            handler.postDelayed(this, ONLINE_INTERVAL);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainframe);
        txt_challenge_count = findViewById(R.id.txt_challenge_count);
        incoming = new IncomingChallenge(this);
        retrofit = new Retrofit.Builder().baseUrl(WebServiceName.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create()).build();

        tabs = new View[]{findViewById(R.id.tab_classroom), findViewById(R.id.tab_mock),
                findViewById(R.id.tab_challenge), findViewById(R.id.tab_trackboard), findViewById(R.id.tab_profile)};
        for (int i = 0; i < tabs.length; i++) {
            // This final copy is captured by the listener. Indexes follow the tabs array: 0
            // Classroom, 1 Mock, 2 Challenge, 3 Trackboard, 4 Profile.
            final int tab = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(tab);
                }
            });
        }
        // Uses the count stored by the last successful notiCount, so the badge is filled before
        // the network answers.
        showBadge(AppUtils.getFromSharedPref(this, "chall_noti_counts"));
        // Only on first creation. After a recreation the FragmentManager restores content_frame
        // itself, and replacing it here would drop that state.
        if (savedInstanceState == null) {
            showTab("1".equals(getIntent().getStringExtra("from")) ? 2 : 0);
        }
    }

    private void showTab(int tab) {
        // The Profile tab swaps no content and leaves the other tabs' highlight unchanged; it only
        // opens the popup.
        if (tab == 4) {
            showProfileMenu();
            return;
        }
        Fragment fragment;
        if (tab == 0) {
            fragment = ClassRoomMainFragment.newInstance("classroom", "");
        } else if (tab == 1) {
            fragment = MockSubjectsFragmentNew.newInstance();
        } else if (tab == 2) {
            fragment = ChallengeMainFragment.newInstance();
        } else {
            // Any remaining index, which here is 3, is Trackboard.
            fragment = new TrackboardFragment();
        }
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == tab);
        }
        FragmentManager fm = getSupportFragmentManager();
        // A null name with INCLUSIVE pops every entry. Without this, a profile-menu screen pushed
        // with addToBackStack would stay reachable with Back under the new tab.
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fm.beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    /** Profile, Change Password and ICAI Profile open over the current tab; their img_back pops them. */
    private void showProfileMenu() {
        final String[] titles = {"Profile", "Change Password", "ICAI Profile"};
        PopupMenu popup = new PopupMenu(this, tabs[4]);
        for (String title : titles) {
            popup.getMenu().add(title);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Matches by title text; anything other than the first two titles opens the ICAI
                // screen.
                Fragment fragment = item.getTitle().equals(titles[0]) ? new ProfileSettingFragment()
                        : item.getTitle().equals(titles[1]) ? new Changepassword() : new Icaifragment();
                // Added to the back stack so that Back, or img_back, returns to the tab's own
                // fragment underneath.
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
                        .addToBackStack(null).commit();
                return true;
            }
        });
        popup.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-pointed on every resume because another instance may have set the static field to its
        // own view in the meantime.
        txt_challenge_count = findViewById(R.id.txt_challenge_count);
        notiCount();
        // post, not a direct call: the first report runs at once on the main thread and then
        // repeats every ONLINE_INTERVAL.
        handler.post(online);
        incoming.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Without this, each resume would add another report loop on top of the running one.
        handler.removeCallbacks(online);
        incoming.stop();
    }

    @Override
    protected void onDestroy() {
        // Compared by reference, so a newer instance's view is left alone.
        if (txt_challenge_count == findViewById(R.id.txt_challenge_count)) {
            txt_challenge_count = null;
        }
        super.onDestroy();
    }

    /** Results of the practice, test, mock and to-do screens that the fragments started: reload the screen shown.
     *  A real-time mock part goes back to the mock list, which asks the server for the parts' fresh state. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With a stacked screen on top, popping it returns to the list underneath. With an empty
        // back stack the request falls through to the reload branch, which also lists
        // REQUEST_REAL_MOCK_EXAM.
        if (requestCode == AppConstants.REQUEST_REAL_MOCK_EXAM && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else if (requestCode == AppConstants.REQUEST_INTENSE_PRACTICE || requestCode == AppConstants.REQUEST_METICULOUS_TEST
                || requestCode == AppConstants.REQUEST_MOCK_EXAM || requestCode == AppConstants.REQUEST_TODO_ADD
                || requestCode == AppConstants.REQUEST_REAL_MOCK_EXAM) {
            Fragment current = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (current != null) {
                // Detaching and re-attaching the same instance destroys and recreates its view, so
                // the fragment builds its screen and reloads its data again.
                getSupportFragmentManager().beginTransaction().detach(current).attach(current).commit();
            }
        }
    }

    private void showBadge(String count) {
        TextView badge = findViewById(R.id.txt_challenge_count);
        badge.setText(count);
        // Hidden for "" and "0". For example, "3" shows the badge with 3.
        badge.setVisibility(count.isEmpty() || count.equals("0") ? View.GONE : View.VISIBLE);
    }

    private void notiCount() {
        if (!AppUtils.isNetworkAvailable(this)) {
            return;
        }
        retrofit.create(NotificationCountInterface.class)
                .postData(AppUtils.getFromSharedPref(this, "user_tokens"), AppUtils.getFromSharedPref(this, "user_uids"))
                .enqueue(new Callback<NotificationCountResponse>() {
                    @Override
                    public void onResponse(Call<NotificationCountResponse> call, Response<NotificationCountResponse> response) {
                        if (response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("success")) {
                            // Both counts are cached in prefs, where onCreate's showBadge and
                            // AppUtils.notiCount read them later.
                            AppUtils.addToSharedPref(getApplicationContext(), "noti_counts", response.body().getCount());
                            AppUtils.addToSharedPref(getApplicationContext(), "chall_noti_counts", response.body().getChallengecount());
                            showBadge(response.body().getChallengecount());
                            // the bell badge of the screen shown follows at once: hidden for 0, else the count
                            TextView bell = findViewById(R.id.txt_noti_count);
                            String count = AppUtils.notiCount(MainFrameActivity.this);
                            // txt_noti_count belongs to whatever layout is shown in content_frame,
                            // so it may be absent.
                            if (bell != null) {
                                bell.setVisibility(count == null ? View.GONE : View.VISIBLE);
                                bell.setText(count);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<NotificationCountResponse> call, Throwable t) {
                        // A failure is only logged; both badges keep their cached values.
                        AppUtils.error("noti_count: " + t.getMessage());
                    }
                });
    }

    private void appOnline() {
        if (!AppUtils.isNetworkAvailable(this)) {
            return;
        }
        // Sends the uid and the page last stored under live_pages, with an empty third argument.
        // The reply is ignored.
        retrofit.create(AppOnlineInterface.class)
                .postData(AppUtils.getFromSharedPref(this, "user_uids"), AppUtils.getFromSharedPref(this, "live_pages"), "")
                .enqueue(new Callback<AppOnlineResponse>() {
                    @Override
                    public void onResponse(Call<AppOnlineResponse> call, Response<AppOnlineResponse> response) {
                    }

                    @Override
                    public void onFailure(Call<AppOnlineResponse> call, Throwable t) {
                        AppUtils.error("app_online: " + t.getMessage());
                    }
                });
    }
}
