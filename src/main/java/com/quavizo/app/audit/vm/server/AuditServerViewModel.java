/*
 * Forwards server-list page requests to the repository that the AbsViewModel base holds, and
 * results come back only through the listener the caller passes in.
 */
package com.quavizo.app.audit.vm.server;

import android.app.Application;

import com.mvvm.base.AbsViewModel;
import com.quavizo.app.audit.data.repository.server.AuditServerRepository;
import com.quavizo.app.core.inner.OnNetWorkListener;

public class AuditServerViewModel extends AbsViewModel<AuditServerRepository> {

    public AuditServerViewModel(Application application) {
        super(application);
    }

    /**
     * 开服
     */
    public void getServerList(int status , String game_id , int page ,int pagecount,OnNetWorkListener onNetWorkListener) {
        // If no repository is set, the request is dropped and the listener is never called.
        if (mRepository != null) {
            mRepository.getServerList( status , game_id ,  page, pagecount,onNetWorkListener);
        }
    }

}
