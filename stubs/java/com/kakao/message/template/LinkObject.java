// Plain stand-in for the com.kakao sign-in and share SDK, which is not served here.
package com.kakao.message.template;

public class LinkObject {

    private final String mobileWebUrl;
    private final String androidExecutionParams;
    private final String iosExecutionParams;

    /**
     * Keeps the three link values without any getter, unlike the SDK's LinkObject, which exposes
     * them.
     */
    private LinkObject(Builder builder) {
        mobileWebUrl = builder.mobileWebUrl;
        androidExecutionParams = builder.androidExecutionParams;
        iosExecutionParams = builder.iosExecutionParams;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private String mobileWebUrl;
        private String androidExecutionParams;
        private String iosExecutionParams;

        public Builder setMobileWebUrl(String mobileWebUrl) {
            this.mobileWebUrl = mobileWebUrl;
            return this;
        }

        public Builder setAndroidExecutionParams(String androidExecutionParams) {
            this.androidExecutionParams = androidExecutionParams;
            return this;
        }

        public Builder setIosExecutionParams(String iosExecutionParams) {
            this.iosExecutionParams = iosExecutionParams;
            return this;
        }

        public LinkObject build() {
            return new LinkObject(this);
        }
    }
}
