/*
 * Plays a random-opponent challenge against the backend's bot, from subject choice to the result
 * screen. The test sets the shared-pref flag, then picks the first subject and the first chapter
 * row, and follows the opponent screen into the challenge. The expected bot name, answer key and
 * bot scores are not hard-coded: they come from the reply the challenge screen received in its
 * "data" extra. The user answers one question right, and virtual time is moved on to the bot's
 * first slab time. The test then submits and compares the user's 10 points with the bot's last
 * slab score.
 */
package com.belvotra.konceptedu.friends;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.RetrofitModel.AcceptOppChallengeResponse;
import com.belvotra.konceptedu.challenge.RandomChallengeActivity;
import com.belvotra.konceptedu.challenge.RandomOpponentActivity;
import com.belvotra.konceptedu.challenge.RandomfrndResultActivity;
import com.belvotra.konceptedu.challenge.SelectChapterActivity;
import com.belvotra.konceptedu.challenge.SelectSubjectActivity;
import com.belvotra.konceptedu.utils.AppUtils;

import org.junit.Test;

import java.util.List;

/** Subject, chapter, the backend's bot as opponent (its scores shown on time), the result. */
public class RandomOpponentTest extends FriendsScreens {

    @Test
    public void playTheBot() throws Exception {
        signedIn("Lata", 0);
        // This flag is set before the subject screen opens, because the "Random Opponent" title
        // checked below depends on it.
        AppUtils.addToSharedPref(context(), "israndoms", true); // as the hub's "random opponent" does

        SelectSubjectActivity subjects = start(SelectSubjectActivity.class, new Intent(context(), SelectSubjectActivity.class));
        assertEquals("Random Opponent", text(subjects, R.id.txt_title));
        tap(subjects, R.id.rel_ge);
        SelectChapterActivity chapters = follow(subjects, SelectChapterActivity.class);
        tap(row(chapters.findViewById(R.id.recycler_chapter), 0), R.id.relative_main);
        RandomOpponentActivity opponent = follow(chapters, RandomOpponentActivity.class);
        RandomChallengeActivity play = follow(opponent, RandomChallengeActivity.class);
        assertEquals("General Economics", text(opponent, R.id.txt_sub_name));
        // This is the same serialized reply the challenge screen was started with, so the
        // assertions that follow use the backend's own bot name, answer keys and slab.
        AcceptOppChallengeResponse data = (AcceptOppChallengeResponse) play.getIntent().getSerializableExtra("data");
        assertEquals(data.getBname(), text(play, R.id.txt_frnd_name));

        // Picking the first question's key adds one right answer, which the score label shows as
        // 10.
        pick(play, data.getQuestions().get(0).getTrueans());
        awaitText(play, R.id.txt_user_score, "10");
        // the bot's first answer shows when the countdown reaches its time
        List<AcceptOppChallengeResponse.Boat> slab = data.getBot_slab();
        // A slab time is split on ":" into minutes and seconds, and the countdown starts at
        // tottime minutes. The wait is total seconds minus remaining seconds. For example, tottime
        // "5" and time "4:30" give (300 - 270) * 1000 = 30000 ms.
        String[] t = slab.get(0).getTime().split(":");
        later((Integer.parseInt(data.getTottime()) * 60 - Integer.parseInt(t[0]) * 60 - Integer.parseInt(t[1])) * 1000L);
        assertEquals(String.valueOf(slab.get(0).getScore()), text(play, R.id.txt_frnd_score));

        tap(play, R.id.btnStop);
        press(awaitDialog(null), "Submit Answer");
        RandomfrndResultActivity result = follow(play, RandomfrndResultActivity.class);
        // The bot's final score is taken from the last slab entry.
        int bot = slab.get(slab.size() - 1).getScore();
        awaitText(result, R.id.txt_frnd_score, String.valueOf(bot));
        // With the user fixed at 10, a bot score of 7 gives "You Won", 12 gives "You Lost" and 10
        // gives "Draw".
        assertEquals(10 > bot ? "You Won" : 10 < bot ? "You Lost" : "Draw", text(result, R.id.txt_win));
        assertEquals("10", text(result, R.id.txt_user_score));
    }
}
