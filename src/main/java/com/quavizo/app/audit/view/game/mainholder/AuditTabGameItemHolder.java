/*
 * Renders a section with two radio tabs over a nested RecyclerView: the first tab lists remen_list
 * and the second lists zuixin_list. The nested adapter maps each entry, by tp_type, to one of four
 * item holders. A red dot on the second tab appears when the section's max_gameid exceeds the
 * value stored through SPUtils for that game_type. Tapping the second tab while the dot shows
 * stores that max, so the dot stays hidden on later binds. The tabPosition field is the state
 * shared between the click listeners and setSwitchTab, and game_type 4 hides the whole section.
 */
package com.quavizo.app.audit.view.game.mainholder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quanonor.mjg.R;
import com.quavizo.app.audit.data.model.mainpage.AuditGameInfoVo;
import com.quavizo.app.audit.data.model.mainpage.figurepush.AuditGameFigurePushVo;
import com.quavizo.app.audit.data.model.mainpage.gamealbum.AuditGameAlbumListVo;
import com.quavizo.app.audit.data.model.mainpage.gamealbum.AuditGameAlbumVo;
import com.quavizo.app.audit.data.model.mainpage.tabgame.AuditTabGameInfoVo;
import com.quavizo.app.audit.view.game.AuditBaseItemHolder;
import com.quavizo.app.base.BaseRecyclerAdapter;
import com.quavizo.app.base.holder.AbsHolder;
import com.quavizo.app.core.tool.ScreenUtil;
import com.quavizo.app.utils.sp.SPUtils;

import java.util.List;

/**
 * 游戏列表
 */

