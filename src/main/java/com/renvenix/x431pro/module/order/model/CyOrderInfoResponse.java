/*
 * Response to an order info request; its result carries the order details.
 */
package com.renvenix.x431pro.module.order.model;

public class CyOrderInfoResponse extends CyResponse<CyOrderInfoResult> {

	public CyOrderInfoResult getCyOrderInfoResult() {
		return result;
	}
}
