/*
 * Callback reporting a clicked item's view and its list position.
 */
package com.quavizo.app.audit.view.transaction.adapter;

import android.view.View;

public interface OnItemClickListenter {
    void onItemClick(View v, int pos);
}
