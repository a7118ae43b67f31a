/*
 * Renders the GameTypeVo entries as a wrapping set of icon-and-name cells inside a FlexboxLayout,
 * each cell a quarter of the screen wide. On each bind the flexbox is cleared and refilled through
 * createView. createView picks a bundled icon from the entry's icon key and makes a click start
 * AuditGameMainFragment for that game type on the hosting fragment. When the row is attached
 * inside a staggered grid, it is made to span all columns.
 */
package com.quavizo.app.audit.view.main.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.quanonor.mjg.R;
import com.quavizo.app.audit.data.model.circle.GameTypeVo;
import com.quavizo.app.audit.data.model.recommended.ReGameCircleVo;
import com.quavizo.app.audit.view.game.AuditGameMainFragment;
import com.quavizo.app.base.holder.AbsHolder;
import com.quavizo.app.base.holder.AbsItemHolder;
import com.quavizo.app.core.tool.ScreenUtil;

public class GameTypeItemHolder extends AbsItemHolder<GameTypeVo, GameTypeItemHolder.ViewHolder> {

    public GameTypeItemHolder(Context context) {
        super(context);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, GameTypeVo data) {
        // Both the flexbox and the data list are checked, so a layout without the flexbox, or a
        // null list, leaves the row empty. Clearing first keeps a recycled row from holding the
        // previous bind's cells.
        if(holder.mFlexBoxLayout!=null){
            holder.mFlexBoxLayout.removeAllViews();

            if(data.getData()!=null){
                for (ReGameCircleVo.GameTypeDataBean gameTypeDataBean : data.getData()) {
                    holder.mFlexBoxLayout.addView(createView(gameTypeDataBean));
                }
            }

        }
    }

    private View createView(ReGameCircleVo.GameTypeDataBean gameTypeDataBean) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_sub_game_circle, null);
        ImageView iv_game_icon = view.findViewById(R.id.iv_game_icon);
        TextView tv_game_name = view.findViewById(com.garrario.asia.btgame.R.id.tv_game_name);

        tv_game_name.setText(gameTypeDataBean.getGame_type_name());
        // The icon key is compared as a string against four fixed "game_type_N" values; any other
        // value shows the generic placeholder icon.
        switch (gameTypeDataBean.getIcon()) {
            case "game_type_1":
                iv_game_icon.setImageResource(R.mipmap.ic_audit_circle_bt);
                break;
            case "game_type_2":
                iv_game_icon.setImageResource(R.mipmap.ic_audit_circle_discount);
                break;
            case "game_type_3":
                iv_game_icon.setImageResource(R.mipmap.ic_audit_circle_h5);
                break;
            case "game_type_4":
                iv_game_icon.setImageResource(R.mipmap.ic_audit_circle_single);
                break;
            default:
                iv_game_icon.setImageResource(R.mipmap.ic_placeholder);
                break;
        }

        view.setOnClickListener(v -> {
            // The click does nothing when no hosting fragment is set at the moment of the tap.
            if (_mFragment != null) {
                _mFragment.start(AuditGameMainFragment.newInstance(gameTypeDataBean.getGame_type()));
            }
        });

        // Each cell is a quarter of the screen width, with its height set by its content; a 1080
        // px screen gives 270 px cells.
        int width = ScreenUtil.getScreenWidth(mContext) / 4;
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);

        return view;
    }

    public class ViewHolder extends AbsHolder {

        private FlexboxLayout mFlexBoxLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            mFlexBoxLayout = findViewById(R.id.flex_box_layout);
        }
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The cast assumes the holder sits in a RecyclerView. Under a StaggeredGridLayoutManager,
        // setFullSpan makes this row cover every column instead of one; under other layout
        // managers the step is skipped.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_game_type;
    }
}
