package com.dralatix.core.pattern.observer;

import android.os.Handler;

/**
 * A subject whose observers are Handlers, each registered under a key.
 */
public interface ObservableSubject {

    void registerObserver(Object key, Handler handler);

    void unRegisterObserver(Object key);

    void notifyObservers();

    void notifyObservers(int what, Object object);
}
