/*
 * Shows a customer-support screen: it binds the views of its layout, requests contact details
 * through KefuCenterViewModel and fills them in when the response is valid. setViewValue stores
 * the received bean and wires the buttons, whose handlers read that stored bean at click time. The
 * buttons open a social page through a deep link with a browser fallback, join a group through a
 * messenger deep link, dial the support phone, or copy the support email. Failures to launch an
 * app or to dial are caught and reported with a short toast.
 */
package com.quavizo.app.audit.view.kefu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanonor.mjg.R;
import com.quavizo.app.audit.data.model.kefu.KefuInfoVo;
import com.quavizo.app.audit.vm.kefu.KefuCenterViewModel;
import com.quavizo.app.base.BaseFragment;
import com.quavizo.app.core.inner.OnBaseCallback;
import com.quavizo.app.core.tool.utilcode.PhoneUtils;
import com.quavizo.app.utils.CommonUtils;
import com.quavizo.app.utils.compat.ResCompat;

public class AuditKefuCenterFragment extends BaseFragment<KefuCenterViewModel> {

    @Override
    public int getContentResId() {
        // Content area id given to the base class; it is the ScrollView that bindView also binds.
        return R.id.ll_content_layout;
    }

    @Override
    public Object getStateEventKey() {
        return null;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_audit_kefu_center;
    }

