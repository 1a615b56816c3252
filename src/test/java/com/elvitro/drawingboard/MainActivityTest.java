/*
 * Robolectric tests of MainActivity, the older drawing board. drag and pinch send MotionEvents to
 * zoomLayout. mode picks a draw mode from the popup that card3 opens, and confirm clicks the
 * latest dialog's confirm button. shot renders a view to a bitmap whose pixels are checked against
 * PEN and known colours. Every board a test starts is kept in `started` so @After can unregister
 * it. Tests cover the draw modes and their JSON round trip, undo and redo, pen settings kept in
 * ConfigBean, exit and restart, zoom, saving a PNG with a history row, permission results and the
 * settings button.
 */
package com.elvitro.drawingboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.elvitro.colorpickerdialog.dialogs.ColorPickerDialog;
import com.elvitro.common.activity.SettingActivity;
import com.elvitro.common.manager.EasyPermissionsManger;
import com.elvitro.common.util.FileUtils;
import com.elvitro.drawingboard.bean.ConfigBean;
import com.elvitro.drawingboard.bean.DataBean;
import com.elvitro.drawingboard.bean.DrawBean;
import com.elvitro.drawingboard.bean.DrawingBean;
import com.elvitro.drawingboard.weight.drawboard.view.DrawBoardView;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The old drawing board as the host starts it; drawings are made with touches on the board. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * The opaque default pen colour that stroke pixels are expected to have.
     */
    static final int PEN = 0xFF333333;
    private final List<MainActivity> started = new ArrayList<>();

    @After
    public void unregister() {
        // EventBus outlives the test; boards left registered would take later tests' posts.
        for (MainActivity main : started) {
            if (EventBus.getDefault().isRegistered(main)) EventBus.getDefault().unregister(main);
        }
    }

    private MainActivity start() {
        MainActivity main = AppFlow.hostStart(MainActivity.class);
        started.add(main);
        return main;
    }

    @Test
    public void drawsInEveryModeAndTheJsonRebuildsIt() {
        MainActivity main = start();
        DrawBoardView board = main.drawBoardView;
        mode(main, R.id.ivPath);
        // A path stroke that goes right along y 20 and then down x 60.
        drag(main.zoomLayout, 10, 20, 60, 20, 60, 80);
        mode(main, R.id.ivLine);
        drag(main.zoomLayout, 10, 150, 100, 150);
        mode(main, R.id.ivRect);
        drag(main.zoomLayout, 120, 20, 200, 80);
        mode(main, R.id.ivOval);
        drag(main.zoomLayout, 120, 100, 200, 180);
        mode(main, R.id.ivText);
        // A one-point drag is a tap. Text mode answers it with a dialog asking for the words.
        drag(main.zoomLayout, 10, 250);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.et_draw_text)).setText("Hi");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        mode(main, R.id.ivBitmap);
        drag(main.zoomLayout, 250, 300);
        // Shot of the board alone, so pixels without strokes read 0 (fully transparent).
        Bitmap shot = shot(board);
        assertEquals(PEN, shot.getPixel(35, 20));
        assertEquals(PEN, shot.getPixel(55, 150));
        assertEquals(PEN, shot.getPixel(160, 20));
        // The rectangle spans 120..200 by 20..80 and is drawn as an outline, so its top edge at
        // (160, 20) is inked and its inside at (160, 50) is empty. The oval from 100 to 180 is
        // checked the same way at its top, 100, and its centre, 140.
        assertEquals(0, shot.getPixel(160, 50));
        assertEquals(PEN, shot.getPixel(160, 100));
        assertEquals(0, shot.getPixel(160, 140));
        // The text sits above its tap point, so the box 10..60 by 226..252 is searched for more
        // than 20 inked pixels.
        assertTrue(inked(shot, 10, 226, 60, 252) > 20);
        assertEquals(0xFF8E24AA, shot.getPixel(250, 300));

        // card4 selects the eraser; the next drag clears the path at x 35.
        main.card4.performClick();
        drag(main.zoomLayout, 35, 0, 35, 40);
        main.card3.performClick(); // back to the pen with the last popup mode: bitmap
        drag(main.zoomLayout, 250, 200);
        mode(main, R.id.ivEraser);
        // The popup's eraser clears the line at (55, 150).
        drag(main.zoomLayout, 55, 140, 55, 160);
        shot = shot(board);
        assertEquals(0, shot.getPixel(35, 20));
        assertEquals(0xFF8E24AA, shot.getPixel(250, 200));
        assertEquals(0, shot.getPixel(55, 150));
        StringBuilder modes = new StringBuilder();
        for (DrawBean bean : board.getDrawList()) modes.append(bean.getDrawMode());
        assertEquals("134578989", modes.toString());

        String json = new Gson().toJson(board.getDrawList());
        DrawBoardView copy = new DrawBoardView(main);
        // The copy has no parent, so layout alone gives it the board's size before the pixels are
        // compared.
        copy.layout(0, 0, board.getWidth(), board.getHeight());
        copy.setPathData(json);
        assertEquals(json, new Gson().toJson(copy.getDrawList()));
        assertTrue(shot(copy).sameAs(shot));
        // Null data leaves the copy with an empty list.
        copy.setPathData(null);
        assertEquals(0, copy.getDrawList().size());
    }

    @Test
    public void undoRedoAndClearAfterConfirm() {
        MainActivity main = start();
        drag(main.zoomLayout, 10, 20, 100, 20);
        drag(main.zoomLayout, 10, 60, 100, 60);
        // card1 undoes the y 60 stroke and card2 redoes it.
        main.card1.performClick();
        assertEquals(0, shot(main.drawBoardView).getPixel(50, 60));
        assertEquals(PEN, shot(main.drawBoardView).getPixel(50, 20));
        main.card2.performClick();
        assertEquals(PEN, shot(main.drawBoardView).getPixel(50, 60));
        main.card1.performClick();
        drag(main.zoomLayout, 10, 100, 100, 100);
        main.card2.performClick(); // a new stroke ends what redo could bring back
        assertEquals(0, shot(main.drawBoardView).getPixel(50, 60));
        assertEquals(2, main.drawBoardView.getDrawList().size());

        // card5 asks first and clears nothing until confirm.
        main.card5.performClick();
        assertEquals(2, main.drawBoardView.getDrawList().size());
        confirm();
        assertEquals(0, main.drawBoardView.getDrawList().size());
        assertEquals(0, shot(main.drawBoardView).getPixel(50, 20));
    }

    @Test
    public void penColourAndSizesAreUsedAndKept() {
        MainActivity main = start();
        main.paintColor.performClick();
        AppFlow.idle();
        ColorPickerDialog picker = (ColorPickerDialog) main.getSupportFragmentManager()
                .findFragmentByTag(main.getString(R.string.paint_color));
        Dialog dialog = picker.getDialog();
        // The preset is found by its colour tag. Alpha 0x0A with that preset gives the stored
        // "#0a2196f3".
        dialog.findViewById(R.id.ll_picker_presets).findViewWithTag(0xff2196F3).performClick();
        ((SeekBar) dialog.findViewById(R.id.sb_picker_alpha)).setProgress(0x0A);
        dialog.findViewById(R.id.tv_picker_ok).performClick();
        AppFlow.idle();

        main.paintSize.performClick();
        AppFlow.idle();
        AlertDialog sizes = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) sizes.findViewById(R.id.discreteSeekBar)).setProgress(20);
        ((SeekBar) sizes.findViewById(R.id.eraserSeekBar)).setProgress(30);
        sizes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ConfigBean config = DataBean.getConfigModel();
        assertEquals("#0a2196f3", config.getPaintColor());
        assertEquals(20, config.getPaintSize());
        assertEquals(30, config.getEraserStrokeWidth());

        drag(main.zoomLayout, 10, 50, 200, 50);
        // The 20 px stroke on y 50 covers y 40..60, so (100, 58) is inside it. At alpha 0x0A,
        // premultiplied storage loses colour precision, hence the wide tolerance.
        int px = shot(main.drawBoardView).getPixel(100, 58);
        assertEquals(0x0A, Color.alpha(px), 1);
        assertEquals(0x21, Color.red(px), 12);
        assertEquals(0x96, Color.green(px), 12);
        assertEquals(0xF3, Color.blue(px), 12);
        main.card4.performClick();
        drag(main.zoomLayout, 100, 30, 100, 70);
        // The 30 px eraser on x 100 reaches 15 px each side, so x 88 and 112 are cleared.
        assertEquals(0, shot(main.drawBoardView).getPixel(112, 50));
        assertEquals(0, shot(main.drawBoardView).getPixel(88, 50));
    }

    @Test
    public void backgroundAndBoardSurviveExitAndRestart() {
        MainActivity main = start();
        main.card0.performClick();
        AppFlow.idle();
        Dialog bags = ShadowDialog.getLatestDialog();
        RecyclerView grid = bags.findViewById(R.id.rv_bag);
        // Position 3 of the bag grid, which closes the dialog and stores id 3.
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        AppFlow.idle();
        assertFalse(bags.isShowing());
        assertEquals(3, DataBean.getConfigModel().getBagImgId());
        int bag3 = BitmapFactory.decodeResource(main.getResources(), R.mipmap.bag3).getPixel(0, 0);
        assertEquals(bag3, shot(main.zoomLayout).getPixel(300, 300));
        drag(main.zoomLayout, 10, 20, 100, 20);

        // Back only asks. The activity finishes after confirm.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        confirm();
        assertTrue(main.isFinishing());
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        // hostStart keeps no controller, so the rest of the lifecycle is driven through
        // Instrumentation.
        host.callActivityOnPause(main);
        host.callActivityOnStop(main);
        host.callActivityOnDestroy(main);

        MainActivity again = start();
        // The restarted board restores its one stroke and the bag3 background, and one row is
        // found with query argument 1.
        assertEquals(1, again.drawBoardView.getDrawList().size());
        Bitmap shot = shot(again.zoomLayout);
        assertEquals(PEN, shot.getPixel(50, 20));
        assertEquals(bag3, shot.getPixel(300, 300));
        assertEquals(1, DataBean.queryDrawingBean(1).size());
    }

    @Test
    public void zoomTakesTouchesUntilTurnedOff() {
        MainActivity main = start();
        main.llScale.performClick();
        assertEquals(View.VISIBLE, main.ivScaleSelected.getVisibility());
        pinch(main.zoomLayout);
        View content = main.zoomLayout.getChildAt(0);
        assertTrue(content.getScaleX() > 1.2f);
        // While zoom is on, the drag moves the content and adds no stroke.
        drag(main.zoomLayout, 100, 100, 200, 100);
        assertEquals(0, main.drawBoardView.getDrawList().size());

        main.llScale.performClick();
        drag(main.zoomLayout, 100, 100, 200, 100);
        assertEquals(1, main.drawBoardView.getDrawList().size());
        assertEquals(PEN, shot(main.zoomLayout).getPixel(150, 100));
    }

    @Test
    public void saveWritesPngAndHistoryRow() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // all-files access granted (Environment.isExternalStorageManager on API 30+)
        Application app = RuntimeEnvironment.getApplication();
        // A shared-storage directory must exist for the save to write into.
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        MainActivity main = start();
        main.save.performClick();
        confirm();
        // Saving an empty board ends in the No_path toast.
        assertEquals(main.getString(R.string.No_path), ShadowToast.getTextOfLatestToast());

        drag(main.zoomLayout, 10, 20, 100, 20);
        main.save.performClick();
        confirm();
        String prefix = main.getString(R.string.save_path);
        String toast = "";
        // Bounded at 3000 rounds of 20 ms, about 60 s. After that the assert reports the last
        // toast seen.
        for (int i = 0; i < 3000 && !toast.startsWith(prefix); i++) { // the save runs on a thread of its own
            Thread.sleep(20);
            AppFlow.idle();
            toast = String.valueOf(ShadowToast.getTextOfLatestToast());
        }
        assertTrue(toast, toast.startsWith(prefix));
        // The toast's text after the prefix is the saved file's path.
        File png = new File(toast.substring(prefix.length()));
        assertEquals(new File(FileUtils.getCacheFilePath()), png.getParentFile());
        byte[] bytes = Files.readAllBytes(png.toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(PEN, saved.getPixel(50, 20));
        // The PNG has white where the board shot is transparent.
        assertEquals(Color.WHITE, saved.getPixel(300, 300));
        List<DrawingBean> rows = DataBean.queryDrawingBean(0);
        assertEquals(1, rows.size());
        assertEquals(png.getPath(), rows.get(0).getFilePath());
        assertEquals(new Gson().toJson(main.drawBoardView.getDrawList()), rows.get(0).getPath());
    }

    @Test
    public void permissionResultOffersSettingsOnlyWhenDenied() {
        MainActivity main = start();
        String[] perms = EasyPermissionsManger.readExternalPermissions;
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        main.onRequestPermissionsResult(200, perms, denied); // the first result is passed over
        // Counted after the first call, so only the next two calls are measured.
        int shown = ShadowDialog.getShownDialogs().size();
        main.onRequestPermissionsResult(200, new String[0], new int[0]); // a cancelled request
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        main.onRequestPermissionsResult(200, perms, denied);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void settingOpensSettingScreen() {
        MainActivity main = start();
        main.setting.performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Picks a mode from the popup card3 opens. */
    static void mode(MainActivity main, int id) {
        // Idling lets the popup show before its item is looked up.
        main.card3.performClick();
        AppFlow.idle();
        main.popup.getContentView().findViewById(id).performClick();
    }

    static void confirm() {
        // The dialog's views come from the common module, hence com.elvitro.common.R.
        ShadowDialog.getLatestDialog().findViewById(com.elvitro.common.R.id.tv_confirm).performClick();
        AppFlow.idle();
    }

    /** One finger through the points (x, y pairs); a single point is a tap. */
    static void drag(View view, float... xy) {
        // Every event uses t as both its down time and its event time. last indexes the final
        // pair, so one point gives a DOWN and an UP at the same spot.
        long t = SystemClock.uptimeMillis();
        int last = xy.length - 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0));
        AppFlow.idle();
    }

    /** Two fingers spreading from 180 px to 300 px apart around (160, 150). */
    static void pinch(View view) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].y = 150;
        }
        // Puts pointer index 1 into the action bits for the second finger's POINTER_DOWN and
        // POINTER_UP.
        int pointer2 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | pointer2, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | pointer2, MotionEvent.ACTION_UP};
        for (int step = 0; step < actions.length; step++) {
            // Across the seven steps, half is 90, 90, 110, 130, 150, 150, 150, so the fingers move
            // from 180 px to 300 px apart.
            float half = 90 + 20 * Math.max(0, Math.min(3, step - 1));
            coords[0].x = 160 - half;
            coords[1].x = 160 + half;
            // The first DOWN and the last UP carry one pointer, and every event between them
            // carries two.
            int count = step == 0 || step == actions.length - 1 ? 1 : 2;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20L, actions[step], count, props, coords,
                    0, 0, 1, 1, 0, 0, 0, 0));
        }
        AppFlow.idle();
    }

    static Bitmap shot(View view) {
        // A new ARGB_8888 bitmap starts at 0, so anything the view does not paint reads 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static int inked(Bitmap bitmap, int left, int top, int right, int bottom) {
        int count = 0;
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                // Counts every pixel with non-zero alpha. right and bottom are exclusive.
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) count++;
            }
        }
        return count;
    }
}
