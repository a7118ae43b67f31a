/*
 * Builds one list row that shows a horizontal strip of game cards, one card per entry of the bound
 * AmwayWallVo. The base holder inflates item_amway_wall and createViewHolder wraps it. Each bind
 * clears the row's container and builds every card again through createItem, so no card view is
 * reused between binds. Each card is sized from the screen width, filled from its data entry,
 * given a rounded grey background, and given a click that passes the game's id and type to the
 * inherited goGameDetail.
 */
package com.quavizo.app.audit.view.main.holder;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanonor.mjg.R;
import com.quavizo.app.audit.data.model.recommended.AmwayWallVo;
import com.quavizo.app.audit.view.game.AuditBaseItemHolder;
import com.quavizo.app.base.holder.AbsHolder;
import com.quavizo.app.core.tool.ScreenUtil;
import com.quavizo.app.glide.GlideUtils;

public class AmwayWallItemHolder extends AuditBaseItemHolder<AmwayWallVo,AmwayWallItemHolder.ViewHolder> {

    public AmwayWallItemHolder(Context context) {
        super(context);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, AmwayWallVo data) {
        // Holders are recycled, so the cards from the previous bind are removed first; otherwise
        // they would stay ahead of the new ones. Cards are then added in list order, and an empty
        // list leaves the strip empty.
        holder.mLlItemContainer.removeAllViews();
        for (int i = 0; i < data.getData().size(); i++) {
            holder.mLlItemContainer.addView(createItem(data.getData().get(i)));
        }
    }

    private View createItem(AmwayWallVo.DataBean dataBean) {
        float scale = ScreenUtil.getScreenDensity(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_sub_amway_wall, null);
        LinearLayout ll_rootview = view.findViewById(R.id.ll_rootview);
        ImageView iv_game_icon = view.findViewById(R.id.iv_game_icon);
        TextView tv_game_name = view.findViewById(com.garrario.asia.btgame.R.id.tv_game_name);
        TextView tv_game_type = view.findViewById(com.garrario.asia.btgame.R.id.tv_game_type);
        TextView tv_game_detail = view.findViewById(com.garrario.asia.btgame.R.id.tv_game_detail);

        // Card width is 0.5333 of the screen width and height is 0.74 of that width. On a 1080 px
        // screen, 1080 × 0.5333 = 575.96, truncated to 575, and 575 × 0.74 = 425.5, truncated to
        // 425.
        int width = (int) (ScreenUtil.getScreenWidth(mContext) * 0.5333);
        int height = (int) (width * 0.74);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        // The gap to the next card is 10 density units, e.g. 30 px at density 3; the corner radius
        // below uses the same scale, giving 12 px.
        layoutParams.rightMargin = (int) (10 * scale);
        view.setLayoutParams(layoutParams);


        GlideUtils.loadRoundImage(mContext, dataBean.getGameicon(), iv_game_icon);
        tv_game_name.setText(dataBean.getGamename());
        tv_game_type.setText(dataBean.getGenre_name_str());
        tv_game_detail.setText(dataBean.getContent());

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(4 * scale);
        gradientDrawable.setColor(ContextCompat.getColor(mContext, R.color.color_f5f5f5));
        ll_rootview.setBackground(gradientDrawable);

        ll_rootview.setOnClickListener(v -> goGameDetail(dataBean.getGameid(), dataBean.getGame_type()));
        return view;
    }

    public class ViewHolder extends AbsHolder{

        private LinearLayout mLlItemContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            mLlItemContainer = findViewById(R.id.ll_item_container);
        }
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_amway_wall;
    }
}