    private ScrollView mLlContentLayout;
    private LinearLayout mLlBtGameKefu;
    private TextView mTvFanliQq;
    private Button mBtnFanliQq;
    private LinearLayout mLlTag1;
    private TextView mTvQqGroup;
    private Button mBtnGameQqGroup;
    private LinearLayout mLlKefuTagPhone;
    private TextView mTvTelephone;
    private Button mBtnGameQqPhone;
    private TextView mTvEmail;
    private Button mBtnCopyEmail;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        initActionBackBarAndTitle(R.string.kefu_title);
        // Views are bound before the request starts, since setViewValue writes to them when data
        // arrives.
        bindView();
        getKefuInfoData();
    }

    private void bindView() {
        mLlContentLayout = (ScrollView) findViewById(R.id.ll_content_layout);
        mLlBtGameKefu = (LinearLayout) findViewById(R.id.ll_bt_game_kefu);
        mTvFanliQq = (TextView) findViewById(R.id.tv_fanli_qq);
        mBtnFanliQq = (Button) findViewById(R.id.btn_fanli_qq);
        mLlTag1 = (LinearLayout) findViewById(R.id.ll_tag_1);
        mTvQqGroup = (TextView) findViewById(com.garrario.asia.btgame.R.id.tv_qq_group);
        mBtnGameQqGroup = (Button) findViewById(R.id.btn_game_qq_group);
        mLlKefuTagPhone = (LinearLayout) findViewById(R.id.ll_kefu_tag_phone);
        mTvTelephone = (TextView) findViewById(R.id.tv_telephone);
        mBtnGameQqPhone = (Button) findViewById(R.id.btn_game_qq_phone);
        mTvEmail = (TextView) findViewById(com.garrario.asia.btgame.R.id.tv_email);
        mBtnCopyEmail = (Button) findViewById(R.id.btn_copy_email);
    }

    private void getKefuInfoData() {
        if (mViewModel != null) {
            mViewModel.getKefuInfoData(new OnBaseCallback<KefuInfoVo>() {
                @Override
                public void onAfter() {
                    super.onAfter();
                    // The content state is switched on from onAfter, not from onSuccess, so
                    // showing it is not tied to a valid response.
                    showSuccess();
                }

                @Override
                public void onSuccess(KefuInfoVo data) {
                    // Only a state-OK response with a non-null data bean updates the views;
                    // anything else leaves the layout as inflated.
                    if (null != data && data.isStateOK()) {
                        if (null != data.getData()) {
                            setViewValue(data.getData());
                        }
                    }
                }
            });
        }
    }

    KefuInfoVo.DataBean kefuInfoBean;

    private void setViewValue(KefuInfoVo.DataBean bean) {
        if(null == bean) return;
        // Kept in a field because the click listeners below read it when clicked, not when they
        // are set.
        this.kefuInfoBean = bean;
        if (null != bean.getLhh_kf()) {
            mTvFanliQq.setText("ExampleGameApp");
        }
        if (null == bean.getLhh_kf() || TextUtils.isEmpty(bean.getLhh_kf().getQq_qun())) {
            mLlTag1.setVisibility(View.GONE);
        } else {
            mLlTag1.setVisibility(View.VISIBLE);
            mTvQqGroup.setText(bean.getLhh_kf().getQq_qun());
        }
        mLlTag1.setVisibility(View.GONE);
        // The phone row is shown only when a phone number came back; otherwise it is hidden along
        // with its dial button.
        if (!TextUtils.isEmpty(bean.getKefu_phone())) {
            mLlKefuTagPhone.setVisibility(View.VISIBLE);
            mTvTelephone.setText(bean.getKefu_phone());
        } else {
            mLlKefuTagPhone.setVisibility(View.GONE);
        }
        // The displayed email comes from a string resource, while the copy button copies the email
        // taken from the response bean.
        mTvEmail.setText(R.string.app_email);
        mBtnFanliQq.setOnClickListener(view -> {
            // The social button does nothing unless a bean with the lhh_kf section has been
            // received.
            if (this.kefuInfoBean != null && kefuInfoBean.getLhh_kf() != null) {
                session();
            }
        });
        mBtnGameQqGroup.setOnClickListener(view -> {
            joinQQGroup(kefuInfoBean.getLhh_kf().getQq_qun_key());
        });
        mBtnGameQqPhone.setOnClickListener(view -> {
            // Dials only when the device reports telephony and a phone; otherwise, or if dialing
            // throws, a not-supported toast is shown.
            if (PhoneUtils.isTelephonyEnabled(_mActivity) && PhoneUtils.isPhone(_mActivity)) {
                try {
                    PhoneUtils.dial(_mActivity, kefuInfoBean.getKefu_phone());
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(ResCompat.getString(R.string.no_support_phone));
                }
            } else {
                showToast(ResCompat.getString(R.string.no_support_phone));
            }
        });
        mBtnCopyEmail.setOnClickListener(view -> {
            // The success toast appears only when copyString reports that the copy worked.
            if (CommonUtils.copyString(_mActivity, kefuInfoBean.getTs_email())) {
                showToast(ResCompat.getString(R.string.copy_success));
            }
        });
    }

    private void session() {
        try {
            String FACEBOOK_URL = "https://www.facebook.com/ExampleGameApp/";
            // Wraps the web page address in the app's deep-link scheme; if no app handles it,
            // startActivity throws and the catch opens the plain page in a browser instead.
            String URL = "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            Uri uri = Uri.parse(URL);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction(Intent.ACTION_VIEW);
            _mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            toBrowser("https://www.facebook.com/ExampleGameApp/");
        }
    }

    /**
     * 发起手Q客户端申请加群
     *
     * @param key 群的 key
     */
    private void joinQQGroup(String key) {
        Intent intent = new Intent();
        // The key is appended raw after the encoded k= parameter at the end of the percent-encoded
        // url value; a missing handler surfaces as an exception from startActivity below.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            _mActivity.startActivity(intent);
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            e.printStackTrace();
            showToast(ResCompat.getString(R.string.qq_no));
        }
    }

    private void showToast(String string) {
        Toast.makeText(_mActivity, string, Toast.LENGTH_SHORT).show();
    }

    private void toBrowser(String url) {
        // Plain ACTION_VIEW on the given URL, started through the fragment rather than through
        // _mActivity.
        Intent localIntent = new Intent();
        localIntent.setAction(Intent.ACTION_VIEW);
        localIntent.setData(Uri.parse(url));
        startActivity(localIntent);
    }
}
