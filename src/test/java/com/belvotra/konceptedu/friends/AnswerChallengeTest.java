/*
 * Makes the signed-in user a friend of a challenger and opens the main screen until the backend
 * records the user as online. The challenger then sends a challenge over HTTP and the clock is
 * advanced so the main screen offers it. Accepting must open the challenge screen, store the
 * challenge id and clear the challenge badge on the server.
 */
package com.belvotra.konceptedu.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.belvotra.konceptedu.activity.MainFrameActivity;
import com.belvotra.konceptedu.challenge.FriendChallengeActivity;

import org.junit.Test;

import backend.Store;

/** The challenged friend, on the main screen, is offered the challenge and accepts it. */
public class AnswerChallengeTest extends FriendsScreens {

    @Test
    public void acceptFromTheMainScreen() throws Exception {
        Store.User me = signedIn("Hina", 0);
        Store.User challenger = other("Imran");
        makeFriends(challenger, me);
        // The main screen starts with "from" set to "1", the same extra the challenge result
        // screen sets when it goes home.
        MainFrameActivity main = start(MainFrameActivity.class, new Intent(context(), MainFrameActivity.class).putExtra("from", "1"));
        // The challenge is sent only after this point, just as the challenge helper marks the
        // friend online before requesting.
        idleUntil(() -> backend.store.online(me)); // the main screen reports the user online

        // The challenger asks with subject 1 and chapter 102, and the returned frcid names this
        // challenge in the later calls.
        String frcid = get(post("fcrequest_check", challenger, "sid", "1", "cid", "102", "fid", String.valueOf(me.uid)), "frcid");
        assertEquals("1", get(post("noti_count", me), "challengecount")); // the challenge tab's badge
        // The scheduler is moved on 5 s so the main screen's next check can run and show the
        // offer.
        later(5000);
        Dialog offer = awaitDialog(null);
        assertTrue(dialogText(offer).contains(challenger.name + " challenges you on Fundamental of Accounting / Accounting Process"));
        press(offer, "Accept");
        started(main, FriendChallengeActivity.class);
        // Accepting writes the challenge id under frrcids, the key the challenge screen is started
        // from in the play tests.
        assertEquals(frcid, pref("frrcids"));
        assertEquals("success", get(post("fcaccept_check", challenger, "frcid", frcid), "status"));
        // After acceptance nothing is left pending, so the badge count drops back to 0.
        assertEquals("0", get(post("noti_count", me), "challengecount"));
    }
}
