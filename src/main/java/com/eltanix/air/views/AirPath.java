/*
 * Draws a flight route between two screen points: a light-gray dotted straight line, a dotted
 * curve that turns from green to black at a joint, dots at both ends and a plane bitmap at the
 * joint turned along the route. Nothing appears until redrawBaseOnPoints stores the points,
 * computes the joint and both curve control points with getArcPoint, turns the plane by angleOf
 * and invalidates; onDraw only renders that stored state.
 */
package com.eltanix.air.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.eltanix.air.R;

public class AirPath extends View {

    private Paint mLine;
    private int mPlaneSize;
    private Point start;
    private Point end;
    private Paint mArcGreen;
    private Paint mArcBlack;
    /**
     * False until redrawBaseOnPoints has built the bitmap, matrix and control points that onDraw
     * reads, so earlier draws paint nothing.
     */
    private boolean mCanDraw;
    private Matrix mMatrix;
    Bitmap airplane;
    /**
     * Joint where the green half of the curve ends and the black half starts; the plane sits here.
     */
    Point changeColorPoint;
    Point black;
    Point green;

    public AirPath(Context context) {
        super(context);
        initView();
    }

    public AirPath(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AirPath(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        mCanDraw = false;
        mPlaneSize = getResources().getDimensionPixelSize(R.dimen.plane_bitmap_size);
        mLine = new Paint();
        mArcGreen = new Paint();
        mArcBlack = new Paint();
        mLine.setColor(Color.BLACK);
        mArcBlack.setColor(Color.BLACK);
        mArcGreen.setColor(Color.GREEN);
        mArcBlack.setStrokeWidth(5);
        // onDraw replaces this dash effect with stamped circles before mArcBlack is first drawn.
        mArcBlack.setPathEffect(new DashPathEffect(new float[] {10, 20}, 10));
        mArcGreen.setPathEffect(new DashPathEffect(new float[]{10,10}, 0));
        start = new Point(10,10);
        end = new Point(100,300);
    }

    public void redrawBaseOnPoints(Point start, Point end, boolean arrival){
        this.start = start;
        this.end = end;

        airplane = BitmapFactory.decodeResource(getResources(), R.drawable.plane);
        // Decoded and scaled afresh on each call, so a repeated call never rotates an already
        // rotated bitmap.
        airplane = Bitmap.createScaledBitmap(airplane, mPlaneSize, mPlaneSize, false);
        mMatrix = new Matrix();

        float angle = (float) angleOf(start, end);
        angle = arrival ? angle + 180 : angle;
        // angleOf counts counterclockwise while a positive Matrix rotation turns clockwise on
        // screen, hence the minus; arrival flips the heading by 180 degrees.
        airplane = rotate(airplane, -angle);

        // With null the candidate with the smaller y wins, so for a non-vertical chord the joint
        // lies above it on screen.
        changeColorPoint = getArcPoint(start, end, null);

        // Centers the plane bitmap on the joint, raised by 6 px. Rotation can make the bitmap larger
        // than mPlaneSize, so its own size is used.
        mMatrix.postTranslate(changeColorPoint.x - airplane.getWidth() / 2, changeColorPoint.y - 6 - airplane.getHeight() / 2);
        // Start lies below end on screen; here the green half's side is forced by whether start is
        // right of end, while in the else branch the black half's side is.
        if (start.y > end.y){
            green = getArcPoint(start, changeColorPoint, start.x > end.x);
            black = getArcPoint(changeColorPoint, end, null);
        }
        else {
            green = getArcPoint(start, changeColorPoint, null);
            black = getArcPoint(changeColorPoint, end, start.x > end.x);
        }
        mCanDraw = true;

        invalidate();
    }

    private Bitmap rotate(Bitmap src, float alpha){
        Matrix matrix = new Matrix();
        matrix.postRotate(alpha);
        return Bitmap.createBitmap(src , 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCanDraw) {
            canvas.drawARGB(120, 255, 255, 255);

            Path p = new Path();
            p.addCircle(0, 0, 3, Path.Direction.CW);
            // Stamps a 3 px circle every 14 px, giving the dotted look for all three lines.
            PathDashPathEffect pe = new PathDashPathEffect(p, 14, 0, PathDashPathEffect.Style.ROTATE);

            mArcBlack.setPathEffect(pe);

            // The same paint draws all three lines, so its style and colour are reset before each
            // path.
            mArcBlack.setStyle(Paint.Style.FILL);
            Path path = new Path();
            path.moveTo(start.x, start.y);
            path.lineTo(end.x, end.y);
            mArcBlack.setColor(Color.LTGRAY);
            canvas.drawPath(path, mArcBlack);
            path.reset();

            mArcBlack.setColor(Color.GREEN);
            path.moveTo(start.x, start.y);
            path.quadTo(green.x, green.y, changeColorPoint.x, changeColorPoint.y);
            mArcBlack.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, mArcBlack);
            path.reset();

            mArcBlack.setColor(Color.BLACK);
            path.moveTo(changeColorPoint.x, changeColorPoint.y);
            path.quadTo(black.x, black.y, end.x, end.y);
            mArcBlack.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, mArcBlack);

            canvas.drawCircle(start.x, start.y, 7, mLine);
            canvas.drawCircle(end.x, end.y, 7, mLine);

            // Set here, so from the second frame on the end dots are antialiased too.
            mLine.setAntiAlias(true);
            canvas.drawBitmap(airplane, mMatrix, mLine);
        }
    }

    /**
     * Returns the point about a quarter of the chord length from the chord's midpoint,
     * perpendicular to it: true gives Q2, false Q1, null the one with smaller y, ties going to Q1.
     * The midpoint uses int division, so odd sums round toward zero. Example: (0,0) to (400,0)
     * gives M (200,0), BC 100, Q1 (200,-100), Q2 (200,100), so null returns (200,-100).
     */
    public Point getArcPoint(Point startPoint, Point endPoint, Boolean isToLeft) {
        //    Midpoint M of AB
        PointF M = new PointF((startPoint.x + endPoint.x) / 2, (startPoint.y + endPoint.y) / 2);

        //    MC = 1/2 * AB
        double MC = Math.sqrt(
                Math.pow(M.x - startPoint.x, 2) + Math.pow(M.y - startPoint.y, 2)
        );

        //  BC = 1/2 * MC
        double BC = MC / 2;

        //  BM
        double BM = Math.sqrt(MC * MC + BC * BC);

        //  Distance between A and B
        double AB = Math.sqrt(Math
                .pow(endPoint.x - startPoint.x, 2) + Math.pow(endPoint.y - startPoint.y, 2));

        // (dy, -dx) times BC/AB is a perpendicular of length BC; Q2 takes the opposite direction.
        // If both points coincide, AB is 0, the quotient is NaN and the int casts give (0,0).
        int Q1x =
                (int) (M.x + (endPoint.y - startPoint.y) * BC / AB);
        int Q1y =
                (int) (M.y - (endPoint.x - startPoint.x) * BC / AB);

        int Q2x =
                (int) (M.x - (endPoint.y - startPoint.y) * BC / AB);
        int Q2y =
                (int) (M.y + (endPoint.x - startPoint.x) * BC / AB);

        int resultX;
        int resultY;

        if (isToLeft == null) {
            if (Q1y > Q2y) {
                resultX = Q2x;
                resultY = Q2y;
            } else {
                resultX = Q1x;
                resultY = Q1y;
            }
        } else if (isToLeft) {
            resultX = Q2x;
            resultY = Q2y;
        } else {
            resultX = Q1x;
            resultY = Q1y;
        }

        Point finalLatLang = new Point(resultX, resultY);

        return finalLatLang;
    }

    /**
     * Returns the heading from p1 to p2 in degrees, from 0 up to 360, counterclockwise from the
     * positive x axis as seen on screen.
     */
    public static double angleOf(Point p1, Point p2) {
        // NOTE: Remember that most math has the Y axis as positive above the X.
        // However, for screens we have Y as positive below. For this reason,
        // the Y values are inverted to get the expected results.
        final double deltaY = (p1.y - p2.y);
        final double deltaX = (p2.x - p1.x);
        final double result = Math.toDegrees(Math.atan2(deltaY, deltaX));
        // atan2 returns -180 to 180, so negatives are shifted: p2 straight below p1 gives -90,
        // returned as 270.
        return (result < 0) ? (360d + result) : result;
    }
}
