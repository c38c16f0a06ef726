/*
 * Volley retry policy that counts attempts and grows the timeout after each failure, rethrowing
 * the error once the count passes the maximum.
 */
package app.core;

import com.android.volley.VolleyError;

public class RetryPolicyImpl implements RetryPolicy {
	/** 当前超时时间 */
	private int currentTimeout;
	/** 当前重试次数 */
	private int currentRetryCount;
	/** 最大重试次数 */
	private final int maxRetryCount;
	/** 超时退避乘数 */
	private final float backoffMultiplier;
	/** 默认超时时间 */
	private static final int DEFAULT_TIMEOUT_MS = 2500;
	/** 默认最大重试次数 */
	private static final int DEFAULT_MAX_RETRIES = 1;
	/** 默认退避乘数 */
	private static final float DEFAULT_BACKOFF_MULT = 1f;

	/** 使用默认参数构造 */
	public RetryPolicyImpl() {
		this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
	}

	/**
	 * 
	 * @param initialTimeoutMs
	 *            初始超时时间（单位毫秒）
	 * @param maxRetryCount
	 *            最大重试次数
	 * @param backoffMultiplier
	 *            超时退避乘数
	 */
	public RetryPolicyImpl(int initialTimeoutMs, int maxRetryCount, float backoffMultiplier) {
		this.currentTimeout = initialTimeoutMs;
		this.maxRetryCount = maxRetryCount;
		this.backoffMultiplier = backoffMultiplier;
	}

	@Override
	public int getCurrentRetryCount() {
		return currentRetryCount;
	}

	@Override
	public int getCurrentTimeout() {
		return currentTimeout;
	}

	@Override
	public void retry(VolleyError error) throws VolleyError {
		currentRetryCount++;
		// The timeout grows by timeout times multiplier, cut to an int by the compound assignment;
		// with the defaults of 2500 ms and 1.0 it becomes 5000 ms.
		currentTimeout += (currentTimeout * backoffMultiplier);
		if (!hasAttemptsRemaining()) {
			throw error;
		}
	}

	/** 判断重试次数是否未超过最大值 */
	protected boolean hasAttemptsRemaining() {
		// Uses <= so that maxRetryCount retries are allowed: with the default of 1, the first
		// retry passes and the second throws.
		return currentRetryCount <= maxRetryCount;
	}

}
