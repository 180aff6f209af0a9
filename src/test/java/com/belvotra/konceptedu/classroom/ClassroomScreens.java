package com.belvotra.konceptedu.classroom;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvotra.konceptedu.AppTestBase;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.activity.MainFrameActivity;
import com.belvotra.konceptedu.activity.VideoPlayerActivity;
import com.belvotra.konceptedu.fragment.ChapterVideoFragment;
import com.belvotra.konceptedu.fragment.ClassRoomMainFragment;

import java.lang.reflect.Field;
import java.util.List;

import backend.Catalog;
import backend.Store;

/** What the classroom tests do on the screens: open the home, wait for fragments, tap list rows and menus. */
abstract class ClassroomScreens extends AppTestBase {

    /** Signs the user in and opens the main screen (its home is the classroom). */
    static MainFrameActivity home(Store.User u) {
        signIn(u);
        return start(MainFrameActivity.class, null);
    }

    static Fragment shown(MainFrameActivity m) {
        shadowOf(Looper.getMainLooper()).idle();
        return m.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Waits until the main screen shows a fragment of this type, and returns it. */
    static <T extends Fragment> T await(MainFrameActivity m, Class<T> type) {
        idleUntil(() -> type.isInstance(shown(m)) && shown(m).getView() != null);
        return type.cast(shown(m));
    }

    /** Waits until the main screen shows a fragment of this type other than `old`, and returns it. */
    static <T extends Fragment> T awaitNew(MainFrameActivity m, Class<T> type, Fragment old) {
        idleUntil(() -> type.isInstance(shown(m)) && shown(m) != old && shown(m).getView() != null);
        return type.cast(shown(m));
    }

    /** From the home: taps the subject tile, then the chapter row; returns the chapter detail once it has loaded. */
    static View openChapter(MainFrameActivity m, int tile, int position, Class<? extends Fragment> detail,
                            Catalog.Chapter chapter) {
        await(m, ClassRoomMainFragment.class).getView().findViewById(tile).performClick();
        idleUntil(() -> !(shown(m) instanceof ClassRoomMainFragment) && shown(m).getView() != null);
        row((RecyclerView) shown(m).getView().findViewById(R.id.recycler_chapter), position).performClick();
        View d = await(m, detail).getView();
        awaitText(d, R.id.txtChapter, chapter.cname);
        return d;
    }

    /** From a chapter detail: START VIDEOS, then the video row; returns the intent that starts the player. */
    static Intent watch(MainFrameActivity m, View detail, int position) {
        detail.findViewById(R.id.btn_videos).performClick();
        RecyclerView list = await(m, ChapterVideoFragment.class).getView().findViewById(R.id.video_list);
        row(list, position).findViewById(R.id.item_container).performClick();
        Intent next = shadowOf(m).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for text in the view (a reply filled it). */
    static void awaitText(View root, int id, String expected) {
        idleUntil(() -> expected.equals(text(root, id)));
    }

    /** The item view of a list row, once the list has that many rows. */
    static View row(RecyclerView list, int position) {
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** Taps the item with this title in the popup menu shown last (the support PopupMenu's list window). */
    static void pickFromPopup(String title) throws Exception {
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        List<?> roots = (List<?>) views.get(global);
        ListView list = listIn((View) roots.get(roots.size() - 1));
        assertNotNull("no popup menu", list);
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (title.equals(String.valueOf(adapter.getItem(i)))) {
                list.performItemClick(null, i, adapter.getItemId(i));
                return;
            }
        }
        fail("no popup item " + title);
    }

    private static ListView listIn(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = listIn(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }
}
