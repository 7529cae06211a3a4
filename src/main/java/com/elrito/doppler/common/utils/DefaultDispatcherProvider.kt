/*
 * Concrete DispatcherProvider that keeps every default dispatcher the interface supplies.
 */
package com.elrito.doppler.common.utils

class DefaultDispatcherProvider : DispatcherProvider
