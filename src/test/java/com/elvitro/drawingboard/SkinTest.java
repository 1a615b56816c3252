/*
 * Robolectric tests that drive the skin picker as a user would and check how Home and the template
 * screen look afterwards. Each change opens SkinActivity from Home's skin row, makes a choice,
 * then leaves through confirm() or the back button. The Home controller is then resumed so it
 * re-reads the saved skin. Results are read from view visibility, background colours and title
 * text colours. The skin lives in the shared Wallpaper.INSTANCE, so each step relies on the state
 * the step before it left.
 */
package com.elvitro.drawingboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkinTest {

    /**
     * Title text colour over a dark skin, and also the colour of the plain title bar when no skin
     * applies.
     */
    private static final int WHITE = 0xFFFFFFFF;
    /**
     * Title text colour when the default light look is in force.
     */
    private static final int DARK_TEXT = 0xFF222222;

    @Test
    public void skinsSaveOnConfirmAndDressHomeAndTitleBars() throws Exception {
        ActivityController<HomeActivity> c = HomeTest.startHome();
        HomeActivity home = c.get();
        // At the start, Home shows its decorative bubbles and no skin picture layer.
        assertEquals(View.VISIBLE, home.findViewById(R.id.bubbleA).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.skinBg).getVisibility());

        // a preset picture (s06_night, dark: light text), on Home and in a title bar
        SkinActivity skin = HomeTest.open(c, R.id.rowSkin, SkinActivity.class);
        ((ViewGroup) skin.findViewById(R.id.imageRow)).getChildAt(6).performClick();
        // Index 6 of the image row is a preset picture that the test expects to be judged dark.
        // Confirming it hides the bubbles, shows the picture and turns the title white.
        confirm(skin, c);
        assertEquals(View.VISIBLE, home.findViewById(R.id.skinBg).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.bubbleA).getVisibility());
        assertEquals(WHITE, textColor(home, R.id.title));
        // The template screen repeats the skin in its own title bar, also with white text.
        TemplateActivity templates = HomeTest.open(c, R.id.cardColor, TemplateActivity.class);
        assertEquals(View.VISIBLE, templates.findViewById(R.id.titleSkin).getVisibility());
        assertEquals(WHITE, textColor(templates, R.id.title));
        // Brings Home back to the front before the picker is opened again.
        c.resume();

        // back discards
        skin = HomeTest.open(c, R.id.rowSkin, SkinActivity.class);
        ((ViewGroup) skin.findViewById(R.id.swatchRow)).getChildAt(2).performClick();
        // Back after tapping swatch 2 must finish the picker without saving, so Home still shows
        // the earlier picture.
        skin.findViewById(R.id.btnBack).performClick();
        assertTrue(skin.isFinishing());
        c.resume();
        assertEquals(View.VISIBLE, home.findViewById(R.id.skinBg).getVisibility());

        // a colour from the hue bar, the pad, a swatch
        skin = HomeTest.open(c, R.id.rowSkin, SkinActivity.class);
        // Switches to colour mode, then idles so the hue bar and pad are laid out with real sizes
        // before the touches use them.
        skin.findViewById(R.id.modeColor).performClick();
        AppFlow.idleFor(100);
        View hue = skin.findViewById(R.id.hueBar);
        // This x is simply width / 2, written as the half-height inset plus half the track. With a
        // 400 × 40 bar the track runs from 20 to 380 and x = 200, which the test expects to map to
        // hue 180.
        touch(hue, hue.getHeight() / 2f + (hue.getWidth() - hue.getHeight()) / 2f, hue.getHeight() / 2f);
        assertEquals(180f, previewHsv(skin)[0], 2f);
        View pad = skin.findViewById(R.id.svPad);
        // The pad's centre gives saturation and value of 0.5 each, while the hue picked on the bar
        // is kept.
        touch(pad, pad.getWidth() / 2f, pad.getHeight() / 2f);
        float[] hsv = previewHsv(skin);
        assertEquals(180f, hsv[0], 2f);
        assertEquals(0.5f, hsv[1], 0.02f);
        assertEquals(0.5f, hsv[2], 0.02f);
        ((ViewGroup) skin.findViewById(R.id.swatchRow)).getChildAt(2).performClick();
        // Confirming swatch 2 replaces the picture with a flat background colour that is still
        // dark enough for white text.
        confirm(skin, c);
        assertEquals(View.GONE, home.findViewById(R.id.skinBg).getVisibility());
        assertEquals(0xFF111111, ((ColorDrawable) home.findViewById(R.id.root).getBackground()).getColor());
        assertEquals(WHITE, textColor(home, R.id.title));

        // a custom picture from the document picker, judged dark by its pixels
        skin = HomeTest.open(c, R.id.rowSkin, SkinActivity.class);
        // The custom tile stores the picked document as the app's own file, and that file's pixels
        // decide whether text turns light.
        pick(skin, "s09_ink.jpg");
        confirm(skin, c);
        assertTrue(Wallpaper.INSTANCE.customFile(home).isFile());
        assertEquals(View.VISIBLE, home.findViewById(R.id.skinBg).getVisibility());
        assertEquals(WHITE, textColor(home, R.id.title));

        // another picture picked, then back: the saved one stays
        byte[] saved = Files.readAllBytes(Wallpaper.INSTANCE.customFile(home).toPath());
        skin = HomeTest.open(c, R.id.rowSkin, SkinActivity.class);
        pick(skin, "s07_paper.jpg");
        skin.findViewById(R.id.btnBack).performClick();
        c.resume();
        // Back must leave the stored custom file unchanged, byte for byte.
        assertArrayEquals(saved, Files.readAllBytes(Wallpaper.INSTANCE.customFile(home).toPath()));
    }

    @Test
    public void skinsThatAreGoneFallBack() {
        ActivityController<HomeActivity> c = HomeTest.startHome();
        HomeActivity home = c.get();
        Wallpaper w = Wallpaper.INSTANCE;
        // a picture that is gone falls back to the default look and a white bar
        w.setAsset(home, "gone.jpg");
        assertFalse(w.useLightContent(home));
        // The custom file is marked in use although none was written. Pause and resume make Home
        // re-read the state, and it falls back to bubbles and dark text.
        w.setCustomFile(home, true);
        c.pause().resume();
        assertEquals(View.GONE, home.findViewById(R.id.skinBg).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.bubbleA).getVisibility());
        assertEquals(DARK_TEXT, textColor(home, R.id.title));
        // The template title bar drops the skin layer and shows a plain white bar with dark text.
        TemplateActivity templates = HomeTest.open(c, R.id.cardColor, TemplateActivity.class);
        assertEquals(View.GONE, templates.findViewById(R.id.titleSkin).getVisibility());
        assertEquals(WHITE, ((ColorDrawable) templates.findViewById(R.id.titleBar).getBackground()).getColor());
        assertEquals(DARK_TEXT, textColor(templates, R.id.title));
    }

    /** Picks a skin asset through the document picker that the custom tile opens. */
    private static void pick(SkinActivity skin, String asset) throws Exception {
        ((ViewGroup) skin.findViewById(R.id.imageRow)).getChildAt(0).performClick();
        // The custom tile must start a document-open request for a result; its intent is answered
        // below.
        ShadowActivity.IntentForResult pick = shadowOf(skin).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        // A fake content URI whose stream is the bundled skin asset, so the activity reads real
        // picture bytes.
        Uri uri = Uri.parse("content://picker/" + asset);
        shadowOf(skin.getContentResolver()).registerInputStream(uri, skin.getAssets().open("skins/" + asset));
        // Delivers the picker's answer with RESULT_OK, then idles so the loading that follows can
        // finish.
        shadowOf(skin).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        AppFlow.idle();
    }

    /**
     * Confirms in the picker and checks that it finishes, then resumes Home so it applies the
     * saved skin. Idling lets the queued work run.
     */
    private static void confirm(SkinActivity skin, ActivityController<HomeActivity> home) {
        skin.findViewById(R.id.btnConfirm).performClick();
        assertTrue(skin.isFinishing());
        home.resume();
        AppFlow.idle();
    }

    private static int textColor(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    /**
     * Reads the preview's flat background colour as hue (0..360), saturation and value (0..1).
     */
    private static float[] previewHsv(SkinActivity skin) {
        float[] hsv = new float[3];
        Color.colorToHSV(((ColorDrawable) skin.findViewById(R.id.previewBg).getBackground()).getColor(), hsv);
        return hsv;
    }

    /**
     * Sends only an ACTION_DOWN with zero times; the assertions show the hue bar and pad take a
     * pick from it. No ACTION_UP follows.
     */
    private static void touch(View view, float x, float y) {
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(down);
        down.recycle();
    }
}
