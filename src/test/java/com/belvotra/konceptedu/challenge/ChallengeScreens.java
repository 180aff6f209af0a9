package com.belvotra.konceptedu.challenge;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belvotra.konceptedu.AppTestBase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import backend.Store;

/** What the challenge tests do: call the backend as another device would, read views, tap rows and dialogs. */
abstract class ChallengeScreens extends AppTestBase {

    /** Right answers of the season's subjects, in question order (seed-challenge.json). */
    static final String FA = "B,C,C,C,A,B", GE = "B,B,B,B,B,C", ML = "B,C,A,B,B,A";

    /** A signed-in user of another device: a token the backend accepts, without touching this app's prefs. */
    static Store.User other(String tag) {
        Store.User u = newUser(tag);
        u.token = "t-" + u.uid;
        return u;
    }

    /** Posts a form to the backend as user u (token, uid and the given name/value pairs). */
    static JsonObject post(String endpoint, Store.User u, String... kv) throws Exception {
        StringBuilder form = new StringBuilder("token=" + u.token + "&uid=" + u.uid);
        for (int i = 0; i + 1 < kv.length; i += 2)
            form.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + endpoint).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Plays season 1's challenge of subject sid with these answers; returns the reply. */
    static JsonObject play(Store.User u, int sid, String answers) throws Exception {
        return post("kcchallengeend", u, "sid", String.valueOf(sid), "seaid", "1", "extime", "00:01:00",
                "answers", answers, "point", "--");
    }

    static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static void assertText(String expected, android.app.Activity a, int id) {
        assertEquals(expected, text(a, id));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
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

    /** The item view of a list row, once the list has that many rows. */
    static View row(RecyclerView list, int position) {
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** The dialog shown last, once it is showing. */
    static Dialog dialog() {
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the button with this text in the dialog shown last. */
    static void tapInDialog(String label) {
        Button b = button(dialog().getWindow().getDecorView(), label);
        assertNotNull("no button " + label, b);
        b.performClick();
    }

    private static Button button(View v, String label) {
        if (v instanceof Button && label.contentEquals(((Button) v).getText())) return (Button) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), label);
                if (b != null) return b;
            }
        return null;
    }

    static void assertText(String expected, View root, int id) {
        assertEquals(expected, text(root, id));
    }
}
