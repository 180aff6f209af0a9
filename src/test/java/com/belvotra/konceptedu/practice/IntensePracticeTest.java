/*
 * Runs intense practice for the chapter "Theoretical Framework": first the topic list inside the
 * main screen, then IntensePracticeActivity. The first test seeds an answer and a mark through
 * posts and checks the topic row's four counts. The second test answers wrongly and then rightly,
 * toggles helpful, mark and doubt, and checks what the server stored for question 1. It then hands
 * the activity's result back to the main screen by hand and waits for the updated counts. The
 * third test shows that a doubt already posted from elsewhere is not added again.
 */
package com.belvotra.konceptedu.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.activity.IntensePracticeActivity;
import com.belvotra.konceptedu.activity.MainFrameActivity;
import com.belvotra.konceptedu.fragment.IntenseFragment;
import com.belvotra.konceptedu.fragment.PracticeFragment;
import com.belvotra.konceptedu.utils.AppConstants;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import backend.Store;

/** Intense practice: the topic counts, a practice run and its return to the main screen, the doubt "already". */
public class IntensePracticeTest extends PracticeScreens {

    /**
     * The chapter title given to the fragments and the intent, with subject "1" and chapter "101".
     */
    private static final String CHAPTER = "Theoretical Framework";

    /** The first topic row of the list once its counts show. */
    private static View firstRow(MainFrameActivity main) {
        // The row is read only after the adapter holds exactly two topics and a layout pass has
        // created the child views.
        ListView list = main.findViewById(R.id.myList);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        layout(main);
        return list.getChildAt(0);
    }

    /**
     * The four counts in the order all, incorrect, marked and unattempted, separated by spaces.
     */
    private static String counts(View row) {
        return text(row, R.id.markAll) + " " + text(row, R.id.markIncorrect) + " " + text(row, R.id.markMark) + " "
                + text(row, R.id.markUnAttempted);
    }

    @Test
    public void topicsShowTheUsersCounts() throws Exception {
        Store.User u = signedIn("topics", 2);
        // answered wrong and marked earlier, on another device
        post("intense_select", u, "sid", "1", "cid", "101", "tid", "1011", "qid", "10111", "extime", "00:00:09", "uans", "A");
        post("intense_mark", u, "sid", "1", "cid", "101", "tid", "1011", "qid", "10112", "mark", "true");

        View row = firstRow(mainWith(IntenseFragment.newInstance(CHAPTER, "1", "101")));

        assertEquals("1. Meaning and Scope of Accounting", text(row, R.id.title));
        assertEquals("all incorrect marked unattempted", "2 1 1 1", counts(row));
    }

    /**
     * Waits until the practice frame's fragment shows question HTML containing the given text,
     * then returns that fragment.
     */
    private static PracticeFragment question(IntensePracticeActivity p, String qno) {
        idleUntil(() -> {
            Fragment f = p.getSupportFragmentManager().findFragmentById(R.id.content_frame_practice);
            return f != null && f.getView() != null && html(f.getView().findViewById(R.id.webQues)).contains(qno);
        });
        return (PracticeFragment) p.getSupportFragmentManager().findFragmentById(R.id.content_frame_practice);
    }

