/*
 * Builds IntroductionActivity, prints every text on its window and saves a PNG of the decor view
 * at its laid-out size. NATIVE graphics mode makes draw() paint real pixels into the bitmap.
 */
package com.velbedor.zeaton;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The README's start command: the launcher's first screen, its texts printed, a screenshot saved. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ZeatonTest {

    @Test
    public void start() throws Exception {
        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        // Idling first lets posted work settle before the texts are read.
        idle();
        View root = intro.getWindow().getDecorView();
        System.out.println("On the screen:\n" + texts(root));
        Bitmap screenshot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screenshot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // The quality argument is ignored for PNG, which is lossless.
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
