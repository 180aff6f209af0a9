package com.belvotra.konceptedu.mock;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belvotra.konceptedu.AppTestBase;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.activity.MainFrameActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import backend.MockApi;
import backend.Store;

/** What the mock tests share: a signed-in user on the main screen's mock tab, the backend over plain HTTP. */
abstract class MockTestBase extends AppTestBase {

    /** A signed-in user whose plan allows tests (given here, in test code), with or without the ICAI profile. */
    static Store.User paidUser(String tag, boolean icai) {
        Store.User u = newUser(tag);
        u.plan = 1;
        u.icai = icai;
        signIn(u);
        return u;
    }

    static MockApi mockApi() {
        return MockApi.of(backend.store);
    }

    /** The main screen with its mock tab open and the mock list loaded. */
    static MainFrameActivity mockTab() {
        MainFrameActivity main = start(MainFrameActivity.class, null);
        main.findViewById(R.id.tab_mock).performClick();
        idleUntil(() -> {
            View last = main.findViewById(R.id.linear_paper2);
            return last != null && last.hasOnClickListeners();
        });
        return main;
    }

    static Fragment current(MainFrameActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Presses the one button of the dialog shown last (a PromptDialog). */
    static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        button(d.getWindow().getDecorView()).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static Button button(View v) {
        if (v instanceof Button) return (Button) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = button(((ViewGroup) v).getChildAt(i));
            if (b != null) return b;
        }
        return null;
    }

    /** A form POST to the backend, as the app sends it; the JSON reply. */
    static JsonObject post(String endpoint, Store.User u, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder("token=" + URLEncoder.encode(u.token, "UTF-8") + "&uid=" + u.uid);
        for (int i = 0; i + 1 < keyValues.length; i += 2)
            body.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + endpoint).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
