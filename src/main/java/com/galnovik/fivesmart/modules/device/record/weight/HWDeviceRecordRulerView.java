/*
 * Horizontal timeline for browsing recorded video. It keeps per-minute recording flags for each
 * year and day, and draws tick marks, time labels, normal and alarm recording bands and a fixed
 * centre indicator around a centre minute. Drags, flings and two-finger pinches move that centre
 * minute across day and year boundaries or change the tick scale, and each change is reported to
 * the two listener interfaces. The shared state is centreCount (minute of currentDay in
 * currentYear), levelScale and lineCount. Three Handlers, bound to the looper of the constructing
 * thread, defer redraws, playback position updates and fling steps.
 */
package com.galnovik.fivesmart.modules.device.record.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.hwsdk.HWRecordInfo;
import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWDateUtil;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWScreenUtil;
import com.galnovik.fivesmart.utils.HWStringUtils;
import com.galnovik.fivesmart.utils.HWUIUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 录像时间刻度尺
 */
public class HWDeviceRecordRulerView extends View {
    //1分钟    1小时  一天
    private final int MIN_SCALE_COUNT = 60;//最少刻度数
    /**
     * Bounds on lineCount, the number of ticks spread across the screen width; pinching moves
     * lineCount between 60 and 180, and passing a bound switches the tick level.
     */
    private final int MAX_SCALE_COUNT = 180;//最多刻度数
    /**
     * Tick levels: one tick is 1 minute, 2 minutes or 24 minutes; drawing and scrolling turn the
     * level into those factors.
     */
    private final int LEVEL_SCALE_MINUTE = 1;
    private final int LEVEL_SCALE_HOUR = 2;
    private final int LEVEL_SCALE_DAY = 3;

    /**
     * The what codes keep the messages of the different handlers apart.
     */
    private final static int PLAY_TIMER_HANDLER_CODE = 1001;
    private final static int HANDLER_INVALIDATE_WHAT = 2001;
    private final static int HANDLER_TIMECHANGE_WHAT = 2002;
    /**
     * Only rulerScaleWane and rulerScaleLargen change this, one level per step.
     */
    private int levelScale = LEVEL_SCALE_MINUTE;//刻度 1分钟刻度  ，2小时刻度  ，3天刻度

    /**
     * Built once in initView from the colour and size fields read in the constructor.
     */
    Paint mLinePaint;
    Paint mTextPaint;
    Paint mRecordPaint;
    Paint mRecordAlerterPaint;
    Paint mDivideDayLinePaint;//一天的时间时间线颜色
    Paint mIndicatorPaint;//指示线颜色

    int lineColor;
    int textColor;
    int recordColor;
    int alerterColor;
    int divideDayLineColor;//一天的时间时间线颜色
    int indicatorLineColor;

    int textSize;
    int lineWight;

    /**
     * Heights of the short (every tick), medium (every 5th tick) and long, labelled (every 30th
     * tick) tick lines.
     */
    int minLineHeight;
    int mediumLineHeight;
    int maxLineHeight;
    int indicatorLineWidth;//指示线的宽度

    /**
     * Pixel width of one tick, set again on every onDraw as screen width / lineCount, e.g. 1080 /
     * 60 = 18.
     */
    float scapeWight = 10;//每个刻度的间距
    /**
     * Minute within currentDay under the centre indicator; scrolling keeps it in 0..1439 by moving
     * to the next or previous day.
     */
    int centreCount = 0;//中心点对应的分钟数

    /**
     * Ticks visible across the screen; it grows when fingers pinch together and shrinks when they
     * spread.
     */
    int lineCount = 60;
    /**
     * Seconds past the current minute, taken from the playback time in updateTimeToRuler.
     */
    int mOffsetTime = 0;
    /**
     * Pixel shift, from mOffsetTime, that moves ticks and bands left between whole-minute updates;
     * dragging resets it to 0.
     */
    float mOffsetTimeSpace = 0;

    /**
     * Stays true from the second finger down until every finger lifts, so single-finger moves are
     * ignored for the rest of that gesture.
     */
    boolean isZooming;//是否缩放中
    /**
     * True only while two fingers are down; cleared when one lifts.
     */
    boolean isZoom;//是否即将缩放
    /**
     * True while a drag or fling is moving the ruler; updateTimeToRuler ignores playback times
     * during that.
     */
    private boolean isMoveing;//是否拖动中

    /**
     * Key is the year; each list entry is a 1440-byte array for one day, one byte per minute, 1
     * meaning a recording exists.
     */
    HashMap<Integer, ArrayList<byte[]>> yearDataRecordTimes;  //普通录像时间段分布
    HashMap<Integer, ArrayList<byte[]>> yearDataRecordAlererTimes;  //报警录像时间段分布，按年存放，列表索引为一年中的天数，每天1440分钟

    /**
     * Day-of-year shown at the centre; scrolling and setCurrentDate change it.
     */
    int currentDay = 1;//中心点所在的天数（一年中的第几天）
    int currentYear = 2016;//中心点所在的年

    /**
     * Opaque value kept only to be handed back by getTsContext.
     */
    private long mTsContext;

    /**
     * The handlers must exist before any touch or data call posts to them.
     */
    PlayTimerHandler mPlayTimerHandler;
    InvalidateHandler mInvalidateHandler;

    DeviceRecordRulerChangeListener mRulerChangeListener;
    OnDeviceRecordEventListener mDeviceRecordEventListener;

    /**
     * Inflation constructor; passes 0 as the default style attribute.
     */
    public HWDeviceRecordRulerView(Context context, AttributeSet set) {
        this(context, set, 0);
    }

    public HWDeviceRecordRulerView(Context context) {
        this(context, null);
    }

    /**
     * Reads colours and sizes from XML attributes with fallback defaults, then builds the paints
     * from them.
     */
    public HWDeviceRecordRulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPlayTimerHandler = new PlayTimerHandler();
        mInvalidateHandler = new InvalidateHandler();
        mSrcollHandler = new SrcollHandler();
        // The attribute array is recycled only after initView, but initView reads the copied
        // fields, not the array.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HWDeviceRecordRulerView);
        lineColor = typedArray.getColor(R.styleable.HWDeviceRecordRulerView_lineColor, 0x4dffffff);
        lineWight = typedArray.getDimensionPixelSize(R.styleable.HWDeviceRecordRulerView_lineWight, 1);

