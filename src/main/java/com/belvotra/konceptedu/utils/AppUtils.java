package com.belvotra.konceptedu.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvotra.konceptedu.model.Profile;
import com.belvotra.konceptedu.model.ProfileIcai;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Shared helpers: one SharedPreferences file, network check, validators, banners, JSON and time formatting.
 */
public class AppUtils {

    private static final String TAG = "KonceptEdu";
    private static final String PREFS = "konceptedu_prefs";
    private static final String KEY_PROFILE = "profile";
    private static final String KEY_ICAI = "icai_profile";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void addToSharedPref(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void addToSharedPref(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void addToSharedPref(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void addToSharedPref(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /** "" when the key is absent. */
    public static String getFromSharedPref(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static boolean getBoolFromSharedPref(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static long getLongFromSharedPref(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    public static int getIntFromSharedPref(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void removeFromSharedPref(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    /** Login stores "logins" as the String "true". */
    public static boolean isUserLoggedIn(Context context) {
        return "true".equals(getFromSharedPref(context, "logins"));
    }

    /** The unread notification count, or null when there is none to show. */
    public static String notiCount(Context context) {
        String count = getFromSharedPref(context, "noti_counts");
        return TextUtils.isEmpty(count) || "0".equals(count) ? null : count;
    }

    public static void saveProfileToSharedPref(Context context, Profile profile) {
        if (profile == null) {
            removeFromSharedPref(context, KEY_PROFILE);
        } else {
            addToSharedPref(context, KEY_PROFILE, new Gson().toJson(profile));
        }
    }

    /** null when no profile is stored. */
    public static Profile getProfileFromPref(Context context) {
        String json = getFromSharedPref(context, KEY_PROFILE);
        return json.isEmpty() ? null : new Gson().fromJson(json, Profile.class);
    }

    public static void saveIcaiToSharedPref(Context context, ProfileIcai icai) {
        addToSharedPref(context, KEY_ICAI, new Gson().toJson(icai));
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** true when the value is not empty. */
    public static boolean emptyCheck(String value) {
        return !TextUtils.isEmpty(value);
    }

    /** true when every value is not empty. */
    public static boolean validArguments(String... values) {
        for (String value : values) {
            if (TextUtils.isEmpty(value)) {
                return false;
            }
        }
        return true;
    }

    /** An error or info banner at the top of the screen that holds the view. */
    public static void TopLinear(View view, String message) {
        banner(view, message, Gravity.TOP, Color.parseColor("#C62828"));
    }

    /** A success banner at the bottom of the screen that holds the view. */
    public static void BottomLinear(View view, String message) {
        banner(view, message, Gravity.BOTTOM, Color.parseColor("#2E7D32"));
    }

    private static void banner(View view, String message, int gravity, int color) {
        Snackbar snackbar = Snackbar.make(view, message == null ? "" : message, Snackbar.LENGTH_LONG);
        View bar = snackbar.getView();
        bar.setBackgroundColor(color);
        ViewGroup.LayoutParams lp = bar.getLayoutParams();
        if (lp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) lp).gravity = gravity;
        } else if (lp instanceof android.support.design.widget.CoordinatorLayout.LayoutParams) {
            ((android.support.design.widget.CoordinatorLayout.LayoutParams) lp).gravity = gravity;
        }
        bar.setLayoutParams(lp);
        snackbar.show();
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    /** Milliseconds as "HH:mm:ss"; an unknown (negative) time counts as 0. */
    public static String hhMMSSFormat(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    /** Shows a duration: a number of seconds as "m:ss" or "h:mm:ss", any other text as it is. */
    public static void formatVideoDuration(TextView view, String duration) {
        if (duration != null && duration.matches("\\d+")) {
            long seconds = Long.parseLong(duration);
            duration = seconds >= 3600
                    ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60)
                    : String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
        }
        view.setText(duration == null ? "" : duration);
    }

    /** The string at key, "" when absent or null. */
    public static String nullChecked(JSONObject object, String key) throws JSONException {
        return object.isNull(key) ? "" : object.getString(key);
    }

    /** The object at key, an empty one when absent, null or not an object. */
    public static JSONObject nullCheckedObj(JSONObject object, String key) throws JSONException {
        JSONObject value = object.optJSONObject(key);
        return value == null ? new JSONObject() : value;
    }

    /** The array at key, an empty one when absent, null or not an array. */
    public static JSONArray nullCheckedArray(JSONObject object, String key) throws JSONException {
        JSONArray value = object.optJSONArray(key);
        return value == null ? new JSONArray() : value;
    }
}
