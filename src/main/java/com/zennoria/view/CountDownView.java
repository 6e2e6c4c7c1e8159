/*
 * ImageView with a circular countdown: a white ring and a coloured arc that grows from 0 to 359
 * degrees over 5 seconds, played twice. The animator's update listener stores the angle in
 * loadRadian and invalidates, and draw reads it. When both passes finish, code 10011 goes to the
 * listener given to startLoading. endLoading drops the listeners and clears the animator so a
 * later startLoading builds a new one.
 */
package com.zennoria.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.zennoria.R;
import com.zennoria.util.ActionListener;
import com.zennoria.util.SystemUtil;

/**
 * 倒计时
 */
public class CountDownView extends ImageView {

    private Paint mCircleBgPaint;
    private Paint mCircleForePaint;
    private RectF rectF;
    /**
     * Inset in pixels, 5dp, for both the ring and the arc bounds.
     */
    private int padding;
    private int loadRadian=0;//已加载角度
    private ValueAnimator valueAnimator;//属性动画

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountDownView(Context context) {
        this(context, null);
    }

    private void init(){
        padding=getDp(5);
        rectF=new RectF();
        //底色
        mCircleBgPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        mCircleBgPaint.setStrokeWidth(getDp(2));
        mCircleBgPaint.setStyle(Paint.Style.STROKE);
        mCircleBgPaint.setColor(Color.WHITE);
        //进度条
        mCircleForePaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        mCircleForePaint.setStrokeWidth(getDp(2));
        mCircleForePaint.setStyle(Paint.Style.STROKE);
        mCircleForePaint.setColor(getResources().getColor(R.color.color_a6));
    }

    @Override
    public void draw(Canvas canvas) {
        // The radius is centerX minus padding. For width 100px and padding 10px, centerX is 50 and
        // the radius 40, matching the arc rect's half-width.
        canvas.drawCircle(rectF.centerX(),rectF.centerY(),rectF.centerX()-padding,mCircleBgPaint);

        // The sweep starts at 3 o'clock and goes clockwise by loadRadian degrees.
        canvas.drawArc(rectF,0,loadRadian,false,mCircleForePaint);
        Log.e("xx", "draw: "+loadRadian);
        // The image is painted after the ring, on top of it.
        super.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        rectF.set(padding,padding,getMeasuredWidth()-padding,getMeasuredHeight()-padding);

    }

    /**
     * 开启动画
     */
    public void startLoading(final ActionListener actionListener){

        // While an animator exists, further calls do nothing and their listener is never used.
        if (valueAnimator==null){
            valueAnimator=ValueAnimator.ofInt(0,359);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.setDuration(5000);
            // One repeat makes two passes, 10 seconds in total.
            valueAnimator.setRepeatCount(1);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    loadRadian= (int) animation.getAnimatedValue();
                    // postInvalidate can be called from any thread.
                    postInvalidate();
                }
            });
            // The listener runs once, when both passes have played; endLoading removes it first.
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    actionListener.deal(10011);
                }
            });
            valueAnimator.start();
        }

    }

    /**
     * 结束动画
     */
    public void endLoading(){
        if (valueAnimator!=null){
            // Listeners go first so the end callback fired by cancel or end does not call deal.
            valueAnimator.removeAllListeners();
            valueAnimator.cancel();
            valueAnimator.end();

            // Nulling lets the next startLoading create a fresh animator.
            valueAnimator=null;
        }
    }

    /**
     * 把 dp 转换成 px
     */
    private int getDp(int dpValue){
        return SystemUtil.dp2px(getContext(),dpValue);
    }
}
