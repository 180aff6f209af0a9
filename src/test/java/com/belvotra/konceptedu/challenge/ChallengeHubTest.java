/*
 * Checks the challenge tab of the main screen against data seeded straight into the store. Friend
 * links, matches and one played subject go in first; the test then asserts the four figures the
 * tab shows. Each tap on a hub tile is expected to start its own activity.
 */
package com.belvotra.konceptedu.challenge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.activity.MainFrameActivity;
import com.belvotra.konceptedu.fragment.ChallengeMainFragment;
import com.belvotra.konceptedu.utils.AppUtils;

import org.junit.Test;

import backend.ChallengeApi;
import backend.Store;

/** The challenge tab of the main screen: friends, activity-log count, score, win %, and its ways out. */
public class ChallengeHubTest extends ChallengeScreens {

    @Test
    public void showsTheUsersChallengeStandingAndOpensTheChallenges() throws Exception {
        // Only the first user is signed in. The other two exist only as friendship targets.
        Store.User u = signedIn("hub", 0), pal = other("pal"), asked = other("asked");
        // All six answers are right, so the streak scoring gives 10 + 10 + 10 + 20 + 20 + 20 = 90.
        play(u, 2, GE); // 90 points, one activity-log entry
        synchronized (backend.store) {
            ChallengeApi.setFriend(u.uid, pal.uid, ChallengeApi.FRIENDS);
            ChallengeApi.setFriend(u.uid, asked.uid, ChallengeApi.SENT); // pending: not a friend yet
            // The score 150 adds the played subject and the two matches: 90 + 40 + 20. Win % is
            // one win out of two matches, which gives 50%.
            ChallengeApi.addMatch(u.uid, 40, true);                       // a won friend challenge
            ChallengeApi.addMatch(u.uid, 20, false);                      // and a lost one
        }

        MainFrameActivity m = start(MainFrameActivity.class, null);
        tap(m, R.id.tab_challenge);
        View hub = await(m, ChallengeMainFragment.class).getView();
        // The figures arrive asynchronously, so the wait lasts until the friends label has text.
        idleUntil(() -> text(hub, R.id.txt_myfrnd).length() > 0);
        // Only the FRIENDS link counts; the SENT request does not, which gives 1.
        assertText("1 Friends", hub, R.id.txt_myfrnd);
        assertText("1", hub, R.id.txt_activity_log);
        assertText("150", hub, R.id.txt_user_score);
        assertText("50%", hub, R.id.txt_user_per);

        tap(hub, R.id.rel_play_koncept);
        started(m, ChallengeMainActivity.class);
        tap(hub, R.id.rel_activity_log);
        started(m, ChallengeLogActivity.class);
        tap(hub, R.id.rel_play_random);
        started(m, SelectSubjectActivity.class);
        // The random-play tile stores "israndoms" as true before opening subject selection. This
        // flag is all that separates it from an ordinary pick.
        assertEquals(true, AppUtils.getBoolFromSharedPref(m, "israndoms"));
        tap(hub, R.id.rel_frnd_list);
        started(m, MyFriendsActivity.class);
        tap(hub, R.id.img_share);
        // Sharing goes through a chooser rather than straight to one app.
        Intent share = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
    }
}
