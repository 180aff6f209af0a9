/*
 * Drives the main screen against the backend running in this JVM. One test signs a user in, checks
 * the notification and challenge badges and the presence the screen reports, walks the tabs, and
 * follows a practice result and the "from" extra. The other fills the local cart and signs out
 * through the option menu. Badge counts are checked both in the shared prefs the screen writes and
 * in its views, and backend state is read or changed under the store's lock wherever backend
 * threads can touch it.
 */
package com.belvotra.konceptedu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.activity.IntensePracticeActivity;
import com.belvotra.konceptedu.activity.Login;
import com.belvotra.konceptedu.activity.MainFrameActivity;
import com.belvotra.konceptedu.database.DataBaseAdapter;
import com.belvotra.konceptedu.fragment.ChallengeMainFragment;
import com.belvotra.konceptedu.fragment.ClassRoomMainFragment;
import com.belvotra.konceptedu.fragment.MockSubjectsFragmentNew;
import com.belvotra.konceptedu.fragment.TrackboardFragment;
import com.belvotra.konceptedu.model.CartItem;
import com.belvotra.konceptedu.utils.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.ToIntFunction;

import backend.Store;

/** The main screen: its tabs, the "from" extra, results, counts, presence; and signing out. */
public class MainScreenTest extends AccountScreens {

    @Test
    public void tabsCountsAndPresence() {
        Store.User u = newUser("main");
        // Two unread notifications, so the count the screen fetches and keeps as noti_counts
        // should reach 2.
        Store.Notification welcome = backend.store.notify(u, "OTHERS", "Welcome", "");
        Store.Notification video = backend.store.notify(u, "OTHERS", "New video", "");
        ToIntFunction<Store.User> pending = backend.store.pendingChallenges;
        // Only this user's pending-challenge count is forced to 3; other users fall through to the
        // saved function, which the finally block puts back so later tests in this JVM see the
        // usual counts.
        backend.store.pendingChallenges = x -> x.uid == u.uid ? 3 : pending.applyAsInt(x);
        try {
            signIn(u);
            ActivityController<MainFrameActivity> main = Robolectric.buildActivity(MainFrameActivity.class).setup();
            MainFrameActivity m = main.get();
            assertNotNull(m.getSupportActionBar());
            assertTrue(shown(m) instanceof ClassRoomMainFragment);
            // The counts arrive from the backend, so the test waits for the pref before checking
            // either badge.
            idleUntil(() -> "2".equals(pref("noti_counts")));
            assertEquals("3", pref("chall_noti_counts"));
            assertEquals(View.VISIBLE, shown(m).getView().findViewById(R.id.txt_noti_count).getVisibility());
            assertEquals("2", text(shown(m).getView(), R.id.txt_noti_count));
            // The challenge badge is a static view on MainFrameActivity, outside the fragment, so
            // it is read from the class.
            assertEquals(View.VISIBLE, MainFrameActivity.txt_challenge_count.getVisibility());
            assertEquals("3", MainFrameActivity.txt_challenge_count.getText().toString());
            idleUntil(() -> backend.store.online(u));
            // Presence arrives through the backend's threads; holding the store's lock keeps this
            // read of seen from racing them.
            synchronized (backend.store) {
                assertEquals("classroom", backend.store.seen.get(u.uid).page);
            }

            tap(m, R.id.tab_mock);
            assertTrue(shown(m) instanceof MockSubjectsFragmentNew);
            tap(m, R.id.tab_trackboard);
            assertTrue(shown(m) instanceof TrackboardFragment);
            // both read in the notification list; back on the main screen the badge follows the new count
            synchronized (backend.store) {
                // Both are marked read under the store's lock, since backend threads read these
                // fields.
                welcome.read = video.read = true;
            }
            // Pausing and resuming makes the screen ask for the counts again; with none unread the
            // pref falls to 0 and the badge is hidden.
            main.pause().resume();
            idleUntil(() -> "0".equals(pref("noti_counts")));
            assertEquals(View.GONE, shown(m).getView().findViewById(R.id.txt_noti_count).getVisibility());
            tap(m, R.id.tab_challenge);
            assertTrue(shown(m) instanceof ChallengeMainFragment);
            assertTrue(m.findViewById(R.id.tab_challenge).isSelected());

            // a practice result reloads the screen shown
            View before = shown(m).getView();
            // receiveResult pairs the result with the request just started, so the screen's result
            // handler runs with REQUEST_INTENSE_PRACTICE and RESULT_OK; a new fragment view shows
            // that the screen was reloaded.
            m.startActivityForResult(new Intent(m, IntensePracticeActivity.class), AppConstants.REQUEST_INTENSE_PRACTICE);
            shadowOf(m).receiveResult(new Intent(m, IntensePracticeActivity.class), Activity.RESULT_OK, null);
            assertNotSame(before, shown(m).getView());
        } finally {
            backend.store.pendingChallenges = pending;
        }

        // Started after the finally block, so the usual challenge counts apply; "from" set to "1"
        // opens the screen on the challenge tab instead of the classroom.
        MainFrameActivity fromResult = start(MainFrameActivity.class,
                new Intent(context(), MainFrameActivity.class).putExtra("from", "1"));
        assertTrue(shown(fromResult) instanceof ChallengeMainFragment);
    }

    @Test
    public void signOutClearsTheSessionAndCart() throws Exception {
        Store.User u = newUser("out");
        MainFrameActivity m = home(u);
        // One item in the local cart database, so clearing the cart on sign-out shows as the count
        // going from 1 to 0.
        CartItem item = new CartItem();
        item.plan_id = "3";
        item.sub_plan_id = "1";
        item.pack_name = "Videos + Practice + Tests";
        item.subject_name = "FA";
        DataBaseAdapter cart = new DataBaseAdapter(m);
        cart.insertCartItemToDB(item);
        assertEquals(1, cart.cartCount());

        // The option icon on the shown fragment opens the popup menu whose Logout item is tapped
        // next.
        tap(shown(m).getView(), R.id.img_option);
        pickFromPopup("Logout");
        // Sign-out resets the session prefs, with the uid pref reading 0 after the reset.
        assertEquals("false", pref("logins"));
        assertEquals("", pref("user_tokens"));
        assertEquals("0", pref("user_uids"));
        assertEquals(0, cart.cartCount());
        assertTrue(m.isFinishing());

        // The main screen finishes and asks for Login, whose form (rel_main) is visible because no
        // one is signed in.
        Login login = follow(m, Login.class);
        assertEquals(View.VISIBLE, login.findViewById(R.id.rel_main).getVisibility());
    }
}
