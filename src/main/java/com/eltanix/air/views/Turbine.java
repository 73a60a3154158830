/*
 * Draws a spinning turbine: an outer circle, the turbine bitmap rotated about the view's centre,
 * and a small inner circle centred on top. The bitmaps are decoded in createView, scaled to the
 * measured width in onMeasure, recycled on detach, and decoded again on the next attach. Each
 * onDraw turns the turbine by 2 degrees and invalidates, so the view keeps redrawing.
 */
package com.eltanix.air.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.eltanix.air.R;

public class Turbine extends View {
    private int counter;
    private Bitmap turbine;
    private Bitmap circleInner;
    private Bitmap circleOuter;
    private Paint paint;
    private Context ctx;
    Matrix matrix;
    private int paddingInner;
    private int paddingTurbine;
    int dstCircleInner;
    int dstCircleOuter;
    int dstTurbine;

    public Turbine(Context context) {
        super(context);
        createView(context);
    }

    public Turbine(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        createView(context);
    }

    public Turbine(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        createView(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;

        // WRAP_CONTENT is mapped to the MATCH_PARENT value only as a marker, which the check below
        // turns into a fixed default; an explicit pixel width is used as is.
        if ((getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT)) {
            width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if ((getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT)
                || (getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT)) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            width = getLayoutParams().width;
        }

        // wrap_content falls back to a default size of 300dp
        if (width == ViewGroup.LayoutParams.MATCH_PARENT) {
            width = (int) (getResources().getDisplayMetrics().density * 300);
        }

        // The view is square with side width; the inner circle is a fifth of it and offset to the
        // centre, e.g. width 600 gives a circle of 120 and padding (600 - 120) / 2 = 240.
        dstTurbine = width;
        dstCircleInner = (int)(dstTurbine * 0.2);
        dstCircleOuter = dstTurbine;
        paddingInner = (int)((dstTurbine - (dstTurbine*0.2))/2);

        turbine = Bitmap.createScaledBitmap(turbine, dstTurbine, dstTurbine, false);
        circleInner = Bitmap.createScaledBitmap(circleInner, dstCircleInner, dstCircleInner, false);
        circleOuter = Bitmap.createScaledBitmap(circleOuter, dstCircleOuter, dstCircleOuter, false);

        this.setMeasuredDimension(MeasureSpec.makeMeasureSpec(dstCircleOuter, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(dstCircleOuter, MeasureSpec.EXACTLY));
    }

    /**
     * After this the bitmaps can't be drawn until onAttachedToWindow decodes them again.
     */
    public void destroyImages() {
        turbine.recycle();
        circleInner.recycle();
        circleOuter.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Images recycled at an earlier detach are decoded again and scaled at the next measure.
        if (turbine.isRecycled()) {
            createView(ctx);
            requestLayout();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The turbine bitmap stands for all three, since they are recycled together, so a set is
        // not recycled twice.
        if (turbine != null) {
            if (!turbine.isRecycled()) {
                turbine.recycle();
                circleInner.recycle();
                circleOuter.recycle();
            }
        }
    }

    /**
     * Keeps the context so onAttachedToWindow can call this again after a detach has recycled the
     * bitmaps.
     */
    public void createView(Context context) {
        counter = 0;
        ctx = context;
        turbine = BitmapFactory.decodeResource(getResources(), R.drawable.turbine);
        circleInner = BitmapFactory.decodeResource(getResources(), R.drawable.circle_inner);
        circleOuter = BitmapFactory.decodeResource(getResources(), R.drawable.circle_outer);

        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(circleOuter, 0, 0, paint);
        
        matrix = new Matrix();
        matrix.postRotate(counter, dstTurbine/2, dstTurbine/2);
        canvas.drawBitmap(turbine, matrix, paint);
        canvas.drawBitmap(circleInner, paddingInner, paddingInner, paint);

        // Counter steps 0, 2, ..., 360 and then returns to 0, keeping the angle within one turn;
        // invalidate in both branches schedules the next frame.
        if (counter == 360) {
            counter = 0;
            invalidate();
        } else {
            counter+=2;
            invalidate();
        }
    }

}
