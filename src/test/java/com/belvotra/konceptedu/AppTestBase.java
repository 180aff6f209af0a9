package com.belvotra.konceptedu;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belvotra.konceptedu.activity.MainFrameActivity;
import com.belvotra.konceptedu.utils.AppUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.Store;

/** Shared by the app's tests: the backend stand-in in this JVM, signed-in users, the main looper, screens, dialogs. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static Backend backend;
    private static int users;

    @BeforeClass
    public static void startBackend() throws Exception {
        if (backend == null) {
            backend = Backend.start(0);
            System.setProperty("konceptedu.base_url", backend.baseUrl());
        }
    }

    /**
     * Lets the app's calls still in flight (OkHttp names its thread after the URL while a call runs) answer on the
     * main looper within this test: a late answer would otherwise run in the next test's set-up, before its app exists.
     */
    @After
    public void settle() {
        int[] quiet = {0};
        idleUntil(() -> {
            boolean calls = Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("OkHttp http"));
            quiet[0] = calls || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet[0] + 1;
            return quiet[0] == 2;
        });
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static String pref(String key) {
        return AppUtils.getFromSharedPref(context(), key);
    }

    /** A registered and verified user with a unique email and the password "secret123". */
    protected static Store.User newUser(String tag) {
        users++;
        Store.User u = backend.store.addUser("User " + tag + users, tag + users + "@test.example", "9876543210",
                "secret123", "Male");
        u.verified = true;
        return u;
    }

    /** A new user signed in on this app, with this plan (0 none, 1 tests, 2 practice+tests, 3 all); only tests give plans. */
    protected static Store.User signedIn(String tag, int plan) {
        Store.User u = newUser(tag);
        u.plan = plan;
        signIn(u);
        return u;
    }

    /** A user signed in on another device: a token the backend accepts, without this app's prefs. */
    protected static Store.User other(String tag) {
        Store.User u = newUser(tag);
        u.token = "t-" + u.uid;
        return u;
    }

    /** Writes what Login writes on a successful sign-in, with a token that the backend accepts. */
    protected static void signIn(Store.User u) {
        u.token = UUID.randomUUID().toString();
        Context c = context();
        AppUtils.addToSharedPref(c, "logins", "true");
        AppUtils.addToSharedPref(c, "user_tokens", u.token);
        AppUtils.addToSharedPref(c, "user_uids", String.valueOf(u.uid));
        AppUtils.addToSharedPref(c, "user_emails", u.email);
        AppUtils.addToSharedPref(c, "user_passwords", u.pass);
        AppUtils.addToSharedPref(c, "user_names", u.name);
    }

    /** Posts a form to the backend as user u would from another device (token, uid, then name/value pairs). */
    protected static JsonObject post(String endpoint, Store.User u, String... kv) throws Exception {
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

    /** Idles the main looper (where Retrofit delivers) until the condition holds; fails after thirty seconds. */
    protected static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    /** Idles the main looper for ms of real time, letting replies in. */
    protected static void idleFor(long ms) {
        long until = System.currentTimeMillis() + ms;
        idleUntil(() -> System.currentTimeMillis() > until);
    }

    /** Lets the app's clock run on by ms (timers, polls, delayed posts). */
    protected static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Signs the user in and opens the main screen (its home is the classroom). */
    protected static MainFrameActivity home(Store.User u) {
        signIn(u);
        return start(MainFrameActivity.class, null);
    }

    /** Waits until `from` has asked for an activity, which must be of the given type; its intent. */
    protected static Intent started(Activity from, Class<? extends Activity> type) {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Starts, as Android would, the activity that `from` asked for; it must be of the given type. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        return start(type, started(from, type));
    }

    /** The fragment the main screen shows, once the looper is idle. */
    protected static Fragment shown(MainFrameActivity m) {
        shadowOf(Looper.getMainLooper()).idle();
        return m.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Waits until the main screen shows a fragment of this type, and returns it. */
    protected static <T extends Fragment> T await(MainFrameActivity m, Class<T> type) {
        idleUntil(() -> type.isInstance(shown(m)) && shown(m).getView() != null);
        return type.cast(shown(m));
    }

    /** Measures and lays out the view (lists make their rows), as a 1080 x 1920 frame would. */
    protected static void layout(View v) {
        v.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    protected static void layout(Activity a) {
        layout(a.getWindow().getDecorView());
    }

    /** The item view of a list row, once the list has that many rows. */
    protected static View row(RecyclerView list, int position) {
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Waits for text in the view (a reply filled it). */
    protected static void awaitText(View root, int id, String expected) {
        idleUntil(() -> expected.equals(text(root, id)));
    }

    protected static void awaitText(Activity a, int id, String expected) {
        awaitText(a.getWindow().getDecorView(), id, expected);
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void type(Activity a, int id, String text) {
        type(a.getWindow().getDecorView(), id, text);
    }

    /** Clicks the view and lets the main looper run what the click posted. */
    protected static void tap(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void tap(Activity a, int id) {
        tap(a.getWindow().getDecorView(), id);
    }

    /** Picks option A, B, C or D of the question an exam screen shows (in its content_frame_test). */
    protected static void pick(AppCompatActivity a, String option) {
        idleUntil(() -> a.getSupportFragmentManager().findFragmentById(R.id.content_frame_test) != null
                && a.getSupportFragmentManager().findFragmentById(R.id.content_frame_test).getView() != null);
        View q = a.getSupportFragmentManager().findFragmentById(R.id.content_frame_test).getView();
        tap(q, new int[]{R.id.rdoA, R.id.rdoB, R.id.rdoC, R.id.rdoD}["ABCD".indexOf(option)]);
    }

    /** Waits for a dialog other than `before` to show, and returns it. */
    protected static Dialog awaitDialog(Dialog before) {
        idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d != before && d.isShowing();
        });
        return ShadowDialog.getLatestDialog();
    }

    /** The button with this text under v, or null. */
    protected static Button button(View v, String label) {
        if (v instanceof Button && label.contentEquals(((Button) v).getText())) return (Button) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), label);
                if (b != null) return b;
            }
        return null;
    }

    /** Taps the dialog's button with this text. */
    protected static void press(Dialog d, String label) {
        Button b = button(d.getWindow().getDecorView(), label);
        assertNotNull("no button " + label, b);
        b.performClick();
    }

    /** All the texts the dialog shows. */
    protected static String dialogText(Dialog d) {
        StringBuilder s = new StringBuilder();
        collect(d.getWindow().getDecorView(), s);
        return s.toString();
    }

    private static void collect(View v, StringBuilder s) {
        if (v instanceof TextView && v.isShown()) s.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), s);
    }

    /** Taps the item with this title in the popup menu shown last (the support PopupMenu's list window). */
    protected static void pickFromPopup(String title) throws Exception {
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        List<?> roots = (List<?>) views.get(global);
        ListView list = listIn((View) roots.get(roots.size() - 1));
        assertNotNull("no popup menu", list);
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (title.equals(String.valueOf(adapter.getItem(i)))) {
                list.performItemClick(null, i, adapter.getItemId(i));
                return;
            }
        }
        fail("no popup item " + title);
    }

    private static ListView listIn(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = listIn(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        return null;
    }
}
