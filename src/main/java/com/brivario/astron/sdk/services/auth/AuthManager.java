package com.brivario.astron.sdk.services.auth;

import android.content.Context;

import com.brivario.astron.sdk.common.exception.AstronAuthException;
import com.brivario.astron.sdk.common.exception.AstronExceptionType;
import com.brivario.astron.sdk.common.model.AstronRespBaseModel;
import com.brivario.astron.sdk.common.util.AstronClientStringUtil;
import com.brivario.astron.sdk.interfaces.IAstronManager;
import com.brivario.astron.sdk.interfaces.IAuthManager;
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
 * Astron 서비스 인증 클래스.
 * 고유한 secureKey, serviceId 를 사용하여 다른 Astron 서비스를 사용하기 위해 필요한 인증토큰을 획득합니다.
 * 이 토큰은 다른 Astron 서비스를 사용하기 위해 요청시 항상 사용됩니다
 *
 */
public class AuthManager implements IAuthManager, IAstronManager {
	
	private String secureKey = null;			///< 서버당 인증키
	private String serviceId = null;			///< 서비스 아이디
    /**
     * Stays -1 until setRequestTimeout is called, and is passed unchanged to
     * AsyncHttpRequest.post, which decides what -1 means.
     */
    private int requestTimeout = -1;              ///< 네트워크 타임아웃 설정값

    /**
     * 생성자 입니다.
     * @param secureKey  Astron 어드민에서 획득한 고유한 secureKey 값
     * @param serviceId	 Astron 어드민에서 생성한 고유한 serviceId 값
     * @throws com.brivario.astron.sdk.common.exception.AstronAuthException 생성자 입력변수에 적절한 값이 들어있지 않을경우
     */
	public AuthManager(String secureKey, String serviceId) throws AstronAuthException {
		this.secureKey = secureKey;
		this.serviceId = serviceId;
		
		// The fields are assigned first because the check reads them; if isNullSpace rejects
		// either value, construction throws BadParameter and no instance is returned.
		if( AstronClientStringUtil.isNullSpace(this.secureKey) || AstronClientStringUtil.isNullSpace(this.serviceId) ) {
			throw new AstronAuthException(AstronExceptionType.BadParameter);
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
     * 인증 token 요청 API
     * handler 객체를 매개변수로 전달하여 이 메서드를 호출하면 비동기로 Astron 서버에 서비스 인증 토큰 요청을 수행합니다
     * 비동기식으로 작동하기 때문에 완료시점은 등록된 Handler 객체의 처리기를 통하여 확인해야 합니다.
     * @param context 현재 사용하는 context 객체
     * @param astronRespParseHandler 응답 수신후 파싱할 handler 객체
     * @return 네트워크 요청의 id 값이 리턴됩니다. 요청 취소시 이 값이 필요합니다
     * @throws com.brivario.astron.sdk.common.exception.AstronAuthException 요청 데이터 생성 도중 에러가 발생할 경우
     */
	@Override
	public <T extends AstronRespBaseModel> int getToken(Context context, AstronHandler<T> astronRespParseHandler) throws AstronAuthException {
		
	    try {
            // serviceId appears both in this URL path and in the request body below.
            final String apiUrl = String.format( "https://contents-api.example/api/post/auth/%1$s", this.serviceId );

            // json 데이터 생성
            final Map<String, Object> requestParam = new HashMap<String, Object>();
            requestParam.put("secureKey", this.secureKey);
            requestParam.put("serviceId", this.serviceId);

            QueryMaker queryMaker = new QueryMaker();
            queryMaker.setRequestParam(requestParam);

            List<HttpPostItemType> items = new ArrayList<HttpPostItemType>();
            // The whole JSON query goes into a single post item named REQUESTDATA.
            items.add(new HttpPostItemType("REQUESTDATA", new JSONBody(queryMaker.getQuery().toString())));

            // astron 서버에 인증 요청
            return AsyncHttpRequest.post(apiUrl, items, requestTimeout, astronRespParseHandler);
        }
        catch ( UnsupportedEncodingException e ) {
            // Both checked exceptions are wrapped as General, so callers only need to catch
            // AstronAuthException.
            throw new AstronAuthException(AstronExceptionType.General, e);
        } catch (JSONException e) {
            throw new AstronAuthException(AstronExceptionType.General, e);
        }
		
	}

}
