/*
 * Builds one row of a trade list from an AuditTradeGoodInfoVo. The ViewHolder finds its six views
 * once. onBindViewHolder picks a picture, copies the text fields and chooses one of four texts for
 * the last line. The checks for that line run in a fixed order: the sold flag, then the paying
 * state, then the delisted state, then the default listing time. A listing that is both sold and
 * paying therefore shows its trade time.
 */
package com.quavizo.app.audit.view.transaction.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonor.mjg.R;
import com.quavizo.app.audit.data.model.transaction.AuditTradeGoodInfoVo;
import com.quavizo.app.base.holder.AbsHolder;
import com.quavizo.app.base.holder.AbsItemHolder;
import com.quavizo.app.glide.GlideUtils;
import com.quavizo.app.utils.CommonUtils;
import com.quavizo.app.utils.compat.ResCompat;

/**
 * One trade listing: picture, title, game, server and price, with the listing time, the trade time
 * when it is sold (isSelled 2), or its state when it waits for payment or is delisted
 * (goods_status 4, -2). Taps are handled by the list's item listener.
 */
public class AuditTradeItemHolder extends AbsItemHolder<AuditTradeGoodInfoVo, AuditTradeItemHolder.ViewHolder> {

    public AuditTradeItemHolder(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_audit_trade;
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, AuditTradeGoodInfoVo vo) {
        // TextUtils.isEmpty is true for both null and "", so either one falls back to the game
        // icon.
        String pic = TextUtils.isEmpty(vo.getGoods_pic()) ? vo.getGameicon() : vo.getGoods_pic();
        GlideUtils.loadRoundImage(mContext, pic, holder.mIvGoodsPic, R.mipmap.ic_placeholder);
        holder.mTvGoodsTitle.setText(vo.getGoods_title());
        holder.mTvGameName.setText(vo.getGamename());
        holder.mTvServerInfo.setText(vo.getServer_info());
        // The price is joined as it comes, with no formatting: a price of 88.5 shows as "¥88.5".
        holder.mTvGoodsPrice.setText("¥" + vo.getGoods_price());
        // isSelled is checked before goods_status, so a sold row shows its trade time whatever its
        // goods_status holds.
        if (vo.getIsSelled() == 2) {
            // The times are in seconds. The 1000L makes the millisecond product a long, so a value
            // above 2147483 seconds cannot overflow the way an int product would.
            holder.mTvTradeTime.setText(ResCompat.getString(R.string.sell_out_done) + " "
                    + CommonUtils.formatTimeStamp(vo.getTrade_time() * 1000L, "MM-dd HH:mm"));
        } else if (vo.getGoods_status() == 4) {
            holder.mTvTradeTime.setText(R.string.buy_ing);
        } else if (vo.getGoods_status() == -2) {
            holder.mTvTradeTime.setText(R.string.down_goods);
        } else {
            // Any other status, including ordinary listed goods, shows when the listing was
            // verified, in month-day hour:minute form.
            holder.mTvTradeTime.setText(ResCompat.getString(R.string.up__goods) + " "
                    + CommonUtils.formatTimeStamp(vo.getVerify_time() * 1000L, "MM-dd HH:mm"));
        }
    }

    public class ViewHolder extends AbsHolder {
        private ImageView mIvGoodsPic;
        private TextView mTvGoodsTitle;
        private TextView mTvGameName;
        private TextView mTvServerInfo;
        private TextView mTvGoodsPrice;
        private TextView mTvTradeTime;

        public ViewHolder(View itemView) {
            super(itemView);
            mIvGoodsPic = findViewById(R.id.iv_goods_pic);
            mTvGoodsTitle = findViewById(R.id.tv_goods_title);
            mTvGameName = findViewById(R.id.tv_game_name);
            mTvServerInfo = findViewById(R.id.tv_server_info);
            mTvGoodsPrice = findViewById(R.id.tv_goods_price);
            mTvTradeTime = findViewById(R.id.tv_trade_time);
        }
    }
}
