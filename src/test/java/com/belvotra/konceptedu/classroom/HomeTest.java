/*
 * Checks the classroom home inside the main screen. The tests cover the promo card and its link,
 * the auto-scrolling slider, the unread-notification badge, the toolbar icons and options menu,
 * and the update prompt. Each test creates a fresh user and opens the main screen on the home.
 * Store data and shared preferences are seeded first, because the home reads them when it appears.
 */
package com.belvotra.konceptedu.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.activity.ContributionActivity;
import com.belvotra.konceptedu.activity.DoubtCartActivity;
import com.belvotra.konceptedu.activity.MainFrameActivity;
import com.belvotra.konceptedu.activity.NotiListActivity;
import com.belvotra.konceptedu.fragment.ClassRoomMainFragment;
import com.belvotra.konceptedu.fragment.ClassRoomQaChapterFragment;
import com.belvotra.konceptedu.utils.AppUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


import backend.Catalog;
import backend.Store;
import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

/** The classroom home of the main screen. */
public class HomeTest extends ClassroomScreens {

    @Test
    public void homeShowsThePromoCardTheSliderAndTheBadge() {
        // One notification for this user gives the badge its count of 1.
        Store.User u = newUser("home");
        backend.store.notify(u, "OTHERS", "New video in FA", "");
        MainFrameActivity m = home(u);
        View v = await(m, ClassRoomMainFragment.class).getView();

        Catalog.Extra extra = Catalog.extra();
        // The card fills in asynchronously from the catalog's extra entry. Tapping it opens that
        // entry's link in a view intent.
        awaitText(v, R.id.txt_extra_title, extra.title);
        assertTrue(text(v, R.id.txt_extra_descri).startsWith("Live doubt sessions every evening"));
        tap(v, R.id.linear_extra);
        Intent browse = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(extra.link, browse.getDataString());

        AutoScrollViewPager slider = v.findViewById(R.id.viewpager);
        // Advancing the clock by 3100 ms lets the four-page slider scroll once, from page 0 to
        // page 1. The second indicator then switches to the active drawable.
        assertEquals(4, slider.getAdapter().getCount());
        later(3100);
        assertEquals(1, slider.getCurrentItem());
        assertEquals(R.drawable.indicator_active,
                shadowOf(((ImageView) v.findViewById(R.id.ads_img2)).getDrawable()).getCreatedFromResId());

        // the unread count the main screen fetched shows on the badge when the home is shown again
        idleUntil(() -> "1".equals(pref("noti_counts")));
        // Leaving the home and coming back makes it show again and read the stored count.
        tap(v, R.id.linear_qa);
        await(m, ClassRoomQaChapterFragment.class);
        m.onBackPressed();
        View again = await(m, ClassRoomMainFragment.class).getView();
        assertEquals(View.VISIBLE, again.findViewById(R.id.txt_noti_count).getVisibility());
        // The badge shows and reads "1".
        assertEquals("1", text(again, R.id.txt_noti_count));
    }

    @Test
    public void toolbarAndMenuOpenTheirScreens() throws Exception {
        MainFrameActivity m = home(newUser("menu"));
        View v = await(m, ClassRoomMainFragment.class).getView();
        tap(v, R.id.img_noti);
        started(m, NotiListActivity.class);
        tap(v, R.id.img_doubt_cart);
        started(m, DoubtCartActivity.class);

        // Each menu entry is picked from the popup that the options icon opens. The icon is tapped
        // again for the second entry because picking closes the popup.
        tap(v, R.id.img_option);
        pickFromPopup("Contribution");
        started(m, ContributionActivity.class);
        tap(v, R.id.img_option);
        pickFromPopup("Share");
        Intent chooser = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent as its EXTRA_INTENT. The shared text
        // ends with the app's store-page query.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.belvotra.konceptedu"));
    }

    @Test
    public void theUpdatePromptShowsWhenTheVersionPrefSaysSo() {
        Store.User u = newUser("update");
        // Both preferences are set before the main screen starts, because the prompt reads them
        // when the home appears.
        AppUtils.addToSharedPref(context(), "version_statuss", "yes");
        AppUtils.addToSharedPref(context(), "version_msgs", "Version 2.0 is out, please update");
        MainFrameActivity m = home(u);
        await(m, ClassRoomMainFragment.class);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("Version 2.0 is out, please update",
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's follow-up work is posted to the main looper, so it is run before the started
        // activity is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The positive button opens the app's store page with a view intent.
        assertTrue(store.getDataString().endsWith("details?id=com.belvotra.konceptedu"));
    }
}
