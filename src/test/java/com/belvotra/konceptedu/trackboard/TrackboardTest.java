/*
 * Tests of the main screen's Trackboard tab and the screens it opens, run under Robolectric
 * against the backend Store. Each test signs a user in, seeds to-dos over HTTP with post or
 * notifications straight into the store, then starts MainFrameActivity. It taps the tab and polls
 * with idleUntil until the separately loaded parts have arrived. Checks read view text, then
 * confirm through the backend's own replies that adds and removals took effect. Screens started
 * for a result are run with start and fed back through receiveResult.
 */
package com.belvotra.konceptedu.trackboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import backend.Store;

/** The trackboard (performance, to-dos, work log), adding and removing to-dos, notifications and Contribution. */
public class TrackboardTest extends AppTestBase {

    /**
     * Locale.US keeps the digits ASCII whatever the device locale; the pattern gives a four-digit
     * year, then two-digit month and day, which is the form the to-do requests send and the work
     * log shows.
     */
    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * A video to-do for today: subject 1, chapter 101, video 1011, no topic; the reply's status is
     * "success" on the first add and "already" on a repeat.
     */
    private static JsonObject addVideoTodo(Store.User u) throws Exception {
        return post("todo_add", u, "tdate", today(), "priority", "1", "todotype", "V", "todosubject", "1",
                "todochapter", "101", "todotopic", "", "todovideo", "1011");
    }

    /** Opens the main screen's Trackboard tab for the signed-in user and waits until it has loaded. */
    private static MainFrameActivity trackboard(int todos) {
        MainFrameActivity main = start(MainFrameActivity.class, null);
        tap(main, R.id.tab_trackboard);
        idleUntil(() -> list(main) != null && list(main).getAdapter().getCount() == todos
                && !text(main, R.id.txt_username).isEmpty() && ((ViewGroup) main.findViewById(R.id.linear_worklog)).getChildCount() > 0);
        return main;
    }

    private static ListView list(MainFrameActivity main) {
        return main.findViewById(R.id.list_todo);
    }

    /** The row view of a to-do, as the list lays it out. */
    private static View row(MainFrameActivity main, int position) {
        // A ListView creates its row views only when laid out, and getChildAt counts from the
        // first visible row, so position means a visible row.
        layout(list(main));
        return list(main).getChildAt(position);
    }

    private static String rowTitle(MainFrameActivity main, int position) {
        return text(row(main, position), R.id.txtTitle);
    }

    @Test
    public void trackboardShowsPerformanceTodosAndWorkLog() throws Exception {
        Store.User u = signedIn("board", 0);
        addVideoTodo(u);
        MainFrameActivity main = trackboard(1);
        assertEquals("Hi, " + u.name, text(main, R.id.txt_username));
        assertEquals("FA: videos 0% · practice 0% · tests 0%", text(main, R.id.txt_fa));
        assertEquals("Video: Meaning and Scope of Accounting", rowTitle(main, 0));
        ViewGroup log = main.findViewById(R.id.linear_worklog);
        // The work log's first child is the date heading and the second is the logged entry.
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
        // The spinner is awaited with more than one entry, so a list holding only its first entry
        // is not taken as loaded.
        idleUntil(() -> s.getVisibility() == View.VISIBLE && s.getAdapter() != null && s.getAdapter().getCount() > 1);
        // Lets the second copy of the list arrive; a selection made before it would be undone when
        // the adapter is refilled.
        idleFor(300);
        for (int i = 0; i < s.getAdapter().getCount(); i++) {
            if (s.getAdapter().getItem(i).toString().equals(title)) {
                // The first entry whose text matches is chosen.
                s.setSelection(i);
                return;
            }
        }
        throw new AssertionError("no " + title + " in the spinner");
    }

    @Test
    public void addTodoFromTheTrackboard() {
        signedIn("add", 0);
        MainFrameActivity main = trackboard(0);
        tap(main, R.id.btn_add_todo);
        // The same intent is handed back in receiveResult later, so the main screen can match the
        // reply to its request.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        TodoAddActivity add = start(TodoAddActivity.class, asked.intent);

        tap(add, R.id.todo_date);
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
        press(ShadowDialog.getLatestDialog(), "Okay");
        assertTrue(add.isFinishing());

        // The add screen's own result code is passed back; the main screen then reloads and the
        // list grows from 0 to 1.
        shadowOf(main).receiveResult(asked.intent, shadowOf(add).getResultCode(), null);
        idleUntil(() -> list(main).getAdapter().getCount() == 1);
        assertEquals("Video: Meaning and Scope of Accounting", rowTitle(main, 0));
    }

