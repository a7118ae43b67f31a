/*
 * The collapsed state lives in two places, mExpanded and the content's line limit, and both the
 * click listener and setContent keep them in step. Clicks are caught on the whole layout, so
 * tapping the title also toggles the text.
 */
package com.quavizo.app.widget.expand;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title above a text that shows at most three lines until tapped; a tap toggles the full text.
 */
public class ExpandTextView extends LinearLayout {

    private static final int COLLAPSED_LINES = 3;

    private final TextView mTitle;
    private final TextView mContent;
    /**
     * Whether the content currently shows all its lines; setContent sets it back to false.
     */
    private boolean mExpanded;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTitle = new TextView(context);
        mContent = new TextView(context);
        mContent.setMaxLines(COLLAPSED_LINES);
        // Ellipsizing the end shows that a text has been cut while the three-line limit applies.
        mContent.setEllipsize(TextUtils.TruncateAt.END);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> {
            mExpanded = !mExpanded;
            // Integer.MAX_VALUE lifts the limit; going back to three applies the ellipsis again.
            mContent.setMaxLines(mExpanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        });
    }

    /**
     * Sets the text and collapses it.
     */
    public void setContent(CharSequence content) {
        // Both the flag and the limit are reset so the next tap expands instead of collapsing.
        mExpanded = false;
        mContent.setMaxLines(COLLAPSED_LINES);
        mContent.setText(content);
    }

    public void setTitleVisibility(int visibility) {
        mTitle.setVisibility(visibility);
    }
}
