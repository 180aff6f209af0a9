/*
 * Drives the profile, change-password and ICAI-profile screens against the backend in this JVM;
 * each is reached by tapping the main screen's Profile tab and picking from its popup. Each test
 * edits a form, waits until the backend's store holds the new values, and where it matters reopens
 * the screen to see them loaded back. Two tests leave the screen before the reply comes and check
 * that the save still lands and the main screen keeps running. Input a form refuses is seen as a
 * toast, a dialog, or the progress bar staying hidden.
 */
package com.belvotra.konceptedu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.activity.Login;
import com.belvotra.konceptedu.activity.MainFrameActivity;
import com.belvotra.konceptedu.fragment.Changepassword;
import com.belvotra.konceptedu.fragment.ClassRoomMainFragment;
import com.belvotra.konceptedu.fragment.Icaifragment;
import com.belvotra.konceptedu.fragment.ProfileSettingFragment;
import com.belvotra.konceptedu.utils.AppUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** The profile screens, opened from the main screen's Profile tab: profile, password, ICAI profile. */
public class ProfileTest extends AccountScreens {

    /**
     * Opens one of the Profile tab's popup items and returns the view of the fragment it shows;
     * shown idles the looper first so the fragment transaction has run.
     */
    private static View open(MainFrameActivity m, String item) throws Exception {
        tap(m, R.id.tab_profile);
        pickFromPopup(item);
        return shown(m).getView();
    }

    @Test
    public void profileEditIsSavedAndShownAgain() throws Exception {
        Store.User u = newUser("profile");
        MainFrameActivity m = home(u);
        View v = open(m, "Profile");
        assertTrue(shown(m) instanceof ProfileSettingFragment);
        // Name and email come from the backend, so the test waits for them before editing.
        idleUntil(() -> u.name.equals(text(v, R.id.profile_name)) && u.email.equals(text(v, R.id.profile_email)));

        // saving with nothing changed sends nothing
        tap(v, R.id.txt_edit);
        tap(v, R.id.save_profile_changes);
        assertEquals(View.GONE, v.findViewById(R.id.progress_bar_main).getVisibility());

        tap(v, R.id.txt_edit);
        type(v, R.id.profile_name, "Asha R");
        type(v, R.id.city, "Mumbai");
        tap(v, R.id.dob);
        // The date field opens a DatePickerDialog; updateDate takes a zero-based month, so month 2
        // shows as 03 in the day-month-year text.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1995, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the main looper run what the positive button's click queued before the field is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("07-03-1995", text(v, R.id.dob));
        tap(v, R.id.save_profile_changes);
        // Waits on the city, then checks the name and the date sent by the same save.
        idleUntil(() -> "Mumbai".equals(u.city));
        assertEquals("Asha R", u.name);
        assertEquals("07-03-1995", u.dob);

        // The reply is handled before going back, so it lands on a screen that is still shown.
        idleUntil(() -> v.findViewById(R.id.progress_bar_main).getVisibility() == View.GONE);
        tap(v, R.id.img_back);
        assertTrue(shown(m) instanceof ClassRoomMainFragment);
        // Reopening loads the profile from the backend again, so the edited values show that they
        // were stored and not just kept in the form.
        View again = open(m, "Profile");
        idleUntil(() -> "Asha R".equals(text(again, R.id.profile_name)) && "Mumbai".equals(text(again, R.id.city))
                && "07-03-1995".equals(text(again, R.id.dob)));
    }

    /** Saving with the name cleared: the form says so, and no progress stays up. */
    @Test
    public void anEmptyNameIsNotSent() throws Exception {
        Store.User u = newUser("noname");
        MainFrameActivity m = home(u);
        View v = open(m, "Profile");
        idleUntil(() -> u.name.equals(text(v, R.id.profile_name)));
        tap(v, R.id.txt_edit);
        type(v, R.id.profile_name, "");
        // An empty name is caught before any request is made: a toast appears, and the progress
        // bar stays hidden.
        tap(v, R.id.save_profile_changes);
        assertEquals("Enter user name", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, v.findViewById(R.id.progress_bar_main).getVisibility());
    }

    /** Going back while the profile save is on its way: the save is kept, and the app runs on. */
    @Test
    public void leavingBeforeTheProfileReply() throws Exception {
        Store.User u = newUser("leaveprofile");
        MainFrameActivity m = home(u);
        View v = open(m, "Profile");
        idleUntil(() -> u.name.equals(text(v, R.id.profile_name)));
        tap(v, R.id.txt_edit);
        type(v, R.id.profile_name, "Ravi K");
        // Holding the store's monitor keeps the backend from answering until the block ends; tap
        // idles the looper, but no reply can arrive, so back is tapped while the save is still
        // pending.
        synchronized (backend.store) { // the backend answers only after the screen is left
            tap(v, R.id.save_profile_changes);
            tap(v, R.id.img_back);
        }
        // The save still reaches the store; the half-second of idling then lets the late reply
        // reach the app after its fragment is gone.
        idleUntil(() -> "Ravi K".equals(u.name));
        idleFor(500);
        assertTrue(shown(m) instanceof ClassRoomMainFragment);
    }

