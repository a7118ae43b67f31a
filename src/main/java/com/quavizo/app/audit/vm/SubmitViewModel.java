/*
 * Gives screens one call that hands a game id, text and a list of files to the repository, which
 * reports the result through the listener.
 */
package com.quavizo.app.audit.vm;

import android.app.Application;

import com.mvvm.base.AbsViewModel;
import com.quavizo.app.audit.data.repository.SubmitRepository;
import com.quavizo.app.core.inner.OnNetWorkListener;

import java.io.File;
import java.util.List;

public class SubmitViewModel extends AbsViewModel<SubmitRepository> {

    public SubmitViewModel(Application application) {
        super(application);
    }

    public void submitComment(String gameId, String content, List<File> fileList, OnNetWorkListener onNetWorkListener){
        // With no repository the call is dropped and the listener is never called.
        if (mRepository != null) {
            mRepository.submitComment(gameId, content, fileList, onNetWorkListener);
        }
    }
}
