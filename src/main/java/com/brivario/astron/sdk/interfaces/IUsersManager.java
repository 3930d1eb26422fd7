package com.brivario.astron.sdk.interfaces;

import android.content.Context;

import com.brivario.astron.sdk.common.exception.AstronUsersException;
import com.brivario.astron.sdk.common.model.AstronRespBaseModel;
import com.brivario.astron.sdk.network.handler.AstronHandler;
import com.brivario.astron.sdk.services.users.callback.AstronUserCallback;
import com.brivario.astron.sdk.services.users.callback.AstronUserPointCallback;
import com.brivario.astron.sdk.services.users.model.AstronUserDeviceListModel;
import com.brivario.astron.sdk.services.users.model.AstronUserItemHistoryListSizeModel;
import com.brivario.astron.sdk.services.users.model.AstronUserItemListModel;
import com.brivario.astron.sdk.services.users.model.AstronUserItemListSizeModel;
import com.brivario.astron.sdk.services.users.model.AstronUserItemListSumModel;
import com.brivario.astron.sdk.services.users.model.AstronUserPointHistoryModel;
import com.brivario.astron.sdk.services.users.model.AstronUserSexType;

import java.util.List;

public interface IUsersManager {

	/**
	 * 가입 여부 체크를 위한 유저 계정 체크
	 * 
	 * @param context
	 *            Android Context
	 * @param accountId
	 *            사용자 계정 ID
	 * @param accountType
	 *            계정 타입 (Astron , GooglePlus, Facebook, Twitter)
	 * @param handler
	 *            요청 결과 핸들러(비동기호출 결과 수신)
	 * @return 요청 결과 ID(for cancel)
	 * 
	 * @throws AstronUsersException
	 */
	public abstract <T extends AstronRespBaseModel> int checkDuplicateAccount(
			Context context, String accountId, String accountType, AstronHandler<T> handler)
			throws AstronUsersException;

	/**
	 * 사용자 회원가입
	 * 
	 * @param context
	 *            Android Context
	 * @param userId
	 *            유저 ID
	 * @param userPassword
	 *            유저 암호
	 * @param userEMail
	 *            유저 이메일(선택)
	 * @param userName
	 *            유저 이름(선택)
	 * @param userMobile
	 *            유저 연락처(선택)
	 * @param userSex
	 *            유저 성별(선택)
	 * @param userBirthday
	 *            유저 생일(선택)
	 * @param handler
	 *            요청 결과 핸들러(비동기호출 결과 수신)
	 * @return 요청 결과 ID(for cancel)
	 * 
	 * @throws AstronUsersException
	 */
	public abstract <T extends AstronRespBaseModel> int signUp(
			Context context, String userId, String userPassword, String userEMail, String userName,
			String userMobile, AstronUserSexType userSex, String userBirthday, AstronHandler<T> handler)
			throws AstronUsersException;

	/**
	 * 사용자 로그인(ASTRON 계정)
	 * 
	 * @param context
	 *            Android Context
	 * @param userId
	 *            유저 ID
	 * @param userPassword
	 *            유저 암호
	 * @param preDeviceId
	 *            클라이언트에서 사용자 계정과는 별도로 Unique한 키값
	 * @param pushKey
	 *            Push Notification Key
	 * @param callback
	 *            요청 결과 콜백(비동기호출 결과 수신)
	 * @return 요청 결과 ID(for cancel)
	 * 
	 * @throws AstronUsersException
	 */
	public abstract int signInViaAstron(Context context, String userId, String userPassword,
			String preDeviceId, String pushKey, AstronUserCallback callback) throws AstronUsersException;

	/**
	 * 사용자 로그인(Facebook 계정)
	 * 
	 * @param context
	 *            Android Context
	 * @param userId
	 *            유저 ID
	 * @param userPassword
	 *            유저 암호
	 * @param preDeviceId
	 *            클라이언트에서 사용자 계정과는 별도로 Unique한 키값
	 * @param pushKey
	 *            Push Notification Key
	 * @param callback
	 *            요청 결과 콜백(비동기호출 결과 수신)
	 * @return 요청 결과 ID(for cancel)
	 * 
	 * @throws AstronUsersException
	 */
	public abstract int signInViaFacebook(Context context, String userId, String userPassword,
			String preDeviceId, String pushKey, AstronUserCallback callback) throws AstronUsersException;

