package co.valmera.app.utils.rx;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * The app's event bus: what one screen sends, the screens that listen receive.
 */
public class RxBus {

    private final PublishSubject<Object> bus = PublishSubject.create();

    public void send(Object event) {
        bus.onNext(event);
    }

    public Observable<Object> toObservable() {
        return bus;
    }
}
