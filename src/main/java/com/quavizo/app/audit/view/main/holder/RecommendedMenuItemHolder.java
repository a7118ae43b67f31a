/*
 * Renders a home menu row: each bind clears a FlexboxLayout and adds one TextView per entry of the
 * bound RecommendedMenuVo's data list. The entry's icon string picks the top drawable, an optional
 * list title and a from code. Its api_flag picks the click target: an information list for 1, or
 * for 2 a game item list built from the entry's name, that title and an "api" parameter.
 */
package com.quavizo.app.audit.view.main.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.quanonor.mjg.R;
import com.quavizo.app.audit.data.model.recommended.RecommendedMenuVo;
import com.quavizo.app.audit.view.game.AuditBaseItemHolder;
import com.quavizo.app.audit.view.game.AuditGameItemListFragment;
import com.quavizo.app.audit.view.information.AuditInformationListFragment;
import com.quavizo.app.base.holder.AbsHolder;
import com.quavizo.app.core.tool.ScreenUtil;
import com.quavizo.app.utils.compat.ResCompat;

import java.util.List;
import java.util.TreeMap;

/**
 * 描述：首页菜单
 */
public class RecommendedMenuItemHolder extends AuditBaseItemHolder<RecommendedMenuVo, RecommendedMenuItemHolder.ViewHolder> {

    /**
     * Screen density, read once in the constructor and used to turn the 10 dp drawable padding
     * into pixels.
     */
    private float density;

    public RecommendedMenuItemHolder(Context context) {
        super(context);
        this.density = ScreenUtil.getScreenDensity(mContext);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, RecommendedMenuVo recommendedMenuVo) {
        // Clearing first matters because a holder can be bound more than once; without it the new
        // items would be appended after the old ones.
        holder.mFlexBoxLayout.removeAllViews();
        List<RecommendedMenuVo.DataBean> mList = recommendedMenuVo.getData();
        for (RecommendedMenuVo.DataBean itemBean : mList) {
            View itemView = createItemView(itemBean);
            holder.mFlexBoxLayout.addView(itemView);
        }

    }

    @Override
    public ViewHolder createViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_recommended_menu;
    }

    public class ViewHolder extends AbsHolder {

        private FlexboxLayout mFlexBoxLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            mFlexBoxLayout = (FlexboxLayout) findViewById(R.id.flex_box_layout);

        }
    }

    private View createItemView(RecommendedMenuVo.DataBean dataBean) {
        TextView textView = new TextView(mContext);
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
        // Example: with density 3.0 this gives 30 px between the text and the icon above it.
        textView.setCompoundDrawablePadding((int) (density * 10));
        textView.setGravity(Gravity.CENTER);
        textView.setText(dataBean.getName());

        int drawableResId;
        String title = "";
        // from stays 1 for the first icon, becomes 2 to 4 for the next three and 0 for any other
        // icon string; the click handler only compares it with 4. title is filled only for icons 2
        // and 3, so the other lists open with an empty title.
        int from = 1;
        switch (dataBean.getIcon()) {
            case "navigation_icon_1":
                drawableResId = R.mipmap.ic_audit_recommended_1;
                break;
            case "navigation_icon_2":
                from = 2;
                title = ResCompat.getString(R.string.audit_2);
                drawableResId = R.mipmap.ic_audit_recommended_2;
                break;
            case "navigation_icon_3":
                from = 3;
                title = ResCompat.getString(R.string.audit_3);
                drawableResId = R.mipmap.ic_audit_recommended_3;
                break;
            case "navigation_icon_4":
                from = 4;
                drawableResId = R.mipmap.ic_audit_recommended_4;
                break;
            default:
                from = 0;
                drawableResId = R.mipmap.ic_placeholder;
                break;
        }

        Drawable drawable = mContext.getResources().getDrawable(drawableResId);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

        TreeMap<String, String> params = new TreeMap<>();
        params.put("api", dataBean.getApi());

        // Copies into locals that are never reassigned, because the lambda below can only capture
        // effectively final variables and both title and from are reassigned in the switch.
        String auditTitle = title;
        int finalFrom = from;
        // An api_flag other than 1 or 2 gives the click no effect. For flag 2, the fourth item
        // opens its list only when checkAuditLogin returns true.
        textView.setOnClickListener(v -> {
            if (dataBean.getApi_flag() == 1) {
                //资讯
                startFragment(new AuditInformationListFragment());
                return;
            }

            if (dataBean.getApi_flag() == 2) {
                // 第4项需要先登录
                if (finalFrom == 4) {
                    if (checkAuditLogin()) {
                        startFragment(AuditGameItemListFragment.newInstance(dataBean.getName(), auditTitle, params));
                    }
                } else {
                    startFragment(AuditGameItemListFragment.newInstance(dataBean.getName(), auditTitle, params));
                }
                return;
            }
        });

        // Example: on a 1080 px wide screen each item is 270 px wide, with its height wrapping the
        // icon and text.
        int itemWidth = ScreenUtil.getScreenWidth(mContext) / 4;
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(itemWidth, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);

        return textView;
    }
}