        textColor = typedArray.getColor(R.styleable.HWDeviceRecordRulerView_textColor, Color.WHITE);
        textSize = typedArray.getDimensionPixelSize(R.styleable.HWDeviceRecordRulerView_textSize, HWUIUtils.dip2px(11));
        recordColor = typedArray.getColor(R.styleable.HWDeviceRecordRulerView_recordColor, context.getResources().getColor(R.color.hw_record_color));
        alerterColor = typedArray.getColor(R.styleable.HWDeviceRecordRulerView_alerterColor, context.getResources().getColor(R.color.hw_record_alert_color));

        minLineHeight = typedArray.getDimensionPixelSize(R.styleable.HWDeviceRecordRulerView_minLineHeight, HWUIUtils.dip2px(15));
        mediumLineHeight = typedArray.getDimensionPixelSize(R.styleable.HWDeviceRecordRulerView_mediumLineHeight, HWUIUtils.dip2px(25));
        maxLineHeight = typedArray.getDimensionPixelSize(R.styleable.HWDeviceRecordRulerView_maxLineHeight, HWUIUtils.dip2px(35));
        divideDayLineColor = typedArray.getColor(R.styleable.HWDeviceRecordRulerView_dayLineColor, context.getResources().getColor(R.color.hw_record_day_line_color));

        indicatorLineWidth = typedArray.getDimensionPixelSize(R.styleable.HWDeviceRecordRulerView_indicatorLineWidth, HWUIUtils.dip2px(1));
        indicatorLineColor = typedArray.getColor(R.styleable.HWDeviceRecordRulerView_indicatorLineColor, 0xffef8a8a);

