/*
 * Opens the app once, as a user would: builds MainActivity, grants the permissions it asks for,
 * lets the queued SDK answers run, and then renders the whole window to a PNG. ShadowLog is sent
 * to standard output so the SDK classes' log lines show during the run.
 */
package com.zalnetor.yiyou;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;

/** The host's part, Robolectric standing in for the device: opens the launcher activity, in landscape as the manifest asks, and draws it into target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class Start {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // the system's permission dialog, answered "allow"
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Granted to the application as well as reported in the callback, so any later permission
        // check the activity makes also finds them.
        shadowOf(activity.getApplication()).grantPermissions(asked);
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Runs the answers posted during the callback, so the picture shows the state after init.
        shadowOf(getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // Native graphics mode makes draw produce real pixels; the decor view already has its size
        // from setup.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws and no image is
        // written.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
