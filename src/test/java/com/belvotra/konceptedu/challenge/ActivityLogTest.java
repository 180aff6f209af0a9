package com.belvotra.konceptedu.challenge;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.belvotra.konceptedu.R;

import org.junit.Test;

import backend.ChallengeApi;
import backend.Store;

/** The activity log, newest first, a page at a time, new entries marked until seen. */
public class ActivityLogTest extends ChallengeScreens {

    @Test
    public void listsWhatTheUserDidPageByPage() throws Exception {
        Store.User u = signedIn("log", 0);
        synchronized (backend.store) {
            for (int i = 1; i <= 11; i++) ChallengeApi.log(u.uid, "FRIEND", "Friends", "Entry <b>" + i + "</b>");
        }
        play(u, 4, "A,B,A,A,A,B"); // all right: 10 + 10 + 10 + 20 + 20 + 20

        ChallengeLogActivity log = start(ChallengeLogActivity.class, new Intent());
        ListView list = log.findViewById(R.id.listview_activiy_log);
        idleUntil(() -> log.adapter.getCount() >= 10);
        View first = log.adapter.getView(0, null, list);
        assertEquals("You scored 90 points in Quantitative Aptitude (Koncept Challenge - Season 1).",
                text(first, R.id.noti_message));
        assertEquals(0xFFE6E6E6, ((ColorDrawable) first.findViewById(R.id.rel_main).getBackground()).getColor());

        // Reaching the end of the list asks for page 2, the last one: its footer goes.
        list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(20000, EXACTLY));
        list.layout(0, 0, 1080, 20000);
        idleUntil(() -> log.adapter.getCount() == 12);
        assertEquals("Entry 1", text(log.adapter.getView(11, null, list), R.id.noti_message));
        assertEquals(0, list.getFooterViewsCount());

        // Seen entries are no longer new on the hub's count.
        assertEquals(0, post("challange_dash", u).get("active_log").getAsInt());
    }
}
