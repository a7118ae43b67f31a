/*
 * Draws each entry as a padded, full-width text row built in code and remembers one chosen
 * position. A tap selects that row, redraws the list so only that row has the main colour, and
 * then tells the listener the position. Callers read the full entry, value part included, with
 * getItemString.
 */
package com.quavizo.app.audit.view.transaction.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanonor.mjg.R;
import com.quavizo.app.core.tool.ScreenUtil;

import java.util.List;

/**
 * A one-choice list of texts. An entry may be "label@value"; only the label is shown. The chosen
 * row is drawn in the main colour.
 */
public class AuditTypeChooseAdapter extends RecyclerView.Adapter<AuditTypeChooseAdapter.ViewHolder> {

    private Context mContext;
    private List<String> mList;
    /**
     * -1 means nothing is chosen yet, so every row starts in color_333333.
     */
    private int selectedPosition = -1;
    private OnItemClickListenter onItemClickListenter;

    public AuditTypeChooseAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setOnItemClickListenter(OnItemClickListenter onItemClickListenter) {
        this.onItemClickListenter = onItemClickListenter;
    }

    /**
     * Returns the whole entry, for example "A@1" rather than "A".
     */
    public String getItemString(int position) {
        return mList.get(position);
    }

    public void selectItem(int position) {
        selectedPosition = position;
        // Redraws all rows so the previously chosen row loses the main colour as well.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(mContext);
        // 14 dp converted to pixels and used on all four sides.
        int padding = ScreenUtil.dp2px(mContext, 14);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(14);
        textView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the text before the first "@" is shown: "A@1" shows "A", and an entry with no "@"
        // is shown whole.
        holder.mTvText.setText(mList.get(position).split("@")[0]);
        holder.mTvText.setTextColor(ContextCompat.getColor(mContext,
                position == selectedPosition ? R.color.audit_main_color : R.color.color_333333));
        holder.mTvText.setOnClickListener(v -> {
            // The position is read at tap time rather than at bind time, so it stays correct if
            // rows have moved since binding.
            int pos = holder.getAdapterPosition();
            selectItem(pos);
            if (onItemClickListenter != null) {
                onItemClickListenter.onItemClick(v, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvText;

        ViewHolder(TextView itemView) {
            super(itemView);
            mTvText = itemView;
        }
    }
}
