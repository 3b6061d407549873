package com.pellania.phototrimmer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** What the tests share: the app started as a user starts it, images made by the run, waiting for work. */
public final class TestApp {
    private TestApp() {
    }

    /**
     * What a new process would have (call it from @Before): Robolectric keeps the app's static state from test
     * to test, so the AndroidViewModel factory (a per-process singleton) would hand the screens' view models an
     * earlier test's Application, with its files dir, and AppDb.instance would be an earlier test's database.
     */
    public static void newProcess() {
        org.robolectric.util.ReflectionHelpers.setStaticField(
                androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        if (com.pellania.phototrimmer.db.AppDb.instance != null) {
            com.pellania.phototrimmer.db.AppDb.instance.close();
            com.pellania.phototrimmer.db.AppDb.instance = null;
        }
    }

    /** Starts MainActivity (on Landing) and closes the first-run tutorial with its own button. */
    public static MainActivity start() {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    public static MainActivity start(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = controller.get();
        idle();
        View understood = activity.findViewById(R.id.tutorial_understood);
        if (understood != null && understood.isShown()) {
            understood.performClick();
            idle();
        }
        return activity;
    }

    /** Runs what is queued on the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main thread for this many milliseconds (animations, delayed taps, layout), then takes
     * in what background threads post back meanwhile (lists are diffed on one).
     */
    public static void settle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** Waits (at most 10 s) for work on background threads, running the main thread meanwhile. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /** A PNG of the given size: left half red, right half blue. */
    public static File image(File dir, String name, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = width / 2; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
