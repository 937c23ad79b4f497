// Stand-in for the OPPO ad SDK's splash parameters. With no ad network there is nothing to fetch,
// so the fetch timeout and description are taken and not used.
package com.oppo.mobad.api.params;

public class SplashAdParams {

    public static class Builder {

        public Builder setFetchTimeout(long fetchTimeout) {
            return this;
        }

        public Builder setDesc(String desc) {
            return this;
        }

        public SplashAdParams build() {
            return new SplashAdParams();
        }
    }
}
