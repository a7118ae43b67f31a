/*
 * Draws a draggable square button, 50 dp per side, that rests on the left or right screen edge.
 * onMeasure restores its edge and top from MMKV, and onTouchEvent moves it while dragging. On
 * release, active() snaps it to the nearer edge and saves the position, and 3 seconds later
 * sleep() slides it half off-screen. A tap, meaning little movement between down and up, goes to
 * the listener set through setOnClickListener. The image shown is a centred square crop of the
 * given bitmap, or a red square when none is set.
 */
package com.quanonor.mjg.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.mmkv.MMKV;

import java.io.IOException;

public class DragView extends View {

    private int mWidth;

    /**
     * Offset of the finger from the square's top-left corner at touch-down, kept during moves so
     * the square does not jump under the finger.
     */
    private int deltaX;
    private int deltaY;
    /**
     * Current bounds of the square in view coordinates; touch handling, snapping and drawing all
     * read and write this one Rect.
     */
    private Rect mRect;
    private Bitmap mBitmap = null;

    /**
     * Static, so every instance shares it; each constructor replaces it with a fresh Paint.
     */
    private static Paint paint = new Paint();
    private int mScreenHeight;
    private int mScreenWidth;

    private View.OnClickListener mClickListener;
    /**
     * Touch-down point, compared with the release point to tell a tap from a drag.
     */
    private int mStartX;
    private int mStartY;

