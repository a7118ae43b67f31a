// Stand-in for com.baoyz.swipemenulistview.SwipeMenuListView: a ListView whose rows show a menu of
// buttons at their end after a swipe to the left (or openMenu); a swipe to the right closes it.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * Wraps the user's adapter in MenuAdapter and keeps at most one open row in mOpenPosition. Unlike
 * the library, the row does not follow the finger or slide open with an animation. The swipe is
 * judged only when the touch ends, and the menu is then added over the row's end on the next
 * redraw.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /** Returns true to keep the menu open. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private MenuAdapter mMenuAdapter;
    private int mOpenPosition = INVALID_POSITION;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mDownPosition = INVALID_POSITION;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mOpenPosition = INVALID_POSITION;
        mMenuAdapter = adapter == null ? null : new MenuAdapter(adapter);
        super.setAdapter(mMenuAdapter);
    }

    public void openMenu(int position) {
        mOpenPosition = position;
        if (mMenuAdapter != null) {
            mMenuAdapter.refresh();
        }
    }

    public void closeMenu() {
        openMenu(INVALID_POSITION);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Seen before the rows, which take the touch themselves when they are clickable.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // Counts as a swipe only past three touch slops and more sideways than vertical. A
                // left swipe that began on a row opens that row's menu, and any other swipe closes
                // the menu. The rows are sent a cancel so they do not take the gesture as a click.
                if (Math.abs(dx) > mTouchSlop * 3 && Math.abs(dx) > Math.abs(dy)) {
                    if (dx < 0 && mDownPosition != INVALID_POSITION) {
                        openMenu(mDownPosition);
                    } else {
                        closeMenu();
                    }
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private View createMenuView(final int position) {
        final SwipeMenu menu = new SwipeMenu(getContext());
        mMenuCreator.create(menu);
        LinearLayout layout = new LinearLayout(getContext());
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setBackground(item.getBackground());
            button.setText(item.getTitle());
            button.setTextColor(item.getTitleColor());
            if (item.getTitleSize() > 0) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            }
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean keep = mOnMenuItemClickListener != null
                            && mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
                    if (!keep) {
                        closeMenu();
                    }
                }
            });
            layout.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return layout;
    }

    /** Puts each row of the user's adapter in a frame that can also hold the row's menu. */
    private class MenuAdapter implements ListAdapter {

        private final ListAdapter mAdapter;
        private final DataSetObservable mObservable = new DataSetObservable();

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        void refresh() {
            mObservable.notifyChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout row = convertView instanceof FrameLayout ? (FrameLayout) convertView : new FrameLayout(getContext());
            View oldContent = row.getChildCount() > 0 ? row.getChildAt(0) : null;
            View content = mAdapter.getView(position, oldContent, parent);
            if (content != oldContent) {
                row.removeAllViews();
                ViewGroup.LayoutParams lp = content.getLayoutParams();
                row.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (row.getChildCount() > 1) {
                row.removeViewAt(1);
            }
            if (position == mOpenPosition && mMenuCreator != null) {
                row.addView(createMenuView(position), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
            }
            return row;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mObservable.registerObserver(observer);
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mObservable.unregisterObserver(observer);
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }
    }
}
