// Stand-in for XRecyclerView's ArrowRefreshHeader: the pull-to-refresh row (arrow, status text and
// the time of the last refresh). Its height is 0 while idle.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * This header builds its views in code, while the library's header inflates its own layout. Its
 * status texts are fixed English strings and the arrow turns without animation. The library takes
 * the texts from its string resources, animates the arrow and shows a progress indicator while
 * refreshing.
 */
public class ArrowRefreshHeader extends LinearLayout {

    static final int STATE_NORMAL = 0;
    static final int STATE_RELEASE_TO_REFRESH = 1;
    static final int STATE_REFRESHING = 2;
    static final int STATE_DONE = 3;

    private final ImageView mArrowImageView;
    private final TextView mStatusTextView;
    private final TextView mTimeTextView;
    private int mState = STATE_NORMAL;

    public ArrowRefreshHeader(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mArrowImageView = new ImageView(context);
        int arrow = context.getResources().getIdentifier("ic_pulltorefresh_arrow", "drawable", context.getPackageName());
        if (arrow != 0) {
            mArrowImageView.setImageResource(arrow);
        }
        addView(mArrowImageView);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER);
        mStatusTextView = new TextView(context);
        mTimeTextView = new TextView(context);
        mTimeTextView.setVisibility(View.GONE);
        texts.addView(mStatusTextView);
        texts.addView(mTimeTextView);
        addView(texts);
        setState(STATE_NORMAL);
    }

    public void setArrowImageView(int resid) {
        mArrowImageView.setImageResource(resid);
    }

    public void setRefreshTimeVisible(boolean show) {
        mTimeTextView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    int getState() {
        return mState;
    }

    void setState(int state) {
        mState = state;
        switch (state) {
            case STATE_RELEASE_TO_REFRESH:
                mStatusTextView.setText("Release to refresh");
                mArrowImageView.setRotation(180);
                break;
            case STATE_REFRESHING:
                mStatusTextView.setText("Refreshing...");
                mArrowImageView.setVisibility(View.INVISIBLE);
                break;
            case STATE_DONE:
                mStatusTextView.setText("Refresh done");
                // The time is written only when a refresh finishes, as an absolute timestamp that
                // nothing stores. The library shows how long ago the last refresh was and keeps
                // that time across sessions.
                mTimeTextView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
                mArrowImageView.setVisibility(View.VISIBLE);
                mArrowImageView.setRotation(0);
                break;
            default:
                mStatusTextView.setText("Pull to refresh");
                mArrowImageView.setVisibility(View.VISIBLE);
                mArrowImageView.setRotation(0);
                break;
        }
    }

    /** Sets the row height in pixels (0 hides it). */
    void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null || lp.height == height) {
            return;
        }
        lp.height = height;
        setLayoutParams(lp);
    }

    int getVisibleHeight() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        return lp == null ? 0 : lp.height;
    }
}
