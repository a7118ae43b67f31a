/*
 * Binds one row of a game server-opening list: name, genre, opening time, server, rounded icon, an
 * optional discount tag, a size or label line and an action button. Taps on the name, icon or
 * button go to the game detail page through the holder's fragment. game_type shapes the row: type
 * 1 hides the tag, label and all three info layouts, type 3 swaps in the third layout and relabels
 * the button, and other types show the first layout. Pixel sizes are dp values multiplied by the
 * density field.
 */
package com.quavizo.app.audit.view.server.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanonor.mjg.R;
import com.quanonor.mjg.extend.glide.GlideApp;
import com.quavizo.app.audit.data.model.game.AuditServerListVo;
import com.quavizo.app.base.holder.AbsHolder;
import com.quavizo.app.base.holder.AbsItemHolder;
import com.quavizo.app.core.tool.ScreenUtil;
import com.quavizo.app.glide.GlideRoundTransform;
import com.quavizo.app.utils.TimeUtils;
import com.quavizo.app.utils.compat.ResCompat;

public class AuditServerListHolder extends AbsItemHolder<AuditServerListVo.DataBean, AuditServerListHolder.ViewHolder> {

    public AuditServerListHolder(Context context) {
        super(context);
    }

    /**
     * This is the widest the game name may be, in dp. The bind subtracts the tag width from it and
     * then multiplies by density.
     */
    protected int gameNameMaxWidth = 194;

    /**
     * Field initializers run after super(context) returns, so mContext is read here after the base
     * constructor has run. The value is reused for every dp-to-pixel conversion.
     */
    private float density = ScreenUtil.getScreenDensity(mContext);