    @Test
    public void changedPasswordIsTheOneSignInTakes() throws Exception {
        Store.User u = newUser("password");
        MainFrameActivity m = home(u);
        View v = open(m, "Change Password");
        assertTrue(shown(m) instanceof Changepassword);
        // Six characters, below the 8-to-15 range, so the form refuses it with a toast.
        type(v, R.id.new_password, "short1");
        type(v, R.id.confirm_password, "short1");
        tap(v, R.id.change_password);
        assertEquals("Password must be between 8 to 15 characters", ShadowToast.getTextOfLatestToast());
        type(v, R.id.new_password, "newpass123");
        type(v, R.id.confirm_password, "newpass124");
        tap(v, R.id.change_password);
        assertEquals("New passwords does not match the confirm password", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt reached the backend, so the password is still the one newUser
        // set.
        assertEquals("secret123", u.pass);

        type(v, R.id.confirm_password, "newpass123");
        tap(v, R.id.change_password);
        // Once the reply is handled, both the store and the saved prefs hold the new password.
        idleUntil(() -> "newpass123".equals(u.pass));
        idleUntil(() -> "newpass123".equals(pref("user_passwords")));
        tap(v, R.id.img_back);
        assertTrue(shown(m) instanceof ClassRoomMainFragment);

        // on the form, the old password is refused and the new one taken
        AppUtils.addToSharedPref(context(), "logins", "false");
        // With logins set to false the form is used for a fresh sign-in; the old password brings
        // an error dialog, closed with Okay, and the new one opens the main screen.
        Login login = start(Login.class, null);
        signInOnForm(login, u.email, "secret123");
        press(awaitDialog(null), "Okay");
        signInOnForm(login, u.email, "newpass123");
        follow(login, MainFrameActivity.class);
    }

    /** Going back while the change is on its way: the reply still stores the password, and the app runs on. */
    @Test
    public void leavingBeforeThePasswordReply() throws Exception {
        Store.User u = newUser("leave");
        MainFrameActivity m = home(u);
        View v = open(m, "Change Password");
        type(v, R.id.new_password, "newpass123");
        type(v, R.id.confirm_password, "newpass123");
        // performClick without idling the looper, so both clicks run before anything they queued,
        // and the screen is left before the reply.
        v.findViewById(R.id.change_password).performClick();
        v.findViewById(R.id.img_back).performClick();
        // The reply is handled after the screen is gone and still writes the password pref.
        idleUntil(() -> "newpass123".equals(pref("user_passwords")));
        assertTrue(shown(m) instanceof ClassRoomMainFragment);
    }

    @Test
    public void icaiProfileIsSavedAndShownAgain() throws Exception {
        Store.User u = newUser("icai");
        MainFrameActivity m = home(u);
        View v = open(m, "ICAI Profile");
        assertTrue(shown(m) instanceof Icaifragment);
        Spinner month = v.findViewById(R.id.spnr_exam_month);
        Spinner region = v.findViewById(R.id.spnr_regno);
        // The region list is filled from a reply; waiting for more than one entry makes sure it
        // has loaded before anything is selected.
        idleUntil(() -> v.findViewById(R.id.rel_main).getVisibility() == View.VISIBLE && region.getCount() > 1);

        month.setSelection(2);
        region.setSelection(5);
        // Advancing the clock runs the selection callbacks the spinners posted.
        later(100);
        assertEquals("WRO", region.getSelectedItem());
        type(v, R.id.edt_reg_no, "12345");
        type(v, R.id.edt_roll_no, "778899");
        ((RadioButton) v.findViewById(R.id.radio_yes)).setChecked(true);
        // Checking yes reveals the class-details fields filled in next.
        assertEquals(View.VISIBLE, v.findViewById(R.id.linear_class_detail).getVisibility());
        type(v, R.id.edt_class_name, "Bright Classes");
        type(v, R.id.edt_class_fees, "15000");
        tap(v, R.id.save);
        // The registration number is stored with the region prefix, so "WRO" plus "12345" gives
        // "WRO12345"; the chosen month entry is stored as attempt, and yes as coaching.
        idleUntil(() -> "WRO12345".equals(u.regno));
        assertEquals("November 2026", u.attempt);
        assertEquals("778899", u.examno);
        assertEquals("yes", u.coaching);
        assertEquals("Bright Classes", u.classname);
        assertEquals("15000", u.classfee);
        // Saving this form also sets the user's icai flag in the store.
        assertTrue(u.icai);

        tap(v, R.id.img_back);
        View again = open(m, "ICAI Profile");
        Spinner region2 = again.findViewById(R.id.spnr_regno);
        Spinner month2 = again.findViewById(R.id.spnr_exam_month);
        // On reopening, the stored registration number is split back into the region spinner and
        // the number field.
        idleUntil(() -> "WRO".equals(region2.getSelectedItem()) && "12345".equals(text(again, R.id.edt_reg_no)));
        assertEquals("November 2026", month2.getSelectedItem());
        assertEquals("778899", text(again, R.id.edt_roll_no));
        assertTrue(((RadioButton) again.findViewById(R.id.radio_yes)).isChecked());
        assertEquals("Bright Classes", text(again, R.id.edt_class_name));
    }
}
