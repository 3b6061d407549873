/*
 * A single test checks that MainActivity starts on LandingFragment and registers itself in MyApp.
 * With a Google Photos package present, it also checks that all four source buttons show once the
 * first-run tutorial is dismissed.
 */
package com.pellania.phototrimmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.pellania.phototrimmer.fragments.LandingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The app as it starts: MainActivity opens on Landing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    @Test
    public void startsOnLandingWithItsFourImageSources() {
        // Google Photos' button is offered only when that app is installed
        PackageInfo photos = new PackageInfo();
        photos.packageName = "com.google.android.apps.photos";
        // Only the package name is set, which is enough for the Google Photos button to be
        // offered.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(photos);

        // setup() drives the activity through create, start and resume.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.currentFragment instanceof LandingFragment);
        assertEquals(activity, ((MyApp) activity.getApplication()).activity);
        // a first run shows the tutorial over the buttons until "Understood"
        activity.findViewById(R.id.tutorial_understood).performClick();
        // Idling the main looper applies the tutorial's dismissal before visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.but_from_camera, R.id.but_from_gallery, R.id.but_from_google_photos, R.id.but_from_others}) {
            View button = activity.findViewById(id);
            // The message is the button's resource entry name, so a failure names the hidden
            // button.
            assertTrue(activity.getResources().getResourceEntryName(id), button.isShown());
        }
    }
}
