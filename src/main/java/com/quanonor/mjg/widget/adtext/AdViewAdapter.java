/*
 * Builds one single-line TextView per notice for AdTextView, which calls getCount and then getView
 * for each index. A tap first saves a statistics entry through TongJiModel. It then posts a
 * JumpBean carrying the notice's jumpType and url on RxBus under the tag rx_bus_jump.
 */
package com.quanonor.mjg.widget.adtext;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.quanonor.mjg.bean.app.JumpBean;
import com.quanonor.mjg.bean.home.GonggaoBt;
import com.quanonor.mjg.model.TongJiModel;

import java.util.List;

/**
 * 首页公告条目：每条显示一行标题，点击记录统计并按 jumpType 跳转（交给 MainActivity.onJump）。
 */
public class AdViewAdapter {

    private final List<GonggaoBt> mDatas;
    /**
     * Statistics code of the notice bar on this tab; a tap on item i records (mPosition, i + 1).
     */
    private final int mPosition;

    public AdViewAdapter(List<GonggaoBt> datas, int position) {
        mDatas = datas;
        mPosition = position;
    }

    public int getCount() {
        // A null list counts as empty, so AdTextView adds no children.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * index must be below getCount(), because the list is read without a bounds check.
     */
    public View getView(AdTextView parent, final int index) {
        final GonggaoBt bean = mDatas.get(index);
        TextView textView = new TextView(parent.getContext());
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // The title is shown; items without one show their summary.
        textView.setText(TextUtils.isEmpty(bean.getTitle()) ? bean.getJianjie() : bean.getTitle());
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each view keeps the index captured when it was built, so every view reports its
                // own notice.
                TongJiModel.INSTANCE.save(mPosition, index + 1);
                RxBus.get().post("rx_bus_jump", new JumpBean(bean.getJumpType(), bean.getUrl()));
            }
        });
        return textView;
    }
}
