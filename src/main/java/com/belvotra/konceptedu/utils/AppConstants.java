/*
 * Holds app-wide values: subscription and plan ids, result and request codes, and test
 * credentials. It also holds two mutable statics that any class can read or replace: the HTTP
 * logging level and a shared Retrofit instance.
 */
package com.belvotra.konceptedu.utils;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class AppConstants {
    public static final boolean TESTING_MODE = false;
    /**
     * This field is not final, so it can be changed at run time. getLevel returns whatever value
     * is current, which is NONE by default.
     */
    public static HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.NONE;
    public static final int SUB_PLAN_ID_PACK_1 = 1;
    public static final int SUB_PLAN_ID_PACK_2 = 2;
    public static final int SUB_PLAN_ID_PACK_3 = 3;
    public static final int PLAN_ID_T = 1;
    public static final int PLAN_ID_PT = 2;
    public static final int PLAN_ID_VPT = 3;


    public static final int RESULT_SUCCESS = 10;

    public static final int RESULT_FAILURE = 20;

    public static final int RESULT_GOTO_PRICING = 30;

    public static final int REQUEST_INTENSE_PRACTICE = 200;

    public static final int REQUEST_PAYMENT_COMPLETE = 400;
    public static final int REQUEST_METICULOUS_TEST = 300;
    public static final int REQUEST_TODO_ADD = 600;
    public static final int REQUEST_MOCK_EXAM = 500;
    public static final int REQUEST_REAL_MOCK_EXAM = 700;


    // testing credentials
    public static  final String TEST_UID = "171";
    public static  final String TEST_TOKEN = "YOUR_TEST_TOKEN";


    public static HttpLoggingInterceptor.Level getLevel() {
        return level;
    }

    /**
     * Starts null and holds a value only after some caller assigns one.
     */
    public static Retrofit retrofit;
}
