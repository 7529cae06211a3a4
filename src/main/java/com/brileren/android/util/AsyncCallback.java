package com.brileren.android.util;

/**
 * AsyncCallback interface allows the resolution of an
 * asynchronous operation to be communicated back to
 * caller.
 *
 * @param <T> - object response type
 */
public interface AsyncCallback<T>
{
	/**
	 * Method called when the asynchronous operation succeeds
	 *
	 * @param result - the success result
	 */
	void onSuccess( T result );

	/**
	 * Method called when asynchronous operation fails
	 *
	 * @param exception - the Exception thrown for the failure
	 */
	void onFailure( Exception exception );
}
