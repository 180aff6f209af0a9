/*
 * Drives the friends screen with the backend as the other users. The first test searches on the
 * add-friend page and sends a request. The second accepts a pending request, looks at the see-all
 * list and unfriends someone through the profile dialog. Two more tests cover races: two accepts
 * sent before either reply, and leaving the see-all screen while a profile request is still
 * unanswered. The friend state is read straight from ChallengeApi to confirm what each screen did.
 */
package com.belvotra.konceptedu.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.challenge.FriendRequestActivity;
import com.belvotra.konceptedu.challenge.MyFriendsActivity;
import com.belvotra.konceptedu.fragment.AddFriendFragment;
import com.belvotra.konceptedu.fragment.MyFriendFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.ChallengeApi;
import backend.Store;

/** The friends screen, its requests (accept, unfriend, see all) and the search that sends a request. */
public class MyFriendsTest extends FriendsScreens {

    /**
     * Waits until the pager has an adapter and then returns the first fragment of the given type
     * in the fragment manager. It fails with the type's name if there is none.
     */
    private static <T extends Fragment> T tab(MyFriendsActivity a, Class<T> type) {
        // The pages exist only after the adapter is set, so looking any earlier could miss them.
        idleUntil(() -> ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter() != null);
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void searchAndSendRequest() throws Exception {
        Store.User me = signedIn("Asha", 0);
        Store.User b = other("Bimal");
        MyFriendsActivity a = start(MyFriendsActivity.class, new Intent(context(), MyFriendsActivity.class));
        // Called only for its wait, so the pager is ready before it is switched to page 1, the
        // add-friend page.
        tab(a, MyFriendFragment.class);
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(1);
        View page = tab(a, AddFriendFragment.class).getView();
        type(page, R.id.edt_search, b.name);
        tap(page, R.id.btn_search);
        RecyclerView list = page.findViewById(R.id.recycler_add_friend);
        View r = row(list, 0);
        assertEquals(b.name, text(r, R.id.txt_frnd_name));

        tap(r, R.id.btn_add);
        assertTrue(dialogText(awaitDialog(null)).contains("Friend request sent to " + b.name));
        // The server records the request as SENT between these two users.
        assertEquals(ChallengeApi.SENT, ChallengeApi.friendState(me.uid, b.uid));
        // searched again: the row now shows the request as sent
        idleUntil(() -> {
            // A layout is forced on every pass so the list rebinds row 0 with the refreshed search
            // result.
            layout(a);
            // Row 0's holder can be missing between rebinds, which counts as not ready yet.
            View v = list.findViewHolderForAdapterPosition(0) == null ? null : list.findViewHolderForAdapterPosition(0).itemView;
            // The shadow tells which drawable resource the button background came from, and
            // add_friend_disable marks the request as sent.
            return v != null && shadowOf(v.findViewById(R.id.btn_add).getBackground()).getCreatedFromResId() == R.drawable.add_friend_disable;
        });
    }

    @Test
    public void acceptRequestSeeAllAndUnfriend() throws Exception {
        Store.User me = signedIn("Chitra", 0);
        Store.User friend = other("Dev"), asker = other("Esha");
        // Setup gives one existing friend and one incoming request, so both lists on the page have
        // a row.
        makeFriends(me, friend);
        post("frequest_send", asker, "fid", String.valueOf(me.uid));
        MyFriendsActivity a = start(MyFriendsActivity.class, new Intent(context(), MyFriendsActivity.class));
        View page = tab(a, MyFriendFragment.class).getView();
        // The pending label counts the one request from asker.
        assertEquals("Pending Requests ( 1 )", text(page, R.id.txt_pending_req));

        tap(page, R.id.txt_see_all);
        FriendRequestActivity all = follow(a, FriendRequestActivity.class);
        assertEquals(asker.name, text(row(all.findViewById(R.id.recycler_friend_request), 0), R.id.txt_frnd_name));
        // The see-all screen is closed so the checks go on in the friends page's own pending list.
        all.finish();

        View pending = row(page.findViewById(R.id.recycler_pending_req), 0);
        tap(pending, R.id.btn_accept);
        assertTrue(dialogText(awaitDialog(null)).contains("You and " + asker.name + " are now friends"));
        // Accepting from the page makes the two friends on the server.
        assertEquals(ChallengeApi.FRIENDS, ChallengeApi.friendState(me.uid, asker.uid));

        RecyclerView friends = page.findViewById(R.id.recycle_my_friend);
        View f = row(friends, 0);
        assertEquals(friend.name, text(f, R.id.txt_frnd_name));
        // The dialog shown before the tap is noted so the wait below returns the profile dialog,
        // not the earlier message.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(f, R.id.relative_main);
        Dialog profile = awaitDialog(before);
        // The profile dialog's button is read through its window's decor view and must say
        // "unfriend".
        assertEquals("unfriend", text(profile.getWindow().getDecorView(), R.id.button));
        profile.findViewById(R.id.button).performClick();
        // awaitDialog is given the profile dialog so it returns the next one, the unfriend
        // message.
        assertTrue(dialogText(awaitDialog(profile)).contains(friend.name + " is no longer your friend"));
        // After unfriending, the state between the two is the empty string, and the friends list
        // is left empty.
        assertEquals("", ChallengeApi.friendState(me.uid, friend.uid));
        assertEquals(0, friends.getAdapter().getItemCount());
    }

    /** Two requests accepted before either reply: each reply takes away its own row. */
    @Test
    public void twoQuickAccepts() throws Exception {
        Store.User me = signedIn("Farah", 0);
        Store.User first = other("Gita"), second = other("Hari");
        // Two incoming requests put two rows in the see-all list.
        post("frequest_send", first, "fid", String.valueOf(me.uid));
        post("frequest_send", second, "fid", String.valueOf(me.uid));
        MyFriendsActivity a = start(MyFriendsActivity.class, new Intent(context(), MyFriendsActivity.class));
        tap(tab(a, MyFriendFragment.class).getView(), R.id.txt_see_all);
        RecyclerView pending = follow(a, FriendRequestActivity.class).findViewById(R.id.recycler_friend_request);
        View one = row(pending, 0), two = row(pending, 1);
        one.findViewById(R.id.btn_accept).performClick();
        // Both accepts are clicked before any idling, so both requests are under way together.
        two.findViewById(R.id.btn_accept).performClick();
        // Each accept must reach the server for its own asker.
        idleUntil(() -> ChallengeApi.FRIENDS.equals(ChallengeApi.friendState(me.uid, first.uid))
                && ChallengeApi.FRIENDS.equals(ChallengeApi.friendState(me.uid, second.uid)));
        // Then both rows must be gone, one for each reply.
        idleUntil(() -> pending.getAdapter().getItemCount() == 0);
    }

    /** Back from all requests while a profile is on its way: the late reply finds the screen gone, and the app runs on. */
    @Test
    public void leavingBeforeTheProfileReply() throws Exception {
        Store.User me = signedIn("Indu", 0);
        Store.User asker = other("Jai");
        // One incoming request gives the see-all list a row to tap.
        post("frequest_send", asker, "fid", String.valueOf(me.uid));
        MyFriendsActivity a = start(MyFriendsActivity.class, new Intent(context(), MyFriendsActivity.class));
        tap(tab(a, MyFriendFragment.class).getView(), R.id.txt_see_all);
        // The see-all activity is rebuilt from the intent the friends screen fired, so the test
        // can destroy it step by step.
        ActivityController<FriendRequestActivity> all = Robolectric.buildActivity(FriendRequestActivity.class,
                started(a, FriendRequestActivity.class)).setup();
        synchronized (backend.store) { // the backend answers only after the screen is gone
            tap(row(all.get().findViewById(R.id.recycler_friend_request), 0), R.id.relative_main);
            tap(all.get(), R.id.img_back);
            all.pause().stop().destroy();
        }
        // Once the lock is released the late reply arrives, and the test passes as long as
        // handling it throws nothing.
        idleFor(500);
    }
}
