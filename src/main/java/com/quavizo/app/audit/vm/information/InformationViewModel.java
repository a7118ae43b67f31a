/*
 * Loads paged information lists through the repository, with two list variants that take the same
 * type and page arguments. Each call goes through only when a repository is set.
 */
package com.quavizo.app.audit.vm.information;

import android.app.Application;

import com.mvvm.base.AbsViewModel;
import com.quavizo.app.audit.data.repository.information.InformationRepository;
import com.quavizo.app.core.inner.OnNetWorkListener;

public class InformationViewModel extends AbsViewModel<InformationRepository> {

    public InformationViewModel(Application application) {
        super(application);
    }

    public void getInformationListData(int type, int page, OnNetWorkListener onNetWorkListener){
        if (mRepository != null) {
            mRepository.getInformationListData(type, page, onNetWorkListener);
        }
    }

    /**
     * Takes the same arguments as getInformationListData but calls a separate repository method,
     * and no page size is passed from here.
     */
    public void getCyInformationListData(int type, int page, OnNetWorkListener onNetWorkListener){
        if (mRepository != null) {
            mRepository.getCyInformationListData(type, page, onNetWorkListener);
        }
    }
}
