package com.belvotra.konceptedu.mock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.activity.MainFrameActivity;
import com.belvotra.konceptedu.activity.MockExamActivity;
import com.belvotra.konceptedu.activity.MockResultActivity;
import com.belvotra.konceptedu.activity.MockReviewActivity;
import com.belvotra.konceptedu.activity.RealtimeMockExamActivity;
import com.belvotra.konceptedu.activity.RealtimeMockFeedbackActivity;
import com.belvotra.konceptedu.activity.RealtimeMockResultActivity;
import com.belvotra.konceptedu.fragment.MockIntroFragment;
import com.belvotra.konceptedu.fragment.MockSubjectsFragmentNew;
import com.belvotra.konceptedu.fragment.RealtimeMockIntroFragment;
import com.belvotra.konceptedu.utils.AppConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import backend.Store;

/** The mock area, from the main screen's mock tab, against the backend stand-in. */
public class MockJobsTest extends MockTestBase {

    /** Opens the paper from the mock list, waits for its intro and taps Continue; the exam it asks for. */
    private static ShadowActivity.IntentForResult continueFrom(MainFrameActivity main, int paper) {
        tap(main, paper);
        idleUntil(() -> main.findViewById(R.id.btnContinue) != null && main.findViewById(R.id.btnContinue).isShown());
        tap(main, R.id.btnContinue);
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /** Picks `first` on question 1 and `second` on question 2, stops and submits; waits for the exam to close. */
    private static void answerAndSubmit(Activity exam, int first, int second) {
        tap(exam, first);
        tap(exam, R.id.btnNext);
        tap(exam, second);
        tap(exam, R.id.btnStop);
        press(awaitDialog(null), "Submit Answers");
        idleUntil(exam::isFinishing);
    }

    /** The mock tab lists the papers; one opens where the backend's permision says so. */
    @Test
    public void mockListOpensAPaper() {
        paidUser("list", false);
        MainFrameActivity main = mockTab();
        assertTrue(shown(main) instanceof MockSubjectsFragmentNew);
        assertTrue(text(main, R.id.realmock1_examdate).startsWith("Exam on "));
        assertTrue(text(main, R.id.realmock1_resultdate).startsWith("Result on "));

        tap(main, R.id.linear_paper1);
        await(main, MockIntroFragment.class);
        awaitText(main, R.id.txtTotalMcq, "6");
        assertEquals("20", text(main, R.id.txtTotalTime));
    }

    /** Intro, exam on its timer, result, review; the stopped paper is submitted once. */
    @Test
    public void mockExamResultAndReview() {
        Store.User u = paidUser("exam", false);
        MainFrameActivity main = mockTab();
        ShadowActivity.IntentForResult next = continueFrom(main, R.id.linear_mock_fa);
        assertEquals(AppConstants.REQUEST_MOCK_EXAM, next.requestCode);

        MockExamActivity exam = start(MockExamActivity.class, next.intent);
        assertEquals(4, ((LinearLayout) exam.findViewById(R.id.layoutPage)).getChildCount());
        answerAndSubmit(exam, R.id.rdoA, R.id.rdoA); // M101: A is right; M102: B is right
        assertEquals(Activity.RESULT_OK, shadowOf(exam).getResultCode());
        MockResultActivity result = follow(exam, MockResultActivity.class);

        idleUntil(() -> !text(result, R.id.txtScore).isEmpty());
        assertEquals("0.75 / 4", text(result, R.id.txtScore));
        assertEquals("1", text(result, R.id.txtCorrectMcq));
        assertEquals("1", text(result, R.id.txtWrongMcq));
        assertEquals("2", text(result, R.id.txtUnattemptedMcq));

        // The paper's 10 minutes run out after the stop: it is not submitted again.
        while (shadowOf(exam).getNextStartedActivity() != null) {
            // forget the screens started so far
        }
        ShadowSystemClock.advanceBy(Duration.ofMinutes(11));
        idleFor(500);
        assertNull(shadowOf(exam).getNextStartedActivity());
        assertEquals("2", remaining(u, "fa"));

        tap(result, R.id.btnReview);
        MockReviewActivity review = follow(result, MockReviewActivity.class);
        idleUntil(() -> ((LinearLayout) review.findViewById(R.id.layoutPage)).getChildCount() == 4);
        assertEquals("Fundamental of Accounting", text(review, R.id.txtType));
    }

    private static String remaining(Store.User u, String key) {
        try {
            return post("mock", u).getAsJsonArray("subjectwise").get(0).getAsJsonObject()
                    .getAsJsonObject(key).get("remaining").getAsString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A finished exam's result comes back through the main screen, which reloads what it shows. */
    @Test
    public void examResultRefreshesTheMainScreen() throws Exception {
        Store.User u = paidUser("refresh", false);
        MainFrameActivity main = mockTab();
        ShadowActivity.IntentForResult next = continueFrom(main, R.id.linear_mock_qa);

        // The exam uses the last attempts (as MockExamActivity submits them), then returns RESULT_OK.
        for (int i = 0; i < 3; i++) post("mockend", u, "type", "subject", "id", "4", "questions", "", "answers", "");
        shadowOf(main).receiveResult(next.intent, Activity.RESULT_OK, null);
        Dialog noAttempts = awaitDialog(null);
        assertFalse(main.findViewById(R.id.btnContinue).isShown());
        press(noAttempts, "Okay");

        tap(main, R.id.img_back);
        awaitList(main);
        tap(main, R.id.linear_mock_qa);          // no attempts left: stays on the list
        assertTrue(shown(main) instanceof MockSubjectsFragmentNew);
    }

    /** Back from the intro while its reload is on its way: the late refusal finds no screen, and the app runs on. */
    @Test
    public void leavingTheIntroBeforeItsReply() throws Exception {
        Store.User u = paidUser("leave", false);
        MainFrameActivity main = mockTab();
        ShadowActivity.IntentForResult next = continueFrom(main, R.id.linear_mock_qa);
        for (int i = 0; i < 3; i++) post("mockend", u, "type", "subject", "id", "4", "questions", "", "answers", "");
        synchronized (backend.store) { // the backend answers only after the intro is left
            shadowOf(main).receiveResult(next.intent, Activity.RESULT_OK, null);
            tap(main, R.id.img_back);
        }
        awaitList(main);
        idleFor(500);
    }

    /** Real-time mock: intro, part 1 on its timer, feedback, and later the result with the review. */
    @Test
    public void realtimeMockPartFeedbackAndResult() {
        paidUser("real", true);
        MainFrameActivity main = mockTab();
        tap(main, R.id.realmock1);
        await(main, RealtimeMockIntroFragment.class);
        assertEquals("Start Exam", text(main, R.id.txtTimer_1));
        tap(main, R.id.start_paper1);
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AppConstants.REQUEST_REAL_MOCK_EXAM, next.requestCode);

        RealtimeMockExamActivity exam = start(RealtimeMockExamActivity.class, next.intent);
        idleUntil(() -> ((LinearLayout) exam.findViewById(R.id.layoutPage)).getChildCount() == 6);
        answerAndSubmit(exam, R.id.rdoC, R.id.rdoD); // M103: C is right; M104: D is right
        RealtimeMockFeedbackActivity feedback = follow(exam, RealtimeMockFeedbackActivity.class);
        type(feedback, R.id.q3, "70");
        tap(feedback, R.id.save);
        press(awaitDialog(null), "Okay");
        assertTrue(feedback.isFinishing());
        // back on the main screen, the mock list's fresh reply has part 1 attempted
        shadowOf(main).receiveResult(next.intent, Activity.RESULT_OK, null);
        awaitList(main);
        tap(main, R.id.realmock1);
        await(main, RealtimeMockIntroFragment.class);
        assertEquals("Exam Attempted", text(main, R.id.txtTimer_1));

        // Two days on, the result is declared.
        mockApi().shiftMillis = Duration.ofDays(2).plusMinutes(1).toMillis();
        try {
            main.getSupportFragmentManager().popBackStack();
            idleUntil(() -> shown(main) instanceof MockSubjectsFragmentNew
                    && main.findViewById(R.id.realmock1_result).hasOnClickListeners());
            tap(main, R.id.realmock1_result);
            RealtimeMockResultActivity result = follow(main, RealtimeMockResultActivity.class);
            idleUntil(() -> !text(result, R.id.txtScore).isEmpty());
            assertEquals("2 / 12", text(result, R.id.txtScore));
            assertEquals("Fail", text(result, R.id.txtResult));
            assertFalse(result.findViewById(R.id.btnReview2).isEnabled());
            tap(result, R.id.btnReview1);
            idleUntil(() -> ((LinearLayout) result.findViewById(R.id.layoutPage)).getChildCount() == 6);
            assertEquals("Mock Exam - 1, Part 1 (FA, ML)", text(result, R.id.txtReviewTitle));
        } finally {
            mockApi().shiftMillis = 0;
        }
    }
}
