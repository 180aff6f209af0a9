package com.belvotra.konceptedu.practice;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.belvotra.konceptedu.AppTestBase;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.activity.MainFrameActivity;

/** What the practice tests share: a chapter's screen opened in the main screen, web texts, button drawables. */
abstract class PracticeScreens extends AppTestBase {

    /** The main screen with the fragment opened over it, as the chapter detail's Intense and Test buttons do. */
    static MainFrameActivity mainWith(Fragment f) {
        MainFrameActivity main = start(MainFrameActivity.class, new Intent(context(), MainFrameActivity.class));
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f)
                .addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static String html(WebView w) {
        return shadowOf(w).getLastLoadDataWithBaseURL().data;
    }

    static int drawableOf(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }
}
