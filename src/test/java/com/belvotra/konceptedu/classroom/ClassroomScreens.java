package com.belvotra.konceptedu.classroom;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belvotra.konceptedu.AppTestBase;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.activity.MainFrameActivity;
import com.belvotra.konceptedu.activity.VideoPlayerActivity;
import com.belvotra.konceptedu.fragment.ChapterVideoFragment;
import com.belvotra.konceptedu.fragment.ClassRoomMainFragment;

import backend.Catalog;

/** What the classroom tests do on the screens: open a chapter from the home, then its videos. */
abstract class ClassroomScreens extends AppTestBase {

    /** Waits until the main screen shows a fragment of this type other than `old`, and returns it. */
    static <T extends Fragment> T awaitNew(MainFrameActivity m, Class<T> type, Fragment old) {
        idleUntil(() -> type.isInstance(shown(m)) && shown(m) != old && shown(m).getView() != null);
        return type.cast(shown(m));
    }

    /** From the home: taps the subject tile, then the chapter row; returns the chapter detail once it has loaded. */
    static View openChapter(MainFrameActivity m, int tile, int position, Class<? extends Fragment> detail,
                            Catalog.Chapter chapter) {
        tap(await(m, ClassRoomMainFragment.class).getView(), tile);
        idleUntil(() -> !(shown(m) instanceof ClassRoomMainFragment) && shown(m).getView() != null);
        row((RecyclerView) shown(m).getView().findViewById(R.id.recycler_chapter), position).performClick();
        View d = await(m, detail).getView();
        awaitText(d, R.id.txtChapter, chapter.cname);
        return d;
    }

    /** From a chapter detail: START VIDEOS, then the video row; returns the intent that starts the player. */
    static Intent watch(MainFrameActivity m, View detail, int position) {
        tap(detail, R.id.btn_videos);
        RecyclerView list = await(m, ChapterVideoFragment.class).getView().findViewById(R.id.video_list);
        tap(row(list, position), R.id.item_container);
        return started(m, VideoPlayerActivity.class);
    }
}
