/*
 * A custom View that draws a circular button with an optional bitmap icon and an optional text
 * label to its left. onMeasure computes the size from dimension resources and the label, and
 * onDraw reuses those values, which is why setText requests a new layout. Touch and focus set
 * mTouched, which draws a translucent overlay, and a release inside the bounds calls callOnClick.
 * The icon rotates frame by frame: animateRotateRight and animateRotateLeft set a step and a
 * target, and onDraw advances the angle until it is reached.
 */
package com.eltanix.air.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.eltanix.air.R;

public class MyFab extends View {

    private int mMargin, mDiameter, mRadius, mBorderShadowRadius, mBorderMargin, mImagePadding, mMyFabSize, mCenterCircleY;
    private float mTextWidth;
    private Paint mCirclePaint, mTextPaint, mShadowPaint, mTextBorderPaint, mBitmapPaint;
    private Bitmap mCenterBitmap;
    boolean mTouched, mRotate, mTextBckEnabled;
    private String mText;
    private int mCounter, mStep, mTo;
    private int mImgSize;

    public MyFab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public MyFab(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MyFab(Context context) {
        super(context);
        initView();
    }

    /**
     * Height is the diameter plus two margins, and the circle's centre sits at y = mRadius,
     * leaving 2*mMargin below for the shadow offset by mMargin. The label adds its text width plus
     * 10*mBorderMargin on the left. For example, diameter 56, margin 4, text width 40 and border
     * margin 2 give a height of 64 and a width of 64 + 60 = 124.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mTextWidth = 0;
        mMyFabSize = 0;
        mCenterCircleY = mRadius + mMargin;

        mMyFabSize = mDiameter + mMargin * 2;

        mDrawText = false;
        if (!mText.isEmpty()) {
            Rect bounds = new Rect();
            mTextPaint.getTextBounds(mText, 0, mText.length(), bounds);
            mTextWidth = mTextPaint.measureText(mText);
            mTextWidth += mBorderMargin * 10;
            mRoundedRectHeight = bounds.height() + mBorderMargin * 2;
            mRoundedRectWidth = mTextPaint.measureText(mText) + mBorderMargin * 8;
            // Centres the label box on the circle's centre line: (mDiameter + 2*mMargin - h)/2 -
            // mMargin = mRadius - h/2.
            mRectStartPointY = (mMyFabSize - mRoundedRectHeight) / 2 - mMargin;
            mDrawText = true;
        }
        int w = (int) (mMyFabSize + mTextWidth);
        setMeasuredDimension(w | MeasureSpec.EXACTLY, mMyFabSize | MeasureSpec.EXACTLY);
    }

    private void initView() {
        mMargin = getResources().getDimensionPixelSize(R.dimen.my_fab_shadow_radius);
        mImgSize = getResources().getDimensionPixelSize(R.dimen.my_fab_bitmap_size);
        mDiameter = getResources().getDimensionPixelSize(R.dimen.my_fab_default_diameter);
        mBorderShadowRadius = getResources().getDimensionPixelSize(R.dimen.my_fab_border_shadow_radius);
        mBorderMargin = getResources().getDimensionPixelSize(R.dimen.my_fab_border_margin);
        mImagePadding = getResources().getDimensionPixelSize(R.dimen.my_fab_bitmap_padding);
        mRadius = mDiameter / 2;
        setFocusable(true);

        mCirclePaint = new Paint();
        mTextPaint = new Paint();
        mShadowPaint = new Paint();
        mTextBorderPaint = new Paint();
        mBitmapPaint = new Paint();
        // Renders the view in software, because hardware acceleration on older platforms does not
        // draw shadow layers on shapes.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mCirclePaint);
        setLayerType(View.LAYER_TYPE_SOFTWARE, mTextBorderPaint);

        mCirclePaint.setColor(Color.WHITE);
        mCirclePaint.setAntiAlias(true);

        mTextBorderPaint.setColor(Color.WHITE);
        mTextBorderPaint.setAntiAlias(true);

        mShadowPaint.setColor(0x44000000);
        mShadowPaint.setAntiAlias(true);

        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(mRadius / 2);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mText = "";
    }

    /**
     * Turns on a rounded white box behind the label; the text is black on the box and white
     * without it.
     */
    public void setTextBck(boolean enabled) {
        mTextBckEnabled = enabled;
        if (enabled)
            mTextPaint.setColor(Color.BLACK);
        else
            mTextPaint.setColor(Color.WHITE);
    }

    public void setShadow() {
        mCirclePaint.setShadowLayer(mMargin, 0, mMargin, 0xaa000000);
        mTextBorderPaint.setShadowLayer(mBorderShadowRadius, 0, mBorderMargin, 0xaa000000);
    }

    @Override
    public void setBackgroundColor(int color) {
        mCirclePaint.setColor(color);
    }

    /**
     * The icon is scaled to an mImgSize square without filtering, which matches the mImgSize/2
     * pivot used when it rotates.
     */
    public void setBitmap(int imageID) {
        mCenterBitmap = BitmapFactory.decodeResource(getResources(), imageID);
        mCenterBitmap = Bitmap.createScaledBitmap(
                mCenterBitmap, mImgSize, mImgSize, false);
    }

    public void setText(String text) {
        mText = text;
        // The measured width depends on the text, so a relayout is needed rather than only a
        // redraw.
        requestLayout();
    }

    /**
     * Starting from 0, onDraw steps 25 degrees per frame and stops at 225, because the next step
     * would equal mTo of 250. mRotate stays true, so the icon holds that angle.
     */
    public void animateRotateRight() {
        mStep = 25;
        mTo = 250;
        mRotate = true;
        invalidate();
    }

    /**
     * From 225 the angle steps back by 25 to 0, where the next step would equal mTo of -25. A
     * counter of 0 then clears mRotate, and the plain draw path resumes.
     */
    public void animateRotateLeft() {
        mStep = -25;
        mTo = -25;
        mRotate = true;
        invalidate();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the later events of the gesture coming; mTouched marks the press
        // for drawing and for ACTION_UP.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouched = true;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging outside the bounds cancels the press, so a later release does not
                // click.
                if (event.getY() < 0 || event.getX() < 0 ||
                        event.getX() > getWidth() || event.getY() > getHeight()) {
                    mTouched = false;
                    invalidate();
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mTouched = false;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // A click fires only for a release inside the bounds after a press that was not
                // cancelled.
                if (!mTouched || event.getY() < 0 || event.getX() < 0 ||
                        event.getX() > getWidth() || event.getY() > getHeight()) {
                    return false;
                }
                mTouched = false;
                invalidate();
                callOnClick();
        }
        return true;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            mTouched = true;
            invalidate();
        } else {
            mTouched = false;
            invalidate();
        }
    }

