/*
 * Order details parsed from JSON: the creation time as text and a numeric state.
 */
package com.renvenix.x431pro.module.order.model;

public class CyOrderInfo {

	private String orderCreateTime;
	private int orderState;

	public String getOrderCreateTime() {
		return orderCreateTime;
	}

	public int getOrderState() {
		return orderState;
	}
}
