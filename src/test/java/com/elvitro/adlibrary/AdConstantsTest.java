package com.elvitro.adlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elvitro.common.util.DateUtil;
import com.elvitro.common.util.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The rule that decides whether the splash ad loads (AdManager.loadSplash asks isOpen). */
@RunWith(RobolectricTestRunner.class)
public class AdConstantsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void resetVip() {
        AdConstants.isVip = false;
    }

    private static String minutesAgo(int minutes) {
        return new SimpleDateFormat(DateUtil.FORMAT_YMDHMS, Locale.getDefault())
                .format(new Date(System.currentTimeMillis() - minutes * 60_000L));
    }

    @Test
    public void opensOnTheServerFlagOrAfterMoreThanOneWholeMinuteUnlessVip() {
        // the first call stores the time and gives false, and so does the next
        String before = DateUtil.getCurrentDate(DateUtil.FORMAT_YMDHMS);
        assertFalse(AdConstants.isOpen(context));
        String stored = SPUtils.getString(context, AdConstants.SHOW_TIME, null);
        assertEquals(0, DateUtil.getMinutesDifference(stored, before)[3]);
        assertFalse(AdConstants.isOpen(context));
        assertEquals(stored, SPUtils.getString(context, AdConstants.SHOW_TIME, null));

        // the whole minutes since then, in total: 61 is one hour and one minute
        SPUtils.putString(context, AdConstants.SHOW_TIME, minutesAgo(1));
        assertFalse(AdConstants.isOpen(context));
        SPUtils.putString(context, AdConstants.SHOW_TIME, minutesAgo(2));
        assertTrue(AdConstants.isOpen(context));
        SPUtils.putString(context, AdConstants.SHOW_TIME, minutesAgo(61));
        assertTrue(AdConstants.isOpen(context));
        AdConstants.isVip = true;
        assertFalse(AdConstants.isOpen(context));

        // a stored server flag opens at once
        SPUtils.putString(context, AdConstants.SHOW_TIME, minutesAgo(0));
        SPUtils.putBoolean(context, AdConstants.OPEN_AD_API, true);
        assertTrue(AdConstants.isOpen(context));
    }
}
