// Stand-in for the OneTrust SDK's start parameters (not served by the registry).
package com.onetrust.otpublishers.headless.Public.DataModel;

public class OTSdkParams {
    private final String apiVersion;

    private OTSdkParams(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getAPIVersion() {
        return apiVersion;
    }

    public static class SdkParamsBuilder {
        private String apiVersion;

        public static SdkParamsBuilder newInstance() {
            return new SdkParamsBuilder();
        }

        public SdkParamsBuilder setAPIVersion(String apiVersion) {
            this.apiVersion = apiVersion;
            return this;
        }

        public OTSdkParams build() {
            return new OTSdkParams(apiVersion);
        }
    }
}
