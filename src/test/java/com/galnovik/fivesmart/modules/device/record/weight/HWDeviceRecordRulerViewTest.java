/*
 * Tests the record ruler view, which shows one hour of a day's recording marks. The test gives the
 * view a size, then feeds it two days of HWRecordInfo built by day(). It checks where the centre
 * lands, whether a record exists at chosen minutes, and the colours drawn at chosen pixels.
 */
package com.galnovik.fivesmart.modules.device.record.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.hwsdk.HWRecordInfo;
import com.galnovik.fivesmart.utils.HWScreenUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HWDeviceRecordRulerViewTest {

    private static final int DAY = 70; // 2024-03-10

    @Test
    public void theDaysMarksComeFromItsMinuteArrays() {
        Context context = RuntimeEnvironment.getApplication();
        HWDeviceRecordRulerView ruler = new HWDeviceRecordRulerView(context);
        int width = HWScreenUtil.getScreenWidth(context);
        // The view is sized to the full screen width and 100 pixels high before any data arrives,
        // so drawing can map minutes onto that width.
        ruler.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        ruler.layout(0, 0, width, 100);
        ruler.setCurrentDate(2024, DAY);

        // Recorded 10:00-10:59 with an alarm 10:30-10:34; the next day only 11:40-11:59.
        ruler.setRecordInfo(day("2024-03-10", 600, 660, 630, 635));
        // The next day's 11:40 marks do not count for the current day: centre 700 below reports no
        // record, because that day's minutes run only from 600 to 659.
        ruler.setRecordInfo(day("2024-03-11", 700, 720, 0, 0));

        // The first answer for the day puts the centre on its last recorded minute.
        assertEquals(659, ruler.getCentreCount());
        assertTrue(ruler.isExistRecord());
        ruler.setCentreCount(700);
        assertFalse(ruler.isExistRecord());
        ruler.setCentreCount(632);
        assertTrue(ruler.isExistRecord());

        // Drawn: the window is the hour around the centre, one minute per 60th of the width.
        int recorded = context.getResources().getColor(R.color.hw_record_color);
        int alarm = context.getResources().getColor(R.color.hw_record_alert_color);
        ruler.setCentreCount(630);
        ruler.setMove(true);
        // With the centre at 630 the window starts at 600. So m = 10 is minute 610 (10:10,
        // recorded) and m = 32 is minute 632, which falls in the 630-634 alarm.
        Bitmap b = draw(ruler, width);
        assertEquals(recorded, b.getPixel(x(width, 10), 98));       // 10:10
        assertEquals(alarm, b.getPixel(x(width, 32), 98));          // 10:32
        ruler.setCentreCount(650);
        b = draw(ruler, width);
        // With the centre at 650 the window starts at 620. So m = 35 is minute 655, the last
        // stretch of recording, and m = 45 is minute 665, past the last recorded minute 659.
        assertEquals(recorded, b.getPixel(x(width, 35), 98));       // 10:55
        assertEquals(0xFF333333, b.getPixel(x(width, 45), 98));     // 11:05: nothing
    }

    /** x of the middle of a minute that is m minutes after the window's start. */
    private static int x(int width, int m) {
        // For width 1080 and m = 10: 10.5 * 1080 / 60 = 189.
        return (int) ((m + 0.5f) * width / 60);
    }

    private static Bitmap draw(View view, int width) {
        // Each call paints into a new bitmap, so pixels from an earlier draw cannot show through.
        Bitmap b = Bitmap.createBitmap(width, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    private static HWRecordInfo day(String date, int from, int to, int alarmFrom, int alarmTo) {
        HWRecordInfo info = new HWRecordInfo();
        byte[] text = date.getBytes(StandardCharsets.US_ASCII);
        // The ASCII bytes go into the start of info.date, and arraycopy throws if the array is
        // shorter than the text.
        System.arraycopy(text, 0, info.date, 0, text.length);
        // yearMark is indexed by years since 1970. The dateMark line below flags two neighbouring
        // entries, one for each day the test supplies.
        info.yearMark[2024 - 1970] = 1;
        info.dateMark[DAY - 1] = 1;
        info.dateMark[DAY] = 1;
        // The loop is half-open, so from 600 to 660 marks minutes 600-659. That is why the centre
        // starts at 659.
        for (int m = from; m < to; m++) {
            info.minuteMark[m] = 1;
        }
        for (int m = alarmFrom; m < alarmTo; m++) {
            info.minuteMarkAlm[m] = 1;
        }
        return info;
    }
}