    private Handler mHander = new Handler();
    /**
     * Posted 3 seconds after release and cancelled by active(), so the square only half-hides
     * after it has been left alone.
     */
    private Runnable mSleepRannable = () -> sleep();


    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWidth = dp2px(50);
        mRect = new Rect(0, 0, mWidth, mWidth);
        paint = new Paint();
    }


    private int dp2px(int dp) {
        // Adding 0.5 before the cast rounds to nearest: 50 * 2.75 + 0.5 = 138.0 gives 138.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full size the parent offers, which is the area the square can move in.
        int screenWidth = MeasureSpec.getSize(widthMeasureSpec);
        int screenHeight = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(screenWidth, screenHeight);

        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;

        // Restores the saved edge and top on every measure pass, replacing mRect. The default top
        // centres the square at three quarters of the height, e.g. 2000 * 3 / 4 - 150 / 2 = 1425.
        MMKV mmkv = MMKV.defaultMMKV();
        boolean dragAlignRight = mmkv.decodeBool("DRAGVIEW_ALIGN_RIGHT", true);
        int top = mmkv.decodeInt("DRAGVIEW_POSITION_TOP", screenHeight * 3 / 4 - mWidth / 2);

        int left = dragAlignRight ? screenWidth - mWidth : 0;

        int right = dragAlignRight ? screenWidth : mWidth;
        int bottom = top + mWidth;
        mRect = new Rect(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {


        // Scales the whole bitmap into mRect; after the square crop it keeps its proportions.
        if (mBitmap != null) {
            Rect mSrcRect_draw = new Rect();
            mSrcRect_draw.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            canvas.drawBitmap(mBitmap, mSrcRect_draw, mRect, paint);

        } else {
            paint.setColor(Color.RED);
            canvas.drawRect(mRect, paint);
        }
    }

    private void active() {

        // Copy of the old bounds, so the invalidated area covers both where the square was and
        // where it goes.
        Rect before = new Rect(mRect);
        MMKV mmkv = MMKV.defaultMMKV();
        // Compares the square's centre with the screen middle: on a 1080 px screen with a 150 px
        // side, left 400 gives a centre of 475 < 540, so the square snaps left.
        if (mRect.left + mWidth / 2 < mScreenWidth / 2) {
            mmkv.encode("DRAGVIEW_ALIGN_RIGHT", false);
            // Only left and right change in the snap, so the saved top is the final top.
            mmkv.encode("DRAGVIEW_POSITION_TOP", mRect.top);

            mRect.left = 0;
            mRect.right = mWidth;
        } else {

            mmkv.encode("DRAGVIEW_ALIGN_RIGHT", true);
            mmkv.encode("DRAGVIEW_POSITION_TOP", mRect.top);

            mRect.left = mScreenWidth - mWidth;
            mRect.right = mScreenWidth;
        }

        before.union(mRect);
        invalidate(before);
        // Cancels a pending half-hide so a square being touched stays fully visible.
        mHander.removeCallbacks(mSleepRannable);
    }

    /**
     * Moves the square half past its edge and keeps its top: with a 150 px side it becomes -75..75
     * on the left, or 1005..1155 on a 1080 px screen.
     */
    private void sleep() {
        Rect before = new Rect(mRect);
        // Same centre test as active(). After active() the square touches an edge, so it stays on
        // that edge.
        if (mRect.left + mWidth / 2 < mScreenWidth / 2) {
            mRect.left = -mWidth / 2;
            mRect.right = mWidth / 2;
        } else {
            mRect.left = mScreenWidth - mWidth / 2;
            mRect.right = mScreenWidth + mWidth / 2;
        }

        before.union(mRect);
        invalidate(before);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touches outside the square return false, so this view does not receive the rest
                // of that gesture.
                if (mRect.contains(eventX, eventY)) {
                    mStartX = eventX;
                    mStartY = eventY;
                    deltaX = eventX - mRect.left;
                    deltaY = eventY - mRect.top;
                    // Brings a half-hidden square back to full width before the drag starts.
                    active();
                } else {
                    return false;
                }
                break;

            case MotionEvent.ACTION_MOVE:

                Rect before = new Rect(mRect);
                // Clamps left and top at 0 first, then right and bottom at the screen size, moving
                // left or top back so the side stays mWidth.
                mRect.left = (eventX - deltaX);
                if (mRect.left < 0) {
                    mRect.left = (0);
                }

                mRect.top = (eventY - deltaY);
                if (mRect.top < 0) {
                    mRect.top = 0;
                }

                mRect.right = (mRect.left + mWidth);
                if (mRect.right > mScreenWidth) {
                    mRect.right = mScreenWidth;
                    mRect.left = mScreenWidth - mWidth;
                }

                mRect.bottom = (mRect.top + mWidth);
                if (mRect.bottom > mScreenHeight) {
                    mRect.bottom = mScreenHeight;
                    mRect.top = mScreenHeight - mWidth;
                }
                before.union(mRect);
                invalidate(before);
                break;

            case MotionEvent.ACTION_UP:
                active();
                mHander.postDelayed(mSleepRannable, 3000);
                // A tap means moving less than 10 px on both axes; anything more is a drag and
                // does not fire the listener.
                if (Math.abs(mStartX - eventX) < 10 && Math.abs(eventY - mStartY) < 10) {
                    if (mClickListener != null) {
                        mClickListener.onClick(this);
                    }
                }
                break;
        }


        return true;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        mClickListener = l;
    }

    public void setImageResource(int resId) throws IOException {

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Crops a centred square whose side is the shorter dimension, since w works out equal to
        // h: a 400 x 300 bitmap gives x = 50, y = 0 and a 300 x 300 crop.
        if (width >= height) {
            int x = (width - height) / 2;
            int y = 0;
            int h = height;
            int w = h * mWidth / mWidth;
            mBitmap = Bitmap.createBitmap(bitmap, x, y, w, h);
        } else {
            int x = 0;
            int y = (height - width) / 2;
            int w = width;
            int h = w * mWidth / mWidth;
            mBitmap = Bitmap.createBitmap(bitmap, x, y, w, h);
        }

        invalidate();
    }

    public void setBitmap(Bitmap bitmap) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Same centred square crop as setImageResource, but applied to a bitmap from the caller.
        if (width >= height) {
            int x = (width - height) / 2;
            int y = 0;
            int h = height;
            int w = h * mWidth / mWidth;
            mBitmap = Bitmap.createBitmap(bitmap, x, y, w, h);
        } else {
            int x = 0;
            int y = (height - width) / 2;
            int w = width;
            int h = w * mWidth / mWidth;
            mBitmap = Bitmap.createBitmap(bitmap, x, y, w, h);
        }

        invalidate();
    }
}
