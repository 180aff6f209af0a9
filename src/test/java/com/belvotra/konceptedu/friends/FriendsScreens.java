package com.belvotra.konceptedu.friends;

import com.belvotra.konceptedu.AppTestBase;
import com.google.gson.JsonObject;

import backend.Store;

/** What the friends tests share: replies read by key, friendship and presence set up over HTTP. */
abstract class FriendsScreens extends AppTestBase {

    static String get(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    /** a asks b, b accepts. */
    static void makeFriends(Store.User a, Store.User b) throws Exception {
        post("frequest_send", a, "fid", String.valueOf(b.uid));
        post("frequest_accept", b, "fid", String.valueOf(a.uid));
    }

    /** a challenges b, a friend who is online, on this chapter; the challenge's frcid. */
    static String challenge(Store.User a, Store.User b, String sid, String cid) throws Exception {
        makeFriends(a, b);
        online(b);
        return get(post("fcrequest_check", a, "sid", sid, "cid", cid, "fid", String.valueOf(b.uid)), "frcid");
    }

    /** u's app reports a page, as the main screen does every 30 s. */
    static void online(Store.User u) throws Exception {
        post("app_online", u, "types", "challenge", "url", "");
    }
}
