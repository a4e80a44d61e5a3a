package com.talrinia.fatscan.remote.events;

import com.talrinia.fatscan.DisposableHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;

/**
 * Loads a page of upcoming events through EventsService on the IO scheduler and reports the result
 * to an EventsListener on the Android main thread. The subscription is stored so that
 * unSubscribeAll can cancel a request still in flight.
 */
public class EventsManager {
    EventsService eventsService;
    Disposable getLoadEventsSubscription;

    public EventsManager(EventsService eventsService) {
        this.eventsService = eventsService;
    }

    public void unSubscribeAll() {
        DisposableHelper.disposeIfNeeded(getLoadEventsSubscription);
    }

    public void getLoadEvents(int page, int perPage, String authToken, final EventsListener eventsListener) {
        // Success is reported from doOnNext, so an exception thrown by onEventsSuccess is routed
        // to the error consumer and reported as a failure.
        getLoadEventsSubscription = eventsService.loadEvents(authToken, page, perPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(eventsListener::onEventsSuccess)
                .subscribe(
                        eventBaseResult -> {/*Do nothing*/},
                        throwable -> {
                            // An HTTP error status gives (false, false). Any other throwable, such
                            // as an I/O failure, gives (true, false). Both branches pass false for
                            // serverError.
                            if(throwable instanceof HttpException)
                                eventsListener.onEventsFailure(false, false);
                            else
                                eventsListener.onEventsFailure(true, false);
                        });
    }

}
