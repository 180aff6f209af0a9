/*
 * Fills the doubt cart through backend posts, then checks the cart screen and the doubt player.
 * The first doubt is answered at once and the second after an hour, which gives counts of 1
 * complete, 1 in process and 0 redoubts. Tapping the listed row finishes the cart and opens the
 * player with the answer and the video. Answering "no" there and posting a comment turns the
 * stored doubt into a redoubt. The answer delay on the shared PracticeApi is restored in a finally
 * block.
 */
package com.belvotra.konceptedu.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.activity.DoubtCartActivity;
import com.belvotra.konceptedu.activity.DoubtVideoPlayerActivity;

import org.junit.Test;

import backend.PracticeApi;
import backend.Store;

/** The doubt cart: the user's doubts by subject and state; an answered one opens with its answer and can be asked again. */
public class DoubtCartTest extends PracticeScreens {

    @Test
    public void answeredDoubtOpensAndIsAskedAgain() throws Exception {
        Store.User u = signedIn("doubts", 2);
        PracticeApi practice = PracticeApi.of(backend.store);
        // The shared answer delay is saved so that the finally block can restore it for other
        // tests.
        long answerAfter = practice.answerAfterMillis;
        try {
            // two doubts from practice; the stand-in's faculty answers the first at once
            practice.answerAfterMillis = 0;
            post("intense_doubt", u, "sid", "1", "cid", "101", "tid", "1011", "qid", "10111");
            // The fetch happens while the delay is still zero, before the second doubt is posted
            // with a one-hour delay.
            post("getdoubt", u);
            practice.answerAfterMillis = 3_600_000;
            post("intense_doubt", u, "sid", "1", "cid", "102", "tid", "1021", "qid", "10211");

            DoubtCartActivity cart = start(DoubtCartActivity.class, new Intent(context(), DoubtCartActivity.class));
            awaitText(cart, R.id.doubt_complete_count, "1");
            assertEquals("complete process redoubt", "1 1 0", text(cart, R.id.doubt_complete_count) + " "
                    + text(cart, R.id.doubt_process_count) + " " + text(cart, R.id.doubt_re_count));
            RecyclerView list = cart.findViewById(R.id.doubt_list_view);
            // Layout is forced on each poll so that the RecyclerView creates its child views; the
            // wait ends at exactly one row.
            idleUntil(() -> {
                layout(cart);
                return list.getChildCount() == 1;
            });
            View row = list.getChildAt(0);
            assertEquals("Accounting is best described as the process of", text(row, R.id.ques_tv));
            assertEquals("Meaning and Scope of Accounting", text(row, R.id.topic_name_tv));

            tap(row, R.id.item_container);
            // Opening a doubt finishes the cart before the player shows.
            assertTrue(cart.isFinishing());
            DoubtVideoPlayerActivity dv = follow(cart, DoubtVideoPlayerActivity.class);
            awaitText(dv, R.id.doubt_status, "Doubt answered");
            assertEquals("Accounting is best described as the process of", text(dv, R.id.question).trim());
            assertTrue(html(dv.findViewById(R.id.doubt_description)).contains("Answer: B"));
            assertEquals(View.VISIBLE, dv.findViewById(R.id.video_view).getVisibility());

            tap(dv, R.id.doubt_clear_no);
            Dialog ask = awaitDialog(null);
            type(ask.getWindow().getDecorView(), R.id.edt_redoubt, "Why is auditing not part of it?");
            ask.findViewById(R.id.post).performClick();
            // Polls the backend store under its lock until the doubt for question 10111 holds
            // state "redoubt" and the typed comment. findFirst().get() expects that doubt to
            // exist.
            idleUntil(() -> {
                synchronized (backend.store) {
                    PracticeApi.Doubt d = practice.doubts.stream().filter(x -> x.uid == u.uid && x.qno.equals("10111"))
                            .findFirst().get();
                    return d.state.equals("redoubt") && d.comment.equals("Why is auditing not part of it?");
                }
            });
        } finally {
            practice.answerAfterMillis = answerAfter;
        }
    }
}
