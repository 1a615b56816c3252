/*
 * Holds one URL fixed at build time through Builder. A Builder whose setUrl was never called
 * builds a config whose URL is null.
 */
package com.elvitro.adlibrary.http;

/**
 * What HttpAsyncTaskRequest fetches.
 */
public class HttpConfig {

    private final String url;

    private HttpConfig(Builder builder) {
        url = builder.url;
    }

    public String getUrl() {
        return url;
    }

    public static class Builder {
        private String url;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public HttpConfig build() {
            return new HttpConfig(this);
        }
    }
}
