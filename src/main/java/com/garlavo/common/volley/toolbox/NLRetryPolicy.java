package com.garlavo.common.volley.toolbox;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import java.net.HttpURLConnection;

/**
 * Follows Volley's default retry scheme, except that a 401 response ends retrying at once.
 */
public class NLRetryPolicy implements RetryPolicy {

    /** The current timeout in milliseconds. */
    private int currentTimeoutMs;

    /** The current retry count. */
    private int retryCount;

    /** The maximum number of attempts. */
    private final int maxRetries;

    /** The backoff multiplier for the policy. */
    private final float backoffMultiplier;

    /** Constructs a new retry policy using the default timeouts. */
    public NLRetryPolicy() {
        this(2500, 1, 1.0f);
    }

    /**
     * Constructs a new retry policy.
     * @param initialTimeoutMs The initial timeout for the policy.
     * @param maxRetries The maximum number of retries.
     * @param backoffMultiplier Backoff multiplier for the policy.
     */
    public NLRetryPolicy(int initialTimeoutMs, int maxRetries, float backoffMultiplier) {
        this.currentTimeoutMs = initialTimeoutMs;
        this.maxRetries = maxRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    @Override
    public int getCurrentTimeout() {
        return currentTimeoutMs;
    }

    @Override
    public int getCurrentRetryCount() {
        return retryCount;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        // On 401 every remaining attempt is used up, with the timeout growing each time, and the
        // error is rethrown. The retry count then reads as exhausted.
        if(error!=null&&error.networkResponse!=null&&error.networkResponse.statusCode==HttpURLConnection.HTTP_UNAUTHORIZED){
            while (hasAttemptsRemaining()){
                retryCount++;
                currentTimeoutMs += (currentTimeoutMs * backoffMultiplier);
            }
            throw error;
        }else{
            // With maxRetries 1 and multiplier 1.0, the first failure gives count 1 and timeout
            // 15000 to 30000, which is still allowed. The second failure gives count 2 and throws.
            retryCount++;
            currentTimeoutMs += (currentTimeoutMs * backoffMultiplier);
            if (!hasAttemptsRemaining()) {
                throw error;
            }
        }
    }

    /**
     * Returns true if this policy has attempts remaining, false otherwise.
     */
    protected boolean hasAttemptsRemaining() {
        // Uses <= so that maxRetries retries are allowed after the first attempt.
        return retryCount <= maxRetries;
    }
}
