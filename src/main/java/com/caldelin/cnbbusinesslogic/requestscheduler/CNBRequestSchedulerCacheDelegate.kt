package com.caldelin.cnbbusinesslogic.requestscheduler

/**
 * Kept by CNBRequestSchedulerImpl for a host that caches feed responses.
 */
interface CNBRequestSchedulerCacheDelegate
