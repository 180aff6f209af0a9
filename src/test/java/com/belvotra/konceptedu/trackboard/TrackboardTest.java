package com.belvotra.konceptedu.trackboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvotra.konceptedu.AppTestBase;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.activity.ContributionActivity;
import com.belvotra.konceptedu.activity.MainFrameActivity;
import com.belvotra.konceptedu.activity.NotiListActivity;
import com.belvotra.konceptedu.activity.TodoAddActivity;
import com.belvotra.konceptedu.activity.VideoPlayerActivity;
import com.belvotra.konceptedu.utils.AppUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import backend.Store;

/** The trackboard (performance, to-dos, work log), adding and removing to-dos, notifications and Contribution. */
public class TrackboardTest extends AppTestBase {

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** A form POST to the backend as the user, as a second client would send it. */
    private static JsonObject post(String endpoint, Store.User u, String... kv) throws Exception {
        StringBuilder body = new StringBuilder("token=" + u.token + "&uid=" + u.uid);
        for (int i = 0; i < kv.length; i += 2) {
            body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + endpoint).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonObject addVideoTodo(Store.User u) throws Exception {
        return post("todo_add", u, "tdate", today(), "priority", "1", "todotype", "V", "todosubject", "1",
                "todochapter", "101", "todotopic", "", "todovideo", "1011");
    }

    /** Opens the main screen's Trackboard tab for the signed-in user and waits until it has loaded. */
    private static MainFrameActivity trackboard(int todos) {
        MainFrameActivity main = start(MainFrameActivity.class, null);
        main.findViewById(R.id.tab_trackboard).performClick();
        idleUntil(() -> list(main) != null && list(main).getAdapter().getCount() == todos
                && !text(main, R.id.txt_username).isEmpty() && ((ViewGroup) main.findViewById(R.id.linear_worklog)).getChildCount() > 0);
        return main;
    }

    private static ListView list(MainFrameActivity main) {
        return main.findViewById(R.id.list_todo);
    }

    /** The row view of a to-do, as the list lays it out. */
    private static View row(MainFrameActivity main, int position) {
        ListView l = list(main);
        l.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        l.layout(0, 0, 1080, 1920);
        return l.getChildAt(position);
    }

    private static String text(MainFrameActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String rowTitle(MainFrameActivity main, int position) {
        return ((TextView) row(main, position).findViewById(R.id.txtTitle)).getText().toString();
    }

    @Test
    public void trackboardShowsPerformanceTodosAndWorkLog() throws Exception {
        Store.User u = newUser("board");
        signIn(u);
        addVideoTodo(u);
        MainFrameActivity main = trackboard(1);
        assertEquals("Hi, " + u.name, text(main, R.id.txt_username));
        assertEquals("FA: videos 0% · practice 0% · tests 0%", text(main, R.id.txt_fa));
        assertEquals("Video: Meaning and Scope of Accounting", rowTitle(main, 0));
        ViewGroup log = main.findViewById(R.id.linear_worklog);
        assertEquals(today(), ((TextView) log.getChildAt(0)).getText().toString());
        assertEquals("FA · To-do: Planned \"Video: Meaning and Scope of Accounting\" for " + today(),
                ((TextView) log.getChildAt(1)).getText().toString());
    }

    /**
     * Picks the entry with this title once the spinner has it. A choice is reported twice here, so each list comes
     * twice: the second copy is let in before choosing.
     */
    private static void choose(TodoAddActivity add, int spinner, String title) {
        Spinner s = add.findViewById(spinner);
        idleUntil(() -> s.getVisibility() == View.VISIBLE && s.getAdapter() != null && s.getAdapter().getCount() > 1);
        long until = System.currentTimeMillis() + 300;
        idleUntil(() -> System.currentTimeMillis() > until);
        for (int i = 0; i < s.getAdapter().getCount(); i++) {
            if (s.getAdapter().getItem(i).toString().equals(title)) {
                s.setSelection(i);
                return;
            }
        }
        throw new AssertionError("no " + title + " in the spinner");
    }

    @Test
    public void addTodoFromTheTrackboard() {
        signIn(newUser("add"));
        MainFrameActivity main = trackboard(0);
        main.findViewById(R.id.btn_add_todo).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        TodoAddActivity add = start(TodoAddActivity.class, asked.intent);

        add.findViewById(R.id.todo_date).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        choose(add, R.id.spnrType, "Video");
        choose(add, R.id.spnrSubject, "Fundamental of Accounting");
        choose(add, R.id.spnrChapter, "Theoretical Framework");
        choose(add, R.id.spnrVideo, "Meaning and Scope of Accounting");
        View addButton = add.findViewById(R.id.btnAddTodo);
        idleUntil(() -> addButton.getVisibility() == View.VISIBLE);
        addButton.performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Okay") != null);
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Okay").performClick();
        assertTrue(add.isFinishing());

        shadowOf(main).receiveResult(asked.intent, shadowOf(add).getResultCode(), null);
        idleUntil(() -> list(main).getAdapter().getCount() == 1);
        assertEquals("Video: Meaning and Scope of Accounting", rowTitle(main, 0));
    }

    private static Button button(View v, String text) {
        if (v instanceof Button && ((Button) v).getText().toString().equals(text)) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    @Test
    public void aDuplicateTodoIsAlreadyThere() throws Exception {
        Store.User u = newUser("dup");
        signIn(u);
        assertEquals("success", addVideoTodo(u).get("status").getAsString());
        assertEquals("already", addVideoTodo(u).get("status").getAsString());
        assertEquals(1, post("todo", u, "tdate", today()).getAsJsonArray("current").size());
    }

    @Test
    public void removeTodo() throws Exception {
        Store.User u = newUser("remove");
        signIn(u);
        addVideoTodo(u);
        MainFrameActivity main = trackboard(1);
        row(main, 0).findViewById(R.id.btnRemove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> list(main).getAdapter().getCount() == 0);
        assertEquals(0, post("todo", u, "tdate", today()).getAsJsonArray("current").size());
    }

    @Test
    public void tappingATodoOpensItsVideo() throws Exception {
        Store.User u = newUser("open");
        signIn(u);
        u.plan = 3;
        addVideoTodo(u);
        MainFrameActivity main = trackboard(1);
        row(main, 0).performClick();
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("1011", video.getStringExtra("param_vid"));
    }

    @Test
    public void aTodoOutsideThePlanDoesNotOpen() throws Exception {
        Store.User u = newUser("noplan");
        signIn(u);
        addVideoTodo(u);
        MainFrameActivity main = trackboard(1);
        row(main, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void notificationsPageAreReadAndTheCountFalls() {
        Store.User u = newUser("noti");
        for (int i = 1; i <= 11; i++) backend.store.notify(u, "OTHERS", "Notice " + i, null);
        Store.Notification comment = backend.store.notify(u, "VIDEOCOMMENT", "A reply on your comment", "1011");
        comment.sid = "1";
        comment.cid = "101";
        comment.vid = "1011";
        signIn(u);
        MainFrameActivity main = start(MainFrameActivity.class, null);
        idleUntil(() -> "12".equals(AppUtils.getFromSharedPref(main, "noti_counts")));
        main.findViewById(R.id.tab_trackboard).performClick();
        idleUntil(() -> main.findViewById(R.id.txt_noti_count) != null);
        assertEquals("12", text(main, R.id.txt_noti_count));

        main.findViewById(R.id.img_noti).performClick();
        NotiListActivity noti = follow(main, NotiListActivity.class);
        ListView l = noti.findViewById(R.id.myOrderList);
        idleUntil(() -> l.getAdapter().getCount() == 10 + 1); // a page and the loading footer
        l.setSelection(10);
        idleUntil(() -> l.getAdapter().getCount() == 12); // the second page; no footer after the last

        l.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        l.setSelection(0);
        l.layout(0, 0, 1080, 1920);
        l.getChildAt(0).performClick();
        Intent video = shadowOf(noti).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        idleUntil(() -> comment.read);

        MainFrameActivity again = start(MainFrameActivity.class, null);
        idleUntil(() -> "11".equals(AppUtils.getFromSharedPref(again, "noti_counts")));
        again.findViewById(R.id.tab_trackboard).performClick();
        idleUntil(() -> again.findViewById(R.id.txt_noti_count) != null);
        assertEquals("11", text(again, R.id.txt_noti_count));
    }

    @Test
    public void contributionShowsItsTitle() {
        ContributionActivity c = start(ContributionActivity.class, null);
        TextView title = (TextView) ((ViewGroup) c.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Contribution", title.getText().toString());
    }
}
