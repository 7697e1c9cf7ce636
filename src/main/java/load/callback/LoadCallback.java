package load.callback;

/**
 * Result channel of an ad record load: any number of onNext, then onComplete or onError.
 */
public interface LoadCallback<T> {
    void onNext(T value);

    void onError(Throwable error);

    void onComplete();
}
