/*
 * Holds a single shared PublishSubject that carries result intents from the sign-up activity to
 * subscribers. RxJava's PublishSubject delivers an event only to subscribers present when it is
 * sent.
 */
package com.sytavio.wayg.SignUp;

import android.content.Intent;

import io.reactivex.subjects.PublishSubject;

public class PhotoEventBus {

    private static PhotoEventBus instance;
    private PublishSubject publishSubject;

    public static PhotoEventBus getInstance(){

        if(instance==null){
            instance = new PhotoEventBus();
        }
        return instance;
    }

    public void sendEvent(Intent intent) {
        publishSubject.onNext(intent);
    }

    /**
     * Creates the subject on the first call and returns that same instance afterwards.
     */
    public PublishSubject getPublishSubject(){
            if(publishSubject==null){
                publishSubject = PublishSubject.create();
            }
            return publishSubject;
    }


}
