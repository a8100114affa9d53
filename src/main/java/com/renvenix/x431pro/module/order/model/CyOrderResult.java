/*
 * Result of an order submit: the code plus the launch order number.
 */
package com.renvenix.x431pro.module.order.model;

public class CyOrderResult extends CyResult {

	private String launchOrderNo;

	public String getLaunchOrderNo() {
		return launchOrderNo;
	}
}