	/**
	 * 사용자 로그인(Google 계정)
	 * 
	 * @param context
	 *            Android Context
	 * @param userId
	 *            유저 ID
	 * @param userPassword
	 *            유저 암호
	 * @param preDeviceId
	 *            클라이언트에서 사용자 계정과는 별도로 Unique한 키값
	 * @param pushKey
	 *            Push Notification Key
	 * @param callback
	 *            요청 결과 콜백(비동기호출 결과 수신)
	 * @return 요청 결과 ID(for cancel)
	 * 
	 * @throws AstronUsersException
	 */
	public abstract int signInViaGoogle(Context context, String userId, String userPassword,
			String preDeviceId, String pushKey, AstronUserCallback callback) throws AstronUsersException;
	
	/**
	 * 푸시 디바이스 삭제
	 * 
	 * @param context
	 * 		Android Context
	 * @param userId
	 *            유저 ID
	 * @param serviceId
	 *            서비스 ID
	 * @param deviceType
	 * 			 기기 타입(Android, iphone...)
	 * @param deviceId
	 * 			기기 식별자
	 * @param handler
	 *            요청 결과 핸들러(비동기호출 결과 수신)
	 * @return 요청 결과 ID(for cancel)
	 * 
	 * @throws AstronUsersException
	 */
	public abstract <T extends AstronRespBaseModel> int releaseDevice(Context context, String userId,
			String serviceId, String deviceType, List<String> deviceId, AstronHandler<T> handler) throws AstronUsersException;

	/**
	 * 푸시 디바이스 삭제
	 * 
	 * @param context
	 * 		Android Context
	 * @param userToken
	 *            유저 토큰값
	 * @param deviceId
	 * 			기기 식별자
	 * @param handler
	 *            요청 결과 핸들러(비동기호출 결과 수신)
	 * @return 요청 결과 ID(for cancel)
	 * 
	 * @throws AstronUsersException
	 */
	public abstract <T extends AstronRespBaseModel> int releaseDevice(Context context, String userToken, 
			List<String> deviceId, AstronHandler<T> handler) throws AstronUsersException;

	/**
	 * 로그인 히스토리 조회
	 * 
	 * @param context
	 * 		Android Context
	 * @param userId
	 * 		유저ID
	 * @param deviceId
	 * 		디바이스ID
	 * @param page
	 * 		페이지 번호                                            
	 * @param pageSize
	 * 		페이지 사이즈
	 * @param handler
	 *            요청 결과 핸들러(비동기호출 결과 수신)
	 * @return 요청 결과 ID(for cancel)
	 * 
	 * @throws AstronUsersException
	 */
	public abstract <T extends AstronRespBaseModel> int getLoginHistory(Context context,String  userId ,String deviceId, int page, int pageSize, AstronHandler<T> handler) throws AstronUsersException;
	
	/**
	 * 로그아웃
	 * 
	 * @param context
	 * 		Android Context
	 * @param userToken
	 * 		유저 토큰값
	 * @param handler
	 *            요청 결과 핸들러(비동기호출 결과 수신)
	 * @return 요청 결과 ID(for cancel)
	 * 
	 * @throws AstronUsersException
	 */
	public abstract <T extends AstronRespBaseModel> int signOut(Context context, String userToken, AstronHandler<T> handler) throws AstronUsersException;
	
	/**
	 * 회원 탈퇴
	 * 
	 * @param context
	 * 		Android Context
	 * @param userToken
	 * 		유저 토큰값
	 * @param handler
	 *            요청 결과 핸들러(비동기호출 결과 수신)
	 * @return 요청 결과 ID(for cancel)
	 * 
	 * @throws AstronUsersException
	 */
	public abstract <T extends AstronRespBaseModel> int unsubscribe(Context context, String userToken, AstronHandler<T> handler) throws AstronUsersException;
	
