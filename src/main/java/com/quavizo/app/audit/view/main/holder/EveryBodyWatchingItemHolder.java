/*
 * Shows a horizontal strip of game cards for an EveryBodyWatchingVo, one card per entry, each with
 * an image, a name and a row of orange genre tags. Every bind empties the row container and
 * creates fresh cards through createItem. createItem sizes each card from the screen width, builds
 * its tags in code, and wires a click to the inherited appJump with the entry's page type and
 * parameter. The inner ViewHolder only looks up the container that holds the cards.
 */
package com.quavizo.app.audit.view.main.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanonor.mjg.R;
import com.quavizo.app.audit.data.model.recommended.EveryBodyWatchingVo;
import com.quavizo.app.audit.view.game.AuditBaseItemHolder;
import com.quavizo.app.base.holder.AbsHolder;
import com.quavizo.app.core.tool.ScreenUtil;
import com.quavizo.app.glide.GlideUtils;

public class EveryBodyWatchingItemHolder extends AuditBaseItemHolder<EveryBodyWatchingVo, EveryBodyWatchingItemHolder.ViewHolder> {

    public EveryBodyWatchingItemHolder(Context context) {
        super(context);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, EveryBodyWatchingVo data) {
        // Recycled holders still carry the previous bind's cards, so those are removed before the
        // new ones are added in list order.
        holder.mLlItemContainer.removeAllViews();
        for (int i = 0; i < data.getData().size(); i++) {
            holder.mLlItemContainer.addView(createItem(data.getData().get(i)));
        }
    }

    private View createItem(EveryBodyWatchingVo.DataBean dataBean) {
        float scale = ScreenUtil.getScreenDensity(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_sub_everybody_watchjing, null);
        ImageView iv_game_image = view.findViewById(com.garrario.asia.btgame.R.id.iv_game_image);
        LinearLayout ll_tag_collection = view.findViewById(R.id.ll_tag_collection);
        TextView tv_game_tag = view.findViewById(R.id.tv_game_tag);
        TextView tv_game_name = view.findViewById(com.garrario.asia.btgame.R.id.tv_game_name);


        // Cards use the same width rule as the other strip but are half as tall as they are wide.
        // A 1080 px screen gives 575 px wide and 287 px high (575 × 0.5 = 287.5, truncated).
        int width = (int) (ScreenUtil.getScreenWidth(mContext) * 0.5333);
        int height = (int) (width * 0.5);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.rightMargin = (int) (10 * scale);
        view.setLayoutParams(layoutParams);

        GlideUtils.loadRoundImage(mContext, dataBean.getPic(), iv_game_image);
        tv_game_name.setText(dataBean.getGamename());

        // A null genre list leaves the tag row empty; otherwise each genre string becomes one tag,
        // in list order.
        ll_tag_collection.removeAllViews();
        if(dataBean.getGenre_list()!=null){
            for (int i = 0; i < dataBean.getGenre_list().size(); i++) {
                String genre_name = dataBean.getGenre_list().get(i);
                TextView tag = new TextView(mContext);
                tag.setText(genre_name);
                tag.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                // With a single argument setTextSize uses scaled pixels, so the 11 follows the
                // user's font scale.
                tag.setTextSize(11);
                tag.setIncludeFontPadding(false);

                // Tag padding is 6 density units sideways and 2 up and down, e.g. 18 px and 6 px
                // at density 3. The same sideways value is reused below as the right margin
                // between tags.
                int h_padding = (int) (6*scale);
                int v_padding = (int) (2*scale);
                tag.setPadding(h_padding,v_padding,h_padding,v_padding);
                // Each tag gets its own drawable, with a solid color and 24 density-unit corners.
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(Color.parseColor("#FF5B02"));
                gradientDrawable.setCornerRadius(24*scale);
                tag.setBackground(gradientDrawable);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, h_padding, 0);
                ll_tag_collection.addView(tag, params);
            }
        }
        view.setOnClickListener(v -> appJump(dataBean.getPage_type(),dataBean.getParam()));
        return view;
    }

    public class ViewHolder extends AbsHolder {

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
        return R.layout.item_everybody_watching;
    }
}
