// Stand-in for com.mvvm.base.AbsViewModel: an AndroidViewModel whose repository (the class given
// as the type argument by the subclass) is made with its no-argument constructor.
package com.mvvm.base;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class AbsViewModel<T> extends AndroidViewModel {

    protected T mRepository;

    public AbsViewModel(Application application) {
        super(application);
        mRepository = createRepository();
    }

    @SuppressWarnings("unchecked")
    private T createRepository() {
        Class<?> type = getClass();
        while (type.getSuperclass() != AbsViewModel.class) {
            if (type.getSuperclass() == null) {
                return null;
            }
            type = type.getSuperclass();
        }
        Type superType = type.getGenericSuperclass();
        if (!(superType instanceof ParameterizedType)) {
            return null;
        }
        Type argument = ((ParameterizedType) superType).getActualTypeArguments()[0];
        if (!(argument instanceof Class)) {
            return null;
        }
        try {
            Constructor<?> constructor = ((Class<?>) argument).getDeclaredConstructor();
            constructor.setAccessible(true);
            return (T) constructor.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
