package com.belvotra.konceptedu.mock;

import android.view.View;

import com.belvotra.konceptedu.AppTestBase;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.activity.MainFrameActivity;
import com.belvotra.konceptedu.fragment.MockSubjectsFragmentNew;

import backend.MockApi;
import backend.Store;

/** What the mock tests share: a signed-in user with a test plan, the main screen's mock tab, the mock backend. */
abstract class MockTestBase extends AppTestBase {

    /** A signed-in user whose plan allows tests (given here, in test code), with or without the ICAI profile. */
    static Store.User paidUser(String tag, boolean icai) {
        Store.User u = signedIn(tag, 1);
        u.icai = icai;
        return u;
    }

    static MockApi mockApi() {
        return MockApi.of(backend.store);
    }

    /** The main screen with its mock tab open and the mock list loaded. */
    static MainFrameActivity mockTab() {
        MainFrameActivity main = start(MainFrameActivity.class, null);
        tap(main, R.id.tab_mock);
        awaitList(main);
        return main;
    }

    /** Waits until the main screen shows the mock list, loaded (its last paper opens). */
    static void awaitList(MainFrameActivity main) {
        idleUntil(() -> {
            View last = main.findViewById(R.id.linear_paper2);
            return shown(main) instanceof MockSubjectsFragmentNew && last != null && last.hasOnClickListeners();
        });
    }
}
