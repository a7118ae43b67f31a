/*
 * Shows a real-name certification form with a name field and an ID-card number field, prefilled
 * from the newInstance arguments. When both values arrive non-empty, both fields are locked and
 * the tips and submit button are hidden, so the screen only displays them. Otherwise onClick
 * checks each field and sends both values to AuditUserViewModel.userCertification. On an OK reply
 * it stores them in LhhUserInfoModel, sets RESULT_OK and pops; any other reply shows the reply's
 * message.
 */
package com.quavizo.app.audit.view.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quanonor.mjg.R;
import com.quavizo.app.audit.model.LhhUserInfoModel;
import com.quavizo.app.audit.vm.login.AuditUserViewModel;
import com.quavizo.app.base.BaseFragment;
import com.quavizo.app.core.data.model.BaseVo;
import com.quavizo.app.core.inner.OnBaseCallback;
import com.quavizo.app.core.tool.ToastT;
import com.quavizo.app.utils.compat.ResCompat;

public class AuditCertificationFragment extends BaseFragment<AuditUserViewModel> implements View.OnClickListener {

    private String name;
    private String id_card_number;
    private TextView mTvTips;
    private EditText mEditRealName;
    private EditText mEditIdCardNumber;
    private Button mBtnCommit;

    /**
     * Either value may be null or empty; bindView shows each non-empty one in a locked field.
     */
    public static AuditCertificationFragment newInstance(String name,String id_card_number){
        AuditCertificationFragment fragment = new AuditCertificationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name",name);
        bundle.putString("id_card_number",id_card_number);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public Object getStateEventKey() {
        return null;
    }

    @Override
    public int getContentResId() {
        return R.id.ll_content_layout;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_audit_certification;
    }

    @Override
    public void initView(Bundle state) {
        // The arguments are read before bindView, which uses them to decide which fields to fill
        // and lock.
        if(getArguments()!=null){
            name = getArguments().getString("name");
            id_card_number = getArguments().getString("id_card_number");
        }
        super.initView(state);
        initActionBackBarAndTitle(ResCompat.getString(R.string.title_real));
        showSuccess();
        bindView();
    }

    private void bindView(){
        mTvTips = findViewById(com.garrario.asia.btgame.R.id.tv_tips);
        mEditRealName = findViewById(R.id.edit_real_name);
        mEditIdCardNumber = findViewById(R.id.edit_id_card_number);
        mBtnCommit = findViewById(com.garrario.asia.btgame.R.id.btn_commit);
        mBtnCommit.setOnClickListener(this);

        // A prefilled field has its cursor placed at the end and is disabled. Each field is
        // handled on its own, so with a name but an empty ID number the name is locked while the
        // ID field, tips and button stay usable.
        if(!TextUtils.isEmpty(name)){
            mEditRealName.setText(name);
            mEditRealName.setSelection(name.length());
            mEditRealName.setEnabled(false);
        }

        if(!TextUtils.isEmpty(id_card_number)){
            mEditIdCardNumber.setText(id_card_number);
            mEditIdCardNumber.setSelection(id_card_number.length());
            mEditIdCardNumber.setEnabled(false);
        }

        if(!TextUtils.isEmpty(name) &&  !TextUtils.isEmpty(id_card_number)){
            mTvTips.setVisibility(View.GONE);
            mBtnCommit.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int id= view.getId();
        if(id==com.garrario.asia.btgame.R.id.btn_commit){
            // The checks run name first. Each warning reuses the field's hint as its text, so the
            // message follows the layout's hint strings.
            String real_name=mEditRealName.getText().toString().trim();
            if(TextUtils.isEmpty(real_name)){
                ToastT.warning(_mActivity,mEditRealName.getHint());
                return;
            }
            String realIdCardNumber=mEditIdCardNumber.getText().toString().trim();
            if(TextUtils.isEmpty(realIdCardNumber)){
                ToastT.warning(_mActivity,mEditIdCardNumber.getHint());
                return;
            }
            userCertification(real_name,realIdCardNumber);
        }
    }

    private void userCertification(String sfzname,String sfzid){
        if(mViewModel!=null){
            // The loading overlay shows the doing_real text while the request runs, and onAfter
            // clears it.
            mViewModel.userCertification(sfzname, sfzid, new OnBaseCallback() {
                @Override
                public void onBefore() {
                    super.onBefore();
                    loading(ResCompat.getString(R.string.doing_real));
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    loadingComplete();
                }

                @Override
                public void onSuccess(BaseVo baseVo) {
                    if(baseVo!=null){
                        // On an OK reply the entered values are saved through setCertification
                        // after the result is set and before pop, so the model already holds them
                        // when the previous screen regains focus.
                        if(baseVo.isStateOK()){
                            ToastT.success(_mActivity,ResCompat.getString(R.string.do_real_success));
                            setFragmentResult(RESULT_OK,null);
                            LhhUserInfoModel.getInstance().setCertification(sfzname,sfzid);
                            pop();
                        }else {
                            ToastT.error(_mActivity,baseVo.getMsg());
                        }
                    }
                }
            });
        }
    }

}
