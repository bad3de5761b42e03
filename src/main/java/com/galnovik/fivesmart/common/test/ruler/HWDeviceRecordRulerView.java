/*
 * Draws a horizontally scrolling time ruler over per-minute recording data for a sequence of days,
 * and turns touch gestures into time and zoom changes. onDraw shades recorded and alert segments
 * from the byte arrays, then draws ticks, labels and a centre line. All of this is positioned from
 * the shared fields centreCount, currentDay, lineCount and levelScale. onTouchEvent drags the
 * ruler through srcollRight/srcollLeft and pinches it through rulerScaleWane/rulerScaleLargen. A
 * fast release posts self-repeating SrcollHandler messages that keep scrolling with decaying
 * speed. Changes are reported to an optional DeviceRecodrRulerChangeListener.
 */
package com.galnovik.fivesmart.common.test.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWScreenUtil;
import com.galnovik.fivesmart.utils.HWUIUtils;

import java.util.ArrayList;

/**
 * Each tick is one minute at LEVEL_SCALE_MINUTE, two minutes at LEVEL_SCALE_HOUR and 24 minutes at
 * LEVEL_SCALE_DAY; these are the divisors used as devoteWight when drawing.
 */
public class HWDeviceRecordRulerView extends View {

    Paint mPaint;
    Paint mTextPaint;
    Paint mRecordPaint;
    Paint mRecordAlerterPaint;
    /**
     * One byte array per day, indexed by currentDay; slot i is minute i of that day and a value of
     * 1 marks a recorded minute.
     */
    ArrayList<byte[]> recordTimes;
    ArrayList<byte[]> recordAlerterTimes;
    /**
     * Reference x of the first pointer, reset after every scroll or zoom step so the next step is
     * measured from there.
     */
    float MoveX;
    float downX;
    float downX1;
    /**
     * isZoom is true while a second pointer is down; isZooming stays true until ACTION_UP/CANCEL
     * so the remaining finger cannot start a drag after a pinch.
     */
    boolean isZoom;
    boolean isZooming;
    private final int MIN_SCALE_COUNT=60;
    private final int MAX_SCALE_COUNT=180;
    private final int LEVEL_SCALE_MINUTE=1;
    private final int LEVEL_SCALE_HOUR=2;
    private final int LEVEL_SCALE_DAY=3;
    private int levelScale=1;
    int minLineHeight=30;
    int mediumLineHeight=50;
    int maxLineHeight=70;
    /**
     * Pixels per tick, recomputed in every onDraw as screen width divided by lineCount.
     */
    float scapeWight=10;
    /**
     * Minute of currentDay under the centre line, kept in 0..1439 by the wrap-around in the scroll
     * methods; it starts at 720.
     */
    int centreCount=12*MIN_SCALE_COUNT;
    /**
     * Number of ticks across the screen, changed in steps of 2, so it stays an even value from 60
     * to 180.
     */
    int lineCount=MIN_SCALE_COUNT;
    DeviceRecodrRulerChangeListener mRulerChangeListener;
    int currentDay=170;

    private VelocityTracker vt;

    public HWDeviceRecordRulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public HWDeviceRecordRulerView(Context context) {
        this(context,null);
    }

    public HWDeviceRecordRulerView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Both lists get 356 days filled with the same fixed pattern: minutes 100–299, 630–809 and
     * 1380–1439 as recordings, and 690–749 as alerts.
     */
    public void initView(Context context){
        setBackgroundColor(0xFF333333);
        mPaint=new Paint();
        mPaint.setColor(0x4DFFFFFF);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(1);
        mPaint.setTextSize(HWUIUtils.dip2px(11));
        mTextPaint=new Paint();
        mTextPaint.setColor(0xffffffff);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(HWUIUtils.dip2px(11));
        mRecordPaint=new Paint();
        mRecordPaint.setColor(0xCC4779F5);
        mRecordPaint.setAntiAlias(true);
        mRecordPaint.setStrokeWidth(1);
        mRecordAlerterPaint=new Paint();
        mRecordAlerterPaint.setColor(0xCC55CFFF);
        mRecordAlerterPaint.setAntiAlias(true);
        mRecordAlerterPaint.setStrokeWidth(1);

        recordTimes=new ArrayList<byte[]>();
        recordAlerterTimes=new ArrayList<byte[]>();
        for(int i=0;i<356;i++){
            byte[] date=new byte[1440];
            for(int j=0;j<1440;j++){
                if(j>=100&&j<300){
                    date[j]=1;
                }
            }
            for(int j=0;j<1440;j++){
                if(j>=630&&j<810){
                    date[j]=1;
                }
            }
            for(int j=0;j<1440;j++){
                if(j>=1380&&j<1440){
                    date[j]=1;
                }
            }
            recordTimes.add(date);
        }

        for(int i=0;i<356;i++){
            byte[] date=new byte[1440];
            for(int j=0;j<1440;j++){
                if(j>=690&&j<750){
                    date[j]=1;
                }
            }
            recordAlerterTimes.add(date);
        }
    }


