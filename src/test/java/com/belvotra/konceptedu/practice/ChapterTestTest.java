/*
 * Runs the chapter test from the TestIntroFragment shown inside the main screen. The helper
 * intro() waits for Continue, and test() taps it and follows into the timed test. The tests check
 * three things: the scored result and the colored review, the main screen's reload after the test
 * returns, and that the timer's end submits once. They also check that a refused submission can be
 * sent again, and that a user without a plan is refused by both the screen and the backend.
 */
package com.belvotra.konceptedu.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.activity.MainFrameActivity;
import com.belvotra.konceptedu.activity.MeticulousTestActivity;
import com.belvotra.konceptedu.activity.TestResultActivity;
import com.belvotra.konceptedu.activity.TestReviewActivity;
import com.belvotra.konceptedu.fragment.TestIntroFragment;
import com.belvotra.konceptedu.utils.AppConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.PracticeApi;
import backend.Store;

/** The chapter test: intro, the timed test, its scored result and the review; entitlement and the timer's end. */
public class ChapterTestTest extends PracticeScreens {

    /**
     * The chapter title given to the intro, together with subject "1" and chapter "101".
     */
    private static final String CHAPTER = "Theoretical Framework";

    /** The test intro in the main screen once its Continue shows. */
    private static MainFrameActivity intro() {
        MainFrameActivity main = mainWith(TestIntroFragment.newInstance(CHAPTER, "1", "101"));
        // Returns only once Continue is visible, so callers can tap it directly.
        idleUntil(() -> main.findViewById(R.id.btnContinue).getVisibility() == View.VISIBLE);
        return main;
    }

    /** The test screen, opened from the intro's Continue. */
    private static MeticulousTestActivity test() {
        MainFrameActivity main = intro();
        tap(main, R.id.btnContinue);
        return follow(main, MeticulousTestActivity.class);
    }

    @Test
    public void testIsScoredAndReviewed() {
        signedIn("test", 1);
        MainFrameActivity main = intro();
        // The intro's view is kept so that the wait at the end can detect a reload, which shows a
        // different view instance.
        View introView = shown(main).getView();
        assertEquals("4", text(main, R.id.txtTotalMcq));
        assertEquals("4", text(main, R.id.txtTotalTime));
        tap(main, R.id.btnContinue);
        // Peek does not remove the started intent, so the test keeps its request code and intent
        // for the later receiveResult.
        ShadowActivity.IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
        assertEquals(AppConstants.REQUEST_METICULOUS_TEST, started.requestCode);
        MeticulousTestActivity t = follow(main, MeticulousTestActivity.class);
        assertEquals(4, ((LinearLayout) t.findViewById(R.id.layoutPage)).getChildCount());

        // question 1 right (B), question 2 wrong (A, key D), 3 and 4 left
        pick(t, "B");
        tap(t, R.id.btnNext);
        pick(t, "A");
        tap(t, R.id.btnStop);
        press(awaitDialog(null), "Submit Answers");
        idleUntil(t::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());

        TestResultActivity r = follow(t, TestResultActivity.class);
        idleUntil(() -> !text(r, R.id.txtScore).isEmpty());
        // One right answer (+1) and one wrong answer (-0.25) give 0.75 out of 4 questions.
        assertEquals("1 - 0.25 per wrong", "0.75 / 4", text(r, R.id.txtScore));
        assertEquals("4 1 1 2", text(r, R.id.txtTotalMcq) + " " + text(r, R.id.txtCorrectMcq) + " "
                + text(r, R.id.txtWrongMcq) + " " + text(r, R.id.txtUnattemptedMcq));
        // The emoji is checked by the drawable resource it was created from.
        assertEquals(R.drawable.emoji_poor,
                shadowOf(((ImageView) r.findViewById(R.id.imgImoji)).getDrawable()).getCreatedFromResId());

        tap(r, R.id.btnReview);
        TestReviewActivity v = follow(r, TestReviewActivity.class);
        LinearLayout pages = v.findViewById(R.id.layoutPage);
        idleUntil(() -> pages.getChildCount() == 4);
        assertTrue(html(v.findViewById(R.id.webQues)).contains("Accounting is best described"));
        // The page buttons follow the answers: page 1 correct, page 2 wrong and page 3
        // unattempted.
        assertEquals(R.drawable.selected_review_correct, drawableOf(pages.getChildAt(0).findViewById(R.id.btnPage)));
        assertEquals(R.drawable.review_wrong_ans, drawableOf(pages.getChildAt(1).findViewById(R.id.btnPage)));
        assertEquals(R.drawable.review_unattempt_ans, drawableOf(pages.getChildAt(2).findViewById(R.id.btnPage)));
        tap(pages.getChildAt(1), R.id.btnPage);
        assertTrue(html(v.findViewById(R.id.webDescription)).contains("Answer: D"));

        // the main screen gets the test's result (300) and reloads the screen it shows
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        // The wait is for a new view instance with Continue visible again, which shows the
        // fragment was rebuilt.
        idleUntil(() -> shown(main).getView() != introView
                && main.findViewById(R.id.btnContinue).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theTimersEndSubmitsOnce() {
        Store.User u = signedIn("timer", 1);
        MeticulousTestActivity t = test();
        pick(t, "B");

        // The intro's total time is 4 minutes, so one second past that ends the test.
        later(4 * 60 * 1000 + 1000);
        idleUntil(t::isFinishing);
        assertEquals("Time Up", text(t, R.id.txtTimer));
        // Ten further minutes pass, and still only one result screen is started and only one
        // attempt is stored.
        later(10 * 60 * 1000);
        started(t, TestResultActivity.class);
        assertNull(shadowOf(t).getNextStartedActivity());
        // The attempt list is read under the backend store's lock, the same lock the other backend
        // reads take.
        synchronized (backend.store) {
            long attempts = PracticeApi.of(backend.store).attempts.stream().filter(a -> a.uid == u.uid).count();
            assertEquals(1, attempts);
        }
    }

    @Test
    public void aRefusedSubmissionCanBeSentAgain() {
        Store.User u = signedIn("retry", 1);
        MeticulousTestActivity t = test();
        // With the plan removed, the submit is refused. After Okay closes the error, Stop is still
        // clickable.
        u.plan = 0; // the plan ends during the test: the server refuses the answers
        tap(t, R.id.btnStop);
        press(awaitDialog(null), "Submit Answers");
        press(awaitDialog(ShadowDialog.getLatestDialog()), "Okay");
        assertTrue(t.findViewById(R.id.btnStop).isClickable());

        u.plan = 1;
        // The refusal dialog is kept so that the next awaitDialog call is given it rather than
        // null.
        Dialog refused = ShadowDialog.getLatestDialog();
        tap(t, R.id.btnStop);
        press(awaitDialog(refused), "Submit Answers");
        idleUntil(t::isFinishing);
    }

    @Test
    public void aUserWithoutPlanIsRefused() throws Exception {
        Store.User u = signedIn("noplan", 0);
        MainFrameActivity main = mainWith(TestIntroFragment.newInstance(CHAPTER, "1", "101"));
        assertTrue(dialogText(awaitDialog(null)).contains("Your plan does not include chapter tests"));
        assertEquals(View.GONE, main.findViewById(R.id.btnContinue).getVisibility());
        // The backend also refuses the chapter's questions for plan 0, not only the intro screen.
        assertEquals("fail", post("intense", u, "sid", "1", "cid", "101", "tid", "1011", "atid", "all").get("status").getAsString());
    }
}
