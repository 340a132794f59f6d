package com.lib.download;

/**
 * How long a download waits for the server, and how often a failed one is tried again.
 */
public interface RetryPolicy {
    int getTimeout();

    int getMaxRetries();
}
