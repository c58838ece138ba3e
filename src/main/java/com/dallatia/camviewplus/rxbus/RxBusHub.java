package com.dallatia.camviewplus.rxbus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app's event bus: events posted here reach every subscriber registered for their class.
 */
public final class RxBusHub {
    private static final RxBusHub INSTANCE = new RxBusHub();

    private final Subject<Object> mBus = PublishSubject.create().toSerialized();

    private RxBusHub() {
    }

    public static RxBusHub getInstance() {
        return INSTANCE;
    }

    /** Sends the event to the subscribers of its class. */
    public void post(Object event) {
        mBus.onNext(event);
    }

    /** The events of the given class posted from now on. */
    public <T> Observable<T> register(Class<T> eventClass) {
        return mBus.ofType(eventClass);
    }
}
