/*
 * Response to an order submit request; its result holds the new order number.
 */
package com.renvenix.x431pro.module.order.model;

public class CyOrderResponse extends CyResponse<CyOrderResult> {

	public CyOrderResult getCyOrderResult() {
		return result;
	}
}
