/*
 * Draws a digit string as a row of rounded boxes, one digit per box, followed by a text label.
 * initWithAttrs reads colours, sizes, spacing, the label and the initial digits. initView then
 * builds three paints from them and parses the digits into numberArr, and onDraw lays out len
 * boxes from that array. setNumber replaces the digits only when the new value is all digits.
 */
package com.quanonor.mjg.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.quanonor.mjg.R;

public class MyNumberTextView extends View {
    private Paint mRectPaint;
    private Paint mTextPaint;
    private Paint mNumberPaint;

    private int textSize;
    private int textColor;
    private String text;

    private String number;
    private int numberColor;
    private int numberBgColor;
    private int numberTextSize;

    /**
     * Digit values, high-order first; len is how many boxes onDraw draws.
     */
    private int[] numberArr;
    private int len;
    private int numberMargin;
    /**
     * Screen density; onDraw multiplies its dp sizes by it.
     */
    private float ratio;
    private Context mContext;

    public MyNumberTextView(Context context) {
        this(context, null);
    }

    public MyNumberTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        ratio = mContext.getResources().getDisplayMetrics().density;
        // Attributes must be read before initView, which builds the paints from them.
        initWithAttrs(attrs);
        initView();
    }

    private void initWithAttrs(AttributeSet attrs) {

        TypedArray array = mContext.obtainStyledAttributes(attrs, R.styleable.MyNumberTextView);
        // Indices of the MyNumberTextView styleable: 0 label, 1 label colour, 2 label size, 3
        // digits, 4 box colour, 5 margin, 6 digit colour, 7 digit size. Size defaults are in
        // pixels.
        textColor = array.getColor(1, Color.parseColor("#8A9099"));
        textSize = array.getDimensionPixelSize(2, 12);
        text = array.getString(0);
        number = array.getString(3);
        numberColor = array.getColor(6, Color.parseColor("#ffffff"));
        numberTextSize = array.getDimensionPixelSize(7, 12);
        numberBgColor = array.getColor(4, Color.parseColor("#FF7F00"));
        numberMargin = array.getDimensionPixelSize(5, 2);
        array.recycle();
    }

    private void initView() {
        mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mNumberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRectPaint.setColor(numberBgColor);
        mTextPaint.setColor(textColor);
        mNumberPaint.setColor(numberColor);
        mTextPaint.setTextSize(textSize);
        mNumberPaint.setTextSize(numberTextSize);
        setNumber(number);
        // parseNumber's fallback sets numberArr to {0} without setting len, so len is taken from
        // the array here.
        len = numberArr.length;

    }

    public void setNumber(String number) {
        // Empty or non-digit input is ignored and the previous digits are redrawn; if there were
        // none, parseNumber falls back to a single 0.
        if (!TextUtils.isEmpty(number) && TextUtils.isDigitsOnly(number)) {
            this.number = number;
        }

        parseNumber();
        invalidate();
    }

    private void parseNumber() {

        // Missing or non-digit values show as one box holding 0.
        if (TextUtils.isEmpty(number) || !TextUtils.isDigitsOnly(number)) {
            numberArr = new int[]{0};
            return;
        }

        // Digits are read one by one, so any length of digit string is accepted.

        len = 1;
        // number is non-empty here, so len always ends equal to its length, e.g. "305" gives 3.
        if (number.length() > 1) {
            len = number.length();
        }

        // 逐位拆分，高位在前
        numberArr = new int[len];
        for (int i = 0; i < len; i++) {
            // "305" becomes {3, 0, 5}.
            numberArr[i] = Character.digit(number.charAt(i), 10);


        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {


        super.onDraw(canvas);
        for (int i = 0; i < len; i++) {
            // Each box is 12 x 16 dp, and boxes advance by 12 dp plus numberMargin times ratio. At
            // ratio 3 with margin 2, box i spans 42i to 42i + 36 px.
            RectF rectF = new RectF((12 * ratio + numberMargin * ratio) * i,
                    0,
                    (12 * ratio + numberMargin * ratio) * i + 12 * ratio,
                    16 * ratio);
            canvas.drawRoundRect(rectF, 2 * ratio, 2 * ratio, mRectPaint);
            float bgWidth = mNumberPaint.measureText(numberArr[i] + "");
            // The digit's width doubles as its height estimate, which puts the baseline at 8 dp
            // plus half that width. A width of 20 at ratio 3 gives baseline 48 - (48 - 20) / 2 =
            // 34 and an x offset of (36 - 20) / 2 = 8.
            float bgHeight = (16 * ratio - bgWidth);
            canvas.drawText(numberArr[i] + "",
                    (12 * ratio + numberMargin * ratio) * i + (12 * ratio - bgWidth) / 2,
                    16 * ratio - bgHeight / 2,
                    mNumberPaint);
        }
        // The width of one wide character doubles as the label's height estimate for centring its
        // baseline.
        float textWidth = mTextPaint.measureText("我");
        float textHeight = 16 * ratio - textWidth;
        if (text != null) {
            // The label starts 5 dp after the last box: with 3 digits, ratio 3 and margin 2 that
            // is 12 + 72 + 36 + 15 = 135 px.
            canvas.drawText(text, numberMargin * ratio * (len - 1) + (len - 1) * 12 * ratio + 12 * ratio + 5 * ratio, 16 * ratio - textHeight / 2, mTextPaint);
        }

        canvas.save();
    }
}
