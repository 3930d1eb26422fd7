package com.brivario.astron.sdk.services.contents;

import android.content.Context;

import com.brivario.astron.sdk.common.exception.AstronContentsException;
import com.brivario.astron.sdk.common.exception.AstronExceptionType;
import com.brivario.astron.sdk.common.model.AstronRespBaseModel;
import com.brivario.astron.sdk.common.util.AstronClientStringUtil;
import com.brivario.astron.sdk.interfaces.IAstronManager;
import com.brivario.astron.sdk.interfaces.IContentsManager;
import com.brivario.astron.sdk.network.handler.AstronHandler;
import com.brivario.astron.sdk.network.internal.AsyncHttpRequest;
import com.brivario.astron.sdk.network.model.HttpPostItemType;
import com.brivario.astron.sdk.network.model.JSONBody;
import com.brivario.astron.sdk.query.QueryMaker;
import com.brivario.astron.sdk.query.QueryMakerV2;
import com.brivario.astron.sdk.services.contents.model.AstronOrderModel;
import com.brivario.astron.sdk.services.contents.model.AstronSearchModel;
import com.brivario.astron.sdk.services.contents.modelv2.AstronQueryObject;
import com.brivario.astron.sdk.services.contents.modelv2.AstronSortModel;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Astron 컨텐츠 서비스 관리 클래스.
 * 컨텐츠 조회, 숫자 필드값 변경 등을 수행합니다.
 */
public class ContentsManager implements IContentsManager, IAstronManager {

	private String serviceId = null;		    ///< 서비스 아이디
    /**
     * Stays -1 until setRequestTimeout is called, and is passed unchanged to every post below.
     */
    private int requestTimeout = -1;