	/**
	 * 사용자 정보 호출
	 * 
	 * @param context
	 * 		Android Context
	 * @param userToken
	 * 		유저 토큰값
	 * @param callback
	 * 		요청 결과 콜백(비동기호출 결과 수신)
	 *
	 * @return 요청 결과 ID(for cancel)
	 * 
	 * @throws AstronUsersException
	 */
	public abstract int getUserInfo(Context context, String userToken, AstronUserCallback callback) throws AstronUsersException;
	
	/**
	 * 아이템 보유 내역 조회
	 * 
	 * @param context
	 * 		Android Context
	 * @param userToken
	 * 		유저 토큰값
	 * @param itemType
	 * 		아이템 타입 (기본아이템 : B, 앱내고유아이템 : I)
	 * @param page
	 * 		페이지 번호
	 * @param pageSize
	 *         페이지 사이즈 (한번에 반환되는 최대 레코드 개수)
	 * @param handler
	 *            요청 결과 핸들러(비동기호출 결과 수신)
	 * @return 요청 결과 ID(for cancel)
	 * 
	 * @throws AstronUsersException
	 */
	public abstract <T extends AstronUserItemListModel> int getItems(Context context, String userToken, String itemType, int page, int pageSize, AstronHandler<T> handler) throws AstronUsersException;

	/**
	 * 아이템 보유 내역 조회
	 * 
	 * @param context
	 * 		Android Context
	 * @param userToken
	 * 		유저 토큰값
	 * @param itemType
	 * 		아이템 타입 (기본아이템 : B, 앱내고유아이템 : I, 사용자정의아이템 : C) 
	 * @param itemCode
	 * 		아이템 코드(기본 아이템의 경우 OP,MO,ST,GD,DM,RF,PK,RR,LK,CM,QS 중 조회하고자 하는 코드)
	 * @param startDate
	 * 		조회 시작일자 (yyyy-MM-dd HH:mm:ss 형식)
	 * @param endDate
	 * 		조회 종료일자 (yyyy-MM-dd HH:mm:ss 형식)
	 * @param sortOrder
	 * 		정렬순서 (A : 날짜에 대한 오름차순, D : 날짜에 대한 내림차순)
	 * @param status
	 * 		아이템 상태 (0 : 전체, 1 : 사용가능, 2 : 미노출, 3 : 사용완료)
	 * @param page
	 * 		페이지 번호
	 * @param pageSize
	 *         페이지 사이즈 (한번에 반환되는 최대 레코드 개수)
	 * @param handler
	 *            요청 결과 핸들러(비동기호출 결과 수신)
	 * @return 요청 결과 ID(for cancel)
	 * 
	 * @throws AstronUsersException
	 */
	public abstract <T extends AstronUserItemListModel> int getItems(Context context, String userToken, String itemType, String itemCode, String startDate, String endDate, String sortOrder, String status, int page, int pageSize, AstronHandler<T> handler) throws AstronUsersException;
	
	/**
	 * 아이템 추가
	 * 
	 * @param context
	 * 		Android Context
	 * @param userToken
	 * 		유저 토큰값
	 * @param itemType
	 * 		아이템 타입(B=기본아이템, I=앱내고유아이템, C=사용자정의아이템)
	 * @param itemCode
	 * 		아이템 코드
	 * @param itemNo
	 * 		아이템 번호
	 * @param itemCount
	 * 		아이템 갯수
	 * @param handler
	 *            요청 결과 핸들러(비동기호출 결과 수신)
	 * @return 요청 결과 ID(for cancel)
	 * 
	 * @throws AstronUsersException
	 */
	public abstract <T extends AstronRespBaseModel> int addItem(Context context, String userToken, String itemType, String itemCode, String itemNo, int itemCount, AstronHandler<T> handler) throws AstronUsersException;
	
