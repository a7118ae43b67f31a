/*
 * Binds a horizontally scrolling row of recommended games for one category. The category number, 1
 * to 4, picks the title string, whether the list is shuffled, and how each card styles its action
 * label and badges. onBindViewHolder clears the card container, sets its width to the screen width
 * and adds one card per game, each built by createItemView. An empty or missing list hides the
 * whole row instead.
 */
package com.quavizo.app.audit.view.game.mainholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanonor.mjg.R;
import com.quavizo.app.audit.data.model.mainpage.boutique.AuditBoutiqueGameListVo;
import com.quavizo.app.audit.data.model.mainpage.boutique.AuditBoutiqueGameVo;
import com.quavizo.app.audit.view.game.AuditBaseItemHolder;
import com.quavizo.app.base.holder.AbsHolder;
import com.quavizo.app.core.tool.ScreenUtil;
import com.quavizo.app.core.tool.utilcode.ScreenUtils;
import com.quavizo.app.glide.GlideUtils;
import com.quavizo.app.utils.compat.ResCompat;

import java.util.Collections;
import java.util.List;

/**
 * @description: //TODO 精品推荐游戏列表
 **/
public class AuditBoutiqueGameItemHolder extends AuditBaseItemHolder<AuditBoutiqueGameListVo, AuditBoutiqueGameItemHolder.ViewHolder> {
    /**
     * Divisor for card width. On a 1080 px screen each card is (int)(1080 / 3.75) = 288 px, so
     * three and three-quarter cards fit across the screen.
     */
    protected final float boutiqueItemWidthScale = 3.75F;
    /**
     * Screen density, read once in the constructor and used for every dp-based size in
     * createItemView.
     */
    private float density;

    public AuditBoutiqueGameItemHolder(Context context) {
        super(context);
        density = ScreenUtil.getScreenDensity(mContext);
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, AuditBoutiqueGameListVo boutiqueGameListVo) {

        int type = boutiqueGameListVo.getGame_type();

        // The title stays empty for any type outside 1 to 4.
        String boutiquetitle = "";
        if (type == 1) {
            boutiquetitle = ResCompat.getString(R.string.bouti_title_1);
        } else if (type == 2) {
            boutiquetitle = ResCompat.getString(R.string.bouti_title_2);
        } else if (type == 3) {
            boutiquetitle = ResCompat.getString(R.string.bouti_title_3);
        } else if (type == 4) {
            boutiquetitle = ResCompat.getString(R.string.bouti_title_4);
        }
        // This label is hidden for every type.
        holder.mTvCollectionPlay.setVisibility(View.GONE);
        holder.mTvBoutiqueTitle.setText(boutiquetitle);


        List<AuditBoutiqueGameVo> list = boutiqueGameListVo.getData();

        // Visibility is set in both branches, so a reused row that was hidden for an empty list is
        // shown again when it gets games, and the reverse.
        if (list != null && list.size() > 0) {
            holder.main.setVisibility(View.VISIBLE);
            // Collections.shuffle reorders the model's own list in place. Every bind of a type
            // other than 2 therefore shows a new order, and the stored data keeps that order; type
            // 2 keeps the received order.
            if (type != 2) {
                Collections.shuffle(list);
            }

            holder.mGameBoutiqueList.setVisibility(View.VISIBLE);

            // Old cards are removed first; otherwise each rebind would append another full set.
            holder.mLlBoutiqueGamesList.removeAllViews();
            int screenWidth = ScreenUtils.getScreenWidth(mContext);
            // The container is fixed to the screen width in pixels, the same width the card sizes
            // are derived from.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    screenWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            holder.mLlBoutiqueGamesList.setLayoutParams(layoutParams);

            for (AuditBoutiqueGameVo gameVo : list) {
                // Each card is screen width / 3.75 wide, fills the row height and is centered in
                // it.
                LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams((int) (screenWidth / boutiqueItemWidthScale), ViewGroup.LayoutParams.MATCH_PARENT);
                childLayoutParams.gravity = Gravity.CENTER;
                View childView = createItemView(type, gameVo);
                holder.mLlBoutiqueGamesList.addView(childView, childLayoutParams);
            }
        } else {
            holder.main.setVisibility(View.GONE);
        }
    }

