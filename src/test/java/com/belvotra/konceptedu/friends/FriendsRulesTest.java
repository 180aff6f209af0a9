/*
 * Calls the backend endpoints directly, with no screens. It walks a friend request through none,
 * pending, friends and none again, with each side's view of the state. It also checks that the
 * server scores a challenge from the submitted answers and that a declined challenge refuses later
 * actions.
 */
package com.belvotra.konceptedu.friends;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.Test;

import backend.Store;

/** The rules behind the friends screens: friend request states, the server's scoring, a declined challenge. */
public class FriendsRulesTest extends FriendsScreens {

    @Test
    public void friendRequestStates() throws Exception {
        Store.User a = other("Manu"), b = other("Neha");
        // The ids are turned into strings because every post argument is a string.
        String fa = String.valueOf(a.uid), fb = String.valueOf(b.uid);
        // Before any request, the search result for b carries an empty status.
        assertEquals("", get(post("myfriend_search", a, "name", b.name).getAsJsonArray("result").get(0).getAsJsonObject(), "status"));
        assertEquals("success", get(post("frequest_send", a, "fid", fb), "status"));            // none -> pending
        assertEquals("already_sent", get(post("frequest_send", a, "fid", fb), "status"));
        assertEquals("already_sent", get(post("myfriend_search", a, "name", b.name).getAsJsonArray("result").get(0).getAsJsonObject(), "status"));
        // The sender cannot accept their own request, and the server answers already_sent.
        assertEquals("already_sent", get(post("frequest_accept", a, "fid", fb), "status"));     // only b can accept
        JsonObject pendingOfB = post("myfriend_list", b).getAsJsonArray("pending_request").get(0).getAsJsonObject();
        assertEquals(fa, get(pendingOfB, "fid"));
        // sendby is relative to the caller: "friend" for the receiver b, and "me" for the sender
        // a.
        assertEquals("friend", get(pendingOfB, "sendby"));
        assertEquals("me", get(post("myfriend_list", a).getAsJsonArray("pending_request").get(0).getAsJsonObject(), "sendby"));

        assertEquals("success", get(post("frequest_accept", b, "fid", fa), "status"));          // pending -> friends
        assertEquals(fb, get(post("myfriend_list", a).getAsJsonArray("already_friends").get(0).getAsJsonObject(), "fid"));
        // Once the two are friends, searching no longer returns b to a.
        assertEquals(0, post("myfriend_search", a, "name", b.name).getAsJsonArray("result").size()); // friends are not offered
        assertEquals("already_friends", get(post("frequest_send", b, "fid", fa), "status"));

        assertEquals("success", get(post("frequest_remove", b, "fid", fa), "status"));          // friends -> none
        assertEquals(0, post("myfriend_list", a).getAsJsonArray("already_friends").size());
        // After b's removal, a's own removal finds nothing and gets not_found.
        assertEquals("not_found", get(post("frequest_remove", a, "fid", fb), "status"));
        // A wrong token is refused with access_denied.
        assertEquals("access_denied", get(post("myfriend_list", b, "token", "x"), "status"));
    }

    /** Who won is PlayFriendChallengeTest's; here the server scores the answers, not the app's points, and waits. */
    @Test
    public void theServerScoresTheAnswersAndWaitsForTheFriend() throws Exception {
        Store.User a = other("Om"), b = other("Pia");
        String frcid = challenge(a, b, "1", "101");
        post("fcaccept_decline", b, "frcid", frcid, "status", "accept");
        // FA's right answers: B,C,C,C,A,B
        post("fchallengeend", a, "frcid", frcid, "answers", "B,C,A,,,", "extime", "00:01:00", "point", "999", "over", "1");
        JsonObject waiting = post("fchallengeresult", a, "frcid", frcid);
        // b has not ended yet, so fover is "no".
        assertEquals("no", get(waiting, "fover"));
        assertEquals("20", get(waiting, "uscore"));                       // scored from the answers, not from "point"
        post("fchallengeend", b, "frcid", frcid, "answers", "B,,,,,", "extime", "00:00:20", "point", "10", "over", "0");
        assertEquals(1, post("fchallengecheck", a, "frcid", frcid).get("attempt").getAsInt());
    }

    @Test
    public void declinedChallenge() throws Exception {
        Store.User a = other("Ravi"), b = other("Sara"), stranger = other("Tara");
        makeFriends(a, b);
        online(b);
        online(stranger);
        // A stranger who is online is still refused, because only friends can be challenged.
        assertEquals("Not a friend", get(post("fcrequest_check", a, "sid", "2", "cid", "201", "fid", String.valueOf(stranger.uid)), "status"));
        String frcid = get(post("fcrequest_check", a, "sid", "2", "cid", "201", "fid", String.valueOf(b.uid)), "frcid");
        // Until b answers, the challenger sees "waiting", b's badge shows 1 and b is offered this
        // frcid.
        assertEquals("waiting", get(post("fcaccept_check", a, "frcid", frcid), "status"));
        assertEquals("1", get(post("noti_count", b), "challengecount"));
        assertEquals(frcid, get(post("fcaccept_send", b), "frcid"));

        assertEquals("success", get(post("fcaccept_decline", b, "frcid", frcid, "status", "decline"), "status"));
        // After the decline, the challenger sees "decline", the badge clears and b has no pending
        // request. A late accept gets "expired", and the exam is refused as not_accepted.
        assertEquals("decline", get(post("fcaccept_check", a, "frcid", frcid), "status"));
        assertEquals("0", get(post("noti_count", b), "challengecount"));
        assertEquals("no_request", get(post("fcaccept_send", b), "status"));
        assertEquals("expired", get(post("fcaccept_decline", b, "frcid", frcid, "status", "accept"), "status"));
        assertEquals("not_accepted", get(post("fchallengeexam", a, "frcid", frcid), "status"));
    }
}
