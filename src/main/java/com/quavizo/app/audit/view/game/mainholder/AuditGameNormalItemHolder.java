/*
 * Binds one game row from an AuditGameInfoVo into the item_audit_game_normal layout and styles
 * every badge and chip in code. A game_type of 1 shows an outlined first-label tag, the genre text
 * and a FlexboxLayout of filled label chips. Any other type shows a discount badge, a size and
 * genre line, a single row of outlined chips and the game summary. Both paths then style the
 * detail button and cap the name width so a visible tag still fits beside it. Chip colours come
 * from each label's bgcolor, falling back to the color_list resource picked by chip position.
 */
package com.quavizo.app.audit.view.game.mainholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.quanonor.mjg.R;
import com.quanonor.mjg.extend.glide.GlideApp;
import com.quavizo.app.audit.data.model.mainpage.AuditGameInfoVo;
import com.quavizo.app.audit.view.game.AuditBaseItemHolder;
import com.quavizo.app.base.holder.AbsHolder;
import com.quavizo.app.core.tool.ScreenUtil;
import com.quavizo.app.glide.GlideRoundTransform;
import com.quavizo.app.utils.compat.ResCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 游戏列表
 */

public class AuditGameNormalItemHolder
        extends AuditBaseItemHolder<AuditGameInfoVo, AuditGameNormalItemHolder.ViewHolder> {

    /**
     * Width budget for the game name in dp; each bind subtracts the room taken by a visible tag,
     * then scales by density.
     */
    protected int gameNameMaxWidth = 194;

    /**
     * Field initializers run after super(context) returns, so mContext is already available here.
     * Every dp size in this class is multiplied by this value.
     */
    private float density = ScreenUtil.getScreenDensity(mContext);
    /**
     * Fallback palette for label chips; callers pass entries to Color.parseColor, so each entry
     * must be a colour string it accepts.
     */
    protected List<String> colorList = Arrays.asList(mContext.getResources().getStringArray(R.array.color_list));
    /**
     * Wraps the index into the palette. For example, with 5 colours, index 7 gives 7 % 5 = 2. An
     * empty palette makes the modulo throw ArithmeticException.
     */
    public String getColor(int index) {
        if (index < colorList.size() ) {
            return colorList.get(index);
        } else {
            return colorList.get(index % colorList.size());
        }
    }

    public AuditGameNormalItemHolder(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_audit_game_normal;
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, AuditGameInfoVo vo) {
        // The icon is loaded as a bitmap with rounded corners and center-cropped, and the
        // placeholder shows until loading finishes.
        GlideApp.with(mContext)
                .asBitmap()
                .load(vo.getGameicon())
                .placeholder(R.mipmap.ic_placeholder)

                .transform(new GlideRoundTransform(mContext, 5))
                .centerCrop()
                .into(holder.mGameIconIV);

        String gameName=vo.getGamename();
        int game_type = vo.getGame_type();
        holder.mLlRootview.setVisibility(View.VISIBLE);
        // The listener captures this bind's vo, so a recycled row always opens the game it
        // currently shows.
        holder.mLlRootview.setOnClickListener(view -> {
            goGameDetail(vo.getGameid(),game_type);
        });
        holder.mTvGameName.setText(gameName);

        // Room in dp to reserve for the tag beside the name. It is set only when a tag is actually
        // styled and shown, and stays 0 otherwise.
        int gameNameMaxWidth2 = 0;
        // Holders are recycled, so the tag is shown first and each branch below hides it again
        // when there is nothing to display.
        holder.mTvTag.setVisibility(View.VISIBLE);
        if (game_type == 1) {
            holder.mIvSpeedTag.setVisibility(View.GONE);
            if(vo.getFirst_label() != null){
                try {
                    // A null or malformed bgcolor makes parseColor throw, and the catch below
                    // hides the tag rather than showing it unstyled.
                    int bgColor = Color.parseColor(vo.getFirst_label().getBgcolor());
                    String labelName = vo.getFirst_label().getLabel_name();
                    GradientDrawable gd = new GradientDrawable();
                    gd.setCornerRadius(density * 24);
                    // The stroke and the text share the label colour and no fill is set, so the
                    // tag draws as an outlined pill.
                    gd.setStroke(((int) (density * 0.5)), bgColor);
                    holder.mTvTag.setBackground(gd);
                    holder.mTvTag.setText(labelName);
                    holder.mTvTag.setPadding(((int) (density * 4)),((int) (density * 1)),((int) (density * 4)),((int) (density * 1)));
                    holder.mTvTag.setTextColor(bgColor);
                    holder.mTvTag.setVisibility(View.VISIBLE);
                    // Reserves 60 dp of the name budget for this tag.
                    gameNameMaxWidth2 = 60;
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.mTvTag.setVisibility(View.GONE);
                }
            } else {
                holder.mTvTag.setVisibility(View.GONE);
            }

            holder.mTvGameBtType.setVisibility(View.VISIBLE);
            holder.mTvGameBtType.setText(vo.getGenre_str());

            holder.mLlGameDiscount.setVisibility(View.GONE);

            holder.mFlexBoxLayout.setVisibility(View.VISIBLE);
            // Chips from an earlier bind of a recycled row are removed before the new ones are
            // added.
            holder.mFlexBoxLayout.removeAllViews();
            // Each label becomes a filled chip 14 dp tall with a 3 dp top and right margin, and
            // the flexbox wraps chips onto further lines as needed.
            if (vo.getGame_labels() != null && vo.getGame_labels().size() > 0) {
                int index = 0;
                for (AuditGameInfoVo.GameLabelsBean labelsBean : vo.getGame_labels()) {
                    View tagView = createBTTagView(labelsBean, index);
                    FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ((int) (density * 14))
                    );
                    lp.setMargins(0, (int) (density * 3), (int) (density * 3), 0);
                    // This replaces the 4/1/4/1 dp padding set in createBTTagView with 4/0/4/0,
                    // which keeps the text inside the fixed 14 dp height.
                    tagView.setPadding((int) (density * 4), 0, (int) (density * 4), 0);
                    holder.mFlexBoxLayout.addView(tagView, lp);
                    index++;
                }
            }

            holder.mTvGameDetail.setText(ResCompat.getString(R.string.fuli_detail));
        } else{
            // All types other than 1 use the discount layout and hide the flexbox chips and the
            // genre-type text used above.
            holder.mLlGameDiscount.setVisibility(View.VISIBLE);

            holder.mFlexBoxLayout.setVisibility(View.GONE);
            holder.mTvGameBtType.setVisibility(View.GONE);

            holder.mTvGameSize.setVisibility(View.VISIBLE);
            // client_size is shown with an "M" suffix and no formatting.
            holder.mTvGameSize.setText(vo.getClient_size()+"M");

            holder.mTvGameType.setVisibility(View.VISIBLE);
            holder.mTvGameType.setText(vo.getGenre_str());

            holder.mViewMidLine.setVisibility(View.VISIBLE);
            // showDiscount selects the badge: 0 hides it, 1 shows getDiscount on solid red-orange,
            // 2 shows getFlash_discount on a left-to-right purple gradient, and any other value
            // hides it. Values 1 and 2 each reserve 40 dp of the name budget.
            if (vo.showDiscount() == 0) {
                holder.mTvTag.setVisibility(View.GONE);
            } else {
                holder.mTvTag.setVisibility(View.VISIBLE);
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(density * 24);
                holder.mTvTag.setPadding(((int) (density * 4)),((int) (density * 1)),((int) (density * 4)),((int) (density * 1)));
                holder.mTvTag.setTextColor(ContextCompat.getColor(mContext,R.color.white));

                if (vo.showDiscount() == 1) {
                    holder.mTvTag.setText(vo.getDiscount()+ ResCompat.getString(R.string.zhe));
                    gradientDrawable.setColor(Color.parseColor("#FF3600"));
                    gameNameMaxWidth2 = 40;
                } else if (vo.showDiscount() == 2) {
                    holder.mTvTag.setText(vo.getFlash_discount()+ResCompat.getString(R.string.zhe));
                    gradientDrawable.setColors(new int[]{
                            Color.parseColor("#C000FF"),
                            Color.parseColor("#F126D7")
                    });
                    gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                    gameNameMaxWidth2 = 40;
                } else {
                    holder.mTvTag.setVisibility(View.GONE);
                }
                // The background is assigned for every non-zero showDiscount, including the value
                // that hides the tag.
                holder.mTvTag.setBackground(gradientDrawable);
            }

            // Type 3 drops the size and its divider, which leaves only the genre text on that
            // line.
            if(game_type == 3){
                holder.mTvGameSize.setVisibility(View.GONE);
                holder.mViewMidLine.setVisibility(View.GONE);
            }

            holder.mLlGameTagContainer.removeAllViews();

            // The list holds game_labels first and first_label last, so the first label renders at
            // the right end of the row.
            List<AuditGameInfoVo.GameLabelsBean> gameLabels = new ArrayList<>();
            gameLabels.clear();
            if (vo.getGame_labels() != null) {
                gameLabels.addAll(vo.getGame_labels());
            }
            if (vo.getFirst_label() != null) {
                gameLabels.add(vo.getFirst_label());
            }

            int size = gameLabels.size();
            // Three or more chips take the space of the genre text. For example, 2 game_labels
            // plus a first_label give size 3, so the genre and divider are hidden unless game_type
            // is 3.
            if (size >= 3 && game_type != 3) {
                holder.mViewMidLine.setVisibility(View.GONE);
                holder.mTvGameType.setVisibility(View.GONE);
            }
            int index = 0;
            for (AuditGameInfoVo.GameLabelsBean labelsBean : gameLabels) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                int rightMargin;
                // Chips are spaced 4 dp apart, and the last chip has no right margin so the row
                // ends flush.
                if (index == size - 1) {
                    rightMargin = 0;
                } else {
                    rightMargin = (int) (density * 4);
                }
                lp.setMargins(0, 0, rightMargin, 0);
                lp.gravity = Gravity.CENTER_VERTICAL;
                holder.mLlGameTagContainer.addView(this.createTagView(labelsBean, index), lp);
                index++;
            }

            holder.mTvGameIntro.setText(vo.getGame_summary());
            holder.mTvGameDetail.setText(R.string.detail);
        }

        // Both branches give the detail button a white pill with a 1 dp main-colour border. A 250
        // dp radius is larger than the view, so the ends are fully rounded at any height.
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.RECTANGLE);
        d.setColor(ContextCompat.getColor(mContext,R.color.white));
        d.setCornerRadius(density * 250);
        try {
            d.setStroke((int) (density * 1), ContextCompat.getColor(mContext,R.color.audit_main_color));
            holder.mTvGameDetail.setTextColor(ContextCompat.getColor(mContext,R.color.audit_main_color));
        } catch (Exception e) {
            e.printStackTrace();
            d.setStroke((int) (density * 1), ContextCompat.getColor(mContext,R.color.audit_main_color));
            holder.mTvGameDetail.setTextColor(ContextCompat.getColor(mContext,R.color.audit_main_color));
        }
        holder.mTvGameDetail.setBackground(d);

        // leave room for the visible tag next to the game name
        int gameNameMaxWidth = this.gameNameMaxWidth - (holder.mTvTag.getVisibility() == View.VISIBLE ? gameNameMaxWidth2 : 0);
        // For example, with a type 1 tag visible, 194 - 60 = 134 dp, which becomes 402 px at
        // density 3. A hidden tag keeps the full 194 dp.
        holder.mTvGameName.setMaxWidth(((int) (gameNameMaxWidth * density)));
    }

    //tag标签
    private View createTagView(AuditGameInfoVo.GameLabelsBean labelsBean, int index) {
        // Builds an outlined chip with a white fill, a 1 dp border and text in the tag colour, 2
        // dp corners and a single line. The colour is the label's bgcolor, or the palette entry
        // for this index when bgcolor is empty or unparseable.
        TextView tagView = new TextView(mContext);
        tagView.setPadding((int) (4 * density), (int) (1 * density), (int) (4 * density), (int) (1 * density));
        tagView.setTextSize(10);
        tagView.setIncludeFontPadding(false);
        tagView.setGravity(Gravity.CENTER);
        tagView.setText(labelsBean.getLabel_name());
        tagView.setSingleLine(true);

        GradientDrawable gd = new GradientDrawable();
        int strokeWidth = (int) (1 * density);

        int tagColor;
        if (TextUtils.isEmpty(labelsBean.getBgcolor())) {
            tagColor = Color.parseColor(getColor(index));
        } else {
            try {
                tagColor = Color.parseColor(labelsBean.getBgcolor());
            } catch (Exception e) {
                e.printStackTrace();
                tagColor = Color.parseColor(getColor(index));
            }
        }
        gd.setStroke(strokeWidth, tagColor);
        gd.setColor(Color.parseColor("#FFFFFF"));
        gd.setCornerRadius(density * 2);
        tagView.setBackground(gd);
        tagView.setTextColor(tagColor);
        return tagView;
    }

    /**
     * Builds a filled chip with white text, using the same bgcolor-or-palette colour choice as
     * createTagView.
     */
    private View createBTTagView(AuditGameInfoVo.GameLabelsBean labelsBean,int index) {
        TextView tagView = new TextView(mContext);
        tagView.setPadding((int) (4 * density), (int) (1 * density), (int) (4 * density), (int) (1 * density));
        tagView.setTextSize(10);
        tagView.setIncludeFontPadding(false);
        tagView.setGravity(Gravity.CENTER);
        tagView.setText(labelsBean.getLabel_name());
        tagView.setGravity(Gravity.CENTER);

        GradientDrawable gd = new GradientDrawable();
        if (TextUtils.isEmpty(labelsBean.getBgcolor())) {
            gd.setColor(Color.parseColor(getColor(index)));
        } else {
            try {
                gd.setColor(Color.parseColor(labelsBean.getBgcolor()));
            } catch (Exception e) {
                e.printStackTrace();
                gd.setColor(Color.parseColor(getColor(index)));
            }
        }
        // This radius is in raw pixels, not scaled by density like the other sizes in this class.
        gd.setCornerRadius(4);
        tagView.setBackground(gd);
        tagView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        return tagView;
    }


    /**
     * Some ids come from com.garrario.asia.btgame.R rather than this package's R; both must exist in
     * item_audit_game_normal.
     */
    public class ViewHolder extends AbsHolder {


        private LinearLayout mLlRootview;
        private ImageView mGameIconIV;
        private ImageView mIvSpeedTag;
        private RelativeLayout mRlTopTitle;
        private TextView mTvGameName;
        private TextView mTvTag;
        private TextView mTvGameBtType;
        private FlexboxLayout mFlexBoxLayout;
        private LinearLayout mLlGameDiscount;
        private TextView mTvGameSize;
        private View mViewMidLine;
        private TextView mTvGameType;
        private LinearLayout mLlGameTagContainer;
        private TextView mTvGameIntro;
        private FrameLayout mFlGameDetail;
        private TextView mTvGameDetail;
        private View mViewBottomLine;

        public ViewHolder(View itemView) {
            super(itemView);
            mLlRootview = ((LinearLayout) itemView.findViewById(R.id.ll_rootview));
            mGameIconIV = ((ImageView) itemView.findViewById(com.garrario.asia.btgame.R.id.gameIconIV));
            mIvSpeedTag = ((ImageView) itemView.findViewById(R.id.iv_speed_tag));
            mRlTopTitle = ((RelativeLayout) itemView.findViewById(R.id.rl_top_title));
            mTvGameName = ((TextView) itemView.findViewById(com.garrario.asia.btgame.R.id.tv_game_name));
            mTvTag = ((TextView) itemView.findViewById(R.id.tv_tag));
            mTvGameBtType = itemView.findViewById(R.id.tv_game_bt_type);
            mFlexBoxLayout = itemView.findViewById(R.id.flex_box_layout);
            mLlGameDiscount = itemView.findViewById(R.id.ll_game_discount);
            mTvGameSize = ((TextView) itemView.findViewById(com.garrario.asia.btgame.R.id.tv_game_size));
            mViewMidLine = itemView.findViewById(R.id.view_mid_line);
            mTvGameType = ((TextView) itemView.findViewById(com.garrario.asia.btgame.R.id.tv_game_type));
            mLlGameTagContainer = ((LinearLayout) itemView.findViewById(R.id.ll_game_tag_container));
            mTvGameIntro = ((TextView) itemView.findViewById(R.id.tv_game_intro));
            mFlGameDetail = ((FrameLayout) itemView.findViewById(R.id.fl_game_detail));
            mTvGameDetail = ((TextView) itemView.findViewById(com.garrario.asia.btgame.R.id.tv_game_detail));
            mViewBottomLine = itemView.findViewById(R.id.view_bottom_line);
        }
    }

}