	/**
	 * 아이템 추가
	 * 
	 * @param context
	 * 		Android Context
	 * @param userToken
	 * 		유저 토큰값
	 * @param itemType
	 * 		아이템 타입(B=기본아이템, I=앱내고유아이템, C=사용자정의아이템)
     * @param itemCode
     *		아이템 코드
	 * @param itemNo
	 * 		아이템 번호
	 * @param itemCount
	 * 		아이템 갯수
	 * @param itemName
	 * 		아이템명
	 * @param itemDisplayStartDate 
	 * 		아이템 노출시작일자(yyyy-MM-dd HH:mm:ss)
	 * @param itemDisplayEndDate
	 * 		아이템 노출종료일자(yyyy-MM-dd HH:mm:ss)
	 * @param handler
	 *            요청 결과 핸들러(비동기호출 결과 수신)
	 * @return 요청 결과 ID(for cancel)
	 * 
	 * @throws AstronUsersException
	 */
	public abstract <T extends AstronRespBaseModel> int addItem(Context context, String userToken, String itemType, String itemCode, String itemNo, 
			int itemCount, String itemName, String itemDisplayStartDate, String itemDisplayEndDate, AstronHandler<T> handler) throws AstronUsersException;
	
	/**
	 * Point history for one point type, filtered by a PointHistoryOption and paged by page and
	 * pageSize. The result is delivered to the handler, typed as AstronUserPointHistoryModel or a
	 * subtype.
	 */
	public abstract <T extends AstronUserPointHistoryModel> int getPointHistory(Context context, String userToken, String pointType, PointHistoryOption pointHistoryOption, int page, int pageSize, AstronHandler<T> handler) throws AstronUsersException;
	/**
	 * Same as the overload above, with a pointKey inserted between the option and the paging
	 * arguments to narrow the history to one key.
	 */
	public abstract <T extends AstronUserPointHistoryModel> int getPointHistory(Context context, String userToken, String pointType, PointHistoryOption pointHistoryOption, String pointKey, int page, int pageSize, AstronHandler<T> handler) throws AstronUsersException;
	
	/**
	 * A nested enum in an interface is implicitly public and static, so callers refer to it as
	 * IUsersManager.PointHistoryOption. The constants are used by getPointHistory as they stand.
	 */
	public enum PointHistoryOption {A, S, U};
	
	/**
	 * 사용자 포인트 사용
	 * 
	 * @param context
	 * 		Android Context
	 * @param userToken
	 * 		유저 토큰값
	 * @param pointType
	 * 		포인트타입
	 * @param pointKey
	 * 		포인트키
	 * @param pointValue
	 * 		사용할 포인트
	 * @param callback
	 * 		요청 결과 콜백(비동기호출 결과 수신)
	 * 
	 * @return 요청 결과 ID(for cancel)
	 * 
	 * @throws AstronUsersException
	 */
	public abstract int spendPoint(Context context, String userToken, String pointType, String pointKey, long pointValue, AstronUserPointCallback callback) throws AstronUsersException;
	
	/**
	 * 사용자 포인트 증가
	 * 
	 * @param context
	 * 		Android Context
	 * @param userToken
	 * 		유저 토큰값
	 * @param pointType
	 * 		포인트타입
	 * @param pointKey
	 * 		포인트키
	 * @param pointValue
	 * 		증가할 포인트
	 * @param pointDescription
	 * 		포인트 설명
	 * @param callback
	 * 		요청 결과 콜백(비동기호출 결과 수신)
	 * 
	 * @return 요청 결과 ID(for cancel)
	 * 
	 * @throws AstronUsersException
	 */
	public abstract int addPoint(Context context, String userToken, String pointType, String pointKey, long pointValue, String pointDescription, AstronUserPointCallback callback) throws AstronUsersException;
	
	/**
	 * 해당 포인트 타입에 대한 현재 포인트 조회
	 * 
	 * @param context
	 * 		Android Context
	 * @param userToken
	 * 		유저 토큰값
	 * @param pointType
	 * 		포인트타입
	 * @param callback
	 * 		요청 결과 콜백(비동기호출 결과 수신)
	 * 
	 * @return 요청 결과 ID(for cancel)
	 * 
	 * @throws AstronUsersException
	 */
	public abstract int getCurrentPoints(Context context, String userToken, String pointType, AstronUserPointCallback callback) throws AstronUsersException;
	
	/**
	 * 해당 포인트 타입/키 에 대한 현재 포인트 조회
	 * 
	 * @param context
	 * 		Android Context
	 * @param userToken
	 * 		유저 토큰값
	 * @param pointType
	 * 		포인트타입
	 * @param pointKey
	 * 		포인트키
	 * @param callback
	 * 		요청 결과 콜백(비동기호출 결과 수신)
	 * 
	 * @return 요청 결과 ID(for cancel)
	 * 
	 * @throws AstronUsersException
	 */
	public abstract int getCurrentPoints(Context context, String userToken, String pointType, String pointKey, AstronUserPointCallback callback) throws AstronUsersException;
	
