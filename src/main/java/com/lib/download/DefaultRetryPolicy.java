package com.lib.download;

/**
 * 10 s per connect or read, one more try after a failure.
 */
public class DefaultRetryPolicy implements RetryPolicy {
    private final int timeout;
    private final int maxRetries;

    public DefaultRetryPolicy() {
        this(10000, 1);
    }

    public DefaultRetryPolicy(int timeout, int maxRetries) {
        this.timeout = timeout;
        this.maxRetries = maxRetries;
    }

    @Override
    public int getTimeout() {
        return timeout;
    }

    @Override
    public int getMaxRetries() {
        return maxRetries;
    }
}
