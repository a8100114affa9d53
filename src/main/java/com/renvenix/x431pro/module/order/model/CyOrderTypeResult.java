/*
 * Result of an order types request: the code plus a list, null if absent.
 */
package com.renvenix.x431pro.module.order.model;

import java.util.List;

public class CyOrderTypeResult extends CyResult {

	private List<CyOrderType> cyOrderTypes;

	public List<CyOrderType> getCyOrderTypes() {
		return cyOrderTypes;
	}
}
