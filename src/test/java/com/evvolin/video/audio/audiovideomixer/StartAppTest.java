/*
 * The start: registers the media-store stand-in and launches the manifest's launcher activity,
 * whose two buttons open the video grid and the saved mixes.
 */
package com.evvolin.video.audio.audiovideomixer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.evvolin.video.audio.audiovideomixer.Activity.MyVideoDemoActivity;
import com.evvolin.video.audio.audiovideomixer.Activity.SaveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mediastore.MediaStoreProvider;

/**
 * This runs the app through its launch intent, so the test follows the manifest and not a
 * hard-coded class.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
    @Test
    public void startOpensGridAndSavedMixes() throws Exception {
        // The provider is registered before launch so that any screen reading the media store
        // finds it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Application app = RuntimeEnvironment.getApplication();
        // Whichever activity the manifest marks as the launcher is the one started here.
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() drives the activity through create, start and resume, so the buttons are laid
        // out and have their listeners before they are clicked.
        Activity main = Robolectric.buildActivity(Class.forName(start.getComponent().getClassName())
                .asSubclass(Activity.class), start).setup().get();
        main.findViewById(R.id.btnVideos).performClick();
        assertEquals(MyVideoDemoActivity.class.getName(), next(main));
        main.findViewById(R.id.btnMixes).performClick();
        assertEquals(SaveActivity.class.getName(), next(main));
    }

    /**
     * This takes the next intent from the queue of activities this one started and returns its
     * class name. If nothing was started, it fails with a NullPointerException.
     */
    static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