	/**
	 * 아이템 히스토리 조회
	 * 
	 * @param context
	 * 		Android Context
	 * @param userToken
	 * 		유저 토큰값
	 * @param itemType
	 * 		아이템 타입
	 * @param page
	 * 		페이지 번호
	 * @param pageSize
	 *         페이지 사이즈 (한번에 반환되는 최대 레코드 개수)
	 * @param handler
	 *            요청 결과 핸들러(비동기호출 결과 수신)
	 * @return 요청 결과 ID(for cancel)
	 * 
	 * @throws AstronUsersException
	 */
	public abstract <T extends AstronUserItemListModel>  int getItemHistory(Context context, String userToken, String itemType, int page, int pageSize, AstronHandler<T> handler) throws AstronUsersException;
	
	/**
	 * 아이템 히스토리 조회
	 * 
	 * @param context
	 * 		Android Context
	 * @param userToken
	 * 		유저 토큰값
	 * @param itemType
	 * 		아이템 타입 (기본아이템 : B, 앱내고유아이템 : I, 사용자정의아이템 : C) 
	 * @param itemCode
	 * 		아이템 코드(기본 아이템의 경우 OP,MO,ST,GD,DM,RF,PK,RR,LK,CM,QS 중 조회하고자 하는 코드)
	 * @param startDate
	 * 		조회 시작일자 (yyyy-MM-dd HH:mm:ss 형식)
	 * @param endDate
	 * 		조회 종료일자 (yyyy-MM-dd HH:mm:ss 형식)
	 * @param sortOrder
	 * 		정렬순서 (A : 날짜에 대한 오름차순, D : 날짜에 대한 내림차순)
	 * @param status
	 * 		아이템 상태 (0 : 전체, 1 : 사용가능, 2 : 미노출, 3 : 사용완료)
	 * @param page
	 * 		페이지 번호
	 * @param pageSize
	 *         페이지 사이즈 (한번에 반환되는 최대 레코드 개수)
	 * @param handler
	 *            요청 결과 핸들러(비동기호출 결과 수신)
	 * @return 요청 결과 ID(for cancel)
	 * 
	 * @throws AstronUsersException
	 */
	public abstract <T extends AstronUserItemListModel> int getItemHistory(Context context, String userToken, String itemType, String itemCode, 
			String startDate, String endDate, String sortOrder, String status, int page, int pageSize, AstronHandler<T> handler) throws AstronUsersException;
	
	/**
	 * 아이템 보유 내역 조회 페이지 수 조회
	 * 
	 * @param context
	 * 		Android Context
	 * @param userToken
	 * 		유저 토큰값
	 * @param itemType
	 * 		아이템 타입 (기본아이템 : B, 앱내고유아이템 : I, 사용자정의 : C) 
	 * @param itemCode
	 * 		아이템 코드(기본 타입 아이템의 경우 OP,MO,ST,GD,DM,RF,PK,RR,LK,CM,QS 중 조회하고자 하는 코드)
	 * @param startDate
	 * 		조회 시작일자 (yyyy-MM-dd HH:mm:ss 형식)
	 * @param endDate
	 * 		조회 종료일자 (yyyy-MM-dd HH:mm:ss 형식)
     * @param status
     * 		아이템 상태(0=전체, 1=사용가능, 2=미노출, 3=사용완료)
     * @param sortOrder
     *		정렬순서 (A : 날짜에 대한 오름차순, D : 날짜에 대한 내림차순) 
	 * @param handler
	 *            요청 결과 핸들러(비동기호출 결과 수신)
	 * @return 요청 결과 ID(for cancel)
	 * 
	 * @throws AstronUsersException
	 */
	public abstract <T extends AstronUserItemListSizeModel> int getItemListSize(Context context, String userToken, String itemType, String itemCode,
			String startDate, String endDate, String status, String sortOrder, AstronHandler<T> handler) throws AstronUsersException;
	
