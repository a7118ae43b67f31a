/*
 * Fills three containers with item views built from the list_rm, list_ys and list_zs lists of a
 * MainData, and opens the goods detail screen when an item is tapped. init clears each container
 * before adding views, so calling it again replaces the rows instead of adding to them.
 * genItemView inflates one item and sends its click to itemClick, which starts the detail fragment
 * for a result through the owning BaseFragment.
 */
package com.quavizo.app.audit.view.main.next;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanonor.mjg.R;
import com.quavizo.app.audit.data.model.MainData;
import com.quavizo.app.audit.view.transaction.AuditTransactionGoodDetailFragment;
import com.quavizo.app.base.BaseFragment;
import com.quavizo.app.core.tool.ScreenUtil;
import com.quavizo.app.glide.GlideUtils;

import java.util.List;

public class MainViewEvent {
    private Context context;
    private BaseFragment fragment;

    /**
     * The context is the fragment's activity, read once here; it is null if the fragment is not
     * yet attached.
     */
    public MainViewEvent(BaseFragment fragment) {
        this.fragment = fragment;
        this.context = fragment.getActivity();
    }


    /**
     * Uses request code 1382, the code AuditTransactionNewMainFragment handles by reloading its
     * list; the third argument passed is the price.
     */
    public void itemClick(MainData.BuyData vo) {
        fragment.startFragmentForResult(AuditTransactionGoodDetailFragment.newInstance(String.valueOf(vo
                .gid), vo
                .gameid, vo.goods_price), 1382);
    }

    public void init(MainData vo, LinearLayout ll_rm, LinearLayout ll_zs, LinearLayout ll_ys) {
        List<MainData.BuyData> list1 = vo.list_rm;
        List<MainData.BuyData> list2 = vo.list_ys;
        List<MainData.BuyData> list3 = vo.list_zs;

        // One params object is shared by every added view: each gets equal weight and a 20dp top
        // margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.topMargin = ScreenUtil.dp2px(context, 20);

        ll_rm.removeAllViews();
        ll_zs.removeAllViews();
        ll_ys.removeAllViews();
        // Items from list_rm go into ll_rm with their prices hidden, while list_ys and list_zs
        // show prices. A null or empty list leaves its container empty.
        if (list1 != null && list1.size() > 0) {
            for (int i = 0; i < list1.size(); i++) {
                View view = genItemView(list1.get(i), false);
                ll_rm.addView(view, params);
            }
        }
        if (list2 != null && list2.size() > 0) {
            for (int i = 0; i < list2.size(); i++) {
                View view = genItemView(list2.get(i), true);
                ll_ys.addView(view, params);
            }
        }

        if (list3 != null && list3.size() > 0) {
            for (int i = 0; i < list3.size(); i++) {
                View view = genItemView(list3.get(i), true);
                ll_zs.addView(view, params);
            }
        }
    }


    private View genItemView(MainData.BuyData vo, boolean deft) {
        View view = LayoutInflater.from(context).inflate(R.layout.audit_item_main, null);
        ImageView iv_icon = view.findViewById(R.id.game_icon);
        TextView tv_name = view.findViewById(R.id.game_name);
        TextView tv_price = view.findViewById(R.id.good_price);
        GlideUtils.loadNormalImage(context, vo.gameicon, iv_icon);
        tv_name.setText(vo.gamename);
        tv_price.setText("¥" + vo.goods_price);
        if (deft) {
            tv_price.setVisibility(View.VISIBLE);
        } else {
            tv_price.setVisibility(View.GONE);
        }
        view.setOnClickListener(v -> {
            itemClick(vo);
        });
        return view;
    }

}
