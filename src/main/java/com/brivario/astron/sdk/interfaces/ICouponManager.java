package com.brivario.astron.sdk.interfaces;

import android.content.Context;

import com.brivario.astron.sdk.common.exception.AstronCouponException;
import com.brivario.astron.sdk.common.model.AstronRespBaseModel;
import com.brivario.astron.sdk.network.handler.AstronHandler;

/**
 * Checks and applies a coupon code in one call. userSeq is the service's own user key and is
 * unrelated to the Astron user. The endpoint template takes one path argument.
 */
public interface ICouponManager {
	
	
	/**
	 * 쿠폰 확인 및 적용
	 * 
	 * @param context
	 * 		Android Context
	 * 
	 * @param userSeq
	 * 			사용자 식별자 (서비스 내 유저를 구별하기 위한 고유 키이며 에스트론 유저와 관련이 없음)
	 * 
	 * @param userId
	 * 			유저계정ID
	 * 
	 * @param couponCode
	 * 			확인하고자 하는 쿠폰코드 입력
	 * 
	 * @throws AstronCouponException
	 */
	public abstract <T extends AstronRespBaseModel> int useCouponCode(Context context, long userSeq, String userId, String couponCode, AstronHandler<T> handler) throws AstronCouponException;
	
}