	/**
	 * 아이템 히스토리 조회 페이지 수 조회
	 * 
	 * @param context
	 * 		Android Context
	 * @param userToken
	 * 		유저 토큰값
	 * @param itemType
	 * 		아이템 타입 (기본아이템 : B, 앱내고유아이템 : I, 사용자정의 : C) 
	 * @param itemCode
	 * 		아이템 코드(기본 타입 아이템의 경우 OP,MO,ST,GD,DM,RF,PK,RR,LK,CM,QS 중 조회하고자 하는 코드)
	 * @param startDate
	 * 		조회 시작일자 (yyyy-MM-dd HH:mm:ss 형식)
	 * @param endDate
	 * 		조회 종료일자 (yyyy-MM-dd HH:mm:ss 형식)
     * @param status
     * 		아이템 상태(0=전체, 1=사용가능, 2=미노출, 3=사용완료)
     * @param sortOrder
     *		정렬순서 (A : 날짜에 대한 오름차순, D : 날짜에 대한 내림차순) 
	 * @param handler
	 *            요청 결과 핸들러(비동기호출 결과 수신)
	 * @return 요청 결과 ID(for cancel)
	 * 
	 * @throws AstronUsersException
	 */
	public abstract <T extends AstronUserItemHistoryListSizeModel> int getItemHistoryListSize(Context context, String userToken, String itemType, String itemCode,
			String startDate, String endDate, String status, String sortOrder, AstronHandler<T> handler) throws AstronUsersException;
	
	/**
	 * 아이템 보유 내역 조회  총 합계건 수 및 금액 정보 제공
	 * 
	 * @param context
	 * 		Android Context
	 * @param userToken
	 * 		유저 토큰값
	 * @param itemType
	 * 		아이템 타입 (기본아이템 : B, 앱내고유아이템 : I, 사용자정의 : C) 
	 * @param itemCode
	 * 		아이템 코드(기본 타입 아이템의 경우 OP,MO,ST,GD,DM,RF,PK,RR,LK,CM,QS 중 조회하고자 하는 코드)
	 * @param startDate
	 * 		조회 시작일자 (yyyy-MM-dd HH:mm:ss 형식)
	 * @param endDate
	 * 		조회 종료일자 (yyyy-MM-dd HH:mm:ss 형식)
     * @param status
     * 		아이템 상태(0=전체, 1=사용가능, 2=미노출, 3=사용완료)
     * @param sortOrder
     *		정렬순서 (A : 날짜에 대한 오름차순, D : 날짜에 대한 내림차순) 
	 * @param handler
	 *            요청 결과 핸들러(비동기호출 결과 수신)
	 * @return 요청 결과 ID(for cancel)
	 * 
	 * @throws AstronUsersException
	 */
	public abstract <T extends AstronUserItemListSumModel> int getItemListSum(Context context, String userToken, String itemType, String itemCode,
			String startDate, String endDate, String status, String sortOrder, AstronHandler<T> handler) throws AstronUsersException;
	
	/**
	 * 사용자 기기 정보 조회
	 * 
	 * @param context
	 * 		Android Context
	 * @param userToken
	 * 		유저 토큰값
	 * @param deviceType
	 * 		기기타입
	 * @param deviceId
	 * 		기기식별자
	 * @param handler
	 *            요청 결과 핸들러(비동기호출 결과 수신)
	 * @return 요청 결과 ID(for cancel)
	 * 
	 * @throws AstronUsersException
	 */
	public abstract <T extends AstronUserDeviceListModel> int getDeviceList(Context context, String userToken, String deviceType, String deviceId,
			AstronHandler<T> handler) throws AstronUsersException;
	
	/**
	 * 사용자 기기 정보 조회
	 * 
	 * @param context
	 * 		Android Context
	 * @param userToken
	 * 		유저 토큰값
	 * @param handler
	 *            요청 결과 핸들러(비동기호출 결과 수신)
	 * @return 요청 결과 ID(for cancel)
	 * 
	 * @throws AstronUsersException
	 */
	public abstract <T extends AstronUserDeviceListModel> int getDeviceList(Context context, String userToken, AstronHandler<T> handler) throws AstronUsersException;
	
}
