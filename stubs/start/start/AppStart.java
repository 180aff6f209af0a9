/*
 * main puts the backend's base URL in the konceptedu.base_url system property before JUnit runs
 * run(), then stops the backend and exits 0 only on success. run() advances the main looper 100 ms
 * at a time, polling for a started activity, and stops after 8 seconds without one or at 20
 * screens. Screens render at 480×800; hidden views are skipped with their children, and empty text
 * falls back to its bracketed hint.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvotra.konceptedu.activity.SplashScreen;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.Backend;

/**
 * The start: the phone's part, no more. Robolectric is the app's host here. It starts the backend stand-in, launches
 * SplashScreen (the launcher activity), lets its timers run, starts each activity that the app asks for as Android
 * would, prints each screen (activity name and visible texts) and saves a PNG of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    public static void main(String[] args) throws Exception {
        Backend backend = Backend.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.setProperty("konceptedu.base_url", backend.baseUrl());
        System.out.println("Backend stand-in at " + backend.baseUrl());
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        backend.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Activity current = Robolectric.buildActivity(SplashScreen.class).setup().get();
        int screen = 0;
        show(current, screen++);
        long quietUntil = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < quietUntil && screen < 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, next).setup().get();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                show(current, screen++);
                quietUntil = System.currentTimeMillis() + 8000;
            }
        }
    }

    private static void show(Activity activity, int n) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== Screen " + n + ": " + activity.getClass().getSimpleName() + texts);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target", "screen-" + n + "-" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("   saved " + out.getPath());
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                texts.append("\n   | ").append(text);
            } else if (hint != null && hint.length() > 0) {
                texts.append("\n   | [").append(hint).append("]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
