/*
 * Result of an order info request: the code plus the order details.
 */
package com.renvenix.x431pro.module.order.model;

public class CyOrderInfoResult extends CyResult {

	private CyOrderInfo cyOrderInfo;

	public CyOrderInfo getCyOrderInfo() {
		return cyOrderInfo;
	}
}
