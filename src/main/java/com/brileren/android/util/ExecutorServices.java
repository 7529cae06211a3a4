package com.brileren.android.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

/**
 * ExecutorServices class will be containing
 * references to ExecutorService class, ScheduledExecutorService class and
 * future references for tracking asynchronous operations.
 */
public class ExecutorServices
{
	/** executorService instance */
	private final ExecutorService executorService;

	/** Scheduler instance */
	private final ScheduledExecutorService scheduler;

	/** futures array */
	private final Future<?>[] futures;

	/**
	 * ExecutorServices constructor.
	 *
	 * @param executorService  - Executor service reference
	 * @param scheduler        - ScheduledExecutorService instance
	 * @param futures          - Array of future task references
	 */
	public ExecutorServices( ExecutorService executorService, ScheduledExecutorService scheduler, Future<?>[] futures )
	{
		// Plain holder; it never starts, shuts down or cancels anything itself.
		this.executorService = executorService;
		this.scheduler = scheduler;
		// The array is kept by reference and getFutures returns that same array, so entries
		// written through any holder are seen by all.
		this.futures = futures;
	}

	/**
	 * get executor service
	 *
	 * @return ExecutorService - executor service reference
	 */
	public ExecutorService getExecutorService()
	{
		return this.executorService;
	}

	/**
	 * get futures
	 *
	 * @return Future<?>[] - futures array
	 */
	public Future<?>[] getFutures()
	{
		return this.futures;
	}

	/**
	 * get scheduler service
	 *
	 * @return ScheduledExecutorService - scheduler service reference
	 */
	public ScheduledExecutorService getScheduler()
	{
		return this.scheduler;
	}
}
