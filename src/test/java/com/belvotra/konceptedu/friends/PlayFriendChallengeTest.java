package com.belvotra.konceptedu.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.activity.MainFrameActivity;
import com.belvotra.konceptedu.challenge.FriendChallegeResultActivity;
import com.belvotra.konceptedu.challenge.FriendChallengeActivity;
import com.belvotra.konceptedu.utils.AppUtils;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.Store;

/** Both play the accepted challenge; the result waits for the friend, then tells who won. */
public class PlayFriendChallengeTest extends FriendsScreens {

    @Test
    public void playAndSeeWhoWon() throws Exception {
        Store.User me = signedIn("Jaya", 0);
        Store.User friend = other("Kiran");
        String frcid = challenge(me, friend, "4", "401");
        post("fcaccept_decline", friend, "frcid", frcid, "status", "accept");
        AppUtils.addToSharedPref(context(), "frrcids", frcid); // as FriendOnlineAdapter writes it
        JsonArray qs = post("fchallengeexam", friend, "frcid", frcid).getAsJsonArray("questions");
        String right0 = qs.get(0).getAsJsonObject().get("trueans").getAsString();
        String right1 = qs.get(1).getAsJsonObject().get("trueans").getAsString();

        FriendChallengeActivity play = start(FriendChallengeActivity.class, new Intent(context(), FriendChallengeActivity.class));
        awaitText(play, R.id.txt_frnd_name, friend.name);
        pick(play, right0);
        tap(play, R.id.btnNext);
        pick(play, right1);
        awaitText(play, R.id.txt_user_score, "20");

        // the friend answers the first question right and stops; the poll shows their score
        post("fchallengeend", friend, "frcid", frcid, "answers", right0 + ",,,,,", "extime", "00:00:30", "point", "10", "over", "1");
        later(5000);
        awaitText(play, R.id.txt_frnd_score, "10");

        tap(play, R.id.btnStop);
        press(awaitDialog(null), "Submit Answer");
        FriendChallegeResultActivity result = follow(play, FriendChallegeResultActivity.class);
        awaitText(result, R.id.txt_win, "You Won");
        assertEquals("20", text(result, R.id.txt_user_score));
        assertEquals("10", text(result, R.id.txt_frnd_score));
        assertEquals("20", text(result, R.id.txt_user_tot_score)); // the finished challenge counts: score and win %
        assertEquals("100%", text(result, R.id.txt_user_win_per));
        assertEquals("You Lost", get(post("fchallengeresult", friend, "frcid", frcid), "won"));

        tap(result, R.id.btn_home);
        Intent home = started(result, MainFrameActivity.class);
        assertEquals("1", home.getStringExtra("from"));
    }

    /** A challenge the friend never accepted: the refusal is shown, the screen stops loading, and stop leaves it. */
    @Test
    public void anUnacceptedChallengeStopsLoading() throws Exception {
        Store.User me = signedIn("Lata", 0);
        Store.User friend = other("Mohan");
        AppUtils.addToSharedPref(context(), "frrcids", challenge(me, friend, "4", "401"));

        FriendChallengeActivity play = start(FriendChallengeActivity.class, new Intent(context(), FriendChallengeActivity.class));
        Dialog refused = awaitDialog(null);
        assertTrue(dialogText(refused).contains("This challenge was not accepted."));
        press(refused, "Okay");
        assertEquals(View.VISIBLE, play.findViewById(R.id.rel_main).getVisibility());
        assertEquals(View.GONE, play.findViewById(R.id.avi).getVisibility());

        tap(play, R.id.btnStop);
        press(awaitDialog(null), "Submit Answer");
        assertTrue(play.isFinishing());
    }

    /** Home tapped while a score poll is on its way: the late reply finds the screen gone, and the app runs on. */
    @Test
    public void leavingTheResultWhileItPolls() throws Exception {
        Store.User me = signedIn("Nisha", 0);
        Store.User friend = other("Om");
        String frcid = challenge(me, friend, "4", "401");
        post("fcaccept_decline", friend, "frcid", frcid, "status", "accept");
        post("fchallengeend", me, "frcid", frcid, "answers", ",,,,,", "extime", "00:00:30", "point", "0", "over", "1");

        ActivityController<FriendChallegeResultActivity> result = Robolectric.buildActivity(FriendChallegeResultActivity.class,
                new Intent(context(), FriendChallegeResultActivity.class).putExtra("FRCID", frcid).putExtra("RTIME", "Time Up")).setup();
        awaitText(result.get(), R.id.txt_frnd_score, "--");
        synchronized (backend.store) { // the backend answers the poll only after the screen is gone
            later(5000);
            tap(result.get(), R.id.btn_home);
            result.pause().stop().destroy();
        }
        idleFor(500);
    }
}
