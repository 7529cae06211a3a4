// Stand-in for Fast Android Networking's entry point (not served by the registry).
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

import org.json.JSONObject;

public final class AndroidNetworking {
    private AndroidNetworking() {
    }

    public static Builder get(String url) {
        return new Builder(url, null);
    }

    public static Builder post(String url) {
        return new Builder(url, "");
    }

    public static class Builder {
        private final String url;
        private String userAgent;
        private String jsonBody;

        Builder(String url, String jsonBody) {
            this.url = url;
            this.jsonBody = jsonBody;
        }

        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder addJSONObjectBody(JSONObject body) {
            this.jsonBody = body.toString();
            return this;
        }

        public ANRequest build() {
            return new Request(url, userAgent, jsonBody);
        }
    }

    private static final class Request extends ANRequest {
        Request(String url, String userAgent, String jsonBody) {
            super(url, userAgent, jsonBody);
        }
    }
}
