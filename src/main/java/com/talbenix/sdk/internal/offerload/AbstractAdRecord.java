package com.talbenix.sdk.internal.offerload;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposables;

import load.callback.LoadCallback;

/**
 * One ad source as an Observable: subscribing runs load, whose callback feeds the observer.
 * key is the FAN placement id and priority the number of ads wanted.
 */
public abstract class AbstractAdRecord<T> extends Observable<T> {
    public String key;
    protected int priority;

    public AbstractAdRecord(String key, int priority) {
        this.key = key;
        this.priority = priority;
    }

    public abstract void load(LoadCallback callback);

    @Override
    protected void subscribeActual(final Observer<? super T> observer) {
        observer.onSubscribe(Disposables.empty());
        load(new LoadCallback<T>() {
            @Override
            public void onNext(T value) {
                observer.onNext(value);
            }

            @Override
            public void onError(Throwable error) {
                observer.onError(error);
            }

            @Override
            public void onComplete() {
                observer.onComplete();
            }
        });
    }
}
