/*
 * Wraps ImmersionBar to set the status bar colour, text darkness, transparency and keyboard
 * handling, branching on API level. Every ImmersionBar call casts the Context to Activity, so
 * callers must pass an Activity. Dark status text is applied only on Android M and later. Most
 * fallbacks below M use a fixed colorGray333 colour and ignore the caller's colour and font
 * choice. getStatusBarHeight reads the system status bar dimension by reflection and falls back to
 * 40dp, and setStatusBarViewHeight uses it to size a placeholder view.
 */
package com.elvitro.common.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.gyf.barlibrary.ImmersionBar;
import com.elvitro.common.R;

public class TitleBarUtil {

    public static void setStatusBarViewHeight(Context context, View statusBarView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Sets the height only on M and later. It builds LinearLayout.LayoutParams, so the
            // view's parent must be a LinearLayout.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, TitleBarUtil.getStatusBarHeight(context));
            statusBarView.setLayoutParams(lp);
        }
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            // Reads the resource id of the framework's status_bar_height dimension by reflection.
            // The field holds an int id, which is turned into a string and parsed back before
            // being resolved to pixels.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int resourceId = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            result = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
            // Any reflection or lookup failure, such as a missing class or an inaccessible field,
            // yields 40dp converted to pixels.
            return DisplayUtils.dip2px(context, 40);

        }
        // A result of -1 is treated like a failed lookup and also gets the 40dp fallback.
        if (result == -1) {
            return DisplayUtils.dip2px(context, 40);
        } else {
            return result;
        }

    }

    public static void setStatusBar(Context context, boolean darkFont, int statusBarColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ImmersionBar.with((Activity) context).fitsSystemWindows(true).statusBarColor(statusBarColor).statusBarDarkFont(darkFont).init();

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ImmersionBar.with((Activity) context).fitsSystemWindows(true).statusBarColor(R.color.colorGray333).init();

        }

    }
    /**
     * The argument order is swapped relative to the overload above. This one also sets a white
     * navigation bar and does nothing below M.
     */
    public static void setStatusBar(Context context, int statusBarColor,boolean darkFont) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ImmersionBar.with((Activity) context)
                    .statusBarColor(statusBarColor)
                    .fitsSystemWindows(true)
                    .navigationBarColor(R.color.white)
                    .statusBarDarkFont(darkFont, 0.0f)
                    .init();
        }
    }
    public static void setStatusBar(Context context, int statusBarColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ImmersionBar.with((Activity) context).fitsSystemWindows(true).statusBarColor(statusBarColor).init();

        }

    }    public static void setStatusBar(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Applies the app theme colour with content kept below the bar, on KitKat and later.
            ImmersionBar.with((Activity) context).fitsSystemWindows(true).statusBarColor(R.color.color_theme).init();

        }

    }

    public static void setKeyboardEnableStatusBar(Context context, int res, boolean isDarkFont) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // keyboardEnable with SOFT_INPUT_STATE_VISIBLE and SOFT_INPUT_ADJUST_PAN shows the
            // keyboard and pans the window so the focused input stays visible.
            ImmersionBar.with((Activity) context).statusBarColor(res).statusBarDarkFont(isDarkFont)
                    .keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN).init();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ImmersionBar.with((Activity) context).statusBarColor(R.color.colorGray333)
                    .keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                    .statusBarDarkFont(false).init();
        }
    }

    /**
     * With fitsSystemWindows(false) the content draws under the transparent status bar.
     * setTitleBar then offsets titleView so it clears the bar.
     */
    public static void setTransparencyStatusBar(Context context, View titleView, int statusColor, boolean isBlackString) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ImmersionBar.with((Activity) context).statusBarDarkFont(isBlackString).statusBarColor(statusColor).transparentStatusBar().fitsSystemWindows(false).init();
            ImmersionBar.setTitleBar((Activity) context, titleView);/*设置沉浸式*/

        } else {
            // Below M, titleView is not offset, because fitsSystemWindows(true) already keeps the
            // content under the bar.
            ImmersionBar.with((Activity) context).fitsSystemWindows(true).statusBarColor(R.color.colorGray333).init();

        }
    }    public static void setTransparencyStatusBar(Context context,  boolean darkFont) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Unlike the four-argument overload, this one does not offset a title view, so the
            // caller's layout must leave room for the bar itself.
            ImmersionBar.with((Activity) context).statusBarDarkFont(darkFont).transparentStatusBar().fitsSystemWindows(false).init();
        } else {
            ImmersionBar.with((Activity) context).fitsSystemWindows(true).statusBarColor(R.color.colorGray333).init();

        }
    }
    public static void setStatusTextColor(Context context,  boolean darkFont) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ImmersionBar.with((Activity) context).statusBarDarkFont(darkFont).init();
        } else {
            // Below M the font choice is dropped and the bar is initialised with ImmersionBar
            // defaults.
            ImmersionBar.with((Activity) context).init();
        }
    }
    public static void setTransparencyStatusBar(Context context,  boolean darkFont,boolean fitsWindow) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // fitsWindow decides whether content is laid out below the transparent bar (true) or
            // drawn beneath it (false).
            ImmersionBar.with((Activity) context).statusBarDarkFont(darkFont).transparentStatusBar().fitsSystemWindows(fitsWindow).init();
        } else {
            ImmersionBar.with((Activity) context).fitsSystemWindows(true).statusBarColor(R.color.colorGray333).init();

        }
    }

    public static void setTransparencyStatusBar(Context context, int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Colours the bar without making it transparent, while content still draws under it.
            // Light text is forced, and nothing happens below M.
            ImmersionBar.with((Activity) context).fitsSystemWindows(false).statusBarColor(statusColor).statusBarDarkFont(false).init();
        }
    }

    public static void closeTransparencyStatusBar(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Calls destroy on the ImmersionBar bound to this Activity, on KitKat and later.
            ImmersionBar.with((Activity) context).destroy();
        }
    }
}
