/*
 * Wraps a typed result parsed from JSON; getCode returns -1 when there is no result.
 */
package com.renvenix.x431pro.module.order.model;

import java.io.Serializable;

public class CyResponse<T extends CyResult> implements Serializable {

	protected T result;

	public int getCode() {
		return result == null ? -1 : result.getCode();
	}
}
