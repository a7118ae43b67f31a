/*
 * Popup with a plain ListView of strings, backed by its own copy of the list, so later changes to
 * the caller's list show only when passed to setData. A tap dismisses the popup before calling the
 * listener, and a null listener is allowed.
 */
package com.quanonor.mjg.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择框：列出文字选项，选中后关闭并回调选中的文字。
 */
public class SpinerPopWindow extends PopupWindow {

    public interface SpinnerClickListener {
        void onItemClick(String item);
    }

    /**
     * The adapter wraps this very list, which is why setData edits it in place and then notifies
     * the adapter.
     */
    private final List<String> mDatas = new ArrayList<>();
    private final ArrayAdapter<String> mAdapter;

    public SpinerPopWindow(Context context, List<String> list, final SpinnerClickListener listener) {
        super(context);
        mDatas.addAll(list);
        mAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, mDatas);
        ListView listView = new ListView(context);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (listener != null) {
                    // The item is read from mDatas, which holds exactly what the adapter currently
                    // shows.
                    listener.onItemClick(mDatas.get(position));
                }
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A tap outside closes the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * 替换选项
     */
    public void setData(List<String> list) {
        mDatas.clear();
        mDatas.addAll(list);
        mAdapter.notifyDataSetChanged();
    }
}