    /**
     * 생성자 입니다. serviceId 값을 설정합니다.
     * @param serviceId Astron 어드민에서 생성한 고유한 serviceId 값
     * @throws com.brivario.astron.sdk.common.exception.AstronContentsException 생성자 입력변수에 적절한 값이 들어있지 않을경우
     */
	public ContentsManager(String serviceId) throws AstronContentsException {
		this.serviceId = serviceId;
		
		if( AstronClientStringUtil.isNullSpace(this.serviceId) ) {
			throw new AstronContentsException(AstronExceptionType.BadParameter);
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

    //==================================================================================================================
    // ---------------------------- public ---------------------------------------------------------------------------
    //==================================================================================================================

    /**
     * (구형 API v1) 지정한 컨텐츠 타입의 컨텐츠 리스트를 조회합니다.
     *  ContentsTypeId -> 리스트를 가져올 컨텐츠의 타입ID값, 없으면 예외 발생
     *  querySearchList -> 검색조건 목록
     *  queryOrderList -> 정렬조건 목록
     *  pageNum -> 페이징번호
     *  pageSize -> 페이징 한개당 리스트 개수
     * @param context 현재 사용하는 context 객체
     * @param querySearchList 컨텐츠 검색조건
     * @param queryOrderList 컨텐츠 정렬순서
     * @param astronRespParseHandler 응답 수신후 파싱할 handler 객체
     * @return 네트워크 요청의 id 값이 리턴됩니다. 요청 취소시 이 값이 필요합니다
     * @throws com.brivario.astron.sdk.common.exception.AstronContentsException 컨텐츠 아이디 정상적이지 않은 경우
     */
    @Override
    @Deprecated
    public <T extends AstronRespBaseModel> int getContentsList(Context context, final String token, String contentsTypeId, List<AstronSearchModel> querySearchList, List<AstronOrderModel> queryOrderList, int pageNum, int pageSize, AstronHandler<T> astronRespParseHandler) throws AstronContentsException {

        try {
            // This check sits inside the try, but the catch clauses only handle
            // UnsupportedEncodingException and JSONException, so BadParameter reaches the caller
            // unchanged.
            if( AstronClientStringUtil.isNullSpace(contentsTypeId) ) {
                throw new AstronContentsException(AstronExceptionType.BadParameter);
            }

            // REQUEST DATA String 세팅
            final String apiUrl = String.format( "https://contents-api.example/api/post/contents/%1$s/%2$s", this.serviceId, contentsTypeId );
            // pageNum and pageSize are passed to QueryMaker as given, with no range check in this
            // method.
            QueryMaker queryMaker = new QueryMaker(pageNum, pageSize);
            // The search and order lists go into the query as passed, with no null or empty check
            // here.
            queryMaker.setQueryList(querySearchList);
            queryMaker.setOrderList(queryOrderList);

            List<HttpPostItemType> items = new ArrayList<HttpPostItemType>();
            items.add(new HttpPostItemType("REQUESTDATA", new JSONBody(queryMaker.getQuery().toString())));

            final Map<String, String> headerMap = new HashMap<String, String>();
            // The token is used as the Authorization value exactly as passed, with no prefix
            // added.
            headerMap.put("Authorization", token);

            return AsyncHttpRequest.post(apiUrl, items, headerMap, requestTimeout, astronRespParseHandler);
        }
        catch ( UnsupportedEncodingException e ) {
            // Encoding and JSON failures both become General, so this method throws only
            // AstronContentsException.
            throw new AstronContentsException(AstronExceptionType.General, e);
        } catch (JSONException e) {
            throw new AstronContentsException(AstronExceptionType.General, e);
        }
    }

    /**
     * (신형 API v2) 지정한 컨텐츠 타입 1개에 대해 컨텐츠 리스트를 조회합니다.
     * @param contentTypeId 컨텐츠 타입의 ID 값
     * @param queryObject 검색조건을 담는 쿼리객체.
     * @param sortList 정렬방식
     * @param pageNum 페이지 번호
     * @param pageSize 한 페이지에 출력할 리스트 개수
     * @param astronRespParseHandler 응답 수신후 파싱할 handler 객체
     * @return 네트워크 요청의 id 값이 리턴됩니다. 요청 취소시 이 값이 필요합니다
     * @throws com.brivario.astron.sdk.common.exception.AstronContentsException 요청 데이터 생성 도중 에러가 발생한 경우
     */
    @Override
    public <T extends AstronRespBaseModel> int getContentsList(Context context, String token, String contentTypeId, AstronQueryObject queryObject, List<AstronSortModel> sortList, int pageNum, int pageSize, final AstronHandler<T> astronRespParseHandler) throws AstronContentsException {

        // The single type id is wrapped in a one-element list, so both v2 overloads share one
        // request path. The id is added as given.
        List<String> contentTypeIdList = new ArrayList<String>();
        contentTypeIdList.add(contentTypeId);

        return this.getContentsList(context, token, contentTypeIdList, queryObject, sortList, pageNum, pageSize, astronRespParseHandler);
    }

    /**
     * (신형 API v2) 지정한 컨텐츠 리스트를 조회합니다. 여러 ContentType에 대해 동일한 쿼리를 적용한 결과셋 리턴.
     * @param contentTypeIdList 여러개의 컨텐츠 타입ID값들의 배열
     * @param queryObject 검색조건을 담는 쿼리객체.
     * @param sortList 정렬방식
     * @param pageNum 페이지 번호
     * @param pageSize 한 페이지에 출력할 리스트 개수
     * @param astronRespParseHandler 응답 수신후 파싱할 handler 객체
     * @return 네트워크 요청의 id 값이 리턴됩니다. 요청 취소시 이 값이 필요합니다
     * @throws com.brivario.astron.sdk.common.exception.AstronContentsException 요청 데이터 생성 도중 에러가 발생한 경우
     */
    @Override
    public <T extends AstronRespBaseModel> int getContentsList(Context context, String token, List<String> contentTypeIdList, AstronQueryObject queryObject, List<AstronSortModel> sortList, int pageNum, int pageSize, final AstronHandler<T> astronRespParseHandler) throws AstronContentsException {

        try {
            // REQUEST URL 생성
            final String apiUrl = String.format( "https://contents-api.example/api/v2/post/contents/%1$s", this.serviceId );

            // REQUEST BODY 세팅
            QueryMakerV2 queryMaker = new QueryMakerV2(contentTypeIdList, queryObject, sortList, pageNum, pageSize);

            List<HttpPostItemType> items = new ArrayList<HttpPostItemType>();
            items.add(new HttpPostItemType("REQUESTDATA", new JSONBody(queryMaker.getQuery().toString())));

            final Map<String, String> headerMap = new HashMap<String, String>();
            headerMap.put("Authorization", token);
            return AsyncHttpRequest.post(apiUrl, items, headerMap, requestTimeout, astronRespParseHandler);

        }
        catch ( UnsupportedEncodingException e ) {
            throw new AstronContentsException(AstronExceptionType.General, e);
        } catch (JSONException e) {
            throw new AstronContentsException(AstronExceptionType.General, e);
        }
    }

    /**
     * ruleSetId 에 해당하는 컨텐츠 룰 결과셋을 리턴받습니다. 전시업무룰로 생성한 룰의 결과를 가져오는 api 입니다.
     * @param ruleSetId 전시업무에서 생성한 ruleset 의 id 값
     * @param astronRespParseHandler 응답 수신후 파싱할 handler 객체
     * @return 네트워크 요청의 id 값이 리턴됩니다. 요청 취소시 이 값이 필요합니다
     * @throws com.brivario.astron.sdk.common.exception.AstronContentsException ruleSetId 값이 적절하지 않을 경우
     */
    @Override
    public <T extends AstronRespBaseModel> int getRuleSetContentsList(Context context, final String token, String ruleSetId, final AstronHandler<T> astronRespParseHandler) throws AstronContentsException {

        try {
            // BadParameter thrown here is not caught below and propagates to the caller.
            if( AstronClientStringUtil.isNullSpace(ruleSetId) ) {
                throw new AstronContentsException(AstronExceptionType.BadParameter);
            }

            // REQUEST URL 생성
            final String apiUrl = String.format( "https://contents-api.example/api/post/display/hotspot/execute/%1$s/%2$s", this.serviceId, ruleSetId);

            // REQUEST BODY 세팅
            QueryMaker queryMaker = new QueryMaker();

            // The ruleset is chosen entirely by the URL, but an empty REQUESTDATA query is still
            // sent so every post has the same body shape.
            List<HttpPostItemType> items = new ArrayList<HttpPostItemType>();
            items.add(new HttpPostItemType("REQUESTDATA", new JSONBody(queryMaker.getQuery().toString())));

            final Map<String, String> headerMap = new HashMap<String, String>();
            headerMap.put("Authorization", token);

            return AsyncHttpRequest.post(apiUrl, items, headerMap, requestTimeout, astronRespParseHandler);
        }
        catch ( UnsupportedEncodingException e ) {
            throw new AstronContentsException(AstronExceptionType.General, e);
        } catch (JSONException e) {
            throw new AstronContentsException(AstronExceptionType.General, e);
        }
    }

    /**
     * 지정한 1개의 컨텐츠 정보를 조회합니다.
     * 입력 변수가 적절하지 않을 경우에는 AstronContentsException 을 발생시킵니다.
     * @param contentsTypeId 컨텐츠 타입 ID
     * @param contentsId 컨텐츠 ID
     * @param astronRespParseHandler 응답 수신후 파싱할 handler 객체
     * @return 네트워크 요청의 id 값이 리턴됩니다. 요청 취소시 이 값이 필요합니다
     * @throws com.brivario.astron.sdk.common.exception.AstronContentsException 컨텐츠 아이디 정상적이지 않은 경우
     */
    @Override
    public <T extends AstronRespBaseModel> int getContents(Context context, final String token, String contentsTypeId, String contentsId, final AstronHandler<T> astronRespParseHandler) throws AstronContentsException {

        try {
            // Both ids must pass isNullSpace. The BadParameter thrown here is not caught by the
            // clauses below.
            if( AstronClientStringUtil.isNullSpace(contentsTypeId) || AstronClientStringUtil.isNullSpace(contentsId) ){
                throw new AstronContentsException(AstronExceptionType.BadParameter);
            }

            //REQUEST URL 생성
            final String apiUrl = String.format( "https://contents-api.example/api/post/contents/%1$s/%2$s/%3$s", this.serviceId, contentsTypeId, contentsId );

            //REQUEST BODY 세팅
            QueryMaker queryMaker = new QueryMaker();

            // The item is selected entirely by the URL; the body carries an empty query only to
            // keep the REQUESTDATA shape.
            List<HttpPostItemType> items = new ArrayList<HttpPostItemType>();
            items.add(new HttpPostItemType("REQUESTDATA", new JSONBody(queryMaker.getQuery().toString())));

            final Map<String, String> headerMap = new HashMap<String, String>();
            headerMap.put("Authorization", token);
            return AsyncHttpRequest.post(apiUrl, items, headerMap, requestTimeout, astronRespParseHandler);

        }
        catch ( UnsupportedEncodingException e ) {
            throw new AstronContentsException(AstronExceptionType.General, e);
        } catch (JSONException e) {
            throw new AstronContentsException(AstronExceptionType.General, e);
        }
    }

    /**
     * 지정한 숫자형 EditableField 에 지정한 숫자값을 추가합니다. 추가 하려는 값이 마이너스값일 경우 차감이 가능합니다.
     * 입력 변수가 적절하지 않을 경우에는 AstronContentsException 을 발생시킵니다.
     * @param contentsTypeId 컨텐츠 타입 ID
     * @param contentsId 컨텐츠 ID
     * @param fieldId 변경할 field의 ID
     * @param addValue 추가,차감할값
     * @param astronRespParseHandler 응답 수신후 파싱할 handler 객체
     * @return 네트워크 요청의 id 값이 리턴됩니다. 요청 취소시 이 값이 필요합니다
     * @throws com.brivario.astron.sdk.common.exception.AstronContentsException 정상적이지 않은 파라미터가 전달된 경우
     */
	@Override
	public <T extends AstronRespBaseModel> int addEditableNumericFieldValue(Context context,  final String token, String contentsTypeId, String contentsId, String fieldId, long addValue, final AstronHandler<T> astronRespParseHandler) throws AstronContentsException {
		
		try {
			// Every argument goes through isNullSpace before any request data is built; a
			// rejection propagates as BadParameter.
			if( AstronClientStringUtil.isNullSpace(contentsTypeId) || AstronClientStringUtil.isNullSpace(contentsId) ||  AstronClientStringUtil.isNullSpace(fieldId) || AstronClientStringUtil.isNullSpace(addValue) ) {
				throw new AstronContentsException(AstronExceptionType.BadParameter);
			}
			
			// Content type and contents ids go in the URL, while fieldId and addValue go in the
			// JSON body.
			final String apiUrl = String.format( "https://contents-api.example/api/post/contentsFieldValue/%1$s/%2$s/%3$s", this.serviceId, contentsTypeId, contentsId );

			//json 데이터 생성
			final Map<String, Object> requestParam = new HashMap<String, Object>();
			requestParam.put("fieldId", fieldId);
			// addValue is autoboxed to Long in the map. A value of -3 asks the server to subtract
			// 3 from the field.
			requestParam.put("addValue", addValue);
			QueryMaker queryMaker = new QueryMaker();
			queryMaker.setRequestParam(requestParam);

			
			List<HttpPostItemType> items = new ArrayList<HttpPostItemType>();
			items.add(new HttpPostItemType("REQUESTDATA", new JSONBody(queryMaker.getQuery().toString())));

			final Map<String, String> headerMap = new HashMap<String, String>();
			headerMap.put("Authorization", token);
			return AsyncHttpRequest.post(apiUrl, items, headerMap, requestTimeout, astronRespParseHandler);

		}
		catch ( UnsupportedEncodingException e ) {
			throw new AstronContentsException(AstronExceptionType.General, e);
		} catch (JSONException e) {
			throw new AstronContentsException(AstronExceptionType.General, e);
		}
		
	}
	
	



}
