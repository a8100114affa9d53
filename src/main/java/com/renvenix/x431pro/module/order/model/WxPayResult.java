/*
 * Response to a WeChat pay request. Its nested ResultData holds the code URL, the price and the
 * out trade number. Both classes are Serializable, so the response can travel in an Intent extra.
 */
package com.renvenix.x431pro.module.order.model;

public class WxPayResult extends CyResponse<WxPayResult.ResultData> {

	public ResultData getResultData() {
		return result;
	}

	public static class ResultData extends CyResult {

		private String codeUrl;
		private double price;
		private String outTradeNo;

		public String getCodeUrl() {
			return codeUrl;
		}

		public double getPrice() {
			return price;
		}

		public String getOutTradeNo() {
			return outTradeNo;
		}
	}
}
