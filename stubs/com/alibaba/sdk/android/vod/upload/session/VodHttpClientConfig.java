// Stand-in for the Alibaba VOD upload SDK's HTTP settings (timeouts in milliseconds, retry count).
package com.alibaba.sdk.android.vod.upload.session;

public class VodHttpClientConfig {
    /**
     * The retry count is stored but never read; unlike the SDK, this stub never retries an upload.
     */
    private int maxRetryCount, connectionTimeout, socketTimeout;

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public static class Builder {
        private final VodHttpClientConfig config = new VodHttpClientConfig();

        public Builder setMaxRetryCount(int maxRetryCount) {
            config.maxRetryCount = maxRetryCount;
            return this;
        }

        public Builder setConnectionTimeout(int connectionTimeout) {
            config.connectionTimeout = connectionTimeout;
            return this;
        }

        public Builder setSocketTimeout(int socketTimeout) {
            config.socketTimeout = socketTimeout;
            return this;
        }

        public VodHttpClientConfig build() {
            return config;
        }
    }
}
