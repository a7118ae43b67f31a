/*
 * Keeps the signed-in user in memory in one process-wide instance and copies its name, auth and
 * uid into a shared-preferences file, removing those keys when the user is set to null. Each login
 * or logout posts an event that carries the new user, or null. The same preferences file also
 * holds a newest-first list of remembered account names. Each call loads that list whole and
 * writes it back whole: saveLoggedAccount adds a name, replaceLoggedAccount renames one, and
 * getLoggedAccount returns at most five.
 */
package com.quavizo.app.audit.model;

import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.quavizo.app.audit.data.model.user.LhhUserInfoVo;
import com.quavizo.app.config.EventConfig;
import com.quavizo.app.core.ui.eventbus.EventCenter;
import com.quanonor.mjg.cache.ListDataSave;
import com.quavizo.app.utils.sp.SPUtils;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description 用户信息管理者
 */
public class LhhUserInfoModel {
    /**
     * volatile is what makes the double-checked locking in getInstance work, so no thread sees a
     * half-built instance.
     */
    private volatile static LhhUserInfoModel instance;
    /**
     * The current user, null when logged out; the setters below change only this in-memory object
     * and never the stored preference keys.
     */
    private volatile LhhUserInfoVo.DataBean userInfoDataVo;
    /**
     * Preferences file name shared by the three login keys and the remembered account list.
     */
    public final static String SP_USER_INFO_MODEL = "LHH_SP_USER_INFO_MODEL";
    public final static String KEY_USER_INFO_MODEL_LAST_LOGIN_USERNAME = "LHH_KEY_USER_LAST_LOGIN_USERNAME";
    public final static String KEY_USER_INFO_MODEL_LAST_LOGIN_AUTH = "LHH_KEY_USER_LAST_LOGIN_AUTH";
    public final static String KEY_USER_INFO_MODEL_LAST_LOGIN_UID = "LHH_KEY_USER_LAST_LOGIN_UID";
    /**
     * Key of the remembered account list, kept newest first.
     */
    public final static String KEY_USER_INFO_MODEL_USERNAME = "LHH_KEY_USER_USERNAME";
    /**
     * Applied only when reading in getLoggedAccount; the stored list itself is never trimmed.
     */
    private final int MaxSaveLoggedAccount = 5;
    
    private LhhUserInfoModel() {
    }
    
    /**
     * The unlocked null test skips the lock once the instance exists; the second test inside the
     * lock stops two threads that both saw null from each building an instance.
     */
    public static LhhUserInfoModel getInstance() {
        if (instance == null) {
            synchronized (LhhUserInfoModel.class) {
                if (instance == null) {
                    instance = new LhhUserInfoModel();
                }
            }
        }
        return instance;
    }
    
    /**
     * Passing null is how logout works: the field is cleared, the three keys are removed, and the
     * event is still posted with null data, so subscribers must accept a null payload.
     */
    public void login(LhhUserInfoVo.DataBean userInfoDataVo) {
        this.userInfoDataVo = userInfoDataVo;
        SPUtils spUtils = new SPUtils(SP_USER_INFO_MODEL);
        if (userInfoDataVo != null) {
            spUtils.putString(KEY_USER_INFO_MODEL_LAST_LOGIN_USERNAME, userInfoDataVo.getUsername());
            spUtils.putString(KEY_USER_INFO_MODEL_LAST_LOGIN_AUTH, userInfoDataVo.getAuth());
            spUtils.putInt(KEY_USER_INFO_MODEL_LAST_LOGIN_UID, userInfoDataVo.getUid());
        } else {
            spUtils.remove(KEY_USER_INFO_MODEL_LAST_LOGIN_USERNAME);
            spUtils.remove(KEY_USER_INFO_MODEL_LAST_LOGIN_AUTH);
            spUtils.remove(KEY_USER_INFO_MODEL_LAST_LOGIN_UID);
        }
        EventBus.getDefault().post(new EventCenter<>(EventConfig.AUDIT_USER_LOGIN_EVENT_CODE, userInfoDataVo));
    }
    
    /**
     * 注销
     */
    public void logout() {
        login(null);
    }
    
    public LhhUserInfoVo.DataBean getUserInfo() {
        return userInfoDataVo;
    }
    
    /**
     * 检查是否登录
     *
     * @return
     */
    public boolean isLogined() {
        return userInfoDataVo != null;
    }
    
    /**
     * 设置认证信息
     *
     * @param realName
     * @param idCard
     */
    public void setCertification(String realName, String idCard) {
        if (userInfoDataVo != null) {
            userInfoDataVo.setReal_name(realName);
            userInfoDataVo.setIdcard(idCard);
        }
    }
    
