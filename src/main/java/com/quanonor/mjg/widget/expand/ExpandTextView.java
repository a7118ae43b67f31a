/*
 * A TextView that toggles its own line limit. Collapsed, it shows COLLAPSED_LINES lines ending in
 * an ellipsis; expanded, it has no limit. mExpanded tracks the state: setContent resets it and
 * onClick flips it.
 */
package com.quanonor.mjg.widget.expand;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 可展开的文字：收起时最多显示 3 行，点击在展开和收起之间切换。
 */
public class ExpandTextView extends TextView implements View.OnClickListener {

    private static final int COLLAPSED_LINES = 3;

    private boolean mExpanded;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
        // The view is its own click listener, so a listener set by other code replaces it and the
        // toggle stops working.
        setOnClickListener(this);
    }

    /**
     * 设置内容，并回到收起状态
     */
    public void setContent(String content) {
        mExpanded = false;
        setMaxLines(COLLAPSED_LINES);
        setText(content);
    }

    @Override
    public void onClick(View v) {
        mExpanded = !mExpanded;
        setMaxLines(mExpanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }
}
