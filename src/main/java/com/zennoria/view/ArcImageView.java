/*
 * ImageView that cuts the image's top and bottom into arcs by clipping out two ovals that stick
 * out past the view's sides. onLayout takes the measured size and rebuilds both oval paths. draw
 * then clips each oval away before the image is painted. Until the first layout the paths are
 * empty, so nothing is clipped.
 */
package com.zennoria.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zennoria.util.SystemUtil;

/**
 * 头像上下圆弧裁剪
 */
public class ArcImageView extends ImageView {

    //路径
    private Path roundTopPath;
    /**
     * Each path holds one oval, rebuilt on every layout; rectF is the view's full local bounds.
     */
    private Path roundBottomPath;
    //控件尺寸
    private RectF rectF;

    public ArcImageView(Context context) {
        this(context, null);
    }

    public ArcImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        roundTopPath=new Path();
        roundBottomPath=new Path();
        rectF = new RectF();
    }

    /**
     * 设置 Path 椭圆
     */
    private void setRoundPath() {
        // Without the reset each layout would add another oval to the path.
        roundTopPath.reset();
        roundBottomPath.reset();

        // For a view 300dp tall, the top oval runs from -100dp down to 210dp, and the bottom oval
        // from 90dp to 400dp; each is 100dp wider than the view, 50dp per side.
        RectF topRect=new RectF(rectF);
        topRect.top=-SystemUtil.dp2px(getContext(), 100);
        topRect.bottom=topRect.bottom-SystemUtil.dp2px(getContext(), 90);
        topRect.left=-SystemUtil.dp2px(getContext(), 50);
        topRect.right=topRect.right+ SystemUtil.dp2px(getContext(), 50);
        roundTopPath.addOval(topRect, Path.Direction.CW);

        RectF bottomRect=new RectF(rectF);
        bottomRect.top= SystemUtil.dp2px(getContext(), 90);
        bottomRect.bottom=bottomRect.bottom+SystemUtil.dp2px(getContext(), 100);
        bottomRect.left=-SystemUtil.dp2px(getContext(), 50);
        bottomRect.right=bottomRect.right+ SystemUtil.dp2px(getContext(), 50);
        roundBottomPath.addOval(bottomRect, Path.Direction.CW);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The origin is 0,0 because canvas drawing in draw uses view-local coordinates.
        rectF.set(0, 0, getMeasuredWidth(), getMeasuredHeight());

        setRoundPath();
    }

    @Override
    public void draw(final Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        //图片上部
        canvas.clipPath(roundTopPath, Region.Op.DIFFERENCE);
        canvas.drawPath(roundTopPath, paint);

        // Clips build on each other, so after this both ovals are excluded.
        canvas.clipPath(roundBottomPath, Region.Op.DIFFERENCE);
        canvas.drawPath(roundBottomPath, paint);

        // The image is drawn last, so only the area outside both ovals shows.
        super.draw(canvas);

    }
}