    @Test
    public void aDuplicateTodoIsAlreadyThere() throws Exception {
        Store.User u = signedIn("dup", 0);
        assertEquals("success", addVideoTodo(u).get("status").getAsString());
        assertEquals("already", addVideoTodo(u).get("status").getAsString());
        // The repeated add left a single to-do in today's current list.
        assertEquals(1, post("todo", u, "tdate", today()).getAsJsonArray("current").size());
    }

    @Test
    public void removeTodo() throws Exception {
        Store.User u = signedIn("remove", 0);
        addVideoTodo(u);
        MainFrameActivity main = trackboard(1);
        tap(row(main, 0), R.id.btnRemove);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> list(main).getAdapter().getCount() == 0);
        assertEquals(0, post("todo", u, "tdate", today()).getAsJsonArray("current").size());
    }

    @Test
    public void tappingATodoOpensItsVideoOnlyUnderAPlan() throws Exception {
        Store.User u = signedIn("open", 0);
        addVideoTodo(u);
        MainFrameActivity main = trackboard(1);
        row(main, 0).performClick();
        // Idling runs whatever the click posted, so a null here means no screen was started for a
        // user on plan 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());

        // The plan is changed on the store's user, and a new main screen is opened so the tap is
        // judged under plan 3.
        u.plan = 3;
        MainFrameActivity again = trackboard(1);
        row(again, 0).performClick();
        assertEquals("1011", started(again, VideoPlayerActivity.class).getStringExtra("param_vid"));
    }

    @Test
    public void notificationsPageAreReadAndTheCountFalls() {
        Store.User u = newUser("noti");
        // Eleven OTHERS notices plus the one video comment make 12 unread.
        for (int i = 1; i <= 11; i++) backend.store.notify(u, "OTHERS", "Notice " + i, null);
        Store.Notification comment = backend.store.notify(u, "VIDEOCOMMENT", "A reply on your comment", "1011");
        // These ids give the comment a subject, chapter and video to open, so tapping it starts
        // the player.
        comment.sid = "1";
        comment.cid = "101";
        comment.vid = "1011";
        MainFrameActivity main = home(u);
        // The count reaches the noti_counts preference first; the tab's badge is checked after it.
        idleUntil(() -> "12".equals(pref("noti_counts")));
        tap(main, R.id.tab_trackboard);
        idleUntil(() -> main.findViewById(R.id.txt_noti_count) != null);
        assertEquals("12", text(main, R.id.txt_noti_count));

        tap(main, R.id.img_noti);
        NotiListActivity noti = follow(main, NotiListActivity.class);
        ListView l = noti.findViewById(R.id.myOrderList);
        // The first page holds 10 rows plus a loading footer, 11 in all; scrolling to position 10
        // reaches the footer and loads the rest, 10 + 2 = 12, with no footer after the last page.
        idleUntil(() -> l.getAdapter().getCount() == 10 + 1); // a page and the loading footer
        l.setSelection(10);
        idleUntil(() -> l.getAdapter().getCount() == 12); // the second page; no footer after the last

        // Scrolls back and lays out so child 0 is the first row; tapping it opens the player and
        // marks the comment read.
        l.setSelection(0);
        layout(l);
        l.getChildAt(0).performClick();
        started(noti, VideoPlayerActivity.class);
        idleUntil(() -> comment.read);

        // A new main screen fetches the count again: 12 less the one read notice gives 11.
        MainFrameActivity again = start(MainFrameActivity.class, null);
        idleUntil(() -> "11".equals(pref("noti_counts")));
        tap(again, R.id.tab_trackboard);
        idleUntil(() -> again.findViewById(R.id.txt_noti_count) != null);
        assertEquals("11", text(again, R.id.txt_noti_count));
    }

    @Test
    public void contributionShowsItsTitle() {
        ContributionActivity c = start(ContributionActivity.class, null);
        // The screen's title is the first child of the content view.
        TextView title = (TextView) ((ViewGroup) c.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Contribution", title.getText().toString());
    }
}
