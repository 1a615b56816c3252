package com.elvitro.drawingboard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's start command (see README), not part of the test suite: starts the app at
 * SplashActivity, confirms the privacy dialog, lets the splash timer run and prints the screen it
 * reached; with -Dscreen=Name it then starts that screen as the host would. The screen is
 * written as target/Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "");
        Activity activity = screen.isEmpty() ? AppFlow.startApp()
                : AppFlow.hostStart(Class.forName(getClass().getPackage().getName() + "." + screen).asSubclass(Activity.class));
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target", activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Reached " + activity.getClass().getSimpleName() + ", screen written to " + png.getAbsolutePath());
    }
}
