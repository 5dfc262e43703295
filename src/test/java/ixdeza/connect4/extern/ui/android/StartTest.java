/*
 * Checks that the manifest alone is enough to start the app. The running application must be
 * Connect4Application, and whichever activity the package manager resolves for a launcher intent
 * must come up on screen with its play button showing.
 */
package ixdeza.connect4.extern.ui.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does: the application class that the manifest names, then the
 * launcher activity that the manifest names, created, resumed and visible.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startsTheLauncherActivityFromTheManifest() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Connect4Application);
        // Limiting the intent to this package restricts the lookup to the app's own launcher
        // activity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        // The resolved name is loaded as a class and must be an Activity subclass, or asSubclass
        // throws.
        Class<? extends Activity> launcherClass = Class.forName(resolved.activityInfo.name).asSubclass(Activity.class);

        // setup() creates, starts and resumes the activity, and visible() attaches its window,
        // which isShown requires.
        Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().visible().get();

        assertTrue(activity.getWindow().getDecorView().isShown());
        assertTrue(activity.findViewById(R.id.play_game).isShown());
    }
}
