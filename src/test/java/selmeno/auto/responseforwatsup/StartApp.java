/*
 * The contacts provider is registered before the activity is built, so any contacts query during
 * start finds one. setup runs the full start life cycle, and the decor view is then drawn in
 * software into a bitmap. Native graphics mode makes that drawing produce real pixels. Started
 * intents are printed by draining the activity's queue, so each appears once.
 */
package selmeno.auto.responseforwatsup;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.ContactsContract;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import contacts.ContactsProvider;

/**
 * Starts the app as its host would: launches the launcher activity under Robolectric, saves what
 * the screen shows as a PNG and prints that file's path and the intents the screen started. The
 * normal test run skips it (its name ends in no "Test"); README gives the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The phone's contacts provider, which the host would have.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws for zero width or height, so this relies on setup having laid
        // out the window.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the file lands in target when run from
        // the project root; the folder must already exist.
        File png = new File("target/home-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen: " + png);
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("Started: " + i);
        }
    }
}