    public void setRulerChangeListener(DeviceRecodrRulerChangeListener mRulerChange){
        this.mRulerChangeListener=mRulerChange;
    }


    /**
     * Positions are minute offsets from midnight of currentDay, so the day before covers -1440..-1
     * and the next day covers 1440..2879. startCount/endCount is the visible minute range:
     * lineCount minutes at minute level, 2*lineCount minutes at hour level, and 24*lineCount
     * minutes at day level.
     */
    private void drawRecordTimeSection(Canvas canvas){
        ArrayList<Integer> sections=new ArrayList<Integer>();
        ArrayList<Integer> sectionEnds=new ArrayList<Integer>();
        int startCount=centreCount-lineCount/2;
        int endCount=centreCount+lineCount/2;
        int devoteWight=1;
        if(levelScale==LEVEL_SCALE_HOUR){
            startCount=centreCount-lineCount;
            endCount=centreCount+lineCount;
            devoteWight=2;
        }else if(levelScale==LEVEL_SCALE_DAY){
            startCount=centreCount-lineCount*12;
            endCount=centreCount+lineCount*12;
            devoteWight=24;
        }
        int beforeDay=1;
        int afterDay=2;
        // Reaches two days back only when the visible range starts at or before midnight of the
        // previous day; otherwise one neighbour on each side is enough unless the range passes the
        // end of the next day.
        if(startCount<=-1440){
            beforeDay=2;
        }else {
            beforeDay=1;
        }
        if(endCount<2880){
            afterDay=1;
        }else {
            afterDay=2;
        }
        for(int j=currentDay-beforeDay;j<=currentDay+afterDay;j++){
            // A negative or too large day index throws inside get, which is logged and skipped, so
            // days near either end of the list are simply not drawn.
            try{
                if(null==recordTimes.get(j)) {
                    continue;
                }
            }catch (IndexOutOfBoundsException e){
                HWLogUtils.e("角标溢出了。");
                continue;
            }
            int offSet=-(currentDay-j)*1440;
            // Runs one past the last minute so a segment lasting until minute 1439 is closed at
            // 1440. Each day closes every segment it opens, so sections and sectionEnds stay
            // paired by index. The else-if never reads index 1440, because at that point either
            // the first branch matches or arr[i-1]==1 already fails.
            for (int i=0;i<=recordTimes.get(j).length;i++) {
                if(i<1440&&recordTimes.get(j)[i]==1&&(i==0||recordTimes.get(j)[i-1]==0)){
                    sections.add(i+offSet);
                }
                if(i==recordTimes.get(j).length&&recordTimes.get(j)[recordTimes.get(j).length-1]==1) {
                    sectionEnds.add(i + offSet);
                }else  if(i>0&&recordTimes.get(j)[i-1]==1&& recordTimes.get(j)[i]==0){
                    sectionEnds.add(i+offSet);
                }
            }
        }
        for(int i=0;i<sections.size();i++){
            // Example at minute level, lineCount 60, centreCount 720 and screen width 1080:
            // scapeWight is 18 and startCount is 690. The alert segment 690–750 then spans x 0 to
            // 1080, which is the full width.
            canvas.drawRect(scapeWight * (sections.get(i) - startCount) / devoteWight, 0 , scapeWight * (sectionEnds.get(i) - startCount) / devoteWight, getMeasuredHeight(),mRecordPaint);
        }
    }

