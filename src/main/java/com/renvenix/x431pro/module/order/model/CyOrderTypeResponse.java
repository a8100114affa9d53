/*
 * Response to an order types request; its result lists the types on offer.
 */
package com.renvenix.x431pro.module.order.model;

public class CyOrderTypeResponse extends CyResponse<CyOrderTypeResult> {

	public CyOrderTypeResult getCyOrderTypeResult() {
		return result;
	}
}
