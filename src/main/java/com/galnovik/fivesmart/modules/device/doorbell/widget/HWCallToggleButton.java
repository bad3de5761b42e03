/*
 * A screen-wide touch strip that draws a pressed knob image under the finger and reports the
 * gesture to a listener. A press fires touchDown. Dragging into a zone near either edge fires
 * coincideEven with true, and leaving the zone fires it with false. Releasing inside a zone fires
 * RightEvent or LeftEvent, then touchUp. slidBtn_left carries the finger position between events;
 * it is reset to the centred left edge on release or cancel and clamped to the strip in flushView
 * before each redraw.
 */
package com.galnovik.fivesmart.modules.device.doorbell.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.utils.HWScreenUtil;
import com.galnovik.fivesmart.utils.HWUIUtils;

/**
 * @Description: 门铃开锁按钮
 */
public class HWCallToggleButton extends View {

    /**
     * Must be set through setCallingEvent before the first touch, because onTouchEvent calls it
     * without a null check.
     */
    public HWTakeCallOnEventListener listener;
    private Bitmap    slidBtn,slidBtnClick;  //滑动按钮图片;
    private Context   context;
    private Paint     paint;                 //画笔;
    private int       backgroundWidth;       //背景宽度（屏幕宽度）;
    private float     slidBtn_left;          //滑动按钮左边x坐标;
    private boolean   touching = false;      //是否滑动判断;
    private boolean   ClickDown = false;      //是否按下的判断变量;
    private boolean   coincideRight = false;  //是否右滑的判断变量;
    private boolean   coincideLeft = false;   //是否左滑的判断变量;
    /**
     * While true, the knob is not drawn during a drag.
     */
    private boolean   coincide = false;   //是否左右滑的判断变量;
    /**
     * True when the last zone entered was the left one; it is passed to the listener when the
     * finger leaves that zone.
     */
    private boolean   RightLeft = false;   //左右滑的判断变量;
    private int lastX,firstX;              //上一次的X,起始X坐标;
    private int       slidBtnWidth;          //滑块的宽度;

    public HWCallToggleButton(Context context) {

        super(context);
        this.context = context;
        this.initView();
    }

    public HWCallToggleButton(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context = context;
        this.initView();
    }

    public HWCallToggleButton(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        this.context = context;
        this.initView();
    }

    private void initView() {

        slidBtn = BitmapFactory.decodeResource(this.getResources(), R.mipmap.hw_device_doorbell_push_calling_pic);
        // Both images are scaled to 70dp squares; their size sets the view height and the zone
        // thresholds.
        slidBtn = zoomImg(slidBtn, HWUIUtils.dip2px(70), HWUIUtils.dip2px(70));

        slidBtnClick = BitmapFactory.decodeResource(this.getResources(), R.mipmap.hw_device_doorbell_push_calling_pic_click);
        slidBtnClick = zoomImg(slidBtnClick, HWUIUtils.dip2px(70), HWUIUtils.dip2px(70));

        paint = new Paint();
        paint.setAntiAlias(true);
        /* 获取屏幕宽度 */
        backgroundWidth = HWScreenUtil.getScreenWidth(context);
        /* 获取滑动图片宽度 */
        slidBtnWidth = slidBtn.getWidth();
        /* 设置滑动图片水平方向的左边到第一个参照（父面板）位置的距离 */
        slidBtn_left = backgroundWidth / 2 - slidBtnWidth / 2;
    }

