/*
 * Builds row holders for item type T: inflates the subclass layout, copies any tags onto the root
 * view, lets initView read them, then wraps the view through createViewHolder.
 */
package com.quavizo.app.base.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanonor.mjg.R;
import com.quavizo.app.base.BaseFragment;

public abstract class AbsItemHolder<T,VH extends AbsHolder> extends VHolder<T,VH>{

    protected Context mContext;

    protected BaseFragment _mFragment;

    public AbsItemHolder(Context context) {
        this.mContext = context;
    }

    @Override
    public VH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(getLayoutResId(), parent, false);
        // Tags must be set before initView runs, because it reads the fragment from them.
        if (tags!=null && tags.size()>0){
            for (int tagId : tags.keySet()) {
                view.setTag(tagId,tags.get(tagId));
            }
        }
        initView(view);
        return createViewHolder(view);
    }

    protected void initView(View view) {
        // Stays null unless a tag_fragment tag was copied; any other type throws
        // ClassCastException.
        _mFragment = (BaseFragment) view.getTag(R.id.tag_fragment);
    }

    public abstract int getLayoutResId();

    public abstract VH createViewHolder(View view);


}
