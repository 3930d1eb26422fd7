package com.brivario.astron.sdk.services.coupon;

import android.content.Context;

import com.brivario.astron.sdk.common.exception.AstronCouponException;
import com.brivario.astron.sdk.common.exception.AstronExceptionType;
import com.brivario.astron.sdk.common.model.AstronRespBaseModel;
import com.brivario.astron.sdk.common.util.AstronClientStringUtil;
import com.brivario.astron.sdk.interfaces.IAstronManager;
import com.brivario.astron.sdk.interfaces.ICouponManager;
import com.brivario.astron.sdk.network.handler.AstronHandler;
import com.brivario.astron.sdk.network.internal.AsyncHttpRequest;
import com.brivario.astron.sdk.network.model.HttpPostItemType;
import com.brivario.astron.sdk.network.model.JSONBody;
import com.brivario.astron.sdk.query.QueryMaker;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Astron 쿠폰 서비스 관리 클래스.
 * 쿠폰코드를 사용완료 처리하는 서비스를 제공합니다.
 */
public class CouponManager implements ICouponManager, IAstronManager {

	/**
	 * Set only by the constructor, which rejects a value that fails isNullSpace.
	 */
	private String serviceId = null;			///< 서비스 아이디
    /**
     * Stays -1 until setRequestTimeout is called, and is passed unchanged to the post.
     */
    private int requestTimeout = -1;              ///< 네트워크 타임아웃 설정값

    /**
     * 생성자 입니다. serviceId 값을 설정합니다.
     * @param serviceId Astron 어드민에서 생성한 고유한 serviceId 값
     * @throws com.brivario.astron.sdk.common.exception.AstronCouponException 생성자 입력변수에 적절한 값이 들어있지 않을경우
     */
	public CouponManager(String serviceId) throws AstronCouponException {
		this.serviceId = serviceId;
		
		if( AstronClientStringUtil.isNullSpace(this.serviceId) ) {
			throw new AstronCouponException(AstronExceptionType.BadParameter);
		}
	}

    /**
     * Astron sdk 네트워킹 타임아웃 시간을 설정합니다.
     * @param requestTimeout 설정할 시간 milisecond 설정값
     */
    @Override
    public void setRequestTimeout(int requestTimeout) {
        this.requestTimeout = requestTimeout;
    }

    /**
     * 쿠폰코드를 사용완료 하는 메서드입니다. 고유한 couponId 값을 지정하고 couponCode 를 지정하면 couponCode 값을 사용함으로서 서버에서 사용완료 값을 업데이트 합니다.
     * @param couponId 콘솔에서 확인할 수 있는 couponId
     * @param couponCode 직접 지정한  couponCode 값
     * @param identifierId 유저의 고유한 identifierId 값
     * @param astronRespParseHandler 응답 수신후 파싱할 handler 객체
     * @return 네트워크 요청의 id 값이 리턴됩니다. 요청 취소시 이 값이 필요합니다
     * @throws com.brivario.astron.sdk.common.exception.AstronCouponException 전달된 파라미터가 비정상적인 경우
     */
	@Override
	public <T extends AstronRespBaseModel> int useCouponCode(Context context, long couponId, String couponCode, String identifierId, final AstronHandler<T> astronRespParseHandler) throws AstronCouponException {

		try {
			// All three arguments go through isNullSpace. BadParameter thrown inside the try is
			// not caught by the clauses below and reaches the caller.
			if( AstronClientStringUtil.isNullSpace(couponId) || AstronClientStringUtil.isNullSpace(couponCode) ||  AstronClientStringUtil.isNullSpace(identifierId) ) {
				throw new AstronCouponException(AstronExceptionType.BadParameter);
			}
			
			// Only serviceId goes in the URL; couponId, couponCode and identifierId travel in the
			// JSON body.
			final String apiUrl = String.format( "https://contents-api.example/coupon/useCouponCode/%1$s", this.serviceId );

			//json 데이터 생성
			final Map<String, Object> requestParam = new HashMap<String, Object>();
			// couponId is autoboxed to Long in the map.
			requestParam.put("couponId", couponId);
			requestParam.put("couponCode", couponCode);
			requestParam.put("identifierId", identifierId);
			QueryMaker queryMaker = new QueryMaker();
			queryMaker.setRequestParam(requestParam);
			
			List<HttpPostItemType> items = new ArrayList<HttpPostItemType>();
			items.add(new HttpPostItemType("REQUESTDATA", new JSONBody(queryMaker.getQuery().toString())));

			// This method takes no token and sends no Authorization header; the request carries
			// only serviceId and the body values.
			return AsyncHttpRequest.post(apiUrl, items, requestTimeout, astronRespParseHandler);

		}
		catch ( UnsupportedEncodingException e ) {
			// Both checked exceptions become General, so this method throws only
			// AstronCouponException.
			throw new AstronCouponException(AstronExceptionType.General, e);
		} catch (JSONException e) {
			throw new AstronCouponException(AstronExceptionType.General, e);
		}
		
	}
    
}
