/*
 * Draws a square record button with three parts: a filled red disc, a white arc that grows
 * clockwise from the top to show recording progress, and a white rounded square for stopping. Each
 * part is drawn only while its flag is set. Callers chain the setters and then call update,
 * because the setters do not ask for a redraw themselves. All geometry comes from the measured
 * size, so drawing relies on onMeasure having run first.
 */
package com.mw.health.camera.jcamera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CameraButton extends View {

    private Context context;

    private Paint mPaint;
    /**
     * Stroke width in pixels; it is also used to shrink the disc so the arc stays inside the view.
     */
    private float strokeWidth;

    private int button_size;
    private float center_X;
    private float center_Y;
    private float button_radius;
    private RectF rectF;
    private float progress;//录制视频的进度，0到360度

    private boolean showCenter;
    private boolean showProgress;
    private boolean showStop;

    private RectF rectStop;
    private float rectStopCornerRadius;

    public CameraButton(Context context) {
        super(context);
        init(context);
    }

    public CameraButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        strokeWidth = 6;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(strokeWidth);

        progress = 0;

        showCenter = true;
        showProgress = false;
        showStop = false;
    }

    private void initSize() {
        /*设置圆心坐标*/
        center_X = (button_size / 2);
        // button_size / 2 is integer division, so an odd size like 201 puts the centre at 100. For
        // a 200 px button the radius is (200 - 12) / 2 = 94, the arc rectangle reaches 97 from the
        // centre, and the stop square reaches 37.6 with corner radius 18.8.
        center_Y = (button_size / 2);

        /*设置圆环半径*/
        button_radius = (button_size - strokeWidth * 2) / 2;

        /*圆弧画笔的外切矩形*/
        rectF = new RectF(
                center_X - (button_radius + strokeWidth / 2),
                center_Y - (button_radius + strokeWidth / 2),
                center_X + (button_radius + strokeWidth / 2),
                center_Y + (button_radius + strokeWidth / 2));

        /*矩形圆角半径*/
        rectStopCornerRadius = button_radius * 0.4f / 2;
        /*矩形*/
        rectStop = new RectF(
                center_X - button_radius * 0.4f,
                center_Y - button_radius * 0.4f,
                center_X + button_radius * 0.4f,
                center_Y + button_radius * 0.4f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Keeps the smaller spec size so the button stays square; the square size replaces the
        // dimensions set by super.onMeasure.
        if (width > height) {
            button_size = height;
        } else {
            button_size = width;
        }

        setMeasuredDimension(button_size, button_size);

        // Geometry is recomputed on every measure pass, once button_size is known.
        initSize();
    }


    @Override
    protected void onDraw(Canvas canvas) {

        /*绘制按钮中间部分*/
        if (showCenter) {
            // The single Paint is shared by all shapes, so its colour and style are reset before
            // each one.
            mPaint.setColor(0xFFFF555A);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(center_X, center_Y, button_radius, mPaint);
        }

        /*绘制圆弧*/
        if (showProgress) {
            mPaint.setColor(0xFFFFFFFF);
            mPaint.setStyle(Paint.Style.STROKE);//空心圆弧
            // A start angle of -90 is the top of the circle, and a positive sweep runs clockwise.
            canvas.drawArc(rectF, -90, progress, false, mPaint);
        }

        /*绘制视频录制时候的停止按钮*/
        if (showStop) {
            mPaint.setColor(0xFFFFFFFF);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(rectStop, rectStopCornerRadius, rectStopCornerRadius, mPaint);
        }

    }

    /**
     * 设置录制视频进度条是否显示
     *
     * @param visible 显示与否
     * @param percent 录制进度
     * @return
     */
    public CameraButton setProgressVisible(boolean visible, float percent) {
        this.showProgress = visible;
        if (visible) {
            // percent is a fraction, so 0.25 gives a 90 degree sweep; hiding the arc keeps the
            // last progress value.
            progress = 360 * percent;
        }
        return this;
    }

    /**
     * 设置中间红色按钮区域是否显示
     *
     * @param visible 显示与否
     * @return
     */
    public CameraButton setCenterVisible(boolean visible) {
        this.showCenter = visible;
        return this;
    }

    /**
     * 设置视频记录开始后，白色的中心停止按钮是否显示
     *
     * @param visible
     * @return
     */
    public CameraButton setStopVisible(boolean visible) {
        this.showStop = visible;
        return this;
    }

    /**
     * 更新按钮的ui
     */
    public void update() {
        // Schedules onDraw so that flag and progress changes become visible.
        invalidate();
    }

}
