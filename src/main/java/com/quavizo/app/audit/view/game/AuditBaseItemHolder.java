/*
 * Base class for audit item holders that need to navigate from their hosting fragment. It provides
 * app jumps through AppJumpAction, opening a game detail page, pushing a fragment and checking
 * audit login. Each helper does nothing when no fragment is attached, and the login check then
 * returns false.
 */
package com.quavizo.app.audit.view.game;

import android.content.Context;

import com.quavizo.app.base.BaseActivity;
import com.quavizo.app.base.BaseFragment;
import com.quavizo.app.base.holder.AbsHolder;
import com.quavizo.app.base.holder.AbsItemHolder;
import com.quavizo.app.core.AppJumpAction;
import com.quavizo.app.core.data.model.jump.AppBaseJumpInfoBean;
import com.quavizo.app.core.data.model.jump.AppJumpInfoBean;
import com.quavizo.app.core.view.FragmentHolderActivity;

public abstract class AuditBaseItemHolder<T, VH extends AbsHolder> extends AbsItemHolder<T, VH> {

    public AuditBaseItemHolder(Context mContext) {
        super(mContext);
    }


   /**
    * Wraps upId and the parameter bean into an AppJumpInfoBean. The host activity is cast to
    * BaseActivity, so hosting the fragment in any other activity type throws ClassCastException.
    */
   protected void appJump(String upId, AppBaseJumpInfoBean.ParamBean data) {
        AppJumpInfoBean jumpInfoBean = new AppJumpInfoBean(upId, data);
        if (_mFragment != null) {
            BaseActivity activity = (BaseActivity) _mFragment.getActivity();
            new AppJumpAction(activity).jumpAuditAction(jumpInfoBean);
        }
    }

    protected void appJump(AppBaseJumpInfoBean jumpInfoBean) {
        if (_mFragment != null) {
            BaseActivity context = (BaseActivity) _mFragment.getActivity();
            new AppJumpAction(context).jumpAuditAction(jumpInfoBean);
        }
    }

    /**
     * Inside a FragmentHolderActivity, the detail page is pushed onto the current stack. A nested
     * child fragment elsewhere launches a new FragmentHolderActivity holding it instead. A
     * top-level fragment pushes onto its own stack.
     */
    protected void goGameDetail(int gameid, int gameType) {
        if(_mFragment!=null){
            AuditGameDetailInfoFragment f = AuditGameDetailInfoFragment.newInstance(gameid,gameType);
            if(_mFragment.getActivity() instanceof FragmentHolderActivity){
                _mFragment.start(f);
            }else{
                if(_mFragment.getParentFragment()!=null){
                    FragmentHolderActivity.startFragmentInActivity(_mFragment.getActivity(),f);
                }else{
                    _mFragment.start(f);
                }
            }
        }
    }

    protected void startFragment(BaseFragment fragment){
        if(_mFragment!=null){
            _mFragment.start(fragment);
        }
    }

    /**
     * Delegates to the fragment's audit login check; with no fragment, it reports not logged in.
     */
    protected boolean checkAuditLogin(){
        if(_mFragment!=null){
            return _mFragment.checkAuditLogin();
        }
        return false;
    }
}
