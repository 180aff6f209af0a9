/*
 * Walks the classroom from the home through each subject's chapter list into the chapter details.
 * The aim is to check that a user's plan decides which detail rows are open. Three parallel arrays
 * hold one entry per subject in the same order, so index i goes with Catalog.subject(i + 1). The
 * plan is written straight onto the store's user object. Reopening a chapter after changing it
 * shows the new rows, because the detail loads again on each visit. Each loop iteration ends by
 * backing out to the home, since openChapter starts by waiting for the home fragment.
 */
package com.belvotra.konceptedu.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.activity.MainFrameActivity;
import com.belvotra.konceptedu.activity.VideoPlayerActivity;
import com.belvotra.konceptedu.fragment.ClassRoomFaChapterFragment;
import com.belvotra.konceptedu.fragment.ClassRoomGeChapterFragment;
import com.belvotra.konceptedu.fragment.ClassRoomMainFragment;
import com.belvotra.konceptedu.fragment.ClassRoomMlChapterFragment;
import com.belvotra.konceptedu.fragment.ClassRoomQaChapterFragment;
import com.belvotra.konceptedu.fragment.FaChapterDetailFragment;
import com.belvotra.konceptedu.fragment.GeChapterDetailFragment;
import com.belvotra.konceptedu.fragment.IntenseFragment;
import com.belvotra.konceptedu.fragment.MlChapterDetailFragment;
import com.belvotra.konceptedu.fragment.QaChapterDetailFragment;
import com.belvotra.konceptedu.fragment.TestIntroFragment;

import org.junit.Test;

import backend.Catalog;
import backend.Store;

/** A subject's chapters and a chapter's study, practice and test rows, as the plan allows. */
public class ChaptersTest extends ClassroomScreens {

    /**
     * The tiles, list fragments and detail fragments share their index: position 0 is subject 1,
     * the accounting subject, and so on up to 4.
     */
    private static final int[] TILES = {R.id.linear_fa, R.id.linear_ge, R.id.linear_ml, R.id.linear_qa};
    private static final Class<?>[] LISTS = {ClassRoomFaChapterFragment.class, ClassRoomGeChapterFragment.class,
            ClassRoomMlChapterFragment.class, ClassRoomQaChapterFragment.class};
    /**
     * An array of a generic class type can only be made raw, which is why the unchecked warning is
     * suppressed.
     */
    @SuppressWarnings("unchecked")
    private static final Class<? extends Fragment>[] DETAILS = new Class[]{FaChapterDetailFragment.class,
            GeChapterDetailFragment.class, MlChapterDetailFragment.class, QaChapterDetailFragment.class};

    /**
     * A locked row stays visible but cannot be clicked and is dimmed to alpha 0.3. An open row is
     * clickable at full alpha. The parent's visibility is checked because the row, not the button
     * alone, is what must show.
     */
    private static void assertRow(View detail, int button, boolean open) {
        View b = detail.findViewById(button);
        assertEquals(View.VISIBLE, ((View) b.getParent()).getVisibility());
        assertEquals(open, b.isClickable());
        assertEquals(open ? 1f : 0.3f, b.getAlpha(), 0.001f);
    }

    @Test
    public void eachSubjectListsItsChapters() {
        MainFrameActivity m = home(newUser("subjects"));
        for (int i = 0; i < 4; i++) {
            tap(await(m, ClassRoomMainFragment.class).getView(), TILES[i]);
            // The list replaces the home asynchronously, so the wait lasts until some other
            // fragment is shown.
            idleUntil(() -> shown(m) != null && !(shown(m) instanceof ClassRoomMainFragment));
            Fragment list = shown(m);
            assertEquals(LISTS[i], list.getClass());
            RecyclerView chapters = list.getView().findViewById(R.id.recycler_chapter);
            Catalog.Subject s = Catalog.subject(i + 1);
            for (int n = 0; n < 3; n++) {
                View row = row(chapters, n);
                assertEquals("Chapter " + s.chapters.get(n).cid, text(row, R.id.txt_chapter_num));
                assertEquals(s.chapters.get(n).cname, text(row, R.id.txt_chapter_name));
            }
            // Each subject has exactly three chapters. The loop above compared every row's number
            // and name with the catalog.
            assertEquals(3, chapters.getAdapter().getItemCount());
            // The back arrow returns to the home, which the next iteration's await expects.
            tap(list.getView(), R.id.img_back);
        }
    }