    @Test
    public void practiceShowsTheKeyScoresAndTheCountsFollow() throws Exception {
        Store.User u = signedIn("practice", 2);
        MainFrameActivity main = mainWith(IntenseFragment.newInstance(CHAPTER, "1", "101"));
        tap(firstRow(main), R.id.rlAll);
        tap(main, R.id.btnContinue);
        // Peek keeps the intent and request code for the receiveResult later in this test.
        ShadowActivity.IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
        assertEquals(AppConstants.REQUEST_INTENSE_PRACTICE, started.requestCode);
        IntensePracticeActivity p = follow(main, IntensePracticeActivity.class);
        layout(p);

        // question 1 (key B): a wrong pick shows the key green, the pick red and the explanation
        View q = question(p, "Accounting is best described").getView();
        tap(q, R.id.rdoA);
        // After the wrong pick A, the key B turns green and A turns red.
        assertEquals(R.drawable.b_green, drawableOf(q.findViewById(R.id.rdoB)));
        assertEquals(R.drawable.a_red, drawableOf(q.findViewById(R.id.rdoA)));
        assertEquals(View.VISIBLE, q.findViewById(R.id.rlDescription).getVisibility());
        assertTrue(html(q.findViewById(R.id.webDescription)).contains("Answer: B"));
        // With one wrong answer out of one, the label shows Correct (0%).
        awaitText(p, R.id.txtCorrectt, "Correct (0%)");

        // Each toggle is followed by a wait for its button's drawable to switch, before the next
        // tap.
        tap(q, R.id.btnYes);
        idleUntil(() -> drawableOf(q.findViewById(R.id.btnYes)) == R.drawable.yes_btn);
        tap(q, R.id.btnMark);
        idleUntil(() -> shadowOf(((android.widget.ImageView) q.findViewById(R.id.btnMark)).getDrawable())
                .getCreatedFromResId() == R.drawable.mark_active);
        tap(q, R.id.btnDoubt);
        idleUntil(() -> shadowOf(((android.widget.ImageView) q.findViewById(R.id.btnDoubt)).getDrawable())
                .getCreatedFromResId() == R.drawable.add_doubt_active);

        // question 2 (key D): a right pick
        tap(p, R.id.btnNext);
        View q2 = question(p, "NOT an internal user").getView();
        tap(q2, R.id.rdoD);
        // With one right answer out of two, the label shows 50%, 1 mark out of 2.
        awaitText(p, R.id.txtCorrectt, "Correct (50%)");
        assertEquals("1", text(p, R.id.txtmarksObtained));
        assertEquals("2", text(p, R.id.txttotalMarks));

        // what the server kept for question 1
        JsonObject first = post("intense", u, "sid", "1", "cid", "101", "tid", "1011", "atid", "all")
                .getAsJsonArray("questions").get(0).getAsJsonObject();
        // The server kept question 1's pick A, together with yes for helpful, mark and doubt,
        // which are the three toggles above.
        assertEquals("A yes yes yes", first.get("userans").getAsString() + " " + first.get("helpful").getAsString()
                + " " + first.get("mark").getAsString() + " " + first.get("doubt").getAsString());

        // Stop ends the practice with RESULT_OK; the main screen gets it (REQUEST_INTENSE_PRACTICE) and the topic list shows the new counts
        tap(p, R.id.btnStop);
        // Confirms the stop; the second of virtual time that follows lets the activity finish with
        // RESULT_OK.
        press(awaitDialog(null), "Sure");
        later(1000);
        assertTrue(p.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        // The practice's result, with its result intent, is delivered to the main screen by hand
        // under the request code it started with.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(p).getResultIntent());
        // The main looper is idled so that the main screen handles the result before back is
        // tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(main, R.id.img_back);
        // The expected counts are 2 questions, 1 incorrect (question 1), 1 marked (question 1) and
        // 0 unattempted, since both were answered.
        idleUntil(() -> {
            layout(main);
            ListView list = main.findViewById(R.id.myList);
            return list != null && list.getChildCount() > 0 && counts(list.getChildAt(0)).equals("2 1 1 0");
        });
    }

    @Test
    public void aDoubtAlreadyInTheCartIsNotAddedTwice() throws Exception {
        Store.User u = signedIn("already", 2);
        // The practice is started directly with the topic's ids and atid "all", without the topic
        // list.
        Intent in = new Intent(context(), IntensePracticeActivity.class).putExtra("param_chapter", CHAPTER)
                .putExtra("param_sid", "1").putExtra("param_cid", "101").putExtra("param_tid", "1011")
                .putExtra("param_atid", "all");
        IntensePracticeActivity p = start(IntensePracticeActivity.class, in);
        layout(p);
        View q = question(p, "Accounting is best described").getView();
        // the same question goes into the cart from another device meanwhile
        assertEquals("success", post("intense_doubt", u, "sid", "1", "cid", "101", "tid", "1011", "qid", "10111").get("status").getAsString());

        tap(q, R.id.btnDoubt);
        Dialog d = awaitDialog(null);
        assertTrue(dialogText(d).contains("Already in Cart"));
        assertEquals("already", post("intense_doubt", u, "sid", "1", "cid", "101", "tid", "1011", "qid", "10111").get("status").getAsString());
    }
}