public class AuditTabGameItemHolder
        extends AuditBaseItemHolder<AuditTabGameInfoVo, AuditTabGameItemHolder.ViewHolder> {

    /**
     * Replaced on every bind and reset to the tapped row's adapter before each fill.
     */
    BaseRecyclerAdapter mAdapter;

    /**
     * 1 selects the first list and 2 the second; any other value fills nothing. The field belongs
     * to the holder instance, so every row it binds shares it.
     */
    int tabPosition = 1;

    private float density = ScreenUtil.getScreenDensity(mContext);

    public AuditTabGameItemHolder(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_audit_game_main_tab;
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, AuditTabGameInfoVo vo) {
        // Type 4 only hides the section; the adapter and listeners from any earlier bind are left
        // as they were.
        if (vo.getGame_type() == 4) {
            holder.mLlGameMainTab.setVisibility(View.GONE);
        } else {
            holder.mLlGameMainTab.setVisibility(View.VISIBLE);

            // Each bind builds a fresh adapter that maps the three wrapper types and the plain
            // game rows to their holders, and passes the fragment to the items through a tag.
            mAdapter = new BaseRecyclerAdapter.Builder<>()
                    .bind(AuditGameInfoVo.class, new AuditGameNormalItemHolder(mContext))
                    .bind(AuditGameAlbumVo.class, new AuditGameAlbumItemHolder(mContext))
                    .bind(AuditGameAlbumListVo.class, new AuditGameAlbumListItemHolder(mContext))
                    .bind(AuditGameFigurePushVo.class, new AuditGameFigurePushItemHolder(mContext))
                    .build()
                    .setTag(R.id.tag_fragment, _mFragment);

            holder.mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            holder.mRecyclerView.setAdapter(mAdapter);

            // The check state is cleared before the new tab is recorded and checked, so only one
            // tab ends up checked.
            holder.mRbTabDiscount1.setOnClickListener(view -> {
                clearStatus(holder);
                tabPosition = 1;
                holder.mRgTabDiscount.check(R.id.rb_tab_discount_1);
                setSwitchTab(holder,vo);
            });
            holder.mRbTabDiscount2.setOnClickListener(view -> {
                clearStatus(holder);
                tabPosition = 2;
                // Storing the max only while the dot shows means a later hasMaxGameId finds
                // max_gameid no greater than the stored value and keeps the dot hidden.
                if (holder.mViewRedDot.getVisibility() == View.VISIBLE) {
                    new SPUtils("SP_AUDIT_MAIN_PAGER").putInt("AUDIT_MAX_GAME_ID_" + vo.getGame_type(), vo.getMax_gameid());
                }
                holder.mViewRedDot.setVisibility(View.GONE);
                holder.mRbTabDiscount2.setChecked(true);
                setSwitchTab(holder,vo);
            });

            // Simulating a tap on the first tab selects it and fills the list on every bind. The
            // dot check runs afterwards and is not changed by that tap.
            holder.mRbTabDiscount1.performClick();
            hasMaxGameId(holder,vo);

        }
    }

    /**
     * The group is cleared, and the second tab is also unchecked directly because its listener
     * checks it with setChecked rather than through the group.
     */
    private void clearStatus(ViewHolder holder) {
        holder.mRgTabDiscount.clearCheck();
        holder.mRbTabDiscount2.setChecked(false);
    }

    /**
     * The adapter is read back from the RecyclerView, so the fill targets the list of the holder
     * that was tapped. A null list returns before clearing, and the adapter keeps its previous
     * contents.
     */
    protected void setSwitchTab(ViewHolder holder, AuditTabGameInfoVo vo) {
        if (vo ==null) return;
        mAdapter = (BaseRecyclerAdapter) holder.mRecyclerView.getAdapter();
        switch (tabPosition) {
            case 1:
                if (vo.getRemen_list()==null) return;
                fillGameList(vo.getRemen_list());
                break;
            case 2:
                if (vo.getZuixin_list()==null) return;
                fillGameList(vo.getZuixin_list());
                break;
            default:
                break;
        }
    }

    //检测最新的gameid
    private void hasMaxGameId(ViewHolder holder,AuditTabGameInfoVo vo) {
        // For example, a stored value of 120 and a max_gameid of 125 show the dot. The stored
        // value defaults to 0, so any positive max shows the dot until the second tab is tapped.
        if (vo ==null) return;
        try {
            int max_gameId=vo.getMax_gameid();
            if (holder.mViewRedDot!=null) {
                SPUtils spUtils = new SPUtils("SP_AUDIT_MAIN_PAGER");
                String key = "AUDIT_MAX_GAME_ID_" + vo.getGame_type();
                int appMax = spUtils.getInt(key, 0);
                if (max_gameId > appMax) {
                    holder.mViewRedDot.setVisibility(View.VISIBLE);
                } else {
                    holder.mViewRedDot.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * tp_type 1, 2 and 3 unwrap to the nested figure-push, album and album-list objects bound in
     * the adapter, and any other value adds the game itself. The list is cleared first, and the
     * whole list is refreshed once at the end.
     */
    private void fillGameList(List<AuditGameInfoVo> list) {
        mAdapter.clear();
        for (AuditGameInfoVo infoVo : list) {
            if (infoVo.getTp_type() == 1) {
                mAdapter.addData(infoVo.getGameFigurePushVo());
            } else if (infoVo.getTp_type() == 2) {
                mAdapter.addData(infoVo.getGameAlbumVo());
            } else if (infoVo.getTp_type() == 3) {
                mAdapter.addData(infoVo.getGameAlbumListVo());
            } else {
                mAdapter.addData(infoVo);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    public class ViewHolder extends AbsHolder {

        private LinearLayout mLlGameMainTab;
        private LinearLayout mLlGameSelectTitle;
        private RadioGroup mRgTabDiscount;
        private RadioButton mRbTabDiscount1;
        private RadioButton mRbTabDiscount2;
        private View mViewRedDot;
        private RecyclerView mRecyclerView;

        public ViewHolder(View itemView) {
            super(itemView);

            mLlGameMainTab = findViewById(R.id.ll_game_main_tab);
            mLlGameSelectTitle = findViewById(R.id.ll_game_select_title);

            mRgTabDiscount = findViewById(R.id.rg_tab_discount);
            mRbTabDiscount1 = findViewById(R.id.rb_tab_discount_1);
            mRbTabDiscount2 = findViewById(R.id.rb_tab_discount_2);
            mViewRedDot = findViewById(R.id.view_red_dot);

            mRecyclerView = findViewById(R.id.recycler_view);

            // Two pill drawables that differ only in border colour are built once per view holder
            // and shared by both tabs.
            GradientDrawable normalDrawable1 = new GradientDrawable();
            float corners = density * 24;
            normalDrawable1.setCornerRadius(corners);
            normalDrawable1.setColor(ContextCompat.getColor(mContext, R.color.white));
            normalDrawable1.setStroke((int) (1 * density), ContextCompat.getColor(mContext, R.color.audit_main_color));

            GradientDrawable pressedDrawable1 = new GradientDrawable();
            pressedDrawable1.setCornerRadius(corners);
            pressedDrawable1.setColor(ContextCompat.getColor(mContext, R.color.white));
            pressedDrawable1.setStroke((int) (1 * density), ContextCompat.getColor(mContext, R.color.color_f5f5f5));
            int normalTextColor = ContextCompat.getColor(mContext, R.color.color_8e8e94);
            int selectTextColor = ContextCompat.getColor(mContext, R.color.audit_main_color);
            setTabButtonBackgroundSelector(mRbTabDiscount1, normalTextColor, selectTextColor, pressedDrawable1, normalDrawable1);
            setTabButtonBackgroundSelector(mRbTabDiscount2, normalTextColor, selectTextColor, pressedDrawable1, normalDrawable1);

        }
    }

    /**
     * StateListDrawable uses the first entry whose states match the view. A checked button gets
     * the fourth argument and an unchecked one the third.
     */
    public void setTabButtonBackgroundSelector(RadioButton button, int nomalTextColor, int selectTextColor, Drawable normalDrawable, Drawable pressedDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, pressedDrawable);
        stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, normalDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, pressedDrawable);
        stateListDrawable.addState(new int[]{-android.R.attr.state_selected}, normalDrawable);
        button.setBackground(stateListDrawable);

        // Text uses selectTextColor only when the button is both checked and enabled; the empty
        // state set matches every other case and gives the normal colour.
        ColorStateList cStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked, android.R.attr.state_enabled},
                        new int[]{}
                },
                new int[]{
                        selectTextColor,
                        nomalTextColor,
                }
        );
        button.setTextColor(cStateList);
    }
}
