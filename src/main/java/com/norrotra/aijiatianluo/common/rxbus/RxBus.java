/*
 * Process-wide publish/subscribe bus: postEvent wraps a key and value in an Event and pushes it
 * into one subject, and registOnUiThread gives each subscriber a stream filtered to one key and
 * delivered on the main thread. Because the subject is a PublishSubject, a subscriber only sees
 * events posted after it subscribes.
 */
package com.norrotra.aijiatianluo.common.rxbus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 事件总线 (RxJava 1)
 * Events are keyed by a string. An event posted without a value carries its key, so that
 * subscribers still receive a String.
 */
public class RxBus {

    /**
     * Volatile so the double-checked locking in getDefault publishes a fully built bus to other
     * threads.
     */
    private static volatile RxBus defaultInstance;

    /**
     * Serialized so onNext can be called from several threads at once without breaking the
     * observable contract.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getDefault() {
        if (defaultInstance == null) {
            synchronized (RxBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new RxBus();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * 发送事件（无内容）
     */
    public void postEvent(String key) {
        postEvent(key, key);
    }

    /**
     * 发送事件
     */
    public void postEvent(String key, Object value) {
        bus.onNext(new Event(key, value));
    }

    /**
     * 在主线程接收 key 对应的事件
     */
    public Observable<Object> registOnUiThread(final String key) {
        // Filtering and mapping run on the posting thread; only delivery moves to the main thread.
        return bus.ofType(Event.class)
                .filter(new Func1<Event, Boolean>() {
                    @Override
                    public Boolean call(Event event) {
                        return event.key.equals(key);
                    }
                })
                .map(new Func1<Event, Object>() {
                    @Override
                    public Object call(Event event) {
                        return event.value;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static class Event {
        final String key;
        final Object value;

        Event(String key, Object value) {
            this.key = key;
            this.value = value;
        }
    }
}
