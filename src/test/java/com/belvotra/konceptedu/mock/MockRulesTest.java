/*
 * Checks the backend's mock rules, partly through direct posts and partly through the main
 * screen's mock tab. The test covers plan-based permission and attempts, and real-time scoring
 * with pass rules and topper order. It also covers the real-time start gates (ICAI profile and
 * time window), and that a closed exam's timer uses no attempt. Result declaration is reached by
 * moving the backend clock with shiftMillis. The clock is always reset in a finally block, so
 * later tests see the real time again.
 */
package com.belvotra.konceptedu.mock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.activity.MainFrameActivity;
import com.belvotra.konceptedu.activity.MockExamActivity;
import com.belvotra.konceptedu.fragment.RealtimeMockIntroFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import backend.Store;

/** The rules behind the mock screens: entitlement, scoring and ranking, the real-time start gates. */
public class MockRulesTest extends MockTestBase {

    /**
     * Each call posts a fresh "mock" request and returns the FA entry of the first subject, so it
     * reflects the user's current plan and attempts.
     */
    private static JsonObject fa(Store.User u) throws Exception {
        return post("mock", u).getAsJsonArray("subjectwise").get(0).getAsJsonObject().getAsJsonObject("fa");
    }

    private static String status(JsonObject o) {
        return o.get("status").getAsString();
    }

    /** The attempts running out is MockJobsTest.examResultRefreshesTheMainScreen's. */
    @Test
    public void papersNeedATestPlan() throws Exception {
        Store.User u = signedIn("plan", 0);
        // With plan 0, the list denies permission and the backend also refuses to start the paper.
        assertEquals("no", fa(u).get("permision").getAsString());
        assertEquals("fail", status(post("mockexam", u, "type", "subject", "id", "1")));

        // Changing the stored user's plan takes effect on the next request, with no new sign-in;
        // the paper then allows three attempts.
        u.plan = 1;
        assertEquals("yes", fa(u).get("permision").getAsString());
        assertEquals("3", fa(u).get("remaining").getAsString());
    }

    /** +1 right, -0.25 wrong; a real-time mock passes with 40% in each subject and 50% in all; toppers by marks. */
    @Test
    public void realtimeScoringAndRanking() throws Exception {
        Store.User best = paidUser("best", true);
        Store.User other = paidUser("other", true);
        // Only the best user starts both parts; the other user starts part 1 only, which is why
        // their review2 is "0" below.
        for (String part : new String[]{"1", "2"}) {
            assertEquals("success", status(post("realmockexam", best, "mockid", "1", "sessionid", part)));
        }
        // These are the best user's part 1 answers, matching the keys that give 12 / 12 below; the
        // FA topper mark of 3 is the three FA questions right.
        post("realmockexamend", best, "mockid", "1", "sessionid", "1", "over", "0", "extime", "00:05:00",
                "questions", "M103,M104,M105,M303,M304,M305", "answers", "C,D,A,D,B,C");
        post("realmockexamend", best, "mockid", "1", "sessionid", "2", "over", "1", "extime", "00:15:00",
                "questions", "M403,M404,M405,M203,M204,M205", "answers", "D,B,C,C,D,B");
        post("realmockexam", other, "mockid", "1", "sessionid", "1");
        // This differs from the best user only in the first answer, A instead of C. FA is then 2 -
        // 0.25 = 1.75, part 1 is 5 - 0.25 = 4.75, and QA is 0 because part 2 was never sent.
        post("realmockexamend", other, "mockid", "1", "sessionid", "1", "over", "0", "extime", "00:05:00",
                "questions", "M103,M104,M105,M303,M304,M305", "answers", "A,D,A,D,B,C");
        // Before the declaration time, the result request fails.
        assertEquals("fail", status(post("realmockexamresult", best, "mockid", "1")));   // not declared yet

        // The backend clock is moved two days and one minute ahead, which is past the point at
        // which the result is declared.
        mockApi().shiftMillis = Duration.ofDays(2).plusMinutes(1).toMillis();
        try {
            JsonObject top = post("realmockexamresult", best, "mockid", "1");
            assertEquals("12 / 12", top.get("score").getAsString());
            assertEquals("Pass", top.get("result").getAsString());
            assertEquals("3", top.getAsJsonObject("mark_topper").get("fa").getAsString());

            JsonObject mine = post("realmockexamresult", other, "mockid", "1");
            assertEquals("4.75 / 12", mine.get("score").getAsString());
            assertEquals("1.75", mine.getAsJsonObject("student").get("fa").getAsString());
            assertEquals("0", mine.getAsJsonObject("student").get("qa").getAsString());
            assertEquals("Fail", mine.get("result").getAsString());
            assertEquals("0", mine.get("review2").getAsString());
            String list = mine.getAsJsonArray("topper_list").toString();
            // Ranking by marks puts the best user's name earlier in the serialized topper list.
            assertTrue(list.indexOf(best.name) < list.indexOf(other.name));
        } finally {
            mockApi().shiftMillis = 0;
        }
    }

    /** A part starts only for an ICAI profile, and only in its window (Mock 2 opens in three days). */
    @Test
    public void realtimePartsStartOnlyWithIcaiAndInTheirWindow() throws Exception {
        // This user is paid but has no ICAI profile. The intro shows the ICAI message, the start
        // button gets no listener, and the backend refuses the start.
        Store.User u = paidUser("gate", false);
        MainFrameActivity main = mockTab();
        tap(main, R.id.realmock1);
        await(main, RealtimeMockIntroFragment.class);
        assertEquals("Start Exam", text(main, R.id.txtTimer_1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_icaimsg).getVisibility());
        assertFalse(main.findViewById(R.id.start_paper1).hasOnClickListeners());
        assertEquals("fail", status(post("realmockexam", u, "mockid", "1", "sessionid", "1")));

        // The ICAI flag is read on the next request. Popping the intro reloads the list before
        // Mock 2 is opened.
        u.icai = true;
        main.getSupportFragmentManager().popBackStack();
        awaitList(main);
        tap(main, R.id.realmock2);
        await(main, RealtimeMockIntroFragment.class);
        assertEquals(View.GONE, main.findViewById(R.id.txt_icaimsg).getVisibility());
        // The timer text is a countdown such as "3 Days 12:00:00", possibly with a leading space,
        // while the window is still closed; the start stays without a listener and the backend
        // still refuses.
        idleUntil(() -> text(main, R.id.txtTimer_1).matches(" ?\\d+ Days \\d\\d:\\d\\d:\\d\\d"));
        assertFalse(main.findViewById(R.id.start_paper1).hasOnClickListeners());
        assertEquals("fail", status(post("realmockexam", u, "mockid", "2", "sessionid", "1")));
    }

    /** An exam closed before its end is not submitted by its timer: no attempt is used up. */
    @Test
    public void aClosedExamIsNotSubmittedByItsTimer() throws Exception {
        Store.User u = paidUser("closed", false);
        MainFrameActivity main = mockTab();
        tap(main, R.id.linear_mock_fa);
        idleUntil(() -> main.findViewById(R.id.btnContinue) != null && main.findViewById(R.id.btnContinue).isShown());
        tap(main, R.id.btnContinue);
        // The exam is built from the intent the intro asked for, then taken through setup to
        // destroy without any submit.
        Robolectric.buildActivity(MockExamActivity.class, shadowOf(main).getNextStartedActivityForResult().intent)
                .setup().pause().stop().destroy();
        // Eleven minutes on, any timer left by the exam has had time to fire, yet all three
        // attempts remain.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(11));
        idleFor(500);
        assertEquals("3", fa(u).get("remaining").getAsString());
    }
}
