/*
 * Drives a subscribed user from a chapter's video list into the player and back, and through the
 * player's comments. The first test plays a video under simulated time, destroys the player and
 * polls the backend until the watched position arrives, then reads the chapter's progress again.
 * The second posts two comments and then reopens the player. This checks that the server kept both
 * comments, newest first, above the faculty's existing comment.
 */
package com.belvotra.konceptedu.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.activity.MainFrameActivity;
import com.belvotra.konceptedu.activity.VideoPlayerActivity;
import com.belvotra.konceptedu.fragment.ChapterVideoFragment;
import com.belvotra.konceptedu.fragment.FaChapterDetailFragment;
import com.belvotra.konceptedu.fragment.GeChapterDetailFragment;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.Catalog;
import backend.ClassroomApi;
import backend.Store;

/** A chapter's videos, the player (watched position sent on close) and the comments. */
public class VideoTest extends ClassroomScreens {

    /**
     * Each test passes its own tag, so the users are kept apart.
     */
    private static Store.User subscriber(String tag) {
        Store.User u = newUser(tag);
        u.plan = 3; // videos, practice and tests (AppConstants.PLAN_ID_VPT), given by the test alone
        return u;
    }

    @Test
    public void aChapterVideoPlaysAndItsWatchedPositionIsSentOnClose() {
        Store.User u = subscriber("video");
        MainFrameActivity m = home(u);
        Catalog.Chapter ch = Catalog.chapter(101);
        View d = openChapter(m, R.id.linear_fa, 0, FaChapterDetailFragment.class, ch);
        // Nothing is watched yet, so progress starts at 0.0%, and the same field is read again at
        // the end.
        assertEquals("0.0%", text(d, R.id.txtProgressVideo));

        tap(d, R.id.btn_videos);
        View list = await(m, ChapterVideoFragment.class).getView();
        assertEquals(ch.cname, text(list, R.id.txt_title));
        Catalog.Video v = ch.videos.get(0);
        View first = row((RecyclerView) list.findViewById(R.id.video_list), 0);
        assertEquals(v.title, text(first, R.id.video_title));
        // "13:00" is 13 × 60 = 780 s, the first video's share of the 780 + 840 s used in the
        // progress check below.
        assertEquals("13:00", text(first, R.id.duration));
        // The thumbnail is set some time after the row is bound, so the test waits for it before
        // tapping.
        idleUntil(() -> ((ImageView) first.findViewById(R.id.video_thumbnail)).getDrawable() != null);
        tap(first, R.id.item_container);
        // started() hands back the intent the list fired, and it is replayed below into a
        // controlled player activity.
        Intent watch = started(m, VideoPlayerActivity.class);

        // A controller is used here instead of start() so the test can later pause, stop and
        // destroy the player step by step.
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, watch).setup();
        VideoPlayerActivity p = player.get();
        awaitText(p.findViewById(R.id.linear_main), R.id.video_title, v.title);
        assertEquals(v.description, text(p.findViewById(R.id.linear_main), R.id.video_description));
        // The thumbnail is hidden once the player view is in use.
        assertEquals(View.GONE, p.findViewById(R.id.video_thumbnail).getVisibility());
        SimpleExoPlayer exo = ((SimpleExoPlayerView) p.findViewById(R.id.video_view)).getPlayer();
        // The player must reach STATE_READY, and with playWhenReady set it starts playing by
        // itself.
        idleUntil(() -> exo.getPlaybackState() == ExoPlayer.STATE_READY);
        assertTrue(exo.getPlayWhenReady());

        // 65 s watched, then the screen is closed: the position goes to the server as hh:mm:ss
        later(65000);
        // Only this close sequence sends the position, so the poll below waits on the backend
        // rather than reading it at once.
        player.pause().stop().destroy();
        // 65 s is 1 min 5 s, written as 00:01:05.
        idleUntil(() -> "00:01:05".equals(ClassroomApi.of(backend.store).position(u, v.id)));

        // and the chapter's study progress counts it: 65 s of 780 + 840 s
        m.onBackPressed();
        // 65 / (780 + 840) = 65 / 1620 ≈ 0.040, shown as 4.0%.
        awaitText(await(m, FaChapterDetailFragment.class).getView(), R.id.txtProgressVideo, "4.0%");
    }

    @Test
    public void aCommentShowsAtOnceAndStaysNewestFirst() {
        Store.User u = subscriber("comment");
        MainFrameActivity m = home(u);
        View d = openChapter(m, R.id.linear_ge, 1, GeChapterDetailFragment.class, Catalog.chapter(202));
        Intent watch = watch(m, d, 1);
        // The video id travels to the player as the string extra param_vid.
        assertEquals("2022", watch.getStringExtra("param_vid"));

        VideoPlayerActivity p = start(VideoPlayerActivity.class, watch);
        // The test waits for the comment box to become enabled before it counts or reads the list.
        idleUntil(() -> p.findViewById(R.id.comment_edit_text).isEnabled());
        RecyclerView comments = p.findViewById(R.id.comment_list_view);
        // Before any posting there is one comment, by the faculty, and the counter shows "(1)".
        assertEquals("(1)", text(p.findViewById(R.id.linear_main), R.id.txt_comment));
        assertEquals("KonceptEdu Faculty", text(row(comments, 0), R.id.commentator_name));

        // On each pass the box must clear as soon as send is tapped, and the list must grow by one
        // with the new comment on top under the user's name. On the first pass before is 1 and the
        // counter reads "(2)", and on the second it reads "(3)".
        for (String c : new String[]{"Is elasticity always negative?", "Got it, thanks"}) {
            int before = comments.getAdapter().getItemCount();
            type(p, R.id.comment_edit_text, c);
            tap(p, R.id.send_comment);
            assertEquals("", text(p.findViewById(R.id.linear_main), R.id.comment_edit_text));
            idleUntil(() -> comments.getAdapter().getItemCount() == before + 1);
            assertEquals(c, text(row(comments, 0), R.id.comment_text));
            assertEquals(u.name, text(row(comments, 0), R.id.commentator_name));
            assertEquals("(" + (before + 1) + ")", text(p.findViewById(R.id.linear_main), R.id.txt_comment));
        }

        // A fresh player built from the same intent loads the list from the server, so the three
        // comments and their order must have been stored, not only shown.
        VideoPlayerActivity again = start(VideoPlayerActivity.class, watch);
        RecyclerView kept = again.findViewById(R.id.comment_list_view);
        idleUntil(() -> kept.getAdapter().getItemCount() == 3);
        assertEquals("(3)", text(again.findViewById(R.id.linear_main), R.id.txt_comment));
        assertEquals("Got it, thanks", text(row(kept, 0), R.id.comment_text));
        assertEquals("Is elasticity always negative?", text(row(kept, 1), R.id.comment_text));
        assertEquals("KonceptEdu Faculty", text(row(kept, 2), R.id.commentator_name));
    }
}
