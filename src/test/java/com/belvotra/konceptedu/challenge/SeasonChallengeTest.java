package com.belvotra.konceptedu.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.belvotra.konceptedu.R;

import org.junit.Test;

import backend.Store;

/** The season challenge, from its subject card through the timed questions to the scoreboard, once. */
public class SeasonChallengeTest extends ChallengeScreens {

    @Test
    public void playsASubjectOnceAndSeesTheScoreboard() throws Exception {
        Store.User rival = other("rival");
        play(rival, 3, "B,C,A,,,"); // 30 points in Mercantile Law
        Store.User u = signedIn("season", 0);

        ChallengeMainActivity main = start(ChallengeMainActivity.class, new Intent());
        awaitText(main, R.id.season_title, "Koncept Challenge - Season 1");
        assertText("01 Dec 2026 - 31 Dec 2026", main, R.id.season_date);
        View ml = page(main, R.id.viewpagerSubject, 1); // the pager opens on Mercantile Law
        assertText("Mercantile Law", ml, R.id.txt_sub_name);
        assertText("Start Challenge", ml, R.id.btn_start_challenge);
        tap(ml, R.id.btn_start_challenge);

        KonceptChallengeActivity exam = follow(main, KonceptChallengeActivity.class);
        LinearLayout pages = exam.findViewById(R.id.layoutPage);
        idleUntil(() -> pages.getChildCount() == 6
                && exam.getSupportFragmentManager().findFragmentById(R.id.content_frame_test) != null);
        // Right, right, right, then the fourth and fifth right answers in a row count 20 each; the sixth is wrong.
        String[] scores = {"10", "20", "30", "50", "70", "70"};
        String picks = "BCABBC";
        for (int i = 0; i < 6; i++) {
            pick(exam, picks.substring(i, i + 1));
            assertText(scores[i], exam, R.id.txt_total_score);
            if (i < 5) tap(exam, R.id.btnNext);
        }
        tap(exam, R.id.btnStop);
        press(awaitDialog(null), "Submit Answer");
        idleUntil(exam::isFinishing);

        KonceptChallengeResultActivity result = follow(exam, KonceptChallengeResultActivity.class);
        awaitText(result, R.id.txt_score, "70");
        assertText(u.name, result, R.id.txt_user_name);
        assertText(rival.name, result, R.id.txt_name1);
        assertText("30", result, R.id.txt_score1);
        assertEquals(View.VISIBLE, result.findViewById(R.id.card1).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.card2).getVisibility());

        // Back on the season screen the subject is over.
        ChallengeMainActivity again = start(ChallengeMainActivity.class, new Intent());
        View over = page(again, R.id.viewpagerSubject, 1);
        awaitText(over, R.id.btn_start_challenge, "Challenge Over");
        assertTrue(!over.findViewById(R.id.btn_start_challenge).hasOnClickListeners());
    }
}
