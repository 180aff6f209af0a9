package com.belvotra.konceptedu.account;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belvotra.konceptedu.AppTestBase;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

/** What the account tests do on the screens: type, tap, answer dialogs and popup menus. */
abstract class AccountScreens extends AppTestBase {

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void tap(View v, int id) {
        v.findViewById(id).performClick();
    }

    /** Waits for a dialog other than `before` to show, and returns it. */
    static Dialog awaitDialog(Dialog before) {
        idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d != before && d.isShowing();
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the dialog's button with this text. */
    static void press(Dialog d, String button) {
        View b = find(d.getWindow().getDecorView(), button);
        assertNotNull("no button " + button, b);
        b.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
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
