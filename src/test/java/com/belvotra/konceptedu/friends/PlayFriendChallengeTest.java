package com.belvotra.konceptedu.friends;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.activity.MainFrameActivity;
import com.belvotra.konceptedu.challenge.FriendChallegeResultActivity;
import com.belvotra.konceptedu.challenge.FriendChallengeActivity;
import com.belvotra.konceptedu.utils.AppUtils;
import com.google.gson.JsonArray;

import org.junit.Test;

import backend.Store;

/** Job 4: both play the accepted challenge; the result waits for the friend, then tells who won. */
public class PlayFriendChallengeTest extends FriendsScreens {

    static final int[] OPTIONS = {R.id.rdoA, R.id.rdoB, R.id.rdoC, R.id.rdoD};

    /** Picks the option with this letter on the question shown. */
    static void pick(android.support.v7.app.AppCompatActivity a, String letter) {
        idleUntil(() -> a.getSupportFragmentManager().findFragmentById(R.id.content_frame_test) != null
                && a.getSupportFragmentManager().findFragmentById(R.id.content_frame_test).getView() != null);
        View q = a.getSupportFragmentManager().findFragmentById(R.id.content_frame_test).getView();
        q.findViewById(OPTIONS["ABCD".indexOf(letter)]).performClick();
    }

    @Test
    public void playAndSeeWhoWon() throws Exception {
        Store.User me = newUser("Jaya");
        signIn(me);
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
        idleUntil(() -> text(play, R.id.txt_frnd_name).equals(friend.name));
        pick(play, right0);
        play.findViewById(R.id.btnNext).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pick(play, right1);
        idleUntil(() -> text(play, R.id.txt_user_score).equals("20"));

        // the friend answers the first question right and stops; the poll shows their score
        post("fchallengeend", friend, "frcid", frcid, "answers", right0 + ",,,,,", "extime", "00:00:30", "point", "10", "over", "1");
        later(5000);
        idleUntil(() -> text(play, R.id.txt_frnd_score).equals("10"));

        play.findViewById(R.id.btnStop).performClick();
        press(awaitDialog(null), "Submit Answer");
        idleUntil(() -> shadowOf(play).peekNextStartedActivity() != null);
        FriendChallegeResultActivity result = follow(play, FriendChallegeResultActivity.class);
        idleUntil(() -> text(result, R.id.txt_win).equals("You Won"));
        assertEquals("20", text(result, R.id.txt_user_score));
        assertEquals("10", text(result, R.id.txt_frnd_score));
        assertEquals("You Lost", get(post("fchallengeresult", friend, "frcid", frcid), "won"));

        result.findViewById(R.id.btn_home).performClick();
        Intent home = shadowOf(result).getNextStartedActivity();
        assertEquals(MainFrameActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("1", home.getStringExtra("from"));
    }
}
