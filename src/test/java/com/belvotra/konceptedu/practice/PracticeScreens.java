package com.belvotra.konceptedu.practice;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.belvotra.konceptedu.AppTestBase;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.activity.MainFrameActivity;
import com.google.gson.Gson;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.Map;

import backend.Store;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** What the practice tests do on the screens: open a chapter's screen in the main screen, tap, answer dialogs. */
abstract class PracticeScreens extends AppTestBase {

    /** A signed-in user with this plan (0 none, 1 tests, 2 practice and tests); only tests give plans. */
    static Store.User userWithPlan(String tag, int plan) {
        Store.User u = newUser(tag);
        u.plan = plan;
        signIn(u);
        return u;
    }

    /** The main screen with the fragment opened over it, as the chapter detail's Intense and Test buttons do. */
    static MainFrameActivity mainWith(Fragment f) {
        MainFrameActivity main = start(MainFrameActivity.class, new Intent(context(), MainFrameActivity.class));
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f)
                .addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Measures and lays out the activity's window, as a frame would. */
    static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** Lets the app's clock run on by ms (timers, delayed posts). */
    static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String html(WebView w) {
        return shadowOf(w).getLastLoadDataWithBaseURL().data;
    }

    static int drawableOf(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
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
        if (v instanceof TextView) s.append(((TextView) v).getText()).append('\n');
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
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** A form post to the backend as the user, as another session of the app would send it; the JSON reply. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> post(Store.User u, String endpoint, String... fields) throws IOException {
        FormBody.Builder form = new FormBody.Builder().add("token", u.token).add("uid", String.valueOf(u.uid));
        for (int i = 0; i + 1 < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        Request req = new Request.Builder().url(backend.baseUrl() + endpoint).post(form.build()).build();
        try (Response r = new OkHttpClient().newCall(req).execute()) {
            return new Gson().fromJson(r.body().string(), Map.class);
        }
    }
}
