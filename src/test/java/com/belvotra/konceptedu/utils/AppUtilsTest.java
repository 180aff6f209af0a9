package com.belvotra.konceptedu.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the screens rely on when they read prefs and server JSON. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void prefsReadAsTheScreensExpect() {
        assertEquals("", AppUtils.getFromSharedPref(context, "chall_noti_counts"));
        assertFalse(AppUtils.isUserLoggedIn(context));
        AppUtils.addToSharedPref(context, "logins", "true");
        assertTrue(AppUtils.isUserLoggedIn(context));
        AppUtils.addToSharedPref(context, "logins", "false");
        assertFalse(AppUtils.isUserLoggedIn(context));
        AppUtils.addToSharedPref(context, "user_names", (String) null);
        assertEquals("", AppUtils.getFromSharedPref(context, "user_names"));

        assertNull(AppUtils.notiCount(context));
        AppUtils.addToSharedPref(context, "noti_counts", "0");
        assertNull(AppUtils.notiCount(context));
        AppUtils.addToSharedPref(context, "noti_counts", "4");
        assertEquals("4", AppUtils.notiCount(context));
    }

    @Test
    public void nullCheckedGivesEmptyValuesForMissingOrNullFields() throws Exception {
        JSONObject o = new JSONObject("{\"status\":\"success\",\"count\":5,\"msg\":null,\"mcq\":\"\",\"list\":{}}");
        assertEquals("success", AppUtils.nullChecked(o, "status"));
        assertEquals("5", AppUtils.nullChecked(o, "count"));
        assertEquals("", AppUtils.nullChecked(o, "msg"));
        assertEquals("", AppUtils.nullChecked(o, "absent"));
        assertEquals(0, AppUtils.nullCheckedObj(o, "mcq").length());
        assertEquals(0, AppUtils.nullCheckedArray(o, "list").length());
        assertEquals(0, AppUtils.nullCheckedArray(o, "absent").length());
    }

    @Test
    public void formatsAndValidators() {
        assertEquals("01:02:03", AppUtils.hhMMSSFormat(3723_000L));
        assertEquals("00:00:00", AppUtils.hhMMSSFormat(-9223372036854775807L));
        assertTrue(AppUtils.isValidEmail("a.b@example.com"));
        assertFalse(AppUtils.isValidEmail("a.b@"));
        assertFalse(AppUtils.isValidEmail(null));
        assertTrue(AppUtils.validArguments("t", "1", "2"));
        assertFalse(AppUtils.validArguments("t", "", "2"));
        assertFalse(AppUtils.emptyCheck(null));
    }
}
