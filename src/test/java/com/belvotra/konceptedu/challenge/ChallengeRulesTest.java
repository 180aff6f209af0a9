/*
 * Pins the scoring and participation rules through HTTP replies alone, with no screens involved.
 * Plays by users who are not signed in check the streak arithmetic, the refusal of a second play
 * of the same subject, and the order of the season ranking.
 */
package com.belvotra.konceptedu.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

/** The rules the season challenge rests on: streak scoring, one play per subject, ranking by points. */
public class ChallengeRulesTest extends ChallengeScreens {

    /** Right answers of Quantitative Aptitude, in question order. */
    private static final String QA = "A,B,A,A,A,B";

    /**
     * Both answer strings reach 50 by different paths. A blank answer neither scores nor breaks
     * the streak, while a wrong answer restarts the streak at 10.
     */
    @Test
    public void aWrongAnswerEndsTheStreakAndASkipDoesNot() throws Exception {
        // right, right, skipped, right (3rd in a row), right (4th: 20), wrong, -> 10+10+10+20 = 50
        assertEquals("50", play(other("skip"), 4, "A,B,,A,A,A").get("point").getAsString());
        // right x3, wrong, right x2 -> 30 + 10 + 10 = 50
        assertEquals("50", play(other("wrong"), 4, "A,B,A,B,A,B").get("point").getAsString());
    }

    @Test
    public void aSubjectIsPlayedOnceAndTheFirstScoreStays() throws Exception {
        Store.User u = other("once");
        // Only the first answer is given, so the stored score is 10.
        assertEquals("10", play(u, 4, "A,,,,,").get("point").getAsString());
        JsonObject again = play(u, 4, QA);
        // A second play of the same subject is refused, and the exam request for that subject
        // gives the same refusal.
        assertEquals("challenge_over", again.get("status").getAsString());
        assertEquals("challenge_over", post("kcchallengeexam", u, "sid", "4", "cid", "401", "seaid", "1")
                .get("status").getAsString());
        JsonObject season = post("kcchallengesubject", u);
        // The season summary marks only the subject already played as over. Subject 4 appears
        // under the key "qa", while "fa" stays open.
        assertEquals(1, season.getAsJsonObject("qa").get("challenge_over").getAsInt());
        assertEquals(0, season.getAsJsonObject("fa").get("challenge_over").getAsInt());
        // The scoreboard still shows 10, not the 90 that the refused full play would have earned.
        assertEquals(10, post("kcchallengescoreboard", u, "sid", "4", "seaid", "1").get("user_score").getAsInt());
    }

    @Test
    public void theSeasonRankingAddsTheSubjectsAndSortsByPoints() throws Exception {
        // The players are created in this order so that `one` reaches 90 before `tie` does.
        Store.User two = other("two"), one = other("one"), tie = other("tie");
        play(two, 2, GE);             // 90
        play(two, 4, QA);             // + 90 = 180
        play(one, 2, GE);             // 90
        play(tie, 4, QA);             // 90, after `one`
        JsonArray all = post("kcchallengeparticipatelist", one, "seaid", "1", "sname", "all")
                .getAsJsonArray("participate_list");
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            JsonObject row = all.get(i).getAsJsonObject();
            // Scores come back as text and are parsed before comparing. Compared as text, "90"
            // would sort above "180".
            if (i > 0) assertTrue(Integer.parseInt(all.get(i - 1).getAsJsonObject().get("score").getAsString())
                    >= Integer.parseInt(row.get("score").getAsString()));
            order.add(row.get("uid").getAsInt());
        }
        assertTrue(order.indexOf(two.uid) < order.indexOf(one.uid));  // 180 before 90, not as text
        // Equal totals keep the order in which the players reached them.
        assertTrue(order.indexOf(one.uid) < order.indexOf(tie.uid));  // equal points: who got there first
        assertEquals("180", all.get(order.indexOf(two.uid)).getAsJsonObject().get("score").getAsString());
    }
}
