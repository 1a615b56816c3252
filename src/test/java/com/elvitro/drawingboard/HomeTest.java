/*
 * Robolectric tests of the home screen. Each card or row starts its screen, with a "mode" extra
 * where one applies. The template screen's tabs filter a grid of Catalog templates and open
 * DrawActivity with a mode and an asset. Catalog returns templates ordered by file name. startHome
 * and open are public helpers for tests that need Home's controller, so they can pause it or send
 * it to the background.
 */
package com.elvitro.drawingboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvitro.common.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** AppFlow.startApp keeping Home's controller, so a test can send Home to the background and back. */
    public static ActivityController<HomeActivity> startHome() {
        // The same steps as AppFlow.startApp, but controllers are kept for both screens.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            privacy.findViewById(R.id.tv_confirm).performClick();
        }
        // 3100 ms is the splash's 3 s timer plus 100 ms to spare.
        AppFlow.idleFor(3100);
        Intent toHome = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());
        // The order follows a real hand-over: splash pauses, Home is created and resumed, and only
        // then is the splash stopped and destroyed.
        splash.pause();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, toHome).setup();
        splash.stop().destroy();
        AppFlow.idle();
        return home;
    }

    /** Clicks {@code id} on Home, which pauses while the screen it opened comes up. */
    public static <T extends Activity> T open(ActivityController<HomeActivity> home, int id, Class<T> type) {
        home.get().findViewById(id).performClick();
        // Home is paused after the click, as it would be while the new screen comes up. next then
        // reads the intent recorded on Home.
        home.pause();
        return AppFlow.next(home.get(), type);
    }

    @Test
    public void cardsAndRowsOpenTheirScreens() {
        HomeActivity home = AppFlow.startApp();
        // Each route holds a view id, the expected screen and the expected "mode" extra. Null
        // stands for no extra, which getStringExtra returns when the key is absent.
        Object[][] routes = {
                {R.id.cardFree, DrawActivity.class, "free"}, {R.id.cardMagic, DrawActivity.class, "magic"},
                {R.id.cardDynamic, DrawActivity.class, "dynamic"}, {R.id.cardPen, DrawActivity.class, "pen"},
                {R.id.cardLearn, TemplateActivity.class, "learn"}, {R.id.cardColor, TemplateActivity.class, "color"},
                {R.id.rowWorks, WorksActivity.class, null}, {R.id.rowSkin, SkinActivity.class, null},
                {R.id.btnSettings, SettingActivity.class, null}};
        // One Home handles every click. getNextStartedActivity consumes each intent, so each pass
        // sees only its own click.
        for (Object[] route : routes) {
            home.findViewById((Integer) route[0]).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) route[1]).getName(), started.getComponent().getClassName());
            assertEquals(route[2], started.getStringExtra("mode"));
        }
    }

    @Test
    public void templateTabsFilterByCategoryAndOpenTheStudio() {
        HomeActivity home = AppFlow.startApp();
        home.findViewById(R.id.cardColor).performClick();
        TemplateActivity color = AppFlow.next(home, TemplateActivity.class);
        // The colouring screen has one leading tab before the ten categories. The learning screen
        // shows the same ten categories without it.
        assertEquals(Arrays.asList("所有", "人物", "动物", "喵喵", "呆萌", "搞怪", "水果", "蔬菜", "植物", "建筑", "其他"), tabs(color));
        RecyclerView grid = color.findViewById(R.id.grid);
        // Ten items, the same count of templates as the catalog test lists.
        assertEquals(10, grid.getAdapter().getItemCount());
        tab(color, "喵喵").performClick();
        // The grid is read only after 100 ms of looper time, which lets delayed work run.
        AppFlow.idleFor(100);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, color.findViewById(R.id.empty).getVisibility());
        grid.getChildAt(0).performClick();
        // That tab's only template is dw_04.png, opened with the colouring screen's mode.
        assertStudio(shadowOf(color).getNextStartedActivity(), "color", "dw_04.png");

        home.findViewById(R.id.cardLearn).performClick();
        TemplateActivity learn = AppFlow.next(home, TemplateActivity.class);
        assertEquals(tabs(color).subList(1, 11), tabs(learn));
        AppFlow.idleFor(100);
        grid = learn.findViewById(R.id.grid);
        // With no tab clicked, the learning grid holds one template, rw_01.png, which the catalog
        // maps to its first tab's category.
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.getChildAt(0).performClick();
        assertStudio(shadowOf(learn).getNextStartedActivity(), "learn", "rw_01.png");
    }

    @Test
    public void catalogSortsTemplatesByFileName() {
        // LinkedHashMap keeps load's order, so toString shows the order Catalog returned. For
        // example, "a_3.png" sorts before "add_sc_01.png" because '_' comes before 'd'.
        Map<String, String> byFile = new LinkedHashMap<>();
        for (Catalog.Item item : Catalog.INSTANCE.load(RuntimeEnvironment.getApplication())) {
            byFile.put(item.getFile(), item.getCategory());
        }
        assertEquals("{a_3.png=搞怪, add_sc_01.png=蔬菜, add_sg_01.png=水果, dw_01.png=动物, dw_04.png=喵喵, "
                + "jz_01.png=建筑, rw_01.png=人物, xz_01.png=其他, zh_02.png=呆萌, zw_01.png=植物}", byFile.toString());
    }

    private static void assertStudio(Intent intent, String mode, String asset) {
        assertEquals(DrawActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(mode, intent.getStringExtra("mode"));
        assertEquals(asset, intent.getStringExtra("asset"));
    }

    private static List<String> tabs(Activity activity) {
        LinearLayout row = activity.findViewById(R.id.tabRow);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            labels.add(((TextView) row.getChildAt(i)).getText().toString());
        }
        return labels;
    }

    private static View tab(Activity activity, String label) {
        LinearLayout row = activity.findViewById(R.id.tabRow);
        // An unknown label gives index -1, and getChildAt(-1) returns null.
        return row.getChildAt(tabs(activity).indexOf(label));
    }
}