        initView(context);
        typedArray.recycle();
    }

    /**
     * Creates the paints from the attribute values and the empty year maps that setRecordInfo
     * fills.
     */
    public void initView(Context ctx) {
        //整个背景色
        setBackgroundColor(0xff333333);

        // Tick paint also carries the text size, though labels are drawn with mTextPaint.
        mLinePaint = new Paint();
        mLinePaint.setColor(lineColor);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeWidth(lineWight);
        mLinePaint.setTextSize(textSize);

        mTextPaint = new Paint();
        mTextPaint.setColor(textColor);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(textSize);

        mRecordPaint = new Paint();
        mRecordPaint.setColor(recordColor);
        mRecordPaint.setAntiAlias(true);//取消锯齿
        mRecordPaint.setStrokeWidth(1);

        mRecordAlerterPaint = new Paint();
        mRecordAlerterPaint.setColor(alerterColor);
        mRecordAlerterPaint.setAntiAlias(true);//取消锯齿
        mRecordAlerterPaint.setStrokeWidth(1);

        mDivideDayLinePaint = new Paint();
        mDivideDayLinePaint.setColor(divideDayLineColor);
        mDivideDayLinePaint.setAntiAlias(true);//取消锯齿
        mDivideDayLinePaint.setStrokeWidth(1);

        mIndicatorPaint = new Paint();
        mIndicatorPaint.setColor(indicatorLineColor);
        mIndicatorPaint.setStrokeWidth(indicatorLineWidth);

        // Created empty so lookups return null for years without data; callers catch or check
        // that.
        yearDataRecordTimes = new HashMap<>();
        yearDataRecordAlererTimes = new HashMap<>();
    }

    //设置时间刻度改变的监听
    public void setOnRulerChangeListener(DeviceRecordRulerChangeListener listener) {
        // The listener receives day, level and centre-minute changes.
        mRulerChangeListener = listener;
    }

    public void setOnDeviceRecordEventListener(OnDeviceRecordEventListener listener) {
        mDeviceRecordEventListener = listener;
    }

    /**
     * Stored only; nothing else here reads it.
     */
    public void setContext(long tsContext) {
        mTsContext = tsContext;
    }

    public long getTsContext() {
        return mTsContext;
    }

    /**
     * When true, the first data for the current day does not move the centre to the latest
     * recording.
     */
    boolean isFromMessage;

    public void setFromMessage(boolean isFromMessage) {
        this.isFromMessage = isFromMessage;
    }

    /**
     * 设置某一天的录像数据，
     * 首次收到当前天的数据时（非消息进入），将中心点定位到最后一段录像的位置，之后改标志位为false
     *
     * @param recordInfo 录像区间
     */
    public synchronized void setRecordInfo(HWRecordInfo recordInfo) {
        // The first 10 characters must form a date whose first four characters are the year;
        // shorter or empty strings are dropped without storing anything.
        String loadDate = new String(recordInfo.date).trim();
        if (HWStringUtils.isEmpty(loadDate) || loadDate.length() < 10) {
            return;
        }

        byte[] records = recordInfo.minuteMark;//录像
        byte[] alerterRecords = recordInfo.minuteMarkAlm;  //告警录像
        String currentDate = loadDate.substring(0, 10);//当前数据所对应的日期字符串
        // Midnight of that date, used only to get its day of the year.
        long time = HWDateUtil.getStandardTimeMillis(currentDate + " 00:00:00");//时间戳
        String currentYearString = currentDate.substring(0, 4);
        int currentYearDate = Integer.parseInt(currentYearString);
        // This day number is the list index the flags are copied into.
        int day = HWDateUtil.getDayFoYear(time);
        HWLogUtils.d("currentDate:" + currentDate + "   " + day + "   " + currentDay + "   " + HWDateUtil.getHourStringDate(centreCount * 60 * 1000));

        //录像的分段时间
        ArrayList<byte[]> records1 = yearDataRecordTimes.get(currentYearDate);
        // A year's list is created once, with one empty 1440-minute array per entry of dateMark,
        // so later days of that year reuse it.
        if (records1 == null || records1.size() <= 0) {
            records1 = new ArrayList<>();
            yearDataRecordTimes.put(Integer.parseInt(currentDate.substring(0, 4)), records1);
            for (int i = 0; i < recordInfo.dateMark.length; i++) {
                records1.add(new byte[1440]);
            }
        }
        // Copies the day's minute flags into that day's slot, replacing whatever was stored for it
        // before.
        System.arraycopy(records, 0, records1.get(day), 0, records.length);

        //告警录像区间
        ArrayList<byte[]> records2 = yearDataRecordAlererTimes.get(currentYearDate);
        if (records2 == null || records2.size() <= 0) {
            records2 = new ArrayList<>();
            yearDataRecordAlererTimes.put(Integer.parseInt(currentDate.substring(0, 4)), records2);
            for (int i = 0; i < recordInfo.dateMark.length; i++) {
                records2.add(new byte[1440]);
            }
        }
        System.arraycopy(alerterRecords, 0, records2.get(day), 0, alerterRecords.length);

        // Runs once: on the first data that belongs to the centre day, isFirst becomes false for
        // good.
        if (isFirst && day == currentDay) {
            isFirst = false;
            if (!isFromMessage) {
                // Scans each flag array from the end for the last minute set to 1; if none is set
                // the index stays 0.
                int index = 0;
                for (int i = records.length - 1; i >= 0; i--) {
                    if (records[i] == 1) {
                        index = i;
                        break;
                    }
                }

                int index2 = 0;
                for (int i = alerterRecords.length - 1; i >= 0; i--) {
                    if (alerterRecords[i] == 1) {
                        index2 = i;
                        break;
                    }
                }
                // The centre jumps to the later of the two last recorded minutes, e.g. last normal
                // 600 and last alarm 615 gives 615.
                centreCount = Math.max(index2, index);
            }
            // currentTimeConfirm is sent on that first matching day even when isFromMessage kept
            // the centre where it was.
            if (mRulerChangeListener != null) {
                mRulerChangeListener.currentTimeConfirm();
            }
        }

        // The redraw is posted 300 ms later instead of drawing straight away.
        mInvalidateHandler.sendEmptyMessageDelayed(HANDLER_INVALIDATE_WHAT, 300);
    }

    /**
     * Cleared in setRecordInfo; clearData leaves it as is, so later data does not centre the ruler
     * again.
     */
    private boolean isFirst = true;

    /**
     * Runs on the looper thread: one code redraws, the other reports the centre minute to the
     * ruler listener.
     */
    class InvalidateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_INVALIDATE_WHAT:
                    invalidate();
                    break;
                case HANDLER_TIMECHANGE_WHAT:
                    if (mRulerChangeListener != null) {
                        mRulerChangeListener.currentTimeChange(centreCount);
                    }
                    break;
            }
        }
    }

    //绘制自己区间
    private void drawRecordTimeSection(Canvas canvas) {

        // Parallel lists of band start and exclusive end minutes, both relative to midnight of
        // currentDay.
        ArrayList<Integer> timeSectionStart = new ArrayList<Integer>();
        ArrayList<Integer> timeSectionEnd = new ArrayList<Integer>();
        int changGeLiangDe;
        // Minutes per tick: 1, 2 or 24 by level.
        if (levelScale == LEVEL_SCALE_HOUR) {
            changGeLiangDe = 2;
        } else {
            changGeLiangDe = 1;
        }
        //按照天的绘制
        if (levelScale == LEVEL_SCALE_DAY) {
            changGeLiangDe = 24;
        }

        // Visible window in minutes relative to currentDay, e.g. centre 600, 60 ticks at 2 minutes
        // gives 540..660.
        int start = centreCount - lineCount * changGeLiangDe / 2;
        int end = centreCount + lineCount * changGeLiangDe / 2;

        // Normally the days either side of currentDay are scanned; a window reaching a full day
        // further takes two days on that side.
        int leftDayCount = 1;
        int rightDayCount = 1;
        if (start <= (-(24 * 60))) {
            leftDayCount = 2;
        }
        if (end >= (2 * 24 * 60)) {
            rightDayCount = 2;
        }

        // Day numbers below 1 or above the year's length are mapped into the previous or next
        // year.
        for (int i = currentDay - leftDayCount; i <= currentDay + rightDayCount; i++) {
            int realDay = i;
            int currentYearLast = currentYear;
            // Gregorian leap-year rule: divisible by 4 but not 100, or by 400.
            int daysThisYear = currentYearLast % 4 == 0 && currentYearLast % 100 != 0 || currentYearLast % 400 == 0 ? 366 : 365;
            // E.g. i = 0 in 2017 means day 366 of the leap year 2016.
            if (i < 1) {
                currentYearLast -= 1;
                daysThisYear = currentYearLast % 4 == 0 && currentYearLast % 100 != 0 || currentYearLast % 400 == 0 ? 366 : 365;
                realDay = daysThisYear + i;
            } else if (i > daysThisYear) {
                realDay = i - daysThisYear;
                currentYearLast += 1;
            }
            byte[] timeRecord;
            // A year with no map or a day index out of range is logged and that day is skipped.
            try {
                timeRecord = yearDataRecordTimes.get(currentYearLast).get(realDay);//分钟
            } catch (Exception e) {
                HWLogUtils.e("\u666e\u901a\u5f55\u50cf\u533a\u95f4\u7ed8\u5236\uff1a\u6ca1\u6709" + currentYearLast + "\u5e74\u7684\u6570\u636e");
                continue;
            }
            // Minutes from currentDay's midnight to day i's midnight, e.g. -1440 for the day
            // before.
            int difference = -(currentDay - i) * 1440;  // 计算当前day与数据天数的差值
            // Runs one step past the array so a run reaching the last minute gets its end at 1440.
            for (int timeLineIndex = 0; timeLineIndex <= timeRecord.length; timeLineIndex++) {
                // A run that begins at minute 0 has no earlier minute to compare with.
                if (timeLineIndex == 0 && timeRecord[timeLineIndex] == 1) {
                    timeSectionStart.add(timeLineIndex + difference);
                    continue;
                }
                // A start is a 1 after a 0; the index check stops the read past the end on the
                // extra step.
                if (timeLineIndex < 24 * 60 && timeRecord[timeLineIndex] == 1 && timeRecord[timeLineIndex - 1] == 0) {
                    timeSectionStart.add(timeLineIndex + difference);
                }

                // An end is the first 0 after a 1, or 1440 when the last minute is set, so flags
                // 0,1,1,0 give start 1 and end 3.
                if (timeLineIndex == timeRecord.length && timeRecord[timeRecord.length - 1] == 1) {
                    timeSectionEnd.add(timeLineIndex + difference);
                } else if (timeLineIndex > 0 && timeRecord[timeLineIndex - 1] == 1 && timeRecord[timeLineIndex] == 0) {
                    timeSectionEnd.add(timeLineIndex + difference);
                }
            }
        }

        //画线
        for (int i = 0; i < timeSectionStart.size(); i++) {
            // Minute to pixel: (minute - start) * tick width / minutes per tick, e.g.
            // (560-540)*12/2 = 120.
            float startXTemp = (timeSectionStart.get(i) - start) * scapeWight;
            float startX = startXTemp / changGeLiangDe;
            float endXTemp = (timeSectionEnd.get(i) - start) * scapeWight;
            float endX = endXTemp / changGeLiangDe;
            // Bands narrower than one pixel are drawn one pixel wide so single minutes stay
            // visible.
            if (Math.abs(startX - endX) < 1) {
                canvas.drawRect(startX - mOffsetTimeSpace, 0, startX + 1 - mOffsetTimeSpace, this.getMeasuredHeight(), mRecordPaint);//忽略1个像素以内
            } else {
                canvas.drawRect(startX - mOffsetTimeSpace, 0, endX - mOffsetTimeSpace, this.getMeasuredHeight(), mRecordPaint);
            }
        }
    }

    /**
     * Same scan and drawing as drawRecordTimeSection, but over the alarm flags and with the alarm
     * paint; it is drawn after the normal bands, so alarm bands cover normal ones where both
     * exist.
     */
    private void drawRecordAlerterTimeSection(Canvas canvas) {

        ArrayList<Integer> timeSectionStart = new ArrayList<Integer>();
        ArrayList<Integer> timeSectionEnd = new ArrayList<Integer>();
        int lineize;
        if (levelScale == LEVEL_SCALE_HOUR) {
            lineize = 2;
        } else {
            lineize = 1;
        }
        if (levelScale == LEVEL_SCALE_DAY) {
            lineize = 24;
        }
        int start = centreCount - lineCount * lineize / 2;
        int end = centreCount + lineCount * lineize / 2;

        int leftDayCount = 1;
        int rightDayCount = 1;
        if (start <= (-(24 * 60))) {
            leftDayCount = 2;
        }
        if (end >= (2 * 24 * 60)) {
            rightDayCount = 2;
        }

        for (int i = currentDay - leftDayCount; i <= currentDay + rightDayCount; i++) {
            int realDay = i;
            int currentYearLast = currentYear;
            int daysThisYear = currentYearLast % 4 == 0 && currentYearLast % 100 != 0 || currentYearLast % 400 == 0 ? 366 : 365;
            if (i < 1) {
                currentYearLast -= 1;
                daysThisYear = currentYearLast % 4 == 0 && currentYearLast % 100 != 0 || currentYearLast % 400 == 0 ? 366 : 365;
                realDay = daysThisYear + i;
            } else if (i > daysThisYear) {
                realDay = i - daysThisYear;
                currentYearLast += 1;
            }
            byte[] timeRecord;
            try {
                timeRecord = yearDataRecordAlererTimes.get(currentYearLast).get(realDay);//分钟
            } catch (Exception e) {
                HWLogUtils.e("\u62a5\u8b66\u5f55\u50cf\u533a\u95f4\u7ed8\u5236\uff1a\u6ca1\u6709" + currentYearLast + "\u5e74\u7684\u6570\u636e");
                continue;
            }
            int difference = -(currentDay - i) * 1440;  //计算当前day与数据天数的差值
            for (int timeLineIndex = 0; timeLineIndex <= timeRecord.length; timeLineIndex++) {
                if (timeLineIndex == 0 && timeRecord[timeLineIndex] == 1) {
                    timeSectionStart.add(timeLineIndex + difference);
                    continue;
                }

                if (timeLineIndex < 1440 && timeRecord[timeLineIndex] == 1 && timeRecord[timeLineIndex - 1] == 0) {
                    timeSectionStart.add(timeLineIndex + difference);
                }

                if (timeLineIndex == timeRecord.length && timeRecord[timeRecord.length - 1] == 1) {
                    timeSectionEnd.add(timeLineIndex + difference);
                } else if (timeLineIndex > 0 && timeRecord[timeLineIndex - 1] == 1 && timeRecord[timeLineIndex] == 0) {
                    timeSectionEnd.add(timeLineIndex + difference);
                }
            }
        }

        //画线
        for (int i = 0; i < timeSectionStart.size(); i++) {
            float startXTemp = (timeSectionStart.get(i) - start) * scapeWight;
            float startX = startXTemp / lineize;
            float endXTemp = (timeSectionEnd.get(i) - start) * scapeWight;
            float endX = endXTemp / lineize;
            if (Math.abs(startX - endX) < 1) {
                canvas.drawRect(startX - mOffsetTimeSpace, 0, startX + 1 - mOffsetTimeSpace, this.getMeasuredHeight(), mRecordAlerterPaint);//忽略1个像素以内
            } else {
                canvas.drawRect(startX - mOffsetTimeSpace, 0, endX - mOffsetTimeSpace, this.getMeasuredHeight(), mRecordAlerterPaint);
            }
        }
    }

    /**
     * Draw order: recording bands (only while isMove), then ticks and labels, then the centre
     * indicator on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Tick width follows the screen width, not the view width, so the ruler assumes the view
        // spans the screen.
        scapeWight = (float) HWScreenUtil.getScreenWidth(HWAppUtils.getContext()) / lineCount;
        if (isMove) {
            drawRecordTimeSection(canvas);
            drawRecordAlerterTimeSection(canvas);
        }
        // A local copy so the whole frame uses a single centre value.
        int centreCount = this.centreCount;
        int staticCentreCount;
        // The centre in tick units, e.g. minute 600 is tick 300 at the 2-minute level and tick 25
        // at the 24-minute level.
        if (levelScale == LEVEL_SCALE_DAY)
            staticCentreCount = centreCount / 24;
        else if (levelScale == LEVEL_SCALE_HOUR)
            staticCentreCount = centreCount / 2;
        else
            staticCentreCount = centreCount;
        // Ticks beyond 60 are split evenly left and right of the centre, e.g. lineCount 100 gives
        // 20.
        float minuteOffset = (lineCount - MIN_SCALE_COUNT) / 2;
        float minuteSplit = 0;
        // When the centre falls between ticks, every tick shifts left by that fraction, e.g.
        // minute 30 at the day level shifts by 6/24 of a tick.
        if (levelScale == LEVEL_SCALE_HOUR && centreCount % 2 != 0)
            minuteSplit = scapeWight / 2;
        else if (levelScale == LEVEL_SCALE_DAY && centreCount % 24 != 0)
            minuteSplit = scapeWight * (centreCount % 24) / 24f;
        int drawIndex = 0;
        for (int index = 0; index <= lineCount; index++) {
            // Tick number in the level's unit; the centre tick (index lineCount/2) gets
            // staticCentreCount + 30, so drawIndex - 30 is the tick's real time.
            drawIndex = index + staticCentreCount - (int) minuteOffset;
            // Long labelled ticks fall every 30 units: each half hour, each hour at the 2-minute
            // level, each 12 hours at the day level.
            if ((drawIndex) % 30 == 0) {
                canvas.drawLine(index * scapeWight - minuteSplit - mOffsetTimeSpace, 0, index * scapeWight - minuteSplit - mOffsetTimeSpace, maxLineHeight, mLinePaint);
                canvas.drawText(getMinuteString(drawIndex - 30, levelScale), index * scapeWight + HWUIUtils.dip2px(2) - mOffsetTimeSpace, maxLineHeight + HWUIUtils.dip2px(2), mTextPaint);
                // At the day level 60 ticks make 1440 minutes, so these extra lines mark midnight.
                if (levelScale == 3 && (drawIndex - 30) % 60 == 0) {
                    canvas.drawLine(index * scapeWight - minuteSplit - mOffsetTimeSpace, 0, index * scapeWight - minuteSplit - mOffsetTimeSpace, getMeasuredHeight() / 2 - HWUIUtils.dip2px(15), mDivideDayLinePaint);
                }
            } else if (drawIndex % 5 == 0) {
                canvas.drawLine(index * scapeWight - minuteSplit - mOffsetTimeSpace, 0, index * scapeWight - minuteSplit - mOffsetTimeSpace, mediumLineHeight, mLinePaint);
            } else {
                canvas.drawLine(index * scapeWight - minuteSplit - mOffsetTimeSpace, 0, index * scapeWight - minuteSplit - mOffsetTimeSpace, minLineHeight, mLinePaint);
            }
        }
        // Fixed centre indicator at half the screen width, adjusted by half its stroke width.
        canvas.drawLine(HWScreenUtil.getScreenWidth(HWAppUtils.getContext()) / 2 - indicatorLineWidth / 2f, 0,
                HWScreenUtil.getScreenWidth(HWAppUtils.getContext()) / 2 - indicatorLineWidth / 2f, this.getMeasuredHeight(), mIndicatorPaint);
    }

    /**
     * While false, touches are ignored and no recording bands are drawn.
     */
    boolean isMove = false;

    /**
     * Besides redrawing, it reports the centre minute and whether that minute has a normal or
     * alarm recording; a null listener or missing data throws inside the try and is only printed.
     */
    public void setMove(boolean move) {
        this.isMove = move;
        invalidate();
        if (mRulerChangeListener != null) {
            mRulerChangeListener.currentTimeChange(centreCount);
        }

        try {
            mDeviceRecordEventListener.srcollStop(centreCount, (yearDataRecordTimes.get(currentYear).get(currentDay)[centreCount] == 1 || yearDataRecordAlererTimes.get(currentYear).get(currentDay)[centreCount] == 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * False both when neither flag is set and when the year or day data is missing.
     */
    public boolean isExistRecord() {
        try {
            return yearDataRecordTimes.get(currentYear).get(currentDay)[centreCount] == 1 || yearDataRecordAlererTimes.get(currentYear).get(currentDay)[centreCount] == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Empties both year maps; bands vanish on the next redraw because every lookup then fails.
     */
    public void clearData() {
        if (yearDataRecordTimes != null && yearDataRecordAlererTimes != null) {
            yearDataRecordTimes.clear();
            yearDataRecordAlererTimes.clear();
        }
    }

    /**
     * Each zoom step changes lineCount by 4%.
     */
    private double pix = 0.04;//每次缩放比例因子

    /**
     * downX1 is the second finger's last x during a pinch; MoveX is the first finger's x where the
     * last step was taken, used for both drags and pinches.
     */
    float downX;
    float downX1;
    float MoveX;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns true for every event once isMove is set, so the whole gesture stays with this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here lets the touch go to other views.
        if (!isMove) {
            return false;
        }
        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN://第一个手指按下事件
                // Both drag references start at the touch-down point.
                MoveX = event.getX();
                downX = event.getX();
                // One tracker is reused across gestures and released in onDetachedFromWindow.
                if (this.vt == null) {
                    this.vt = VelocityTracker.obtain();
                } else {
                    this.vt.clear();
                }
                this.vt.addMovement(event);
                // A new touch stops a running fling before it takes its next step.
                mSrcollHandler.removeMessages(SRCOLL_MESSAGE);//手指按下，取消惯性滑动的消息
                if (mDeviceRecordEventListener != null) {
                    mDeviceRecordEventListener.touch(isMoveing);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN://多点触摸
                // Only the first extra finger starts a pinch; a third finger changes nothing.
                if (!isZoom) {
                    downX1 = event.getX(1);
                    isZoom = true;
                    isZooming = true;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP://多点松开事件
                // isZooming stays true, so the rest of this gesture cannot turn into a drag.
                isZoom = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Pinch: the gap between fingers is compared to where the last zoom step happened;
                // closer fingers add ticks, spread fingers remove them. The thresholds depend on
                // which finger is to the right.
                if (isZoom && isZooming) {
                    if (event.getX(0) > event.getX(1)) {
                        if ((event.getX(1) + MoveX - event.getX(0)) - downX1 > scapeWight / 4) {//向中心集中
                            rulerScaleWane(event);
                        } else if ((downX1 + event.getX(0) - MoveX - event.getX(1)) > scapeWight / 2) {//向四周扩散
                            rulerScaleLargen(event);
                        }
                    } else {
                        if ((downX1 + event.getX(0) - event.getX(1) - MoveX) > scapeWight) {//向中心集中
                            rulerScaleWane(event);
                        } else if ((event.getX(1) + MoveX - event.getX(0) - downX1) > scapeWight) {//向四周扩散
                            rulerScaleLargen(event);
                        }
                    }
                } else if (isZooming) {//正在缩放,其他的用户操作就都忽略
                } else {
                    // Velocity is in pixels per second (units of 1000 ms).
                    this.vt.addMovement(event);
                    this.vt.computeCurrentVelocity(1000);
                    isMoveing = true;
                    // Integer division: lineCount 60..119 gives a step of one tick width, 120..179
                    // two, 180 three, e.g. 7.2 px * 2 = 14.4 at lineCount 150.
                    float minuteWidth = scapeWight / (lineCount / MIN_SCALE_COUNT);
                    // Faster drags skip more ticks, e.g. 1600 px/s gives 3, with at least 1.
                    int scaleCount = Math.abs((int) (vt.getXVelocity() / 500));//滑动速度，
                    if (scaleCount < 1) {
                        scaleCount = 1;
                    }
                    // Movement past a third of the step already tells the event listener a slide
                    // is under way.
                    if (mDeviceRecordEventListener != null && Math.abs(MoveX - event.getX()) > (minuteWidth / 3)) {
                        mDeviceRecordEventListener.touch(true);
                    }
                    // Finger moving left shows later time (srcollRight); moving right shows
                    // earlier time.
                    if ((MoveX - event.getX()) > minuteWidth) {//向左拖动
                        mOffsetTime = 0;
                        mOffsetTimeSpace = 0;
                        srcollRight(event, scaleCount);
                    } else if ((event.getX() - MoveX) > minuteWidth) {//向右拖动
                        mOffsetTime = 0;
                        mOffsetTimeSpace = 0;
                        srcollLeft(event, scaleCount);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A fling starts only above 1000 px/s; otherwise the centre minute is checked for
                // recordings right away.
                MoveX = 0;
                isZooming = false;
                if (Math.abs(vt.getXVelocity()) > 1000) {
                    Message message = mSrcollHandler.obtainMessage();
                    message.arg1 = (int) vt.getXVelocity();
                    message.arg2 = (int) Math.abs(vt.getXVelocity() / 1000);
                    // A copy of the event, because the original is recycled after dispatch and the
                    // fling steps read its x.
                    message.obj = MotionEvent.obtain(event);
                    message.what = SRCOLL_MESSAGE;
                    mSrcollHandler.sendMessage(message);
                } else {
                    if (mDeviceRecordEventListener != null) {
                        // With no data for the year it returns before touch(false) and before
                        // isMoveing is cleared.
                        if (yearDataRecordTimes.get(currentYear) == null || yearDataRecordAlererTimes.get(currentYear) == null) {
                            return true;
                        }
                        // At minute 1440 or past it the previous minute is checked, keeping the
                        // index inside the day's array.
                        boolean canTakeVideo = centreCount >= yearDataRecordTimes.get(currentYear).get(currentDay).length ? (yearDataRecordTimes.get(currentYear).get(currentDay)[centreCount - 1] == 1 || yearDataRecordAlererTimes.get(currentYear).get(currentDay)[centreCount - 1] == 1) : (yearDataRecordTimes.get(currentYear).get(currentDay)[centreCount] == 1 || yearDataRecordAlererTimes.get(currentYear).get(currentDay)[centreCount] == 1);
                        if (!canTakeVideo && mDeviceRecordEventListener != null) {
                            mDeviceRecordEventListener.touch(true);
                        }
                        mDeviceRecordEventListener.srcollStop(centreCount, canTakeVideo);
                    }
                    isMoveing = false;
                }
                // Sent at the end of every up or cancel that gets this far, including when a fling
                // has just been posted.
                if (mDeviceRecordEventListener != null) {
                    mDeviceRecordEventListener.touch(false);
                }
                break;
        }
        return true;
    }

    /**
     * Releases the velocity tracker; the next touch-down obtains a new one.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (vt != null) {
            vt.recycle();
            vt = null;
        }
    }

    /**
     * Moves the centre later by scaleCount ticks, then moves it into the neighbouring day if it
     * leaves 0..1439.
     */
    private void srcollRight(MotionEvent event, int scaleCount) {
        switch (levelScale) {
            case LEVEL_SCALE_MINUTE:
                centreCount = centreCount + scaleCount;
                break;
            case LEVEL_SCALE_HOUR:
                // An off-grid centre first snaps to the next tick instead of moving a full step,
                // e.g. minute 30 at the day level goes to 48.
                if (centreCount % 2 != 0)
                    centreCount = centreCount + 1;
                else
                    centreCount = centreCount + scaleCount * 2;
                break;
            case LEVEL_SCALE_DAY:
                if (centreCount % 24 != 0)
                    centreCount = centreCount + (24 - centreCount % 24);
                else
                    centreCount = centreCount + scaleCount * 24;
                break;

        }
        // realDay stays 1 when the centre passes the last day of the year into the next year.
        int year = currentYear;
        int day = currentDay;
        int realDay = 1;
        // Only one day is crossed per call, which holds while a single step is shorter than a day.
        if (centreCount >= (24 * 60)) {
            centreCount -= 24 * 60;
            day = day + 1;
            int daysThisYear = year % 4 == 0 && year % 100 != 0 || year % 400 == 0 ? 366 : 365;
            // Day 366 of a common year becomes day 1 of the next year.
            if (day > daysThisYear) {
                year = year + 1;
            } else {
                realDay = day;
            }
        } else if (centreCount <= -1) {
            // Going before day 1 lands on the last day (365 or 366) of the previous year.
            centreCount += 24 * 60;
            day = day - 1;
            if (day < 1) {
                year = year - 1;
                realDay = year % 4 == 0 && year % 100 != 0 || year % 400 == 0 ? 366 : 365;
            } else {
                realDay = day;
            }
        } else {
            realDay = day;
        }

        // Notifies timeDayChange only when the day or year really changed.
        setCurrentDate(year, realDay);
        if (mRulerChangeListener != null) {
            mRulerChangeListener.currentTimeChange(centreCount);
        }

        // The next drag distance is measured from here, so each step needs a fresh minuteWidth of
        // travel.
        MoveX = event.getX();
        invalidate();

        if (mDeviceRecordEventListener != null) {
            mDeviceRecordEventListener.rightSrcoll();
        }
    }

    /**
     * Mirror of srcollRight that moves the centre earlier by edgeI ticks and uses the same day and
     * year wrapping.
     */
    private void srcollLeft(MotionEvent event, int edgeI) {
        switch (levelScale) {
            case LEVEL_SCALE_MINUTE:
                centreCount = centreCount - edgeI;
                break;
            case LEVEL_SCALE_HOUR:
                if (centreCount % 2 != 0)
                    centreCount = centreCount - 1;
                else
                    centreCount = centreCount - edgeI * 2;
                break;
            // At the day level an off-grid centre snaps down to the tick below, e.g. minute 30
            // goes to 24.
            case LEVEL_SCALE_DAY:
                if (centreCount % 24 != 0)
                    centreCount = centreCount - centreCount % 24;
                else
                    centreCount = centreCount - edgeI * 24;
                break;
        }
        int year = currentYear;
        int day = currentDay;
        int realDay = 1;
        if (centreCount >= (24 * 60)) {
            centreCount -= 24 * 60;
            day = day + 1;
            int daysThisYear = year % 4 == 0 && year % 100 != 0 || year % 400 == 0 ? 366 : 365;
            if (day > daysThisYear) {
                year = year + 1;
            } else {
                realDay = day;
            }
        } else if (centreCount <= -1) {
            centreCount += 24 * 60;
            day = day - 1;
            if (day < 1) {
                year = year - 1;
                realDay = year % 4 == 0 && year % 100 != 0 || year % 400 == 0 ? 366 : 365;
            } else {
                realDay = day;
            }
        } else {
            realDay = day;
        }
        setCurrentDate(year, realDay);
        if (mRulerChangeListener != null) {
            mRulerChangeListener.currentTimeChange(centreCount);
        }

        MoveX = event.getX();
        invalidate();

        if (mDeviceRecordEventListener != null) {
            mDeviceRecordEventListener.leftSrcoll();
        }
    }

    /**
     * Zoom out: lineCount grows 4% with truncation, e.g. 60 to 62, capped at 180; at the cap the
     * tick level goes up one and lineCount restarts at 60. At the day level and cap nothing
     * changes.
     */
    private void rulerScaleWane(MotionEvent event) {
        if (lineCount < MAX_SCALE_COUNT) {
            lineCount = (int) (lineCount * (1 + pix)) < MAX_SCALE_COUNT ? (int) (lineCount * (1 + pix)) : MAX_SCALE_COUNT;
            invalidate();
        } else {

            // The listener gets the old level, the new level and the minutes per tick of the new
            // level.
            if (levelScale == LEVEL_SCALE_MINUTE) {
                levelScale = LEVEL_SCALE_HOUR;
                lineCount = 60;//重置为60
                if (mRulerChangeListener != null) {
                    mRulerChangeListener.timeLevelChange(LEVEL_SCALE_MINUTE, 2, 2);
                }
            } else if (levelScale == LEVEL_SCALE_HOUR) {
                levelScale = LEVEL_SCALE_DAY;
                lineCount = 60;
                if (mRulerChangeListener != null) {
                    mRulerChangeListener.timeLevelChange(LEVEL_SCALE_HOUR, 3, 24);
                }
            }
            invalidate();
        }
        // Reset the pinch references so the next step needs fresh finger travel.
        MoveX = event.getX(0);
        downX1 = event.getX(1);
    }

    /**
     * Zoom in: lineCount shrinks 4% with truncation, e.g. 180 to 172, floored at 60; at the floor
     * the level drops one and lineCount restarts at 180. At the minute level and floor nothing
     * changes.
     */
    private void rulerScaleLargen(MotionEvent event) {
        if (lineCount > MIN_SCALE_COUNT) {
            // Truncation makes each step at least one tick, e.g. 61 * 0.96 = 58.56 goes to the
            // floor of 60.
            lineCount = (int) (lineCount * (1 - pix)) < MIN_SCALE_COUNT ? MIN_SCALE_COUNT : (int) (lineCount * (1 - pix));
            invalidate();
        } else {
            // The level passed as old is LEVEL_SCALE_DAY and the new one 2, with 2 minutes per
            // tick.
            if (levelScale == LEVEL_SCALE_DAY) {
                levelScale = LEVEL_SCALE_HOUR;//2
                lineCount = MAX_SCALE_COUNT;//重置为180
                if (mRulerChangeListener != null) {
                    mRulerChangeListener.timeLevelChange(LEVEL_SCALE_DAY, 2, 2);
                }
            } else if (levelScale == LEVEL_SCALE_HOUR) {
                levelScale = LEVEL_SCALE_MINUTE;
                lineCount = MAX_SCALE_COUNT;
                if (mRulerChangeListener != null) {
                    mRulerChangeListener.timeLevelChange(LEVEL_SCALE_HOUR, 1, 1);
                }
            }
            invalidate();
        }
        MoveX = event.getX(0);
        downX1 = event.getX(1);
    }

    /**
     * Changing either value reports the new date once; setting the same date again reports
     * nothing.
     */
    public synchronized void setCurrentDate(int currentYear, int currentDay) {
        if (this.currentYear != currentYear || this.currentDay != currentDay) {
            if (this.currentDay != currentDay) {
                this.currentDay = currentDay;
            }
            if (this.currentYear != currentYear) {
                this.currentYear = currentYear;
            }
            currentTimeChangeDay();
        }
    }

    /**
     * Sets the minute only; no redraw or listener call follows.
     */
    public void setCentreCount(int centreCount) {
        this.centreCount = centreCount;
    }

    public int getCurrentYear() {
        return currentYear;
    }

    public int getCurrentDay() {
        return currentDay;
    }

    public int getCentreCount() {
        return centreCount;
    }

    /**
     * Builds the label for a tick value given in the level's unit, wrapping once by one day of
     * ticks.
     */
    public String getMinuteString(int currContext, int lineScale) {
        StringBuilder builder = new StringBuilder();
        int context = currContext;
        // Minute level: e.g. 570 gives 09:30 and -30 wraps to 1410, 23:30.
        if (lineScale == 1) {
            if (context >= 1440) {
                context -= 1440;
            } else if (context < 0) {
                context += 1440;
            }
            int hour = context / 60;
            builder.append(hour < 10 ? "0" + hour : hour);
        } else if (lineScale == 2) {
            // 2-minute level: 720 ticks per day and 30 per hour, e.g. 330 gives 11:00.
            if (context >= 720) {
                context -= 720;
            } else if (context < 0) {
                context += 720;
            }
            int hour = context / 30;
            builder.append(hour < 10 ? "0" + hour : hour);
        } else {
            // Day level: 60 ticks per day, labels every 30 ticks, so the value is 0 (00:00) or 30
            // (12:00).
            if (context >= 60) {
                context -= 60;
            } else if (context < 0) {
                context += 60;
            }
            // The hour part here is 00 or 12 and the minutes are 00.
            builder.append(context % 60 == 0 ? "00" : "12");
        }
        builder.append(":");
        if (lineScale == 1) {
            builder.append(context % 60 == 0 ? "00" : "30");
        } else {
            builder.append("00");
        }
        return builder.toString();
    }

    /**
     * Turns the centre year and day-of-year into a yyyy-MM-dd string for timeDayChange; other
     * Calendar fields keep the current time, which the format does not show.
     */
    private void currentTimeChangeDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, currentYear);
        calendar.set(Calendar.DAY_OF_YEAR, currentDay);
        // Default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String time = format.format(calendar.getTime());
        if (mRulerChangeListener != null) {
            mRulerChangeListener.timeDayChange(time);
        }
    }

    //更新时间到标尺
    public void updateTimeToRuler(long newtime) {
        // Playback times are dropped while the user drags or flings so the ruler does not jump
        // under the finger.
        if (!isMoveing) {
            Calendar calendar = Calendar.getInstance();
            // The converted time feeds year, day-of-year and seconds; the minute comes from the
            // timestamp in PlayTimerHandler.
            calendar.setTime(HWDateUtil.getUtcTimeInMillis(newtime));
            int currentYear = calendar.get(Calendar.YEAR);
            int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
            this.setCurrentDate(currentYear, currentDay);
            // The seconds become a sub-tick pixel shift in PlayTimerHandler.
            mOffsetTime = calendar.get(Calendar.SECOND);
            // The centre minute is set and drawn on the handler's thread, not in this call.
            mPlayTimerHandler.sendMessage(mPlayTimerHandler.obtainMessage(PLAY_TIMER_HANDLER_CODE, newtime));
        }
    }

    /**
     * Callbacks from scrolling, zooming and data loading; every call site checks for null first
     * except inside setMove's try.
     */
    public interface DeviceRecordRulerChangeListener {
        //日变化，参数为当前日期（yyyy-MM-dd）
        public void timeDayChange(String date);

        /**
         * 时间层次变化
         *
         * @param oldLevel        原刻度级别
         * @param newLevel        新刻度级别
         * @param minutesPerScale 每个刻度对应的分钟数
         */
        public void timeLevelChange(int oldLevel, int newLevel, int minutesPerScale);

        /**
         * 时间变化
         *
         * @param count 反馈当前移动到的刻度
         */
        public void currentTimeChange(int count);

        /**
         * 初始化后首次确定时间
         */
        public void currentTimeConfirm();
    }

    /**
     * touch reports whether a slide is in progress; srcollStop gives the final minute and whether
     * it has a recording.
     */
    public interface OnDeviceRecordEventListener {
        void touch(boolean isSlide);

        void srcollStop(long count, boolean hasRecord);

        void leftSrcoll();

        void rightSrcoll();
    }

    /**
     * Applies a playback timestamp: sets the sub-minute pixel shift, then the centre minute, then
     * redraws.
     */
    class PlayTimerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Seconds covered by one tick: 60, 120 or 1440.
            float seconds = 60;
            if (levelScale == LEVEL_SCALE_HOUR) {
                seconds = 60 * 2;
            } else if (levelScale == LEVEL_SCALE_DAY) {
                seconds = 60 * 24;
            }
            // E.g. 2-minute level, tick 18 px, 30 s: 18 / 120 * 30 = 4.5 px.
            mOffsetTimeSpace = scapeWight / seconds * mOffsetTime;
            // The shift is cleared once it would reach a full tick or a full minute has passed.
            if (mOffsetTimeSpace >= scapeWight || mOffsetTime >= 60)  //mOffsetTime 秒
            {//大于1分钟就清零
                mOffsetTime = 0;
                mOffsetTimeSpace = 0;
            }

            // A non-Long message object fails the cast, is printed, and leaves the centre
            // unchanged.
            try {
                long tempContext = (Long) msg.obj;
                centreCount = HWDateUtil.getMinutesByStamp(tempContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
            invalidate();
        }
    }

    /**
     * Fling messages use this code so touch-down can remove them.
     */
    final int SRCOLL_MESSAGE = 501;
    SrcollHandler mSrcollHandler;
    private VelocityTracker vt;

    /**
     * Each message moves the ruler one fling step and posts the next one with no delay, so steps
     * run back to back on the looper.
     */
    class SrcollHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int velocityX = msg.arg1;
            int velocityAbs = msg.arg2;
            MotionEvent event = (MotionEvent) msg.obj;
            // Step in ticks is |velocity| / 1000, e.g. 3000 gives 3; below 1000 it is 0, so at the
            // minute level later steps stop moving.
            int edgeI = Math.abs(velocityX / 1000);
            if (mDeviceRecordEventListener != null) {
                mDeviceRecordEventListener.touch(true);
            }
            // Negative velocity means the finger moved left, so the time moves later, as when
            // dragging.
            if (velocityX < 0) {//左滑
                srcollRight(event, edgeI);
                Message message = mSrcollHandler.obtainMessage();
                message.obj = event;
                // Each step brings the velocity 50 closer to zero, e.g. -3000, -2950, and so on.
                message.arg1 = velocityX + 50;
                message.arg2 = velocityAbs;
                message.what = SRCOLL_MESSAGE;
                // The fling ends once the next velocity would be -50 or closer to zero.
                if (message.arg1 < -50) {
                    mSrcollHandler.sendMessage(message);
                } else {
                    if (mDeviceRecordEventListener != null) {

                        if (yearDataRecordTimes.get(currentYear) == null || yearDataRecordAlererTimes.get(currentYear) == null) {
                            return;
                        }
                        // After the last step the listener learns the stop minute and whether it
                        // has a normal or alarm recording.
                        boolean canTakeVideo = yearDataRecordTimes.get(currentYear).get(currentDay)[centreCount] == 1 || yearDataRecordAlererTimes.get(currentYear).get(currentDay)[centreCount] == 1;
                        mDeviceRecordEventListener.srcollStop(centreCount, canTakeVideo);
                        mDeviceRecordEventListener.touch(false);
                    }
                    isMoveing = false;
                }
            } else if (velocityX > 0) {//右滑

                // Positive velocity mirrors the branch above, moving the time earlier.
                srcollLeft(event, edgeI);
                Message message = mSrcollHandler.obtainMessage();
                message.obj = event;
                message.arg1 = velocityX - 50;
                message.arg2 = velocityAbs;
                message.what = SRCOLL_MESSAGE;
                if (message.arg1 > 50) {
                    mSrcollHandler.sendMessage(message);
                } else {
                    if (mDeviceRecordEventListener != null) {

                        if (yearDataRecordTimes.get(currentYear) == null || yearDataRecordAlererTimes.get(currentYear) == null) {
                            return;
                        }
                        boolean canTakeVideo = yearDataRecordTimes.get(currentYear).get(currentDay)[centreCount] == 1 || yearDataRecordAlererTimes.get(currentYear).get(currentDay)[centreCount] == 1;
                        mDeviceRecordEventListener.srcollStop(centreCount, canTakeVideo);
                        mDeviceRecordEventListener.touch(false);
                    }
                    isMoveing = false;
                }
            }
        }
    }
}
