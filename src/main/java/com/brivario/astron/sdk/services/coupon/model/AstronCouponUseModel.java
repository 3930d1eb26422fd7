package com.brivario.astron.sdk.services.coupon.model;

import com.brivario.astron.sdk.common.model.AstronRespBaseModel;

/*******************************************************
*
* @ Project  : ASTRON Android SDK
* @ File     : AstronCouponUseModel.java
* @ Brief    : 쿠폰사용 요청 결과 모델
*
*******************************************************/
public class AstronCouponUseModel extends AstronRespBaseModel {

	/**
	 * 상품코드 
	 * @return
	 */
	public String getItemCode()
	{
		String ret = null;
		// Returns null when there is no result body or no itemCode entry; a non-String value fails
		// the cast with ClassCastException.
		if (this.resultBody != null && this.resultBody.get("itemCode") != null)
		{
			ret = (String) this.resultBody.get("itemCode");
		}
		return ret;
	}
}
