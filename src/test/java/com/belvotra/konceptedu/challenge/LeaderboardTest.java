/*
 * Seeds three players' scores in subject 1 and makes one of them a friend of the signed-in user.
 * The test then checks the subject's board in the challenge hub, the full ranking screen, and the
 * profile dialog that opens from a row. The dialog's button depends on friendship. A second test
 * only requires the hub to survive being recreated.
 */
package com.belvotra.konceptedu.challenge;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belvotra.konceptedu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.ChallengeApi;
import backend.Store;

/** The season leaderboards, the full ranking, and a participant's profile from a row. */
public class LeaderboardTest extends ChallengeScreens {

    @Test
    public void ranksThePlayersAndOpensAProfile() throws Exception {
        // Answers scored with the streak rule: all six right gives 90, three right gives 30, and
        // four right gives 10 + 10 + 10 + 20 = 50.
        Store.User best = other("best"), friend = other("friend");
        play(best, 1, FA);             // 90
        play(friend, 1, "B,C,C,,,");   // 30
        Store.User u = signedIn("board", 0);
        play(u, 1, "B,C,C,C,,");       // 50
        // The friendship is written straight into the store under its lock before any screen asks
        // for it.
        synchronized (backend.store) {
            ChallengeApi.setFriend(u.uid, friend.uid, ChallengeApi.FRIENDS);
        }

        ChallengeMainActivity main = start(ChallengeMainActivity.class, new Intent());
        View fa = page(main, R.id.viewpagerLeaderboard, 1); // the pager opens on the first subject's board
        assertText("Fundamentals of Accounting", fa, R.id.text_title);
        RecyclerView top = fa.findViewById(R.id.recycler_leaderboard);
        // Rows are ordered by points, 90, 50 and 30, with the signed-in user ranked among the
        // others.
        assertText(best.name, row(top, 0), R.id.txt_name);
        assertText("90", row(top, 0), R.id.txt_score);
        assertText(u.name, row(top, 1), R.id.txt_name);
        assertText(friend.name, row(top, 2), R.id.txt_name);

        tap(fa, R.id.rel_view_leaderboard);
        ChallengeLeaderboardActivity board = follow(main, ChallengeLeaderboardActivity.class);
        RecyclerView all = board.findViewById(R.id.recycler_leaderboard);
        assertText(best.name, row(all, 0), R.id.txt_name);
        assertText("50", row(all, 1), R.id.txt_score);
        // The full ranking has exactly the three players of this subject.
        assertEquals(3, all.getAdapter().getItemCount());

        row(all, 2).performClick(); // the friend's profile: their points and the unfriend action
        Dialog profile = awaitDialog(null);
        // The profile fills in asynchronously, so the wait lasts until the friend's name appears.
        idleUntil(() -> friend.name.equals(text(profile.getWindow().getDecorView(), R.id.txt_friend_name)));
        View p = profile.getWindow().getDecorView();
        assertText("30", p, R.id.txt_frnd_score);
        // For a friend, the button reads "unfriend"; for a stranger, it reads "addfriend".
        assertText("unfriend", p, R.id.button);
        profile.dismiss();

        row(all, 0).performClick(); // a stranger's profile offers to add them
        // Passing the dismissed profile makes the wait skip it and take the newly opened dialog.
        View q = awaitDialog(profile).getWindow().getDecorView();
        assertText(best.name, q, R.id.txt_friend_name);
        assertText("addfriend", q, R.id.button);
    }

    /** A turned screen builds the hub again; its boards keep running. */
    @Test
    public void aTurnedScreenKeepsTheHubRunning() {
        // Only a signed-in user is needed. The test passes if recreating the hub and running its
        // board requests for 500 ms raises nothing.
        signedIn("turn", 0);
        ActivityController<ChallengeMainActivity> hub = Robolectric.buildActivity(ChallengeMainActivity.class, new Intent()).setup();
        page(hub.get(), R.id.viewpagerLeaderboard, 1);
        hub.recreate();
        idleFor(500);
    }
}
