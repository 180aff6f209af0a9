package com.belvotra.konceptedu.friends;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

import backend.Store;

/** Job 5: subject, chapter, the backend's bot as opponent (its scores shown on time), the result. */
public class RandomOpponentTest extends FriendsScreens {

    @Test
    public void playTheBot() throws Exception {
        Store.User me = newUser("Lata");
        signIn(me);
        AppUtils.addToSharedPref(context(), "israndoms", true); // as the hub's "random opponent" does

        SelectSubjectActivity subjects = start(SelectSubjectActivity.class, new Intent(context(), SelectSubjectActivity.class));
        assertEquals("Random Opponent", text(subjects, R.id.txt_title));
        subjects.findViewById(R.id.rel_ge).performClick();
        SelectChapterActivity chapters = follow(subjects, SelectChapterActivity.class);
        row(chapters, chapters.findViewById(R.id.recycler_chapter), 0).findViewById(R.id.relative_main).performClick();
        RandomOpponentActivity opponent = follow(chapters, RandomOpponentActivity.class);
        idleUntil(() -> shadowOf(opponent).peekNextStartedActivity() != null);
        assertEquals("General Economics", text(opponent, R.id.txt_sub_name));
        RandomChallengeActivity play = follow(opponent, RandomChallengeActivity.class);
        AcceptOppChallengeResponse data = (AcceptOppChallengeResponse) play.getIntent().getSerializableExtra("data");
        assertEquals(data.getBname(), text(play, R.id.txt_frnd_name));

        PlayFriendChallengeTest.pick(play, data.getQuestions().get(0).getTrueans());
        idleUntil(() -> text(play, R.id.txt_user_score).equals("10"));
        // the bot's first answer shows when the countdown reaches its time
        List<AcceptOppChallengeResponse.Boat> slab = data.getBot_slab();
        String[] t = slab.get(0).getTime().split(":");
        later((Integer.parseInt(data.getTottime()) * 60 - Integer.parseInt(t[0]) * 60 - Integer.parseInt(t[1])) * 1000L);
        assertEquals(String.valueOf(slab.get(0).getScore()), text(play, R.id.txt_frnd_score));

        play.findViewById(R.id.btnStop).performClick();
        press(awaitDialog(null), "Submit Answer");
        idleUntil(() -> shadowOf(play).peekNextStartedActivity() != null);
        RandomfrndResultActivity result = follow(play, RandomfrndResultActivity.class);
        int bot = slab.get(slab.size() - 1).getScore();
        idleUntil(() -> text(result, R.id.txt_frnd_score).equals(String.valueOf(bot)));
        assertEquals(10 > bot ? "You Won" : 10 < bot ? "You Lost" : "Draw", text(result, R.id.txt_win));
        assertEquals("10", text(result, R.id.txt_user_score));
    }
}
