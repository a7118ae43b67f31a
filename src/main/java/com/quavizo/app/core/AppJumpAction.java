package com.quavizo.app.core;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quavizo.app.audit.view.game.AuditGameDetailInfoFragment;
import com.quavizo.app.audit.view.game.AuditGameMainFragment;
import com.quavizo.app.audit.view.kefu.AuditKefuCenterFragment;
import com.quavizo.app.core.data.model.jump.AppBaseJumpInfoBean;
import com.quavizo.app.core.view.FragmentHolderActivity;
import com.quavizo.app.core.view.browser.BrowserActivity;

/**
 * Opens the page a server-made item points at (see AppBaseJumpInfoBean for the page types). Pages
 * open in their own FragmentHolderActivity, so a jump works from any screen.
 */
public class AppJumpAction {

    private final Activity activity;

    public AppJumpAction(Activity activity) {
        this.activity = activity;
    }

    /**
     * A jump given as JSON ({page_type, param}) by an H5 page.
     */
    public void jumpAction(String json) {
        if (!TextUtils.isEmpty(json)) {
            jumpAuditAction(new Gson().fromJson(json, AppBaseJumpInfoBean.class));
        }
    }

    /**
     * Unknown page types, and page types whose parameters are missing, do nothing.
     */
    public void jumpAuditAction(AppBaseJumpInfoBean jumpInfo) {
        if (activity == null || jumpInfo == null || jumpInfo.getPage_type() == null) {
            return;
        }
        AppBaseJumpInfoBean.ParamBean param = jumpInfo.getParam();
        switch (jumpInfo.getPage_type()) {
            case "gameinfo":
                if (param != null) {
                    FragmentHolderActivity.startFragmentInActivity(activity,
                            AuditGameDetailInfoFragment.newInstance(param.getGameid(), param.getGame_type()));
                }
                break;
            case "gamelist":
                if (param != null) {
                    FragmentHolderActivity.startFragmentInActivity(activity, AuditGameMainFragment.newInstance(param.getGame_type()));
                }
                break;
            case "url":
                if (param != null && !TextUtils.isEmpty(param.getTarget_url())) {
                    BrowserActivity.newInstance(activity, param.getTarget_url());
                }
                break;
            case "kefu":
                FragmentHolderActivity.startFragmentInActivity(activity, new AuditKefuCenterFragment());
                break;
            default:
                break;
        }
    }
}