    private float mRoundedRectWidth, mRoundedRectHeight, mRectStartPointY;
    boolean mDrawText;

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle centre is at x = mRadius + mMargin, shifted right by the label width, and at
        // y = mRadius.
        canvas.drawCircle(mCenterCircleY + mTextWidth, mCenterCircleY - mMargin, mRadius, mCirclePaint);
        if (mTouched)
            canvas.drawCircle(mCenterCircleY + mTextWidth, mCenterCircleY - mMargin, mRadius, mShadowPaint);
        if (mCenterBitmap != null) {
            if (mRotate) {
                Matrix matrix = new Matrix();
                // Rotates about the icon's centre first and then shifts it into place, so it spins
                // where it stands.
                matrix.postRotate(mCounter, mImgSize / 2, mImgSize / 2);
                matrix.postTranslate((mImagePadding + mTextWidth + mMargin), mImagePadding);

                canvas.drawBitmap(mCenterBitmap, matrix, mBitmapPaint);

                // Advance the rotation one step per frame until the target angle is reached
                if (mCounter + mStep != mTo) {
                    mCounter += mStep;
                    invalidate();
                }
                if (mCounter == 0)
                    mRotate = false;
            } else
                canvas.drawBitmap(mCenterBitmap, mImagePadding + mTextWidth + mMargin, mImagePadding,
                        mBitmapPaint);
        }

        if (mDrawText) {
            if (mTextBckEnabled) {
                RectF rect = new RectF(mBorderMargin, mRectStartPointY,
                        mBorderMargin + mRoundedRectWidth,
                        mRectStartPointY + mRoundedRectHeight);

                canvas.drawRoundRect(rect, mBorderShadowRadius, mBorderShadowRadius, mTextBorderPaint);
                if (mTouched)
                    canvas.drawRoundRect(rect, mBorderShadowRadius, mBorderShadowRadius, mShadowPaint);
            }


            // Subtracting half of descent plus ascent centres the glyphs vertically on mRadius,
            // the same line as the circle centre.
            canvas.drawText(mText, mBorderMargin * 5,
                    mMyFabSize / 2 - (mTextPaint.descent() + mTextPaint.ascent()) / 2 - mMargin,
                    mTextPaint);
        }
    }

}