    /**
     * Same segment search as drawRecordTimeSection, run on the alert list; it is called second, so
     * alert segments paint over recording segments.
     */
    private void drawRecordAlerterTimeSection(Canvas canvas){
        ArrayList<Integer> sections=new ArrayList<Integer>();
        ArrayList<Integer> sectionEnds=new ArrayList<Integer>();
        int startCount=centreCount-lineCount/2;
        int endCount=centreCount+lineCount/2;
        int devoteWight=1;
        if(levelScale==LEVEL_SCALE_HOUR){
            startCount=centreCount-lineCount;
            endCount=centreCount+lineCount;
            devoteWight=2;
        }else if(levelScale==LEVEL_SCALE_DAY){
            startCount=centreCount-lineCount*12;
            endCount=centreCount+lineCount*12;
            devoteWight=24;
        }
        int beforeDay=1;
        int afterDay=2;
        if(startCount<=-1440){
            beforeDay=2;
        }else {
            beforeDay=1;
        }
        if(endCount<2880){
            afterDay=1;
        }else {
            afterDay=2;
        }
        for(int j=currentDay-beforeDay;j<=currentDay+afterDay;j++){
            try{
                if(null==recordAlerterTimes.get(j)) {
                    continue;
                }
            }catch (IndexOutOfBoundsException e){
                HWLogUtils.e("角标溢出了。");
                continue;
            }
            int offSet=-(currentDay-j)*1440;
            for (int i=0;i<=recordAlerterTimes.get(j).length;i++) {
                if(i<1440&&recordAlerterTimes.get(j)[i]==1&&(i==0||recordAlerterTimes.get(j)[i-1]==0)){
                    sections.add(i+offSet);
                }
                if(i==recordAlerterTimes.get(j).length&&recordAlerterTimes.get(j)[recordAlerterTimes.get(j).length-1]==1) {
                    sectionEnds.add(i + offSet);
                }else  if(i>0&&recordAlerterTimes.get(j)[i-1]==1&&recordAlerterTimes.get(j)[i]==0){
                    sectionEnds.add(i+offSet);
                }
            }
        }
        for(int i=0;i<sections.size();i++){
            canvas.drawRect(scapeWight * (sections.get(i) - startCount) / devoteWight, 0, scapeWight * (sectionEnds.get(i) - startCount) / devoteWight, getMeasuredHeight(),mRecordAlerterPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Uses the screen width rather than the view width, so exactly lineCount ticks fit across
        // the screen.
        scapeWight= (float) HWScreenUtil.getScreenWidth(HWAppUtils.getContext())/lineCount;
        //绘制录像段
        drawRecordTimeSection(canvas);
        //绘制告警录像段
        drawRecordAlerterTimeSection(canvas);
        //绘制刻度
        int MinCenterCount=centreCount;
        // Converts the centre minute into tick units for the current level, e.g. centreCount 720
        // becomes 360 at hour level and 30 at day level.
        if(levelScale==LEVEL_SCALE_HOUR){
            MinCenterCount=centreCount/2;
        }else if(levelScale==LEVEL_SCALE_DAY){
            MinCenterCount=centreCount/24;
        }
        // Tick i carries the value i+MinCenterCount-startCount, so the tick at the screen centre
        // (i = lineCount/2) gets MinCenterCount+30. The label subtracts 30 again: with lineCount
        // 60 and centreCount 720, tick 30 has value 750 and is labelled "12:00".
        int startCount=(lineCount-MIN_SCALE_COUNT)/2;
        float lastMinuteSize=0;//标记两边偏移像素量用
        // When the centre minute falls between ticks, the tick lines shift left by that fraction
        // of a tick. For example, at day level centreCount 730 leaves remainder 10, so the shift
        // is scapeWight*10/24.
        if(levelScale==LEVEL_SCALE_HOUR&&centreCount%2!=0){
            lastMinuteSize=scapeWight/2;
        }else if(levelScale==LEVEL_SCALE_DAY&&centreCount%24!=0){
            lastMinuteSize=scapeWight*(centreCount%24)/24;
        }
        // Every 30th tick value gets a long line and a time label, every 5th a medium line, and
        // the rest a short line.
        for(int i=0;i<=lineCount;i++){
            if((i+MinCenterCount-startCount)%30==0){
                canvas.drawLine(scapeWight * i-lastMinuteSize, 0, scapeWight * i-lastMinuteSize, maxLineHeight, mPaint);
                canvas.drawText(getMinuteString(i+MinCenterCount-startCount-30,levelScale),scapeWight * i+HWUIUtils.dip2px(2),maxLineHeight+HWUIUtils.dip2px(2),mTextPaint);
            }else if((i+MinCenterCount-startCount)%5==0){
                canvas.drawLine(scapeWight * i-lastMinuteSize, 0, scapeWight * i-lastMinuteSize, mediumLineHeight, mPaint);
            }else {
                canvas.drawLine(scapeWight * i-lastMinuteSize, 0, scapeWight * i-lastMinuteSize, minLineHeight, mPaint);
            }
        }
        //绘制中心线

        Paint paint= new Paint();
        paint.setColor(0xFFEF8A8A);
        paint.setStrokeWidth(1);
        // Marks the screen centre, which corresponds to centreCount.
        canvas.drawLine(HWScreenUtil.getScreenWidth(HWAppUtils.getContext())/2,0,HWScreenUtil.getScreenWidth(HWAppUtils.getContext())/2,getMeasuredHeight(),paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK){
            // A new touch stops any fling still running from SrcollHandler by removing its pending
            // messages.
            case MotionEvent.ACTION_DOWN:
                MoveX = event.getX();
                downX=event.getX();
                if (vt == null) {
                    vt = VelocityTracker.obtain();
                } else {
                    vt.clear();
                }
                vt.addMovement(event);
                mSrcollHandler.removeMessages(SRCOLL_MESSAGE);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if(isZoom){
                    return true;
                }
                // Only the first extra pointer starts a pinch; its start x becomes the reference
                // for measuring finger distance.
                downX1 = event.getX(1);
                isZoom=true;
                isZooming=true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                isZoom=false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isZoom&&isZooming) {
                    // The finger distance is compared with the distance at the last step. In both
                    // branches, shrinking by more than one tick width calls rulerScaleWane (more
                    // ticks), and growing by more than one tick width calls rulerScaleLargen.
                    if (event.getX(0) > event.getX(1)) {//反向移动（缩小倍率）
                        if (event.getX(1) + MoveX - event.getX(0) - downX1 > scapeWight) {
                            rulerScaleWane(event);
                        } else if (downX1 + event.getX(0) - MoveX - event.getX(1) > scapeWight) {//正向移动（放大倍率）
                            rulerScaleLargen(event);
                        }
                    } else {
                        if (downX1 + event.getX(0) - event.getX(1) - MoveX > scapeWight) {//0移动比1快，1向右移动，标尺缩小
                            rulerScaleWane(event);
                        } else if (event.getX(1) + MoveX - event.getX(0) - downX1 > scapeWight) {
                            rulerScaleLargen(event);
                        }
                    }
                    return true;
                }else if(isZooming){
                    return true;
                }
                vt.addMovement(event);
                vt.computeCurrentVelocity(1000);
                HWLogUtils.e("the x velocity is" + vt.getXVelocity() );
                // Each 500 px/s of horizontal speed adds one tick step per move, with at least one
                // step.
                float velocity = vt.getXVelocity() / 500;//越快跨度越快
                // lineCount/MIN_SCALE_COUNT is integer division giving 1, 2 or 3 (3 only at 180).
                // For example, lineCount 150 halves the drag distance needed for one step.
                float needScapeSize=scapeWight/(lineCount/MIN_SCALE_COUNT);
                int times=Math.abs((int) velocity);
                if(times<1)times=1;
                // Dragging the finger left moves the ruler to later times through srcollRight, and
                // dragging it right moves it to earlier times.
                if(MoveX - event.getX()>needScapeSize){
                    srcollRight(event,times);
                }else if(event.getX()-MoveX >needScapeSize){
                    srcollLeft(event,times);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                MoveX = 0;
                isZooming=false;
                HWLogUtils.e("UP:" + vt.getXVelocity() );
                // Reuses the velocity last computed during ACTION_MOVE. A release faster than 1000
                // px/s posts a copy of the event, because the system may reuse the original
                // MotionEvent after this call returns.
                if (Math.abs(vt.getXVelocity()) > 1000) {
                    Message mes = mSrcollHandler.obtainMessage();
                    mes.arg1 = (int) vt.getXVelocity();
                    mes.arg2 = (int) Math.abs(vt.getXVelocity() / 1000);
                    mes.obj=MotionEvent.obtain(event);
                    mes.what = SRCOLL_MESSAGE;
                    mSrcollHandler.sendMessage(mes);
                }
                break;
        }
        return true;
    }



    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the pooled tracker; the next ACTION_DOWN obtains a fresh one.
        if (vt != null) {
            vt.recycle();
            vt = null;
        }
    }

    /**
     * At hour and day level an off-grid centre is first snapped forward to the next 2- or
     * 24-minute mark, e.g. 1430 at day level gains 10 and reaches 1440. That value then wraps to 0
     * with currentDay incremented.
     */
    private void srcollRight(MotionEvent event, int times) {
        switch (levelScale){
            case LEVEL_SCALE_MINUTE:
                centreCount+=times;
                break;
            case LEVEL_SCALE_HOUR:
                if(centreCount%2!=0){
                    centreCount+=1;
                }else {
                    centreCount+=times * 2;
                }
                break;
            case LEVEL_SCALE_DAY:
                if(centreCount%24!=0){
                    centreCount+=(24-centreCount%24);
                }else {
                    centreCount+=times * 24;
                }
                break;
        }
        // Only one wrap is applied per call, and every call reports the new centre minute to the
        // listener.
        if(centreCount>=1440){
            centreCount-=1440;
            currentDay++;
            if(null!=mRulerChangeListener){
                mRulerChangeListener.timeDayChange(true);
            }
        }else if(centreCount<0){
            centreCount+=1440;
            currentDay--;
            if(null!=mRulerChangeListener){
                mRulerChangeListener.timeDayChange(false);
            }
        }
        if(null!=mRulerChangeListener){
            mRulerChangeListener.currentTimeChange(centreCount);
        }
        // When called from SrcollHandler, event is the copied release event, so MoveX is set to
        // the release position.
        MoveX = event.getX();
        invalidate();
    }

    private void srcollLeft(MotionEvent event, int times) {
        switch (levelScale){
            case LEVEL_SCALE_MINUTE:
                centreCount-=times;
                break;
            case LEVEL_SCALE_HOUR:
                if(centreCount%2!=0){
                    centreCount-=1;
                }else {
                    centreCount-=times * 2;
                }
                break;
            case LEVEL_SCALE_DAY:
                // Snaps an off-grid centre back to the previous 24-minute mark, e.g. 730 becomes
                // 720, before any full steps are taken.
                if(centreCount%24!=0){
                    centreCount-=centreCount%24;
                }else {
                    centreCount-=times * 24;
                }
                break;
        }
        if(centreCount>=1440){
            centreCount-=1440;
            currentDay++;
            if(null!=mRulerChangeListener){
                mRulerChangeListener.timeDayChange(true);
            }
        }else if(centreCount<0){
            centreCount+=1440;
            currentDay--;
            if(null!=mRulerChangeListener){
                mRulerChangeListener.timeDayChange(false);
            }
        }
        if(null!=mRulerChangeListener){
            mRulerChangeListener.currentTimeChange(centreCount);
        }
        MoveX = event.getX();
        invalidate();
    }

    private void rulerScaleWane(MotionEvent event) {
        // Adds 2 ticks per pinch step until 180. Then it moves to the coarser level with 60 ticks;
        // at day level it only redraws.
        if(lineCount<MAX_SCALE_COUNT){
            lineCount+=2;
            invalidate();
        }else {//显示刻度达到一定比例换级
            switch (levelScale){
                case LEVEL_SCALE_MINUTE:
                    levelScale=LEVEL_SCALE_HOUR;
                    lineCount=MIN_SCALE_COUNT;
                    if(null!=mRulerChangeListener){
                        mRulerChangeListener.timeLevelChange(LEVEL_SCALE_MINUTE,LEVEL_SCALE_HOUR,2);
                    }
                    break;
                case LEVEL_SCALE_HOUR:
                    levelScale=LEVEL_SCALE_DAY;
                    lineCount=MIN_SCALE_COUNT;
                    if(null!=mRulerChangeListener){
                        mRulerChangeListener.timeLevelChange(LEVEL_SCALE_HOUR,LEVEL_SCALE_DAY,24);
                    }
                    break;
            }
            invalidate();
        }
        // Resets both reference positions so the next zoom step needs another full tick width of
        // finger movement.
        MoveX = event.getX(0);
        downX1 = event.getX(1);
    }

    private void rulerScaleLargen(MotionEvent event) {
        // Removes 2 ticks per spread step until 60. Then it moves to the finer level with 180
        // ticks; at minute level it only redraws.
        if(lineCount>MIN_SCALE_COUNT){
            lineCount-=2;
            invalidate();
        }else {//显示刻度达到一定比例换级
            switch (levelScale){
                case LEVEL_SCALE_HOUR:
                    levelScale=LEVEL_SCALE_MINUTE;
                    lineCount=MAX_SCALE_COUNT;
                    if(null!=mRulerChangeListener){
                        mRulerChangeListener.timeLevelChange(LEVEL_SCALE_HOUR,LEVEL_SCALE_MINUTE,1);
                    }
                    break;
                case LEVEL_SCALE_DAY:
                    levelScale=LEVEL_SCALE_HOUR;
                    lineCount=MAX_SCALE_COUNT;
                    if(null!=mRulerChangeListener){
                        mRulerChangeListener.timeLevelChange(LEVEL_SCALE_DAY,LEVEL_SCALE_HOUR,2);
                    }
                    break;
            }
            invalidate();
        }
        MoveX = event.getX(0);
        downX1 = event.getX(1);
    }

    /**
     * currentTimeChange receives the centre minute after every scroll step. timeLevelChange
     * receives the old level, the new level and the minutes per tick. timeDayChange gets true when
     * moving into the next day.
     */
    public interface DeviceRecodrRulerChangeListener{
        void currentTimeChange(int currentTime);
        void timeLevelChange(int oldLevelScale,int levelScale,int levelScaleSize);
        void timeDayChange(boolean isNextDay);
    }


    /**
     * presentDate is a tick value and is wrapped once into one day: 1440 ticks at minute level,
     * 720 at hour level and 60 at day level. Examples: 690 at minute level gives "11:30", 690 at
     * hour level gives 23 hours, and 30 at day level gives "12:00".
     */
    public String getMinuteString(int presentDate,int levelScale){
        StringBuffer sb=new StringBuffer();
        int scale=1;
        if(levelScale==LEVEL_SCALE_MINUTE){
            scale=60;
            if(presentDate>=1440){
                presentDate-=1440;
            }else if(presentDate<0){
                presentDate+=1440;
            }
        }else if(levelScale==LEVEL_SCALE_HOUR){
            scale=30;
            if(presentDate>=720){
                presentDate-=720;
            }else if(presentDate<0){
                presentDate+=720;
            }
        }else{
            if(presentDate>=60){
                presentDate-=60;
            }else if(presentDate<0){
                presentDate+=60;
            }
            // At day level only the values 0 and 30 are labelled, since the label positions fall
            // on multiples of 30 and 60 ticks make one day.
            sb.append(presentDate%60==0?"00":"12");
        }
        if(levelScale==LEVEL_SCALE_MINUTE||levelScale==LEVEL_SCALE_HOUR){
            if((presentDate/scale<10)){
                sb.append("0"+presentDate/scale);
            }else{
                sb.append(presentDate/scale);
            }
        }
        sb.append(":");
        if(levelScale==LEVEL_SCALE_MINUTE){
            sb.append(presentDate%60==0?"00":"30");
        }else{
            sb.append("00");
        }
        return sb.toString();
    }



    final int SRCOLL_MESSAGE=0x1f5;

    SrcollHandler mSrcollHandler=new SrcollHandler();

    /**
     * Created with the no-argument Handler constructor, so messages run on the thread that
     * constructed the view. Each message scrolls by |velocity|/1000 steps, moves velocity 100
     * toward zero and reposts immediately while its magnitude stays above 500. For example, -2500
     * gives twenty messages, the last four with zero steps. arg2 is only carried forward.
     */
    class SrcollHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int velocity = msg.arg1;
            int times = msg.arg2;
            MotionEvent event = (MotionEvent) msg.obj;
            int timesMid = Math.abs(velocity/1000);
            if(velocity<0){
                srcollRight(event,timesMid);
                Message mes = mSrcollHandler.obtainMessage();
                mes.obj = event;
                velocity += 100;
                mes.arg1 = velocity;
                mes.arg2 = times;
                mes.what = SRCOLL_MESSAGE;
                if (velocity < -500) {
                    mSrcollHandler.sendMessage(mes);
                }
            }else if(velocity>0){
                srcollLeft(event, timesMid);
                Message mes = mSrcollHandler.obtainMessage();
                mes.obj = event;
                velocity -= 100;
                mes.arg1 = velocity;
                mes.arg2 = times;
                mes.what = SRCOLL_MESSAGE;
                if (velocity > 500) {
                    mSrcollHandler.sendMessage(mes);
                }
            }
        }
    }

}
