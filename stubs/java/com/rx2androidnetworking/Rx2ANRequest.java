// Stand-in for Fast Android Networking's RxJava2 request (not served by the registry): the
// observables make the request when subscribed, on the subscribing thread.
package com.rx2androidnetworking;

import com.androidnetworking.common.ANRequest;

import org.json.JSONObject;

import io.reactivex.Observable;

public class Rx2ANRequest extends ANRequest {
    Rx2ANRequest(String url, String userAgent) {
        super(url, userAgent, null);
    }

    public Observable<JSONObject> getJSONObjectObservable() {
        return Observable.fromCallable(() -> jsonOf(executeForString()));
    }

    public Observable<String> getStringObservable() {
        return Observable.fromCallable(this::executeForString);
    }

    public static class GetRequestBuilder {
        private final String url;
        private String userAgent;

        GetRequestBuilder(String url) {
            this.url = url;
        }

        public GetRequestBuilder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Rx2ANRequest build() {
            return new Rx2ANRequest(url, userAgent);
        }
    }
}
