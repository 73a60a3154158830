/*
 * Draws a filled circle with a drop shadow and a line of bold text centred in it. onMeasure
 * derives the diameter from the layout width, sizes the circle, shadow and text from it and only
 * then configures the paints, so the colour and text setters may run earlier and take effect on
 * the next draw.
 */
package com.eltanix.air.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.eltanix.air.R;

public class CircleWithText extends View {

    private int mMargin;
    private int mDiameter;
    private Paint mCirclePaint;
    private Paint mShadowPaint;
    private Paint mTextPaint;
    private String mText = "0";
    private int mRadius;

    public CircleWithText(Context context) {
        super(context);
        initPaint();
    }

    public CircleWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CircleWithText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mMargin = getResources().getDimensionPixelSize(R.dimen.circle_margin);
        // WRAP_CONTENT falls back to a default diameter; MATCH_PARENT, which equals FILL_PARENT,
        // takes the offered width; any other value is used as an exact pixel width.
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT)
            mDiameter = -1;
        else if (getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT || getLayoutParams().width == ViewGroup.LayoutParams.FILL_PARENT)
            mDiameter = MeasureSpec.getSize(widthMeasureSpec);
        else
            mDiameter = getLayoutParams().width;

        if (mDiameter == -1)
            mDiameter = getResources().getDimensionPixelSize(R.dimen.circle_default_diameter);

        // The view is mMargin taller than wide so the shadow, shifted down by mMargin, fits.
        // Example: diameter 100 and margin 8 give radius 42, text size 21 and height 108.
        mRadius = (mDiameter / 2) - (mMargin);
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(mDiameter, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mDiameter + mMargin, MeasureSpec.EXACTLY));
        initView();
    }

    private void initPaint() {
        mCirclePaint = new Paint();
        mTextPaint = new Paint();
        mShadowPaint = new Paint();
    }

    private void initView() {
        // Shadow layers on shapes are rendered only in a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, mCirclePaint);
        mCirclePaint.setShadowLayer(mMargin, 0.0f, mMargin, Color.BLACK);
        mShadowPaint.setColor(0xAA000000);
        mCirclePaint.setAntiAlias(true);
        mShadowPaint.setAntiAlias(true);
        mTextPaint.setTextSize(mRadius / 2);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    public void setBckColor(int color) {
        mCirclePaint.setColor(color);
        invalidate();
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(mDiameter / 2, mDiameter / 2, mRadius, mCirclePaint);
        // Subtracting half of descent plus ascent (ascent is negative) moves the baseline so the
        // glyphs sit centred vertically; with ascent -16 and descent 4 the baseline lies 6 px
        // below the centre.
        canvas.drawText(mText, mDiameter / 2, mDiameter / 2 - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
    }
}
