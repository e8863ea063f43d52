/*
 * Callback pair through which BaseHttpResponseHandler delivers either a parsed result or a failure
 * message to the caller.
 */
package com.lorvano.sexapp.http;

public interface BaseHttpResponseListenerInterface {

	public void onSuccess(Object object);

	public void onFailure(Object object);
}
