package com.belvotra.konceptedu.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.activity.MainFrameActivity;
import com.belvotra.konceptedu.activity.MeticulousTestActivity;
import com.belvotra.konceptedu.activity.TestResultActivity;
import com.belvotra.konceptedu.activity.TestReviewActivity;
import com.belvotra.konceptedu.fragment.TestIntroFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.PracticeApi;
import backend.Store;

/** The chapter test: intro, the timed test, its scored result and the review; entitlement and the timer's end. */
public class ChapterTestTest extends PracticeScreens {

    private static final String CHAPTER = "Theoretical Framework";

    /** The test intro in the main screen once its Continue shows. */
    private static MainFrameActivity intro() {
        MainFrameActivity main = mainWith(TestIntroFragment.newInstance(CHAPTER, "1", "101"));
        idleUntil(() -> main.findViewById(R.id.btnContinue).getVisibility() == View.VISIBLE);
        return main;
    }

    private static View answerButton(MeticulousTestActivity t, int id) {
        return t.getSupportFragmentManager().findFragmentById(R.id.content_frame_test).getView().findViewById(id);
    }

    @Test
    public void testIsScoredAndReviewed() {
        userWithPlan("test", 1);
        MainFrameActivity main = intro();
        View introView = main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        assertEquals("4", text(main.getWindow().getDecorView(), R.id.txtTotalMcq));
        assertEquals("4", text(main.getWindow().getDecorView(), R.id.txtTotalTime));
        main.findViewById(R.id.btnContinue).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
        assertEquals(300, started.requestCode);
        MeticulousTestActivity t = follow(main, MeticulousTestActivity.class);
        assertEquals(4, ((LinearLayout) t.findViewById(R.id.layoutPage)).getChildCount());

        // question 1 right (B), question 2 wrong (A, key D), 3 and 4 left
        answerButton(t, R.id.rdoB).performClick();
        t.findViewById(R.id.btnNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        answerButton(t, R.id.rdoA).performClick();
        t.findViewById(R.id.btnStop).performClick();
        press(awaitDialog(null), "Submit Answers");
        idleUntil(t::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());

        TestResultActivity r = follow(t, TestResultActivity.class);
        View rv = r.getWindow().getDecorView();
        idleUntil(() -> !text(rv, R.id.txtScore).isEmpty());
        assertEquals("1 - 0.25 per wrong", "0.75 / 4", text(rv, R.id.txtScore));
        assertEquals("4 1 1 2", text(rv, R.id.txtTotalMcq) + " " + text(rv, R.id.txtCorrectMcq) + " "
                + text(rv, R.id.txtWrongMcq) + " " + text(rv, R.id.txtUnattemptedMcq));
        assertEquals(R.drawable.emoji_poor,
                shadowOf(((ImageView) r.findViewById(R.id.imgImoji)).getDrawable()).getCreatedFromResId());

        r.findViewById(R.id.btnReview).performClick();
        TestReviewActivity v = follow(r, TestReviewActivity.class);
        LinearLayout pages = v.findViewById(R.id.layoutPage);
        idleUntil(() -> pages.getChildCount() == 4);
        assertTrue(html(v.findViewById(R.id.webQues)).contains("Accounting is best described"));
        assertEquals(R.drawable.selected_review_correct, drawableOf(pages.getChildAt(0).findViewById(R.id.btnPage)));
        assertEquals(R.drawable.review_wrong_ans, drawableOf(pages.getChildAt(1).findViewById(R.id.btnPage)));
        assertEquals(R.drawable.review_unattempt_ans, drawableOf(pages.getChildAt(2).findViewById(R.id.btnPage)));
        pages.getChildAt(1).findViewById(R.id.btnPage).performClick();
        assertTrue(html(v.findViewById(R.id.webDescription)).contains("Answer: D"));

        // the main screen gets the test's result (300) and reloads the screen it shows
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView() != introView
                && main.findViewById(R.id.btnContinue).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theTimersEndSubmitsOnce() {
        Store.User u = userWithPlan("timer", 1);
        MainFrameActivity main = intro();
        main.findViewById(R.id.btnContinue).performClick();
        MeticulousTestActivity t = follow(main, MeticulousTestActivity.class);
        answerButton(t, R.id.rdoB).performClick();

        later(4 * 60 * 1000 + 1000);
        idleUntil(t::isFinishing);
        assertEquals("Time Up", text(t.getWindow().getDecorView(), R.id.txtTimer));
        later(10 * 60 * 1000);
        assertEquals(TestResultActivity.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(t).getNextStartedActivity());
        synchronized (backend.store) {
            long attempts = PracticeApi.of(backend.store).attempts.stream().filter(a -> a.uid == u.uid).count();
            assertEquals(1, attempts);
        }
    }

    @Test
    public void aRefusedSubmissionCanBeSentAgain() {
        Store.User u = userWithPlan("retry", 1);
        MainFrameActivity main = intro();
        main.findViewById(R.id.btnContinue).performClick();
        MeticulousTestActivity t = follow(main, MeticulousTestActivity.class);
        u.plan = 0; // the plan ends during the test: the server refuses the answers
        t.findViewById(R.id.btnStop).performClick();
        press(awaitDialog(null), "Submit Answers");
        press(awaitDialog(ShadowDialog.getLatestDialog()), "Okay");
        assertTrue(t.findViewById(R.id.btnStop).isClickable());

        u.plan = 1;
        Dialog refused = ShadowDialog.getLatestDialog();
        t.findViewById(R.id.btnStop).performClick();
        press(awaitDialog(refused), "Submit Answers");
        idleUntil(t::isFinishing);
    }

    @Test
    public void aUserWithoutPlanIsRefused() throws Exception {
        Store.User u = userWithPlan("noplan", 0);
        MainFrameActivity main = mainWith(TestIntroFragment.newInstance(CHAPTER, "1", "101"));
        assertTrue(dialogText(awaitDialog(null)).contains("Your plan does not include chapter tests"));
        assertEquals(View.GONE, main.findViewById(R.id.btnContinue).getVisibility());
        assertEquals("fail", post(u, "intense", "sid", "1", "cid", "101", "tid", "1011", "atid", "all").get("status"));
    }
}