    /**
     * 图片缩放
     * @param bm
     * @param newWidth
     * @param newHeight
     * @return
     */
    public Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight){

        // Each axis is scaled on its own, so the aspect ratio is not kept: a 140x100 bitmap scaled
        // to 70x70 uses factors 0.5 and 0.7.
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
                bm = Bitmap.createBitmap(bm, 0, 0, width, height,
                matrix, true);
        return bm;
    }

    /**
     * Measure specs are ignored: the width is always the screen width and the height is the knob
     * height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /* 宽度为屏幕宽度，高度为滑动图片的高度 */
        setMeasuredDimension(HWScreenUtil.getScreenWidth(context), slidBtn.getHeight());
    }

    /**
     * While pressed, the knob is drawn at slidBtn_left, which still holds the centred left edge
     * from the last reset. During a drag outside the zones it is drawn half a knob to the left,
     * because slidBtn_left then holds the raw finger x. It is not drawn inside a zone or when
     * idle.
     */
    @Override
    protected void onDraw(Canvas canvas) {

         /* 绘制滑块 */
        if (ClickDown) {
            /* 按下时在当前位置绘制按钮图片 */
            canvas.drawBitmap(slidBtnClick, slidBtn_left, 0, paint);
        } else {
            if(touching && !coincide) { /* 判断滑动， */
                canvas.drawBitmap(slidBtnClick, slidBtn_left - slidBtn.getWidth()/2, 0, paint);
            }
        }
    }

  @Override
    public boolean onTouchEvent(MotionEvent event) {
        int     action = event.getAction();
        switch (action) {

            case MotionEvent.ACTION_DOWN://按下事件判断;
                ClickDown = true;
                firstX =(int) event.getX();
                lastX =(int) event.getX();
                listener.touchDown();
                break;

            case MotionEvent.ACTION_MOVE: //滑动事件判断;
                ClickDown = false;
                touching = true;
                // Stores the finger x itself, not a left edge; the zone tests and the drag drawing
                // both treat it that way.
                slidBtn_left = (int) event.getX();

             /* 滑动滑块 */
                if (slidBtn_left >= backgroundWidth - slidBtnWidth/2 - HWUIUtils.dip2px(65)) {
                    // Right zone starts at width - half knob - 65dp. On a 1080px screen with a
                    // 210px knob and 195px for 65dp, that is 1080-105-195 = 780. The listener is
                    // called again on every move inside the zone.
                    coincideRight = true;
                    coincide = true;
                    RightLeft = false;
                    listener.coincideEven(true,false);
                } else if (slidBtn_left < slidBtnWidth/2 + HWUIUtils.dip2px(65)) {
                    // Left zone is x < half knob + 65dp; with the same numbers, x < 105+195 = 300.
                    coincideLeft = true;
                    coincide = true;
                    RightLeft = true;
                    listener.coincideEven(true,true);
                } else {
                    coincide = false;
                    // Reports the exit only once, because both side flags are cleared right after.
                    if (coincideRight || coincideLeft) {
                        listener.coincideEven(false, RightLeft);
                    }
                    coincideLeft = false;
                    coincideRight = false;
                }
                break;
            // Release decides the side from the last stored position. A tap with no move keeps the
            // centred value (540-105 = 435 in the example), which lies in neither zone, so only
            // touchUp fires.
            case MotionEvent.ACTION_UP:
                ClickDown = false;
                touching = false;

             /* 判断向右滑动监听事件 */
              if (slidBtn_left >= backgroundWidth - slidBtnWidth/2 - HWUIUtils.dip2px(65)) {
                  listener.RightEvent();
              } else if (slidBtn_left < slidBtnWidth/2 + HWUIUtils.dip2px(65)) {
                  listener.LeftEvent();
              }

              /* 手指松开，滑块复位 */
              listener.touchUp();
              // Recentre so the next press draws the knob in the middle.
              slidBtn_left = backgroundWidth / 2 - slidBtnWidth / 2;
              break;
            // A cancelled gesture resets like a release but never fires a side event.
            case MotionEvent.ACTION_CANCEL:
              ClickDown = false;
              touching = false;
              listener.touchUp();
              slidBtn_left = backgroundWidth / 2 - slidBtnWidth / 2;
              break;
      }
        // Clamping happens here, after the zone tests have already used the unclamped x.
        flushView();
        return true;
    }

    /**
     * 该方法用于内部调用刷新
     */
    private void flushView()
    {
        // Keeps slidBtn_left in [0, width - knob]; with the example numbers, x = 1000 becomes 870.
        slidBtn_left = 0 < slidBtn_left ? slidBtn_left : 0;
        slidBtn_left = slidBtn_left < backgroundWidth-slidBtnWidth ? slidBtn_left : backgroundWidth-slidBtnWidth; //手指移出边框或进入边框的处理
        this.invalidate();    //重画view
    }

    /**
     * 设置滑动事件监听
     */
    public void setCallingEvent(HWTakeCallOnEventListener listener){

        this.listener = listener;
    }

    /**
     * In coincideEven, RightLeft is true for the left zone and false for the right zone.
     */
    public interface HWTakeCallOnEventListener{

        void touchDown();

        void touchUp();

        void RightEvent();

        void LeftEvent();

        void coincideEven(boolean coincide, boolean RightLeft);

    }
}
