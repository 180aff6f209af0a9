package com.belvotra.konceptedu.challenge;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.belvotra.konceptedu.AppTestBase;
import com.google.gson.JsonObject;

import backend.Store;

/** What the challenge tests share: the season's answers, a play over HTTP, the subject pages, text checks. */
abstract class ChallengeScreens extends AppTestBase {

    /** Right answers of the season's subjects, in question order (seed-challenge.json). */
    static final String FA = "B,C,C,C,A,B", GE = "B,B,B,B,B,C";

    /** Plays season 1's challenge of subject sid with these answers; returns the reply. */
    static JsonObject play(Store.User u, int sid, String answers) throws Exception {
        return post("kcchallengeend", u, "sid", String.valueOf(sid), "seaid", "1", "extime", "00:01:00",
                "answers", answers, "point", "--");
    }

    static void assertText(String expected, Activity a, int id) {
        assertEquals(expected, text(a, id));
    }

    static void assertText(String expected, View root, int id) {
        assertEquals(expected, text(root, id));
    }

    /** The view of page `position` of a FragmentPagerAdapter's ViewPager, once it is created. */
    static View page(AppCompatActivity a, int pager, int position) {
        String tag = "android:switcher:" + pager + ":" + position;
        idleUntil(() -> {
            Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }
}
