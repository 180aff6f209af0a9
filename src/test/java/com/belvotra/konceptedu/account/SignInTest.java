/*
 * Drives the sign-in screens under Robolectric against the in-process backend store. Each test
 * starts a screen, acts on it with typed text, taps and dialog buttons, and follows the activities
 * it starts. It then checks the screens, the store's users and devices, and the shared
 * preferences. The screens' requests change the same store objects the test reads. Those reads,
 * and the typing of values taken from them, are done while holding the store's lock. Unique e-mail
 * addresses keep tests that share the store from colliding.
 */
package com.belvotra.konceptedu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.activity.ForgetPass;
import com.belvotra.konceptedu.activity.Login;
import com.belvotra.konceptedu.activity.MainFrameActivity;
import com.belvotra.konceptedu.activity.Registration;
import com.belvotra.konceptedu.activity.SplashScreen;
import com.belvotra.konceptedu.activity.VerifyOtp;
import com.belvotra.konceptedu.utils.AppUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** Start, registration with the OTP, sign-in (form and automatic) and forgotten password, through the screens. */
public class SignInTest extends AccountScreens {

    @Test
    public void splashRegistersTheDeviceAndOpensLogin() {
        // The splash registers the device under this ANDROID_ID, so it has to be set before the
        // splash starts; the store lookup below then uses the same key.
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "device-splash");
        // The intent argument is null because the splash needs no extras.
        SplashScreen splash = start(SplashScreen.class, null);
        // The version check answers asynchronously, so the test waits until its reply is stored.
        // "no" is the value that HomeTest replaces with "yes" to force the update prompt.
        idleUntil(() -> !pref("version_statuss").isEmpty());
        assertEquals("no", pref("version_statuss"));
        synchronized (backend.store) {
            assertEquals(pref("device_tokens"), backend.store.devices.get("device-splash").token);
        }
        // Nothing has started yet, because the splash moves on only after a delay. Advancing the
        // clock by 3000 ms lets it start Login.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        later(3000);
        follow(splash, Login.class);
    }

    @Test
    public void registerVerifyWithTheOtpAndSignIn() {
        Login login = start(Login.class, null);
        tap(login, R.id.txtcrtnwacc);
        Registration reg = follow(login, Registration.class);
        // nanoTime makes the address unique, so this registration cannot clash with users that
        // other tests added to the same store.
        String email = "asha" + System.nanoTime() + "@test.example";
        type(reg, R.id.edtfullname, "Asha Rao");
        type(reg, R.id.edtemail, email);
        // Each value breaks exactly one rule: a 5-digit mobile number, a 3-character password, and
        // a confirmation that differs from it in its last character.
        type(reg, R.id.edtmobno, "98765");
        type(reg, R.id.edtpassword, "abc");
        type(reg, R.id.edtconfrmpass, "abd");
        tap(reg, R.id.btnregister);
        // field checks: short mobile, short password, confirmation differs; nothing is sent
        assertEquals(reg.getString(R.string.mobile_10_digt), ((EditText) reg.findViewById(R.id.edtmobno)).getError().toString());
        assertEquals(reg.getString(R.string.password_5_length), ((EditText) reg.findViewById(R.id.edtpassword)).getError().toString());
        assertEquals(reg.getString(R.string.password_mismatch), ((EditText) reg.findViewById(R.id.edtconfrmpass)).getError().toString());
        // No user exists for the address, which shows that the field checks stopped the request
        // before it was sent.
        assertNull(backend.store.byEmail(email));

        type(reg, R.id.edtmobno, "9876543210");
        type(reg, R.id.edtpassword, "abc12");
        type(reg, R.id.edtconfrmpass, "abc12");
        tap(reg, R.id.btnregister);
        // Null means any dialog will do. Later calls pass the dialog already handled, so they wait
        // for a newer one.
        Dialog registered = awaitDialog(null);
        press(registered, "Verify OTP");
        VerifyOtp verify = follow(reg, VerifyOtp.class);
        Store.User u = backend.store.byEmail(email);
        assertFalse(u.verified);

        // a wrong code is refused; a new code replaces the old one
        EditText otp = verify.findViewById(R.id.etotp);
        // The OTP the store generated is read under the lock because the screens' requests write
        // it.
        String first;
        synchronized (backend.store) {
            first = u.otp;
        }
        // The wrong code is whichever of two fixed codes differs from the real one. If the real
        // OTP is 123456, then 654321 is typed.
        otp.setText(first.equals("123456") ? "654321" : "123456");
        tap(verify, R.id.btnverify);
        idleUntil(() -> otp.getError() != null);
        // A resend replaces the stored OTP, so the wait ends as soon as it differs from the first
        // code.
        tap(verify, R.id.txtresend);
        idleUntil(() -> {
            synchronized (backend.store) {
                return !u.otp.equals(first);
            }
        });
        synchronized (backend.store) {
            otp.setText(u.otp);
        }
        tap(verify, R.id.btnverify);
        // Only a correct code leads to the success dialog, and only then does the store mark the
        // user as verified.
        press(awaitDialog(registered), "Sign In");
        assertTrue(u.verified);

        Login again = follow(verify, Login.class);
        signInOnForm(again, email, "abc12");
        follow(again, MainFrameActivity.class);
        // The preferences hold the uid as text and the store's current token; together these mark
        // the user as signed in.
        assertEquals(String.valueOf(u.uid), pref("user_uids"));
        assertEquals(u.token, pref("user_tokens"));
    }

    @Test
    public void signInRefusesEmptyBadUnverifiedAndBlocked() {
        Login login = start(Login.class, null);
        tap(login, R.id.btnlogin);
        // With both fields empty, the only feedback is a toast, not a field error.
        assertEquals("All field are required", ShadowToast.getTextOfLatestToast());
        signInOnForm(login, "not-an-email", "x");
        assertEquals(login.getString(R.string.email_not_valid),
                ((EditText) login.findViewById(R.id.etusername)).getError().toString());

        // The flag is set straight on the store's user, so the next request sees it.
        Store.User blocked = newUser("blocked");
        blocked.blocked = true;
        signInOnForm(login, blocked.email, blocked.pass);
        Dialog refused = awaitDialog(null);
        press(refused, "Okay");
        // A refused sign-in starts no activity and leaves no signed-in state.
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(AppUtils.isUserLoggedIn(context()));

        // A user added directly to the store has not been verified, so signing in offers Verify
        // Now instead of refusing outright.
        Store.User unverified = backend.store.addUser("New One", "new" + System.nanoTime() + "@test.example",
                "9876543210", "secret123", "Female");
        signInOnForm(login, unverified.email, unverified.pass);
        press(awaitDialog(refused), "Verify Now");
        Intent next = started(login, VerifyOtp.class);
        // The OTP screen receives the address as its "email" extra, so it can verify that account
        // without asking for it again.
        assertEquals(unverified.email, next.getStringExtra("email"));
        assertFalse(AppUtils.isUserLoggedIn(context()));
    }

    @Test
    public void returningUserIsSignedInAutomatically() {
        Store.User u = signedIn("auto", 0);
        // The token stored before the launch is kept, to show that the automatic sign-in obtains a
        // new token rather than reusing the old one.
        String oldToken = pref("user_tokens");
        follow(start(Login.class, null), MainFrameActivity.class);
        assertNotEquals(oldToken, pref("user_tokens"));
        // The stored preference ends up equal to the store's current token for the user.
        assertEquals(u.token, pref("user_tokens"));
    }

    @Test
    public void forgotPasswordSendsANewOne() {
        Store.User u = newUser("forgot");
        Login login = start(Login.class, null);
        tap(login, R.id.txtfrgtpass);
        ForgetPass forget = follow(login, ForgetPass.class);
        type(forget, R.id.etemail, "nobody" + System.nanoTime() + "@test.example");
        tap(forget, R.id.btnsubmit);
        Dialog notFound = awaitDialog(null);
        press(notFound, "Okay");
        // An unknown address shows the same kind of dialog but keeps the screen open.
        assertFalse(forget.isFinishing());

        type(forget, R.id.etemail, u.email);
        tap(forget, R.id.btnsubmit);
        press(awaitDialog(notFound), "Okay");
        assertTrue(forget.isFinishing());
        // The store's password changes away from secret123, the password the user had before the
        // request.
        assertNotEquals("secret123", u.pass);
    }
}