    /**
     * 设置绑定手机号
     *
     * @param mobile
     */
    public void setBindMobile(String mobile) {
        if (userInfoDataVo != null) {
            userInfoDataVo.setMobile(mobile);
        }
    }
    
    /**
     * 移除绑定的手机号
     */
    public void setUnBindMobile() {
        if (userInfoDataVo != null) {
            // Set to an empty string rather than null; isBindMobile treats both as not bound.
            userInfoDataVo.setMobile("");
        }
    }
    
    /**
     * 检查用户是否绑定手机
     *
     * @return
     */
    public boolean isBindMobile() {
        if (userInfoDataVo == null) {
            return false;
        } else {
            // An empty mobile counts as unbound, so after setUnBindMobile this returns false.
            return !TextUtils.isEmpty(userInfoDataVo.getMobile());
        }
    }
    
    
    public void saveLoggedAccount(String accout) {
        // Null or empty names are ignored and nothing is written.
        if (TextUtils.isEmpty(accout)) {
            return;
        }
        ListDataSave listDataSave = new ListDataSave(Utils.getApp(), SP_USER_INFO_MODEL);
        
        List<String> loggedAccount = listDataSave.getDataList(KEY_USER_INFO_MODEL_USERNAME, String.class);
        
        // A null result means nothing is stored yet, so an empty list is started.
        if (loggedAccount == null) {
            loggedAccount = new LinkedList<>();
        }
        // Removing inside the for-each is only allowed because break leaves the loop at once;
        // carrying on would raise ConcurrentModificationException. Example: stored [b, a, c],
        // saving a gives [a, b, c].
        for (String savedAccount : loggedAccount) {
            if (savedAccount.equals(accout)) {
                loggedAccount.remove(savedAccount);
                break;
            }
        }
        // The newest name goes to the front, so getLastLoggedAccount returns it.
        loggedAccount.add(0, accout);
        
        listDataSave.setDataList(KEY_USER_INFO_MODEL_USERNAME, loggedAccount);
    }
    
    /**
     * Renames a remembered account and moves it to the front. Nothing is saved if either name is
     * empty, if oldName is absent, or if newName is already in the list.
     */
    public void replaceLoggedAccount(String oldName, String newName) {
        if (TextUtils.isEmpty(oldName) || TextUtils.isEmpty(newName)) {
            return;
        }
        ListDataSave listDataSave = new ListDataSave(Utils.getApp(), SP_USER_INFO_MODEL);
        
        List<String> loggedAccount = listDataSave.getDataList(KEY_USER_INFO_MODEL_USERNAME, String.class);
        
        if (loggedAccount == null) {
            loggedAccount = new LinkedList<>();
        }
        // If newName is already remembered, the rename would create a duplicate, so nothing is
        // changed.
        if (loggedAccount.contains(newName)) {
            return;
        }
        boolean isContain = false;
        for (String savedAccount : loggedAccount) {
            if (newName.equals(savedAccount)) {
                return;
            }
            // Only the first match of oldName is removed, and the loop breaks at once for the same
            // reason as in saveLoggedAccount.
            if (oldName.equals(savedAccount)) {
                isContain = true;
                loggedAccount.remove(savedAccount);
                break;
            }
        }
        
        if (!isContain) {
            return;
        }
        
        // Example: stored [a, b, c], replacing b with d gives [d, a, c].
        loggedAccount.add(0, newName);
        
        listDataSave.setDataList(KEY_USER_INFO_MODEL_USERNAME, loggedAccount);
    }
    
    public List<String> getLoggedAccount() {
        ListDataSave listDataSave = new ListDataSave(Utils.getApp(), SP_USER_INFO_MODEL);
        
        List<String> loggedAccount = listDataSave.getDataList(KEY_USER_INFO_MODEL_USERNAME, String.class);
        // Example: with 7 stored names, the first 5 are returned; subList is a view backed by the
        // loaded list.
        if (loggedAccount.size() >= MaxSaveLoggedAccount) {
            loggedAccount = loggedAccount.subList(0, MaxSaveLoggedAccount);
        }
        return loggedAccount;
    }
    
    public String getLastLoggedAccount() {
        ListDataSave listDataSave = new ListDataSave(Utils.getApp(), SP_USER_INFO_MODEL);
        
        List<String> loggedAccount = listDataSave.getDataList(KEY_USER_INFO_MODEL_USERNAME, String.class);
        if (loggedAccount != null && loggedAccount.size() > 0) {
            return loggedAccount.get(0);
        }
        // Returns an empty string rather than null when no name is stored.
        return "";
    }
}
