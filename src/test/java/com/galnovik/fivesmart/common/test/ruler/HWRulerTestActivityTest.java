/*
 * Checks two things on one screen after a fresh-process reset: that dragging the ruler updates its
 * time label, and that its batch writes land in both a SQLite database and an XML file. The drag
 * is built from raw motion events at the ruler's vertical middle. The database is then opened
 * read-only and counted directly, while the XML file is read back through XMLBeanTestParser.
 */
package com.galnovik.fivesmart.common.test.ruler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.TestApp;
import com.galnovik.fivesmart.common.test.xml_test.SQLiteDAOImpl;
import com.galnovik.fivesmart.common.test.xml_test.XMLBean;
import com.galnovik.fivesmart.common.test.xml_test.XMLBeanTestParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HWRulerTestActivityTest {

    @Before
    public void setUp() throws Exception {
        TestApp.newProcess();
    }

    @Test
    public void rulerScrollsShowingTheTimeAndBatchWritesReachDbAndFile() throws Throwable {
        // visible() attaches the window so the ruler is laid out and getHeight below is not zero.
        HWRulerTestActivity a = Robolectric.buildActivity(HWRulerTestActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        View ruler = a.findViewById(R.id.test_ruler_view);
        TextView time = a.findViewById(R.id.test_ruler_txt);
        long t = SystemClock.uptimeMillis();
        float y = ruler.getHeight() / 2f;
        // A drag from x 400 to x 100 over 300 ms, lifted 10 ms later, moves the ruler leftwards.
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, y, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 100, y, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 310, MotionEvent.ACTION_UP, 100, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The label must read minutes and two-digit seconds, for example 12:05; the message shows
        // what it did read.
        assertTrue("time shown: " + time.getText(), time.getText().toString().matches("\\d+:\\d\\d"));

        a.testCreate();
        a.testSave();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(a.getDatabasePath("dbtest.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // 50000 rows in t_users must have my equal to 1.
        assertEquals(50000, android.database.DatabaseUtils.queryNumEntries(db, "t_users", "my=1"));
        db.close();
        a.testFind();
        // Index 49999 is the last of the 50000 rows findAllMy(1) returns.
        assertEquals("用户", new SQLiteDAOImpl(a).findAllMy(1).get(49999).getUsername());

        a.testXML();
        a.getTestXML();
        List<XMLBean> read = new XMLBeanTestParser().parse(a.openFileInput("test.xml"));
        assertEquals(50000, read.size());
        // The last parsed bean must match a default-constructed XMLBean in every field.
        XMLBean written = new XMLBean(), last = read.get(49999);
        assertEquals(written.getA(), last.getA());
        assertEquals(written.getB(), last.getB());
        assertEquals(written.getC(), last.getC());
        assertEquals(written.getD(), last.getD());
        // A delta of 0 demands exact equality for the float and double fields.
        assertEquals(written.getE(), last.getE(), 0f);
        assertEquals(written.getF(), last.getF(), 0d);
        assertEquals(written.isG(), last.isG());
        assertEquals(written.getH(), last.getH());
        assertEquals(written.getI(), last.getI());
    }
}
