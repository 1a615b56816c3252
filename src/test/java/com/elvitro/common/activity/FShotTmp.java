package com.elvitro.common.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import com.elvitro.common.R;
import com.elvitro.drawingboard.AppFlow;
import com.elvitro.drawingboard.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FShotTmp {
    @Test
    public void shots() throws Exception {
        HomeActivity home = AppFlow.startApp();
        home.findViewById(com.elvitro.drawingboard.R.id.btnSettings).performClick();
        SettingActivity s = AppFlow.next(home, SettingActivity.class);
        save(s.getWindow().getDecorView(), "setting");
        s.findViewById(R.id.ll_about).performClick(); AppFlow.idle();
        save(AppFlow.next(s, AboutActivity.class).getWindow().getDecorView(), "about");
        s.findViewById(R.id.ll_user_xieyi).performClick(); AppFlow.idle();
        save(AppFlow.next(s, ArticleBrowserActivity.class).getWindow().getDecorView(), "browser");
        s.findViewById(R.id.customer_service).performClick(); AppFlow.idle();
        Dialog d = ShadowDialog.getLatestDialog();
        save(d.getWindow().getDecorView(), "dialog");
    }
    private static void save(View v, String name) throws Exception {
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF888888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/f-" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
}
