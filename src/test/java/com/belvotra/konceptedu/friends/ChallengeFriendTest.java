/*
 * Walks the challenger's screens from subject to chapter to an online friend, then waits for the
 * friend's answer. The friend's side is played over HTTP, and each step checks the preference key
 * the screen writes. The second test builds the waiting screen from preferences alone and sends it
 * to the background while the friend accepts. This checks that the wait still sees the acceptance
 * once the screen comes back.
 */
package com.belvotra.konceptedu.friends;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.challenge.ChallengeOpponentActivity;
import com.belvotra.konceptedu.challenge.FriendChallengeActivity;
import com.belvotra.konceptedu.challenge.SelectChapterActivity;
import com.belvotra.konceptedu.challenge.SelectFriendActivity;
import com.belvotra.konceptedu.challenge.SelectSubjectActivity;
import com.belvotra.konceptedu.utils.AppUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.Store;

/** Subject, chapter, an online friend, the challenge request and the wait for the friend's answer. */
public class ChallengeFriendTest extends FriendsScreens {

    @Test
    public void challengeAnOnlineFriend() throws Exception {
        Store.User me = signedIn("Farah", 0);
        Store.User friend = other("Gopal");
        makeFriends(me, friend);
        // The friend is reported online before the friend screen loads, and row 0 of that list is
        // the one challenged.
        online(friend);
        AppUtils.addToSharedPref(context(), "israndoms", false); // as the hub's "play with a friend" does

        SelectSubjectActivity subjects = start(SelectSubjectActivity.class, new Intent(context(), SelectSubjectActivity.class));
        assertEquals("Challenge with friends", text(subjects, R.id.txt_title));
        tap(subjects, R.id.rel_ml);
        // Tapping the rel_ml row stores subject id "3", and this subject is shown as Mercantile
        // Law on the waiting screen.
        assertEquals("3", pref("subjectids"));
        SelectChapterActivity chapters = follow(subjects, SelectChapterActivity.class);
        tap(row(chapters.findViewById(R.id.recycler_chapter), 1), R.id.relative_main);
        // The second chapter row is the one with id "302".
        assertEquals("302", pref("chapterids"));
        SelectFriendActivity friends = follow(chapters, SelectFriendActivity.class);
        tap(row(friends.findViewById(R.id.recycler_friend), 0), R.id.btn_challenge);
        ChallengeOpponentActivity wait = follow(friends, ChallengeOpponentActivity.class);
        // The request sent from the friend screen leaves its challenge id in frrcids, which is
        // compared with what the friend receives.
        String frcid = pref("frrcids");
        // The waiting screen fills in the friend's name only after its own request returns, hence
        // awaitText.
        awaitText(wait, R.id.txt_frnd_name, friend.name);
        assertEquals("Mercantile Law", text(wait, R.id.txt_sub_name));
        assertEquals("The Sale of Goods Act, 1930", text(wait, R.id.txt_chapter_name));

        // the friend's app sees the request and accepts it
        JsonObject incoming = post("fcaccept_send", friend);
        // The friend's side sees the same challenge id and the challenger's name.
        assertEquals(frcid, get(incoming, "frcid"));
        assertEquals(me.name, get(incoming, "fname"));
        post("fcaccept_decline", friend, "frcid", frcid, "status", "accept");
        // Five simulated seconds let the waiting screen's poll see the acceptance and start the
        // challenge screen.
        later(5000);
        started(wait, FriendChallengeActivity.class);
    }

    /** Away from the wait and back: the poll goes on and sees the friend accept. */
    @Test
    public void theWaitGoesOnAfterAnotherApp() throws Exception {
        Store.User me = signedIn("Hema", 0);
        Store.User friend = other("Ishan");
        // This challenge is made over HTTP, so the preferences the selection screens would write
        // are set by hand below.
        String frcid = challenge(me, friend, "4", "401");
        AppUtils.addToSharedPref(context(), "subjectids", "4"); // as the subject, chapter and friend screens write them
        AppUtils.addToSharedPref(context(), "chapterids", "401");
        AppUtils.addToSharedPref(context(), "friendids", String.valueOf(friend.uid));
        AppUtils.addToSharedPref(context(), "frrcids", frcid);
        // No intent is given, because the waiting screen reads the subject, chapter, friend and
        // challenge from preferences.
        ActivityController<ChallengeOpponentActivity> wait = Robolectric.buildActivity(ChallengeOpponentActivity.class).setup();
        awaitText(wait.get(), R.id.txt_frnd_name, friend.name);

        // The friend accepts while the screen is stopped, so only a poll still running after
        // restart and resume can start the challenge screen.
        wait.pause().stop();
        post("fcaccept_decline", friend, "frcid", frcid, "status", "accept");
        wait.restart().resume();
        started(wait.get(), FriendChallengeActivity.class);
    }
}