    @Test
    public void withAPlanTheRowsOpenAndTheDrawerSwitchesChapters() {
        Store.User u = newUser("plan");
        u.plan = 3; // videos, practice and tests (AppConstants.PLAN_ID_VPT), given by the test alone
        MainFrameActivity m = home(u);
        for (int i = 0; i < 4; i++) {
            Catalog.Subject s = Catalog.subject(i + 1);
            // Each subject's first chapter is opened.
            View d = openChapter(m, TILES[i], 0, DETAILS[i], s.chapters.get(0));
            assertEquals("START VIDEOS", text(d, R.id.btn_videos));
            assertRow(d, R.id.btn_videos, true);
            assertRow(d, R.id.btn_intense, true);
            assertRow(d, R.id.btn_test, true);
            // With full access the remaining-tests label stays empty.
            assertEquals("", text(d, R.id.txtTestRemain));

            // the right drawer lists the subject's chapters; a tap shows that chapter instead
            tap(d, R.id.img_drawer);
            // The old fragment is kept so the wait can tell the newly built detail from the one
            // that is already of the same class.
            Fragment old = shown(m);
            row((RecyclerView) d.findViewById(R.id.recycle_chapter), 1).performClick();
            View second = awaitNew(m, DETAILS[i], old).getView();
            awaitText(second, R.id.txtChapter, s.chapters.get(1).cname);
            assertEquals("Chapter " + s.chapters.get(1).cid, text(second, R.id.txt_chapter_no));
            // Only the first subject also follows the practice and test rows. Pressing back from
            // either must land on the detail still showing chapter 2.
            if (i == 0) {
                tap(second, R.id.btn_intense);
                await(m, IntenseFragment.class);
                m.onBackPressed();
                View back = await(m, DETAILS[0]).getView();
                awaitText(back, R.id.txtChapter, s.chapters.get(1).cname);
                tap(back, R.id.btn_test);
                await(m, TestIntroFragment.class);
                m.onBackPressed();
                await(m, DETAILS[0]);
            }
            // Two presses of back leave the chapter screens, so the next subject starts from the
            // home.
            m.onBackPressed();
            m.onBackPressed();
        }
    }

    @Test
    public void withoutAPlanStudyPracticeAndTestAreLocked() {
        Store.User u = newUser("noplan");
        MainFrameActivity m = home(u);
        // Chapter 301 is the first chapter of subject 3, the one reached through linear_ml.
        Catalog.Chapter ch = Catalog.chapter(301);
        View d = openChapter(m, R.id.linear_ml, 0, MlChapterDetailFragment.class, ch);
        assertRow(d, R.id.btn_videos, false);
        assertRow(d, R.id.btn_intense, false);
        assertRow(d, R.id.btn_test, false);
        Fragment detail = shown(m);
        tap(d, R.id.btn_test);
        tap(d, R.id.btn_videos);
        // Taps on locked rows do nothing, so the very same fragment instance is still shown.
        assertTrue(detail == shown(m));

        // a tests-only plan opens the test row alone
        u.plan = 1; // AppConstants.PLAN_ID_T, given by the test alone
        // Backing out and reopening makes the detail read the new plan.
        m.onBackPressed();
        m.onBackPressed();
        d = openChapter(m, R.id.linear_ml, 0, MlChapterDetailFragment.class, ch);
        assertRow(d, R.id.btn_videos, false);
        assertRow(d, R.id.btn_intense, false);
        assertRow(d, R.id.btn_test, true);

        // the video itself is refused too (as when a notification opens it)
        Intent watch = new Intent(m, VideoPlayerActivity.class).putExtra("token_id", u.token)
                .putExtra("user_id", String.valueOf(u.uid)).putExtra("param_sid", "3").putExtra("param_cid", "301")
                .putExtra("param_vid", "3011");
        // The player is opened directly with the extras a notification would carry. The check then
        // confirms that it refuses a user without video access.
        VideoPlayerActivity p = start(VideoPlayerActivity.class, watch);
        idleUntil(() -> p.findViewById(R.id.linear_main).getVisibility() == View.VISIBLE);
        assertEquals("", text(p.findViewById(R.id.linear_main), R.id.video_title));
        // The layout shows, but with an empty title and without the player container. This is how
        // the refusal looks.
        assertFalse(p.findViewById(R.id.player_view_container).getVisibility() == View.VISIBLE);
    }
}
