/*
 * Binds a header row that shows a game collection's description in one TextView, whose padding,
 * colors, size, gravity and width are set in code on every bind instead of coming from the layout.
 */
package com.quavizo.app.audit.view.game.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanonor.mjg.R;
import com.quavizo.app.audit.data.model.game.AuditGameCollectionHeaderVo;
import com.quavizo.app.base.holder.AbsHolder;
import com.quavizo.app.base.holder.AbsItemHolder;
import com.quavizo.app.core.tool.ScreenUtil;
import com.quavizo.app.core.tool.utilcode.ScreenUtils;

public class AuditGameCollectionHeaderItemHolder extends AbsItemHolder<AuditGameCollectionHeaderVo, AuditGameCollectionHeaderItemHolder.ViewHolder> {

    public AuditGameCollectionHeaderItemHolder(Context context) {
        super(context);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, AuditGameCollectionHeaderVo vo) {
        float density = ScreenUtil.getScreenDensity(mContext);
        // Padding is 12 dp on the sides and 6 dp above and below, converted with the screen
        // density; at density 2.0 that is 24 px and 12 px.
        holder.mTvText.setPadding((int) (12 * density), (int) (6 * density), (int) (12 * density), (int) (6 * density));
        holder.mTvText.setBackgroundColor(ContextCompat.getColor(mContext, R.color.audit_dark_color));
        holder.mTvText.setTextColor(ContextCompat.getColor(mContext, R.color.audit_main_color));
        holder.mTvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        holder.mTvText.setGravity(Gravity.CENTER_VERTICAL);

        // The width is the full screen width in pixels, and the height wraps the text.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(mContext), LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.mTvText.setLayoutParams(params);

        holder.mTvText.setText(vo.getDescription());
    }

    public class ViewHolder extends AbsHolder {
        /**
         * This lookup runs after super(view), because field initializers run after the super call.
         */
        private TextView mTvText = (TextView) findViewById(R.id.tv_text);

        public ViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public ViewHolder createViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_game_collection_header;
    }
}
