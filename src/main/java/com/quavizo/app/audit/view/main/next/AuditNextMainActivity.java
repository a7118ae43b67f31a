/*
 * Hosts the home screen as a bar of four tabs over one container. The first two tabs swap two
 * fragments in place: indexEvent creates each one lazily, and changeTabFragment hides the shown
 * fragment and adds or shows the target. mContent records which fragment is shown so activity
 * results can reach it. The third tab runs a server check before opening the sell screen, and the
 * fourth opens the user screen; both need a logged-in user, otherwise checkAuditLogin opens the
 * login activity instead.
 */
package com.quavizo.app.audit.view.main.next;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.TextView;

import com.quanonor.mjg.R;
import com.quavizo.app.audit.model.LhhUserInfoModel;
import com.quavizo.app.audit.view.login.AuditLoginActivity;
import com.quavizo.app.audit.view.main.AuditMainFragment;
import com.quavizo.app.audit.view.transaction.sell.AuditTransactionSellFragment;
import com.quavizo.app.audit.view.user.AuditUserMainFragment;
import com.quavizo.app.audit.vm.transaction.AuditTransactionViewModel;
import com.quavizo.app.base.BaseActivity;
import com.quavizo.app.base.BaseFragment;
import com.quavizo.app.core.data.model.BaseVo;
import com.quavizo.app.core.inner.OnBaseCallback;
import com.quavizo.app.core.tool.ToastT;
import com.quavizo.app.core.view.FragmentHolderActivity;
import com.quavizo.app.utils.AppManager;
import com.quavizo.app.utils.compat.ResCompat;

public class AuditNextMainActivity extends BaseActivity<AuditTransactionViewModel> {

    /**
     * Fragment currently in the container; changeTabFragment compares against it and hides it, and
     * onActivityResult forwards to it. After initViews it always points at one of the two tab
     * fragments.
     */
    private BaseFragment mContent;

    /**
     * Time of the last back press that showed the exit toast; it is 0 until then, so the first
     * press always shows the toast.
     */
    private long exitTime;

    private BaseFragment mainTab1Fragment;
    private BaseFragment mainTab2Fragment;

    private Drawable main1True;
    private Drawable main1False;
    private Drawable main2True;
    private Drawable main2False;

    private TextView tab1;
    private TextView tab2;
    private TextView tab3;
    private TextView tab4;

    public static void goAuditMain2(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, AuditNextMainActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        showSuccess();

        main1True = ResCompat.getDrawable(R.mipmap.ic_main_audit1_true);
        main1False = ResCompat.getDrawable(R.mipmap.ic_main_audit1_false);
        main2True = ResCompat.getDrawable(R.mipmap.ic_main_audit2_true);
        main2False = ResCompat.getDrawable(R.mipmap.ic_main_audit2_false);

        tab1 = (TextView) findViewById(R.id.tab1);
        tab2 = (TextView) findViewById(R.id.tab2);
        tab3 = (TextView) findViewById(R.id.tab3);
        tab4 = (TextView) findViewById(R.id.tab4);

        tab1.setOnClickListener(view -> indexEvent(0));
        tab2.setOnClickListener(view -> indexEvent(1));
        tab3.setOnClickListener(view -> checkTransaction());
        tab4.setOnClickListener(view -> {
            if (checkAuditLogin()) {
                FragmentHolderActivity.startFragmentInActivity(this, new AuditUserMainFragment());
            }
        });
        // After recreation the fragment manager has restored the tab fragments itself, so they are
        // looked up by the class-name tags changeTabFragment gave them. Any that is not found
        // stays null and is created on first selection.
        if (savedInstanceState != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            mainTab1Fragment = (BaseFragment) fragmentManager.findFragmentByTag(AuditRecommendedMainListFragment.class.getName());
            mainTab2Fragment = (BaseFragment) fragmentManager.findFragmentByTag(AuditTransactionNewMainFragment.class.getName());
            // Lets the first switch below hide a restored second tab.
            mContent = mainTab2Fragment;
        }
        indexEvent(0);
    }

    /**
     * Returns true when a user is logged in; otherwise it starts the login activity and returns
     * false, so callers go on only on true.
     */
    public boolean checkAuditLogin() {
        if (!LhhUserInfoModel.getInstance().isLogined()) {
            startActivity(new Intent(this, AuditLoginActivity.class));
            return false;
        }
        return true;
    }


