package com.dralatix.core.pattern.observer;

import android.os.Handler;

import java.util.LinkedHashMap;
import java.util.Map;

public class ObserverableSubjectImpl implements ObservableSubject {

    private final Map<Object, Handler> mObservers = new LinkedHashMap<Object, Handler>();

    @Override
    public synchronized void registerObserver(Object key, Handler handler) {
        mObservers.put(key, handler);
    }

    @Override
    public synchronized void unRegisterObserver(Object key) {
        mObservers.remove(key);
    }

    @Override
    public void notifyObservers() {
        notifyObservers(0, null);
    }

    @Override
    public synchronized void notifyObservers(int what, Object object) {
        for (Handler handler : mObservers.values()) {
            handler.obtainMessage(what, object).sendToTarget();
        }
    }

    public synchronized void removeAllObservers() {
        mObservers.clear();
    }
}
