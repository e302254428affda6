/*
 * Starts the app through App.launch under Robolectric's native graphics mode, once for each of two
 * screen configurations, and writes what its window draws to a PNG under target/. Both tests hand
 * the launched activity to saveScreen, which renders the decor view into a bitmap at its laid-out
 * size.
 */
package psv.apps.carsmanager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does and saves a picture of its screen under target/: run with
 * -Dtest=StartApp#phone or -Dtest=StartApp#largeScreen (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    static void saveScreen(Activity activity, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's current size, so the view must already be laid out; a
        // width or height of zero makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target", name).getAbsoluteFile();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen saved to " + file);
    }

    /**
     * At mdpi one dp is one pixel, so the picture's size follows the dp sizes given in the
     * qualifiers.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    public void phone() throws Exception {
        saveScreen(App.launch(), "screen-phone.png");
    }

    @Test
    @Config(qualifiers = "w1024dp-h768dp-large-land-mdpi")
    public void largeScreen() throws Exception {
        saveScreen(App.launch(), "screen-large.png");
    }
}