    /**
     * Index 0 selects the recommended list and 1 the transaction list; other values do nothing.
     * Also called from the recommended list's "more" links.
     */
    public void indexEvent(int index) {
        switch (index) {
            case 0:
                if (mainTab1Fragment == null) {
                    mainTab1Fragment = new AuditRecommendedMainListFragment();
                }
                changeTabFragment(mainTab1Fragment);

                tab1.setTextColor(0xffFF3C3C);
                tab2.setTextColor(0xff505050);

                tab1.setCompoundDrawablesWithIntrinsicBounds(null, main1True, null, null);
                tab2.setCompoundDrawablesWithIntrinsicBounds(null, main2False, null, null);
                break;
            case 1:
                if (mainTab2Fragment == null) {
                    mainTab2Fragment = new AuditTransactionNewMainFragment();
                }
                changeTabFragment(mainTab2Fragment);

                tab1.setTextColor(0xff505050);
                tab2.setTextColor(0xffFF3C3C);

                tab1.setCompoundDrawablesWithIntrinsicBounds(null, main1False, null, null);
                tab2.setCompoundDrawablesWithIntrinsicBounds(null, main2True, null, null);

                break;
            default:
                break;
        }
    }


    private void checkTransaction() {
        if (mViewModel != null) {
            if (checkAuditLogin()) {
                // The loading indicator is shown in onBefore and hidden in onAfter around the
                // request.
                mViewModel.checkTransaction(new OnBaseCallback() {

                    @Override
                    public void onBefore() {
                        super.onBefore();
                        loading();
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        loadingComplete();
                    }

                    @Override
                    public void onSuccess(BaseVo baseVo) {
                        // A null response does nothing; a response not in OK state shows its
                        // message as an error toast instead of navigating.
                        if (baseVo != null) {
                            if (baseVo.isStateOK()) {
                                //接口校验通过
                                // 跳转至出售入口
                                if (checkAuditLogin()) {
                                    FragmentHolderActivity.startFragmentInActivity(AuditNextMainActivity.this, AuditTransactionSellFragment.newInstance());
                                }
                            } else {
                                ToastT.error(baseVo.getMsg());
                            }
                        }
                    }
                });
            }
        } else {
            // 跳转至卖号向导
            if (checkAuditLogin()) {
                // With no view model the server check is skipped and the sell screen opens right
                // after the login check.
                FragmentHolderActivity.startFragmentInActivity(this, AuditTransactionSellFragment.newInstance());
            }
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_audit_main_2;
    }

    @Override
    public Object getStateEventKey() {
        return null;
    }

    /**
     * Selecting the fragment already shown does nothing. Otherwise the shown one is hidden, and
     * the target is either added with its class name as tag on first use or shown if already
     * added, so each tab keeps its views across switches. Allowing state loss avoids an exception
     * when a switch runs after state was saved.
     */
    private void changeTabFragment(BaseFragment to) {
        if (mContent == to) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!to.isAdded()) { // 先判断是否被add过
            if (mContent != null) {
                transaction.hide(mContent); // 隐藏当前的fragment
            }
            transaction.add(R.id.fl_container, to, to.getClass().getName()).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
        } else {
            if (mContent != null) {
                transaction.hide(mContent); // 隐藏当前的fragment
            }
            transaction.show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
        }
        mContent = to;
    }


    //重写返回事件，捕获返回按钮触发的事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The double-press exit applies only while the top fragment is an AuditMainFragment; other
        // cases fall through to default handling. Example: a press at 10000 ms with exitTime 0
        // shows the toast and stores 10000. A second press at 11500 ms is within 2000 ms and
        // exits; one at 12500 ms would show the toast again.
        if (getTopFragment() != null && getTopFragment() instanceof AuditMainFragment) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    ToastT.normal(this, ResCompat.getString(R.string.app_exit) + ResCompat.getString(com.library.R.string.app_name));
                    exitTime = System.currentTimeMillis();
                } else {
                    AppManager.getInstance().AppExit();
                }
                // Returning true consumes the back press, so the default handler does not finish
                // the activity.
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results go to the shown tab fragment, with the intent's extras, or null when no intent
        // came back.
        if (data != null) {
            mContent.onFragmentResult(requestCode, resultCode, data.getExtras());
        } else {
            mContent.onFragmentResult(requestCode, resultCode, null);
        }
    }

}
