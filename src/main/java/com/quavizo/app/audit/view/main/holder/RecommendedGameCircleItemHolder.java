/*
 * Builds the game-circle row from a ReGameCircleVo, with an optional "more" link. The row is a
 * FlexboxLayout filled first with game-type cells and then with genre cells. Game-type cells use
 * bundled icons and open AuditGameMainFragment for their type. Genre cells load their icon through
 * GlideUtils and open AuditGameItemListFragment with a request map for that genre. The "more" link
 * appears only when the host is an AuditMainFragment that holds an AuditGameListFragment child,
 * and tapping it calls that host's setViewPagerGameCircle. Every cell is a quarter of the screen
 * wide.
 */
package com.quavizo.app.audit.view.main.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.quanonor.mjg.R;
import com.quavizo.app.audit.data.model.recommended.ReGameCircleVo;
import com.quavizo.app.audit.view.game.AuditGameItemListFragment;
import com.quavizo.app.audit.view.game.AuditGameMainFragment;
import com.quavizo.app.audit.view.main.AuditGameListFragment;
import com.quavizo.app.audit.view.main.AuditMainFragment;
import com.quavizo.app.base.holder.AbsHolder;
import com.quavizo.app.base.holder.AbsItemHolder;
import com.quavizo.app.core.tool.ScreenUtil;
import com.quavizo.app.glide.GlideUtils;

import java.util.TreeMap;

public class RecommendedGameCircleItemHolder extends AbsItemHolder<ReGameCircleVo, RecommendedGameCircleItemHolder.ViewHolder> {

    public RecommendedGameCircleItemHolder(Context context) {
        super(context);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, ReGameCircleVo data) {
        // The link is configured only when the host is an AuditMainFragment. For any other host,
        // the link's visibility and listener are left as the layout sets them.
        if(holder.mLlGameCircleMore!=null&&_mFragment!=null&&_mFragment instanceof AuditMainFragment){
            AuditGameListFragment fragment = _mFragment.findChildFragment(AuditGameListFragment.class);
            // If the main fragment has no AuditGameListFragment child, GONE removes the link from
            // the layout entirely.
            holder.mLlGameCircleMore.setVisibility(fragment!=null?View.VISIBLE:View.GONE);
            holder.mLlGameCircleMore.setOnClickListener(v -> {
                // The host is checked again when tapped, so the cast stays guarded even if the
                // fragment field changes after binding.
                if(_mFragment!=null&&_mFragment instanceof AuditMainFragment){
                    ((AuditMainFragment) _mFragment).setViewPagerGameCircle();
                }
            });
        }

        if (holder.mFlexBoxLayout != null) {
            // Clearing keeps a recycled row from holding old cells. The two lists are appended in
            // order, so type cells always come before genre cells, and a null list adds nothing.
            holder.mFlexBoxLayout.removeAllViews();

            if(data.getGame_type_data()!=null){
                for (ReGameCircleVo.GameTypeDataBean gameTypeDataBean : data.getGame_type_data()) {
                    holder.mFlexBoxLayout.addView(createItemView1(gameTypeDataBean));
                }
            }

            if(data.getGenre_data()!=null){
                for (ReGameCircleVo.GenreDataBean gameTypeDataBean : data.getGenre_data()) {
                    holder.mFlexBoxLayout.addView(createItemView2(gameTypeDataBean));
                }
            }

        }
    }

    private View createItemView1(ReGameCircleVo.GameTypeDataBean dataBean) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_sub_game_circle, null);
        ImageView iv_game_icon = view.findViewById(R.id.iv_game_icon);
        TextView tv_game_name = view.findViewById(com.garrario.asia.btgame.R.id.tv_game_name);

        tv_game_name.setText(dataBean.getGame_type_name());
        // Keys are matched against four "game_type_icon_N" strings; any other key shows the
        // placeholder icon.
        switch (dataBean.getIcon()) {
            case "game_type_icon_1":
                iv_game_icon.setImageResource(R.mipmap.ic_audit_circle_bt);
                break;
            case "game_type_icon_2":
                iv_game_icon.setImageResource(R.mipmap.ic_audit_circle_discount);
                break;
            case "game_type_icon_3":
                iv_game_icon.setImageResource(R.mipmap.ic_audit_circle_h5);
                break;
            case "game_type_icon_4":
                iv_game_icon.setImageResource(R.mipmap.ic_audit_circle_single);
                break;
            default:
                iv_game_icon.setImageResource(R.mipmap.ic_placeholder);
                break;
        }

        view.setOnClickListener(v -> {
            if (_mFragment != null) {
                _mFragment.start(AuditGameMainFragment.newInstance(dataBean.getGame_type()));
            }
        });

        // The cell width is a quarter of the screen, e.g. 270 px on a 1080 px screen, and the
        // height comes from the cell's content; the genre cells below use the same sizing.
        int width = ScreenUtil.getScreenWidth(mContext) / 4;
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);

        return view;
    }

    private View createItemView2(ReGameCircleVo.GenreDataBean dataBean) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_sub_game_circle, null);
        ImageView iv_game_icon = view.findViewById(R.id.iv_game_icon);
        TextView tv_game_name = view.findViewById(com.garrario.asia.btgame.R.id.tv_game_name);

        tv_game_name.setText(dataBean.getGenre_name());
        // Genre icons are loaded through GlideUtils as circle images, unlike the bundled icons of
        // the type cells.
        GlideUtils.loadCircleImage(mContext,dataBean.getIcon(),iv_game_icon,R.mipmap.ic_placeholder,4,R.color.color_f2f2f2);


        view.setOnClickListener(v -> {
            if (_mFragment != null) {
                // The map carries "gamelist" as the api value and the genre's id, and it is passed
                // along with the genre name as the title argument. Because it is a TreeMap, its
                // keys are iterated in sorted order, so "api" comes before "genre_id".
                TreeMap<String, String> map = new TreeMap<>();
                map.put("api", "gamelist");
                map.put("genre_id", dataBean.getGanere_id());

                _mFragment.start(AuditGameItemListFragment.newInstance(dataBean.getGenre_name(), map));
            }
        });

        int width = ScreenUtil.getScreenWidth(mContext) / 4;
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);

        return view;
    }

    public class ViewHolder extends AbsHolder {

        private FlexboxLayout mFlexBoxLayout;
        /**
         * If the layout lacks this view, the field stays null and the "more" link step in the bind
         * is skipped.
         */
        private LinearLayout mLlGameCircleMore;

        public ViewHolder(View itemView) {
            super(itemView);
            mFlexBoxLayout = findViewById(R.id.flex_box_layout);
            mLlGameCircleMore = findViewById(R.id.ll_game_circle_more);
        }
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_game_circle;
    }
}
