package com.belvotra.konceptedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.belvotra.konceptedu.utils.AppUtils;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.Store;

/** Shared by the app's tests: the backend stand-in in this JVM, a signed-in user, and waiting on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static Backend backend;
    private static int users;

    @BeforeClass
    public static void startBackend() throws Exception {
        if (backend == null) {
            backend = Backend.start(0);
            System.setProperty("konceptedu.base_url", backend.baseUrl());
        }
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** A registered and verified user with a unique email and the password "secret123". */
    protected static Store.User newUser(String tag) {
        users++;
        Store.User u = backend.store.addUser("User " + tag + users, tag + users + "@test.example", "9876543210",
                "secret123", "Male");
        u.verified = true;
        return u;
    }

    /** Writes what Login writes on a successful sign-in, with a token that the backend accepts. */
    protected static void signIn(Store.User u) {
        u.token = UUID.randomUUID().toString();
        Context c = context();
        AppUtils.addToSharedPref(c, "logins", "true");
        AppUtils.addToSharedPref(c, "user_tokens", u.token);
        AppUtils.addToSharedPref(c, "user_uids", String.valueOf(u.uid));
        AppUtils.addToSharedPref(c, "user_emails", u.email);
        AppUtils.addToSharedPref(c, "user_passwords", u.pass);
        AppUtils.addToSharedPref(c, "user_names", u.name);
    }

    /** Idles the main looper (where Retrofit delivers) until the condition holds; fails after thirty seconds. */
    protected static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts, as Android would, the activity that `from` asked for last; it must be of the given type. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }
}
