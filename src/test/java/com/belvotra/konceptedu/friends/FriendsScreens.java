package com.belvotra.konceptedu.friends;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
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
import java.time.Duration;

import backend.Store;

/** What the friends tests do: act as a second user over HTTP, lay out and tap the screens, answer dialogs. */
abstract class FriendsScreens extends AppTestBase {

    /** A user signed in on another device: a token the backend accepts, without this app's prefs. */
    static Store.User other(String tag) {
        Store.User u = newUser(tag);
        u.token = "t-" + u.uid;
        return u;
    }

    /** Posts a form to the backend as user u, as that user's app would; the JSON reply. */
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

    static String get(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    /** a asks b, b accepts. */
    static void makeFriends(Store.User a, Store.User b) throws Exception {
        post("frequest_send", a, "fid", String.valueOf(b.uid));
        post("frequest_accept", b, "fid", String.valueOf(a.uid));
    }

    /** u's app reports a page, as the main screen does every 30 s. */
    static void online(Store.User u) throws Exception {
        post("app_online", u, "types", "challenge", "url", "");
    }

    /** Measures and lays out the activity's window, as a frame would (lists make their rows). */
    static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** Row `position` of the list, laid out. */
    static View row(Activity a, RecyclerView list, int position) {
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        layout(a);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lets the app's clock run on by ms (timers, polls). */
    static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Waits for a dialog other than `before` to show, and returns it. */
    static Dialog awaitDialog(Dialog before) {
        idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d != before && d.isShowing();
        });
        return ShadowDialog.getLatestDialog();
    }

    /** All the texts the dialog shows. */
    static String dialogText(Dialog d) {
        StringBuilder s = new StringBuilder();
        collect(d.getWindow().getDecorView(), s);
        return s.toString();
    }

    private static void collect(View v, StringBuilder s) {
        if (v instanceof TextView && v.isShown()) s.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), s);
    }

    /** Taps the dialog's button with this text. */
    static void press(Dialog d, String button) {
        View b = find(d.getWindow().getDecorView(), button);
        assertNotNull("no button " + button, b);
        b.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof Button && text.equalsIgnoreCase(((Button) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }
}
