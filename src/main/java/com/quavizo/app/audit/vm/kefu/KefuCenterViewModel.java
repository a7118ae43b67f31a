/*
 * Fetches the Kefu center info by handing the listener to the repository, with no arguments sent,
 * and does nothing when no repository is set.
 */
package com.quavizo.app.audit.vm.kefu;

import android.app.Application;

import com.mvvm.base.AbsViewModel;
import com.quavizo.app.audit.data.repository.kefu.AuditKefuCenterRepository;
import com.quavizo.app.core.inner.OnNetWorkListener;

public class KefuCenterViewModel extends AbsViewModel<AuditKefuCenterRepository> {

    public KefuCenterViewModel(Application application) {
        super(application);
    }

    public void getKefuInfoData( OnNetWorkListener onNetWorkListener){
        if (mRepository != null) {
            mRepository.getKefuInfoData( onNetWorkListener);
        }
    }
}
