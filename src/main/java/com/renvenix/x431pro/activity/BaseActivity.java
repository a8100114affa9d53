/*
 * Base activity that keeps itself in mContext and runs each request on a new thread. Subclasses
 * override doInBackground to fetch data off the UI thread, and onSuccess or onFailure to handle
 * the answer, which is posted back to the UI thread. The requestCode passed to request reaches all
 * three, so one subclass can run several kinds of request.
 */
package com.renvenix.x431pro.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.renvenix.framework.network.http.HttpException;
import com.renvenix.x431pro.module.order.model.CyResponse;

public class BaseActivity extends Activity {

	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	public void setBackVisibility(int visibility) {
		getActionBar().setDisplayHomeAsUpEnabled(visibility == View.VISIBLE);
	}

	/**
	 * Runs doInBackground off the UI thread, then hands its result to onSuccess, or to onFailure
	 * for an HttpException or a server answer whose code is not 0.
	 */
	public void request(final int requestCode) {
		new Thread() {
			@Override
			public void run() {
				Runnable callback;
				try {
					final Object result = doInBackground(requestCode);
					callback = new Runnable() {
						@Override
						public void run() {
							// A CyResponse with no parsed result has code -1, so it also counts as
							// a failure; the response itself is passed as result.
							if (result instanceof CyResponse && ((CyResponse<?>) result).getCode() != 0) {
								onFailure(requestCode, ((CyResponse<?>) result).getCode(), result);
							} else {
								onSuccess(requestCode, result);
							}
						}
					};
				} catch (final HttpException e) {
					// HTTP errors reach onFailure with the status code and a null result, which
					// lets subclasses tell them apart from server codes.
					callback = new Runnable() {
						@Override
						public void run() {
							onFailure(requestCode, e.getState(), null);
						}
					};
				}
				// An unchecked exception from doInBackground ends the thread before this line, so
				// neither callback runs.
				runOnUiThread(callback);
			}
		}.start();
	}

	/**
	 * The default null is handed to onSuccess, since null is not a CyResponse.
	 */
	public Object doInBackground(int requestCode) throws HttpException {
		return null;
	}

	public void onSuccess(int requestCode, Object result) {
	}

	public void onFailure(int requestCode, int state, Object result) {
	}
}
