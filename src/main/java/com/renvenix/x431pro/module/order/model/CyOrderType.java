/*
 * One purchasable order type parsed from JSON: a numeric id, a display name, a price held as a
 * double and a remark.
 */
package com.renvenix.x431pro.module.order.model;

public class CyOrderType {

	private int orderTypeId;
	private String orderTypeName;
	private double orderTypePrice;
	private String remark;

	public int getOrderTypeId() {
		return orderTypeId;
	}

	public String getOrderTypeName() {
		return orderTypeName;
	}

	public double getOrderTypePrice() {
		return orderTypePrice;
	}

	public String getRemark() {
		return remark;
	}
}
