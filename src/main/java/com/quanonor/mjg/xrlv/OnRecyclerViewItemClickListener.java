/*
 * Receives a tapped item's view, its position and its data.
 */
package com.quanonor.mjg.xrlv;

import android.view.View;

public interface OnRecyclerViewItemClickListener {
    void onItemClick(View view, int position, Object data);
}