    private View createItemView(int type, AuditBoutiqueGameVo boutiqueGameVo) {
        // The card is inflated without a parent, so its root's XML layout params are dropped and
        // the params passed to addView apply.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_boutique_game, null);
        LinearLayout itemLayout = itemView.findViewById(R.id.ll_item);
        ImageView gameIconIV = itemView.findViewById(com.garrario.asia.btgame.R.id.gameIconIV);
        TextView gameNameTV = itemView.findViewById(com.garrario.asia.btgame.R.id.tv_game_name);
        TextView actionNameTV = itemView.findViewById(R.id.tv_action_name);
        TextView gameTypeTV = itemView.findViewById(com.garrario.asia.btgame.R.id.tv_game_type);
        //折扣
        TextView discountTV = itemView.findViewById(R.id.tv_game_discount);
        LinearLayout discountLayout = itemView.findViewById(R.id.ll_discount_tag);
        //角标
        FrameLayout flSubTag = itemView.findViewById(R.id.fl_sub_tag);
        TextView tvSubTag = itemView.findViewById(R.id.tv_sub_tag);

        // A null entry yields an inflated card with no data and no click handler.
        if (boutiqueGameVo != null) {
            GlideUtils.loadRoundImage(mContext, boutiqueGameVo.getGameicon(), gameIconIV);


            gameNameTV.setText(boutiqueGameVo.getGamename());
            gameTypeTV.setText(boutiqueGameVo.getGenre_str());

            // The game name is capped at 78 dp wide, which is 156 px at density 2.
            gameNameTV.setMaxWidth((int) (78f * density));

            // Every type starts with a pill-shaped main-color background and white text on the
            // action label; the type branches below only change its size and spacing.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(36 * density);//圆角
            gradientDrawable.setColor(ContextCompat.getColor(mContext, R.color.audit_main_color));
            actionNameTV.setBackground(gradientDrawable);//设置背景
            actionNameTV.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            actionNameTV.setText(boutiqueGameVo.getLabel_name());

            // Type 1 uses 10 sp text and 4/3 dp padding, with a fixed 68 dp width, wrapped height
            // and a 6 dp top margin. Its corner tag is shown only when the game label is
            // non-empty.
            if (type == 1) {
                actionNameTV.setTextColor(Color.parseColor("#FFFFFF"));
                actionNameTV.setPadding((int) (4f * density), (int) (3f * density), (int) (4f * density), (int) (3f * density));
                actionNameTV.setTextSize(10f);
                LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams((int) (68 * density), ViewGroup.LayoutParams.WRAP_CONTENT);
                lParams.gravity = Gravity.CENTER;
                lParams.setMargins(0, (int) (6 * density), 0, 0);
                actionNameTV.setLayoutParams(lParams);

                tvSubTag.setText(boutiqueGameVo.getGame_label());
                if (!TextUtils.isEmpty(boutiqueGameVo.getGame_label())) {
                    flSubTag.setVisibility(View.VISIBLE);
                } else {
                    flSubTag.setVisibility(View.GONE);
                }

            } else if (type == 2 || type == 3 || type == 4) {
                //显示折扣
                if (boutiqueGameVo.showDiscount() == 0) {
                    // A showDiscount of 0 means no discount badge.
                    discountLayout.setVisibility(View.GONE);
                } else {
                    discountLayout.setVisibility(View.VISIBLE);
                    // A value of 1 shows getDiscount on the first tag image, and 2 shows
                    // getFlash_discount on the second. Any other non-zero value hides the badge
                    // after all.
                    if (boutiqueGameVo.showDiscount() == 1) {
                        String discount = String.valueOf(boutiqueGameVo.getDiscount());
                        discountTV.setText(discount);
                        discountLayout.setBackgroundResource(R.mipmap.ic_discount_tag);
                    } else if (boutiqueGameVo.showDiscount() == 2) {
                        String flash_discount = String.valueOf(boutiqueGameVo.getFlash_discount());
                        discountTV.setText(flash_discount);
                        discountLayout.setBackgroundResource(R.mipmap.ic_discount_tag_2);
                    } else {
                        discountLayout.setVisibility(View.GONE);
                    }
                }
                // Types 2 to 4 use 13 sp text in a fixed 58 by 24 dp label, which is 116 by 48 px
                // at density 2, with the same 6 dp top margin.
                actionNameTV.setTextSize(13f);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (58f * density), (int) (24f * density));
                params.gravity = Gravity.CENTER;
                params.setMargins(0, (int) (6 * density), 0, 0);
                actionNameTV.setLayoutParams(params);
            }

            // The click uses the game's own id and game type, not the row's category number.
            itemLayout.setOnClickListener(v -> goGameDetail(boutiqueGameVo.getGameid(), boutiqueGameVo.getGame_type()));
        }
        return itemView;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_audit_boutique_game_list;
    }

    /**
     * Non-static inner class of the row holder; it only looks up views and applies no styling.
     */
    public class ViewHolder extends AbsHolder {

        private LinearLayout main;

        //精品游戏
        private TextView mTvBoutiqueTitle, mTvCollectionPlay;
        private FrameLayout mLayoutBtBoutiqueList;
        private HorizontalScrollView mGameBoutiqueList;
        private LinearLayout mLlBoutiqueGamesList;



        ViewHolder(View itemView) {
            super(itemView);

            // main is the row's outer container, the one hidden when there are no games.
            main = itemView.findViewById(R.id.main);

            mTvBoutiqueTitle = itemView.findViewById(R.id.tv_boutique_title);

            mLayoutBtBoutiqueList = itemView.findViewById(R.id.layout_bt_boutique_list);

            mTvCollectionPlay = itemView.findViewById(R.id.tv_collection_play);
            mGameBoutiqueList = itemView.findViewById(R.id.game_boutique_list);

            mLlBoutiqueGamesList = itemView.findViewById(R.id.ll_boutique_games_list);


        }
    }
}
