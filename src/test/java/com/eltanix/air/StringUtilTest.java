/*
 * Checks StringUtil's day headers, e-mail extraction, airport name and word casing. Before each
 * test the default time zone is set so that local time is about 16:xx. Times built by at are then
 * plain offsets from a known hour, and the old zone is put back afterwards.
 */
package com.eltanix.air;

import android.content.Context;

import com.eltanix.air.utils.StringUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The text rules that the board's day headers and the company details rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

    /**
     * The default zone saved before each test and restored in tearDown.
     */
    private TimeZone mZone;

    /** A zone where it is now about four in the afternoon, so morning times lie earlier today. */
    @Before
    public void setUp() {
        mZone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset in hours is congruent to 16 minus the UTC hour, modulo 24, and lies between
        // -10 and 13. The +34 keeps the dividend positive. For example, at UTC hour 20: (16 - 20 +
        // 34) % 24 - 10 = -4, and 20 - 4 gives 16 local.
        TimeZone.setDefault(new SimpleTimeZone(((16 - utcHour + 34) % 24 - 10) * 3600000, "afternoon"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(mZone);
    }

    /**
     * Moves months first, then days, then sets the hour and minute 30, keeping the current
     * seconds.
     */
    private static long at(int daysFromToday, int monthsFromNow, int hour) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, monthsFromNow);
        cal.add(Calendar.DATE, daysFromToday);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, 30);
        return cal.getTimeInMillis();
    }

    private static String day(long date) {
        Context context = RuntimeEnvironment.getApplication();
        String text = StringUtil.getDay(context, date, "d");
        // Keeps only the text between the first three characters and the last space, the part the
        // assertions compare.
        return text.substring(3, text.lastIndexOf(' '));
    }

    @Test
    public void dayHeadersNameOnlyTodayAndTomorrow() {
        // 00:30 today is earlier than now yet still counts as today.
        assertEquals("Today.", day(at(0, 0, 0)));
        assertEquals("Tomorrow.", day(at(1, 0, 9)));
        assertEquals("", day(at(3, 0, 9)));
        // The same day number a month later is neither named nor today.
        assertEquals("", day(at(0, 1, 18)));
        assertFalse(StringUtil.isToday(at(0, 1, 18)));
    }

    @Test
    public void contactsAndNamesWithPartsMissing() {
        assertEquals(Arrays.asList("info@air.example", "desk@air.example"),
                StringUtil.parseEmails("Tel: 140 28 01; e-mail: info@air.example, desk@air.example"));
        assertEquals("Sheremetyevo", StringUtil.getAirport("Moscow (Sheremetyevo"));
        assertEquals("Ulan-", StringUtil.convertWord("ULAN-"));
    }
}
