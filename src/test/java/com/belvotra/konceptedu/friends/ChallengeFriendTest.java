package com.belvotra.konceptedu.friends;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

import backend.Store;

/** Job 2: subject, chapter, an online friend, the challenge request and the wait for the friend's answer. */
public class ChallengeFriendTest extends FriendsScreens {

    @Test
    public void challengeAnOnlineFriend() throws Exception {
        Store.User me = newUser("Farah");
        signIn(me);
        Store.User friend = other("Gopal");
        makeFriends(me, friend);
        online(friend);
        AppUtils.addToSharedPref(context(), "israndoms", false); // as the hub's "play with a friend" does

        SelectSubjectActivity subjects = start(SelectSubjectActivity.class, new Intent(context(), SelectSubjectActivity.class));
        assertEquals("Challenge with friends", text(subjects, R.id.txt_title));
        subjects.findViewById(R.id.rel_ml).performClick();
        assertEquals("3", AppUtils.getFromSharedPref(context(), "subjectids"));
        SelectChapterActivity chapters = follow(subjects, SelectChapterActivity.class);
        row(chapters, chapters.findViewById(R.id.recycler_chapter), 1).findViewById(R.id.relative_main).performClick();
        assertEquals("302", AppUtils.getFromSharedPref(context(), "chapterids"));
        SelectFriendActivity friends = follow(chapters, SelectFriendActivity.class);
        row(friends, friends.findViewById(R.id.recycler_friend), 0).findViewById(R.id.btn_challenge).performClick();
        idleUntil(() -> shadowOf(friends).peekNextStartedActivity() != null);
        String frcid = AppUtils.getFromSharedPref(context(), "frrcids");

        ChallengeOpponentActivity wait = follow(friends, ChallengeOpponentActivity.class);
        idleUntil(() -> text(wait, R.id.txt_frnd_name).equals(friend.name));
        assertEquals("Mercantile Law", text(wait, R.id.txt_sub_name));
        assertEquals("The Sale of Goods Act, 1930", text(wait, R.id.txt_chapter_name));

        // the friend's app sees the request and accepts it
        JsonObject incoming = post("fcaccept_send", friend);
        assertEquals(frcid, get(incoming, "frcid"));
        assertEquals(me.name, get(incoming, "fname"));
        post("fcaccept_decline", friend, "frcid", frcid, "status", "accept");
        later(5000);
        idleUntil(() -> shadowOf(wait).peekNextStartedActivity() != null);
        assertEquals(FriendChallengeActivity.class.getName(),
                shadowOf(wait).getNextStartedActivity().getComponent().getClassName());
    }
}
