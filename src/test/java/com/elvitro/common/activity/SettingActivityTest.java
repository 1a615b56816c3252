/*
 * Robolectric tests for the settings screen and the privacy dialog's links. Each test reaches
 * SettingActivity the way a user does, through the splash, Home and the settings button (open()).
 * It then clicks a row and checks what followed: the screen started, the clipboard or the latest
 * toast. Every click idles the main looper, so dialogs and started intents exist before the
 * asserts run. assertBrowser builds the ArticleBrowserActivity that the source started, from its
 * own intent. handle registers a made-up installed app for a URI scheme, so a test can compare a
 * click with and without a handler.
 */
package com.elvitro.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvitro.common.R;
import com.elvitro.common.view.PrivacyDialog;
import com.elvitro.common.view.ProgressWebView;
import com.elvitro.drawingboard.AppFlow;
import com.elvitro.drawingboard.HomeActivity;
import com.elvitro.drawingboard.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void showsPackageVersion() {
        // The expected version is a literal, so this test must change whenever the package version
        // does.
        assertEquals("2.0.0", text(open(), R.id.tv_version_name));
    }

    @Test
    public void agreementRowsOpenBrowser() {
        SettingActivity setting = open();
        // Both rows are clicked on the same screen. Each assertBrowser consumes the next started
        // intent, so the second check sees only the second row's launch.
        click(setting, R.id.ll_user_xieyi);
        assertBrowser(setting, PrivacyDialog.USER_AGREEMENT, "用户协议", 300);
        click(setting, R.id.ll_yinsi_xieyi);
        assertBrowser(setting, PrivacyDialog.PRIVACY_AGREEMENT, "隐私政策", 250);
    }

    @Test
    public void privacyDialogLinksOpenBrowser() {
        // launch only builds the splash and leaves the privacy dialog showing, so the latest
        // dialog is that dialog and its links can be used.
        SplashActivity splash = AppFlow.launch();
        TextView links = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content1);
        // The span's onClick is called directly, not through a touch. The splash is then the
        // activity whose started intent assertBrowser reads.
        linkOver(links, "隐私政策").onClick(links);
        assertBrowser(splash, PrivacyDialog.PRIVACY_AGREEMENT, "隐私政策", 250);
        linkOver(links, "用户协议").onClick(links);
        assertBrowser(splash, PrivacyDialog.USER_AGREEMENT, "用户协议", 300);
    }

    @Test
    public void aboutShowsNameAndVersion() {
        SettingActivity setting = open();
        click(setting, R.id.ll_about);
        AboutActivity about = AppFlow.next(setting, AboutActivity.class);
        assertEquals(about.getString(R.string.app_name), text(about, R.id.tv_app_name));
        assertTrue(text(about, R.id.tv_version).contains("2.0.0"));
    }

    @Test
    public void customerServiceCopiesOnConfirmOnly() {
        SettingActivity setting = open();
        ClipboardManager clipboard = setting.getSystemService(ClipboardManager.class);
        click(setting, R.id.customer_service);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel must close the dialog with no clip and no toast at all.
        click(dialog.findViewById(R.id.tv_cancel));
        assertFalse(dialog.isShowing());
        assertFalse(clipboard.hasPrimaryClip());
        assertEquals(0, ShadowToast.shownToastCount());

        click(setting, R.id.customer_service);
        // The earlier Dialog object is shown again, so the test relies on the screen reusing one
        // dialog instance.
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(R.id.tv_confirm));
        assertFalse(dialog.isShowing());
        assertEquals("service@mail.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentAppOpensMarketPage() throws Exception {
        SettingActivity setting = open();
        // With activity checks on, an intent that no activity resolves is not recorded. With no
        // market handler installed, the first click must therefore start nothing.
        shadowOf(setting.getApplication()).checkActivities(true);
        click(setting, R.id.commentApp);
        assertNull(shadowOf(setting).getNextStartedActivity());

        handle(setting, "market");
        click(setting, R.id.commentApp);
        assertEquals(Uri.parse("market://details?id=com.elvitro.drawingboard"),
                shadowOf(setting).getNextStartedActivity().getData());
    }

    @Test
    public void qqGroupJoinsOrCopiesNumber() throws Exception {
        SettingActivity setting = open();
        ClipboardManager clipboard = setting.getSystemService(ClipboardManager.class);
        shadowOf(setting.getApplication()).checkActivities(true);
        click(setting, R.id.group_of);
        assertEquals(setting.getString(R.string.qq_group_number), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // Cleared so that the final hasPrimaryClip check proves the second click joined and did
        // not copy.
        clipboard.clearPrimaryClip();
        handle(setting, "mqqopensdkapi");
        click(setting, R.id.group_of);
        String link = shadowOf(setting).getNextStartedActivity().getDataString();
        // Only the fixed prefix and the encoded tail are compared. The whole link is the failure
        // message.
        assertTrue(link, link.startsWith("mqqopensdkapi://bizAgent/qm/qr?url=")
                && link.endsWith("%26k%3D_bPhNhgqPBKNzE8qiMux7xKS-sLdcSfO"));
        assertFalse(clipboard.hasPrimaryClip());
    }

    /** HomeActivity as the app reaches it, then its settings button. */
    private static SettingActivity open() {
        HomeActivity home = AppFlow.startApp();
        // Home's button id comes from the drawingboard R, while the settings views use
        // com.elvitro.common.R.
        click(home.findViewById(com.elvitro.drawingboard.R.id.btnSettings));
        return AppFlow.next(home, SettingActivity.class);
    }

    private static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    private static void click(android.view.View view) {
        view.performClick();
        // Idling after each click lets posted work, such as dialogs and activity starts, finish
        // before the caller asserts.
        AppFlow.idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ClickableSpan linkOver(TextView view, String words) {
        Spanned text = (Spanned) view.getText();
        // indexOf + 1 probes one character inside the phrase, so the empty range picks the span
        // that covers it and not one that merely ends where it starts. Example: phrase at index 10
        // gives a probe at 11. A missing phrase gives 0.
        int at = text.toString().indexOf(words) + 1;
        return text.getSpans(at, at, ClickableSpan.class)[0];
    }

    private static void assertBrowser(Activity from, String url, String title, int textZoom) {
        // next asserts that the last intent from the source targets the browser and builds it from
        // that intent, so the URL, title and zoom come from its extras.
        ArticleBrowserActivity browser = AppFlow.next(from, ArticleBrowserActivity.class);
        assertEquals(title, text(browser, R.id.action_title));
        WebView web = ((ProgressWebView) browser.findViewById(R.id.jiSuWebView)).getWebView();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(textZoom, web.getSettings().getTextZoom());
    }

    /** An installed app that takes VIEW links of this scheme. */
    private static void handle(Activity activity, String scheme) throws Exception {
        // The fake component lives under its own "example." package, so it cannot match any of the
        // app's activities.
        ComponentName app = new ComponentName("example." + scheme, "example." + scheme + ".Open");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
        // CATEGORY_DEFAULT is required because implicit startActivity intents resolve only to
        // filters that include it.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);
    }
}
