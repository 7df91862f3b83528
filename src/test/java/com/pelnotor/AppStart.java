/*
 * Runs the app's launch the way the launcher does against a freshly seeded backend. It opens
 * whichever screen MainActivity hands off to, lets it load, prints its visible texts and saves a
 * PNG of it. start drives that flow, and screenshot renders the decor view into a bitmap.
 */
package com.pelnotor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): launches MainActivity against the seeded backend stand-in as the launcher
 * does, follows the screen it opens, prints that screen's texts and writes its screenshot to
 * target/start.png. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric records startActivity instead of performing it, so the test polls for the
        // recorded intent and builds that screen itself.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        // The class comes from the intent's component, so whatever screen the launch picks can be
        // opened.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        // A fixed 1.5 s of real time, during which waitUntil keeps idling the main looper, lets
        // network replies and their UI updates land before capture.
        long end = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > end);
        View decor = activity.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getSimpleName() + "\n" + texts(decor));
        screenshot(activity, new File("target/start.png"));
    }

    static void screenshot(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap is sized by the laid-out decor view; at xxhdpi's factor of 3, a 360dp-wide
        // screen gives 1080 pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality argument of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
