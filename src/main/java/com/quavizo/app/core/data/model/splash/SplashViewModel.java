/*
 * Splash screen view model that hands market-initialization requests to its splash repository.
 */
package com.quavizo.app.core.data.model.splash;

import android.app.Application;

import com.mvvm.base.AbsViewModel;
import com.quavizo.app.core.data.repository.splash.SplashRepository;
import com.quavizo.app.core.inner.OnNetWorkListener;

public class SplashViewModel extends AbsViewModel<SplashRepository> {
    public SplashViewModel(Application application) {
        super(application);
    }

    /**
     * With no repository set, the listener is not passed on and gets no callback from this call.
     */
    public void getMarketInit(OnNetWorkListener onNetWorkListener){
        if (mRepository != null) {
            mRepository.getMarketInit(onNetWorkListener);
        }
    }

}
