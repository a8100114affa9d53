/*
 * Response to an order cancel request; its result holds only a code.
 */
package com.renvenix.x431pro.module.order.model;

public class CancelOrderResponse extends CyResponse<CyResult> {

	public CyResult getCyresult() {
		return result;
	}
}
