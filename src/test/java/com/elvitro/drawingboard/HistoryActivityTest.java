/*
 * Robolectric tests of the saved-drawings list. Each test starts MainActivity as the host does,
 * draws with MainActivityTest.drag and stores rows through saved(): the draw list as JSON, the bag
 * id, the timestamp and a PNG in the cache folder. open() then reaches HistoryActivity from the
 * board's bag button. tap clicks a list row and then an action in the dialog the row shows. The
 * board is unregistered from EventBus after each test.
 */
package com.elvitro.drawingboard;

import static com.elvitro.drawingboard.MainActivityTest.drag;
import static com.elvitro.drawingboard.MainActivityTest.shot;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.View;

import com.elvitro.common.util.FileUtils;
import com.elvitro.drawingboard.bean.DataBean;
import com.elvitro.drawingboard.bean.DrawingBean;
import com.elvitro.drawingboard.util.FileUtil;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Saved drawings, reached from the board's bag button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryActivityTest {
    /**
     * Set before every test and used by the helpers, so every row is drawn and reopened on this
     * one board.
     */
    private MainActivity main;

    @Before
    public void startBoard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        main = AppFlow.hostStart(MainActivity.class);
    }

    @After
    public void unregister() {
        // Unconditional, so each test here assumes the board registered itself while starting.
        EventBus.getDefault().unregister(main);
    }

    /** Draws a stroke at y on the board and stores it as a saved drawing of that time. */
    private DrawingBean saved(int y, long time, int bag) {
        // Cleared first so each row's JSON and PNG hold only its own stroke.
        main.drawBoardView.clear();
        drag(main.zoomLayout, 10, y, 100, y);
        DrawingBean row = new DrawingBean();
        row.setPath(new Gson().toJson(main.drawBoardView.getDrawList()));
        row.setBagImgId(bag);
        row.setTimestamp(time);
        // The name joins time and y, so two rows with the same timestamp (3000) still get separate
        // files.
        row.setFilePath(FileUtil.SaveImage(main, shot(main.zoomLayout), FileUtils.getCacheFilePath(), time + "-" + y + ".png"));
        row.save();
        return row;
    }

    private HistoryActivity open() {
        // The board is left blank, so a reopened row's strokes can only come from the history.
        main.drawBoardView.clear();
        main.bag.performClick();
        return AppFlow.next(main, HistoryActivity.class);
    }

    private static void tap(HistoryActivity history, int position, int action) {
        // findViewHolderForAdapterPosition is null for rows that are not laid out; the lists here
        // are short enough to lay out fully.
        history.rvList.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
        AppFlow.idle();
    }

    @Test
    public void newestFirstWithoutMissingFilesAndReopenIntoBoard() {
        DrawingBean oldest = saved(20, 1000, 1);
        DrawingBean later = saved(60, 3000, 5);
        DrawingBean gone = saved(100, 2000, 2);
        DrawingBean sameTime = saved(140, 3000, 2);
        // Times are 1000, 3000, 2000 and 3000, and the 2000 row loses its file.
        new File(gone.getFilePath()).delete();

        HistoryActivity history = open();
        assertEquals(View.GONE, history.tvHint.getVisibility());
        long[] ids = new long[history.historyAdapter.getItemCount()];
        for (int i = 0; i < ids.length; i++) ids[i] = history.historyAdapter.getItem(i).getId();
        // Newest first. Of the two rows at 3000, the later-saved one (sameTime) leads, and the row
        // without a file is left out.
        assertArrayEquals(new long[]{sameTime.getId(), later.getId(), oldest.getId()}, ids);
        // Four rows were saved and the query afterwards returns three, matching the list without
        // the row whose file was deleted.
        assertEquals(3, DataBean.queryDrawingBean(0).size());

        // Position 1 is `later` (y 60, bag 5). Reopening finishes the history screen, loads its
        // path into the board and makes it the current drawing.
        tap(history, 1, R.id.tv_reopen);
        assertTrue(history.isFinishing());
        assertEquals(later.getPath(), new Gson().toJson(main.drawBoardView.getDrawList()));
        assertEquals(later.getPath(), DataBean.getCurDrawingBean().getPath());
        int bag5 = BitmapFactory.decodeResource(main.getResources(), R.mipmap.bag5).getPixel(0, 0);
        // Compares with the bag5 image's corner pixel, which assumes that image shows the same
        // colour at (300, 300).
        assertEquals(bag5, shot(main.zoomLayout).getPixel(300, 300));
        assertEquals(MainActivityTest.PEN, shot(main.zoomLayout).getPixel(50, 60));
    }

    @Test
    public void shareMissingFileAndDeleteAfterConfirm() {
        DrawingBean row = saved(20, 1000, 0);
        HistoryActivity history = open();

        tap(history, 0, R.id.tv_share);
        Intent chooser = shadowOf(history).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(BuildConfig.APPLICATION_ID + ".fileprovider", uri.getAuthority());
        // The stream Uri is served by the app's FileProvider. Its SIZE column must equal the PNG's
        // length on disk.
        try (Cursor c = history.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(new File(row.getFilePath()).length(), c.getLong(c.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }

        new File(row.getFilePath()).delete();
        tap(history, 0, R.id.tv_reopen);
        // With the file gone, reopening the row only shows the missing-picture toast.
        assertEquals(history.getString(R.string.picture_no_exist), ShadowToast.getTextOfLatestToast());

        tap(history, 0, R.id.tv_delete);
        // Delete asks first, so the row stays until the confirm below.
        assertEquals(1, DataBean.queryDrawingBean(0).size());
        MainActivityTest.confirm();
        assertEquals(0, DataBean.queryDrawingBean(0).size());
        assertEquals(0, history.historyAdapter.getItemCount());
        assertEquals(View.VISIBLE, history.tvHint.getVisibility());
    }
}
