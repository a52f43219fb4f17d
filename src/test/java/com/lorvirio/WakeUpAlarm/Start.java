/*
 * Runs the app's launcher activity under Robolectric as a home screen would and saves a PNG of its
 * first screen. It starts the ZenServer and sets ANDROID_ID. It then resolves this package's
 * launch intent through the package manager and builds that activity fully. Finally it draws the
 * window's decor view into a bitmap, which is written to target/start.png.
 */
package com.lorvirio.WakeUpAlarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;

import com.lormevik.zen.server.ZenServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program here: `mvn -q test -Dtest=Start`. Robolectric launches the launcher activity
 * as a launcher does (against this machine's zen server stand-in) and a picture of its screen is
 * written to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {
    @Test
    public void start() throws Exception {
        ZenServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // ANDROID_ID gets a fixed value so any code that reads the device id gets a string.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric");

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher class is looked up by name from the launch intent, so the test follows
        // whichever activity is the launcher. asSubclass throws ClassCastException if that class
        // is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        View screen = Robolectric.buildActivity(launcher, launch).setup().get().getWindow().getDecorView();

        // setup() has measured and laid out the decor view at the 360 by 640 dp screen from the
        // Config qualifiers. Native graphics mode makes draw produce real pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File out = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("The start screen: " + out);
    }
}
