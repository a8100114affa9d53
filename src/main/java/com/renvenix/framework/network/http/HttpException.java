/*
 * Carries the status code of a failed HTTP request as its state.
 */
package com.renvenix.framework.network.http;

public class HttpException extends Exception {

	private final int state;

	public HttpException(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}
}
