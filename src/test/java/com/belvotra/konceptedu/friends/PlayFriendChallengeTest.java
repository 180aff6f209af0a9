package com.belvotra.konceptedu.friends;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.activity.MainFrameActivity;
import com.belvotra.konceptedu.challenge.FriendChallegeResultActivity;
import com.belvotra.konceptedu.challenge.FriendChallengeActivity;
import com.belvotra.konceptedu.utils.AppUtils;
import com.google.gson.JsonArray;

import org.junit.Test;

import backend.Store;

/** Both play the accepted challenge; the result waits for the friend, then tells who won. */
public class PlayFriendChallengeTest extends FriendsScreens {

    @Test
    public void playAndSeeWhoWon() throws Exception {
        Store.User me = signedIn("Jaya", 0);
        Store.User friend = other("Kiran");
        makeFriends(me, friend);
        online(friend);
        String frcid = get(post("fcrequest_check", me, "sid", "4", "cid", "401", "fid", String.valueOf(friend.uid)), "frcid");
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
}
