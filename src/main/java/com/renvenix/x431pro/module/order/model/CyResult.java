/*
 * Base result holding the server's code; BaseActivity treats only 0 as success.
 */
package com.renvenix.x431pro.module.order.model;

import java.io.Serializable;

public class CyResult implements Serializable {

	private int code;

	public int getCode() {
		return code;
	}
}