    @Override
    public ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_audit_gameinfo_server;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, AuditServerListVo.DataBean data) {
        holder.mTvGameName.setText(data.getGamename());
        holder.mTvGameType.setText(data.getGenre_name());
        // The rate text is emptied on every bind rather than filled from the data.
        holder.mTvRate.setText("");
        // Seconds are multiplied by 1000L, so the millisecond product is a long.
        long timestampZone = data.getBegintime() * 1000L;
        // The branches read 0 as today and 1 as tomorrow, putting the matching string in front of
        // the hour and minute pattern. Any other value falls back to month, day and time.
        int type = TimeUtils.isTodayOrTomorrow(timestampZone);
        if (type == 0) {
            holder.mTvTime.setText(TimeUtils.formatTimeStamp(timestampZone, ResCompat.getString(R.string.today) + "HH:mm"));
        } else if (type == 1) {
            holder.mTvTime.setText(TimeUtils.formatTimeStamp(timestampZone, ResCompat.getString(R.string.tommow) + "HH:mm"));
        } else {
            holder.mTvTime.setText(TimeUtils.formatTimeStamp(timestampZone, "MM月dd日 -HH:mm"));
        }
        holder.mTvServer.setText(data.getServername());

        GlideApp.with(mContext)
                .asBitmap()
                .load(data.getGameicon())
                .placeholder(R.mipmap.ic_placeholder)
                .transform(new GlideRoundTransform(mContext, 5))
                .centerCrop()
                .into(holder.mGameIconIV);

        // The button text is reset to check on every bind, because only type 3 changes it to start
        // and a reused row would otherwise keep start.
        holder.mTvDownload.setText(R.string.check);

        // width holds the dp taken off the name's maximum width; it becomes 60 only when a
        // discount tag is shown.
        int width = 0;
        if(data.getGame_type() == 1){
            holder.mTvTag.setVisibility(View.GONE);
            holder.mLlLayout1.setVisibility(View.GONE);
            holder.mLlLayout2.setVisibility(View.GONE);
            holder.mLlLayout3.setVisibility(View.GONE);

            holder.mTvGameStarting.setVisibility(View.GONE);
        } else {
            holder.mLlLayout1.setVisibility(View.VISIBLE);
            holder.mLlLayout2.setVisibility(View.GONE);
            holder.mLlLayout3.setVisibility(View.GONE);

            holder.mTvGameStarting.setVisibility(View.VISIBLE);

            // A showDiscount of 0 hides the tag. A value of 2 shows the flash discount on a
            // left-to-right two-color gradient, and 1 shows the regular discount on a single
            // color.
            if (data.showDiscount() == 0) {
                holder.mTvTag.setVisibility(View.GONE);
            } else {
                width = 60;
                holder.mTvTag.setVisibility(View.VISIBLE);
                holder.mTvTag.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                // The padding is 4 dp across and 1 dp down, which is 12 px and 3 px at density
                // 3.0. The int cast drops fractions, so 4 × 2.625 = 10.5 becomes 10.
                holder.mTvTag.setPadding((int) (4 * density), (int) (1 * density), (int) (4 * density), (int) (1 * density));
                GradientDrawable discountDrawable = new GradientDrawable();
                discountDrawable.setCornerRadius(24 * density);
                if (data.showDiscount() == 2) {
                    holder.mTvTag.setText(data.getFlash_discount() + ResCompat.getString(R.string.zhe));
                    discountDrawable.setColors(new int[]{
                            Color.parseColor("#C000FF"),
                            Color.parseColor("#F126D7")});
                    discountDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                } else if (data.showDiscount() == 1) {
                    holder.mTvTag.setText(data.getDiscount() + ResCompat.getString(R.string.zhe));
                    discountDrawable.setColor(Color.parseColor("#FF3600"));
                }
                holder.mTvTag.setBackground(discountDrawable);
            }

            holder.mTvGameSize.setText(data.getClient_size() + "M");

            // The label shows only when a first label exists and its name is non-null. A null
            // label hides the view, and an exception while reading it is printed and also hides
            // it. A null name leaves the view visible with the text it already had.
            if (data.getFirst_label() != null) {
                try {
                    String l_name = data.getFirst_label().getLabel_name();
                    if (l_name != null) {
                        holder.mTvGameStarting.setText(l_name);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.mTvGameStarting.setVisibility(View.GONE);
                }
            } else {
                holder.mTvGameStarting.setVisibility(View.GONE);
            }

            // Type 3 undoes the first-layout choice made above and shows the third layout and the
            // start text instead.
            if (data.getGame_type() == 3) {
                holder.mLlLayout1.setVisibility(View.GONE);
                holder.mLlLayout3.setVisibility(View.VISIBLE);
                holder.mTvDownload.setText(R.string.start);
            }

        }
        // With the tag visible: 194 − 60 = 134 dp, which is 402 px at density 3.0. In the type-1
        // branch the tag is hidden and width stays 0, so nothing is taken off.
        width = gameNameMaxWidth - (holder.mTvTag.getVisibility() == View.VISIBLE ? width : 0);

        // The int cast truncates: 194 dp at density 2.625 is 509.25, so the name gets 509 px.
        holder.mTvGameName.setMaxWidth((int) (width * density));

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(ContextCompat.getColor(mContext, R.color.white));
        // The button gets a white fill, a 1 dp stroke and text in the audit main color; the 250 dp
        // radius rounds its ends.
        gradientDrawable.setCornerRadius(250 * density);
        gradientDrawable.setStroke((int) (1 * density), ContextCompat.getColor(mContext, R.color.audit_main_color));
        holder.mTvDownload.setTextColor(ContextCompat.getColor(mContext, R.color.audit_main_color));
        holder.mTvDownload.setBackground(gradientDrawable);

        // Each bind sets new listeners that capture this bind's data and replace the previous
        // ones, so a reused row opens the game it now shows.
        holder.mTvGameName.setOnClickListener(v -> goGameDetail(data.getGameid(), data.getGame_type()));
        holder.mGameIconIV.setOnClickListener(v -> goGameDetail(data.getGameid(), data.getGame_type()));
        holder.mTvDownload.setOnClickListener(v -> goGameDetail(data.getGameid(), data.getGame_type()));
    }


    /**
     * When no fragment is set, the tap is dropped. Otherwise the game id and type go to the
     * fragment's goAuditGameDetail.
     */
    private void goGameDetail(int gameid, int gameType) {
        if (_mFragment != null) {
            _mFragment.goAuditGameDetail(gameid, gameType);
        }
    }


    public class ViewHolder extends AbsHolder {
        private ImageView mGameIconIV;
        private TextView mTvGameName;
        private TextView mTvTag;
        private TextView mTvGameType;
        private LinearLayout mLlLayout1;
        private TextView mTvGameSize;
        private LinearLayout mLlLayout2;
        private TextView mTvRate;
        private LinearLayout mLlLayout3;
        private TextView mTvH5GameTag;
        private TextView mTvGameStarting;
        private TextView mTvTime;
        private TextView mTvServer;
        private TextView mTvDownload;

        public ViewHolder(View itemView) {
            super(itemView);
            mGameIconIV = (ImageView) itemView.findViewById(R.id.gameIconIV);
            mTvGameName = (TextView) itemView.findViewById(R.id.tv_game_name);
            mTvTag = (TextView) itemView.findViewById(R.id.tv_tag);
            mTvGameType = (TextView) itemView.findViewById(R.id.tv_game_type);
            mLlLayout1 = (LinearLayout) itemView.findViewById(R.id.ll_layout_1);
            mTvGameSize = (TextView) itemView.findViewById(R.id.tv_game_size);
            mLlLayout2 = (LinearLayout) itemView.findViewById(R.id.ll_layout_2);
            mTvRate = (TextView) itemView.findViewById(R.id.tv_rate);
            mLlLayout3 = (LinearLayout) itemView.findViewById(R.id.ll_layout_3);
            mTvH5GameTag = (TextView) itemView.findViewById(R.id.tv_h5_game_tag);
            mTvGameStarting = (TextView) itemView.findViewById(R.id.tv_game_starting);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mTvServer = (TextView) itemView.findViewById(R.id.tv_server);
            mTvDownload = (TextView) itemView.findViewById(R.id.tv_download);
        }
    }
}
