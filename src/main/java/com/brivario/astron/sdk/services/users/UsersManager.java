/*
 * Exposes a remote user service's inventory, point, device, login and sign-up endpoints as
 * asynchronous HTTPS POST calls, each returning the int task id from AsyncHttpRequest.post. Most
 * methods follow one pipeline: check required arguments, fill a parameter map that leaves out
 * optional values isNullSpace flags, have QueryMaker turn the map into a query, send its text as
 * one JSON part named REQUESTDATA, and attach the caller's token as the Authorization header.
 * getUserInfo, unsubscribe and signOut skip the body and post only the header. Bad arguments and
 * encoding or JSON errors surface as AstronUsersException before any request is sent. Point,
 * sign-in and account calls wrap the caller's handler in private handlers that turn responses into
 * callback results or update the cached user and device-list fields.
 */
package com.brivario.astron.sdk.services.users;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.brivario.astron.sdk.common.exception.AstronException;
import com.brivario.astron.sdk.common.exception.AstronExceptionType;
import com.brivario.astron.sdk.common.exception.AstronUserPointException;
import com.brivario.astron.sdk.common.exception.AstronUsersException;
import com.brivario.astron.sdk.common.model.AstronRespBaseModel;
import com.brivario.astron.sdk.common.util.AstronClientStringUtil;
import com.brivario.astron.sdk.interfaces.IAstronManager;
import com.brivario.astron.sdk.interfaces.IUsersManager;
import com.brivario.astron.sdk.network.handler.AstronHandler;
import com.brivario.astron.sdk.network.internal.AsyncHttpRequest;
import com.brivario.astron.sdk.network.model.HttpPostItemType;
import com.brivario.astron.sdk.network.model.JSONBody;
import com.brivario.astron.sdk.query.QueryMaker;
import com.brivario.astron.sdk.services.users.callback.AstronUserCallback;
import com.brivario.astron.sdk.services.users.callback.AstronUserPointCallback;
import com.brivario.astron.sdk.services.users.model.AstronUserCurrPointModel;
import com.brivario.astron.sdk.services.users.model.AstronUserDeviceListModel;
import com.brivario.astron.sdk.services.users.model.AstronUserItemHistoryListSizeModel;
import com.brivario.astron.sdk.services.users.model.AstronUserItemListModel;
import com.brivario.astron.sdk.services.users.model.AstronUserItemListSizeModel;
import com.brivario.astron.sdk.services.users.model.AstronUserItemListSumModel;
import com.brivario.astron.sdk.services.users.model.AstronUserModel;
import com.brivario.astron.sdk.services.users.model.AstronUserPointHistoryModel;
import com.brivario.astron.sdk.services.users.model.AstronUserSexType;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

/**
 * One instance carries the service id and a request timeout shared by all its calls; results reach
 * callers through handlers, and the int return is only the id of the queued request.
 */
public class UsersManager implements IUsersManager, IAstronManager {

    /**
     * Last user model from a successful signIn or getUserInfo response; cleared when either of
     * those fails, when unsubscribe succeeds, and when signOut succeeds with a non-null response.
     */
    private AstronUserModel astronUser = null;
    /**
     * Replaced by every successful getDeviceList response, including a null one, before the
     * caller's handler is invoked.
     */
    private AstronUserDeviceListModel astronUserDeviceList = null;

    /**
     * Checked in the constructor, then sent as serviceId in the bodies of signIn,
     * checkDuplicateAccount and signUp.
     */
    private String serviceId = null;
    /**
     * Passed unchanged as the timeout argument of every AsyncHttpRequest.post call; it stays -1
     * until setRequestTimeout is called.
     */
    private int requestTimeout = -1;

    /**
     * The id is stored first and checked second; if the check fails the constructor throws, so no
     * instance with a rejected id can be used.
     */
    public UsersManager(String serviceId) throws AstronUsersException {
        this.serviceId = serviceId;

        // An id that isNullSpace flags fails here with BadParameter, which keeps the serviceId
        // body field set for sign-in and sign-up.
        if (AstronClientStringUtil.isNullSpace(this.serviceId)) {
            throw new AstronUsersException(AstronExceptionType.BadParameter);
        }
    }

    /**
     * 인터넷 접속 타임아웃 설정 함수
     * @param timeout 요청 타임아웃 값
     */
    @Override
    public void setRequestTimeout(int timeout) {
        // The value is not range-checked, so zero or negative values are stored as given; calls
        // already queued keep the timeout they were posted with, since each call reads the field
        // only when it posts.
        this.requestTimeout = timeout;
    }

    //region ===== 아이템

    @Override
    public <T extends AstronRespBaseModel> int addItem(final Context context, final String token, final String typeId, final String appId, final String contentId, final int ea, final AstronHandler<T> handler) throws AstronUsersException {
        // Passing null for all three extras means the longer overload leaves them out of the body
        // entirely.
        return addItem(context, token, typeId, appId, contentId, ea, null, null, null, handler);
    }

    @Override
    public <T extends AstronRespBaseModel> int addItem(final Context context, final String token, final String typeId, final String appId, final String contentId, final int ea, final String extra1, final String extra2, final String extra3, final AstronHandler<T> handler) throws AstronUsersException {
        // Only typeId and appId are required; contentId and ea are always put in the map, while
        // each extra goes in only when isNullSpace does not flag it. The token is not checked
        // here.
        try {
            // 인자 유효성 검사
            if (AstronClientStringUtil.isNullSpace(typeId) ||
                    AstronClientStringUtil.isNullSpace(appId)) {
                throw new AstronUsersException(AstronExceptionType.BadParameter);
            }

            // URL 구성
            String apiUrl = String.format("https://api.service.example/api/post/users/inventory/%1$s", "put");

            // 헤더 및 데이터 구성
            Map<String, String> header = new HashMap<>();
            // The token is stored as given; a null token becomes a null header value in the
            // HashMap and is handed on to AsyncHttpRequest like any other.
            header.put("Authorization", token);
            Map<String, Object> params = new HashMap<>();
            params.put("typeId", typeId);
            params.put("appId", appId);
            // contentId is added without a check, so a null contentId reaches QueryMaker as a
            // null-valued entry.
            params.put("contentId", contentId);
            // ea is boxed to Integer with no range check, so zero or a negative count is sent
            // as-is.
            params.put("ea", ea);
            if (!AstronClientStringUtil.isNullSpace(extra1)) {
                params.put("extra1", extra1);
            }
            if (!AstronClientStringUtil.isNullSpace(extra2)) {
                params.put("extra2", extra2);
            }
            if (!AstronClientStringUtil.isNullSpace(extra3)) {
                params.put("extra3", extra3);
            }

            // 쿼리 생성
            QueryMaker queryMaker = new QueryMaker();
            queryMaker.setRequestParam(params);

            List<HttpPostItemType> params1 = new ArrayList<>();
            // getQuery is read after setRequestParam; the resulting text is the only body part the
            // server gets, and either building step may throw the exceptions caught below.
            params1.add(new HttpPostItemType("REQUESTDATA", new JSONBody(queryMaker.getQuery().toString())));

            // The handler is passed straight through, so the caller's T receives the parsed
            // response and this class keeps no state for item calls.
            return AsyncHttpRequest.post(apiUrl, params1, header, requestTimeout, handler);
        } catch (UnsupportedEncodingException e) {
            // Encoding failures become General so callers only need to catch AstronUsersException.
            throw new AstronUsersException(AstronExceptionType.General, e);
        } catch (JSONException e) {
            // JSON build failures are mapped the same way as encoding failures.
            throw new AstronUsersException(AstronExceptionType.General, e);
        }
    }

    @Override
    public <T extends AstronUserItemListModel> int getItems(final Context context, final String token, final String typeId, final int pageNum, final int pageSize, final AstronHandler<T> handler) throws AstronUsersException {
        // With appId, contentId and the extras null, the body holds just typeId and the paging
        // map.
        return getItems(context, token, typeId, null, null, null, null, null, pageNum, pageSize, handler);
    }

    @Override
    public <T extends AstronUserItemListModel> int getItems(final Context context, final String token, final String typeId, final String appId, final String contentId, final String extra1, final String extra2, final String extra3, final int pageNum, final int pageSize, final AstronHandler<T> handler) throws AstronUsersException {
        // The "get" suffix selects the current-inventory listing in the URL built by getItemList.
        return getItemList("get", context, token, typeId, appId, contentId, extra1, extra2, extra3, pageNum, pageSize, handler);
    }

    @Override
    public <T extends AstronUserItemListModel> int getItemHistory(final Context context, final String token, final String typeId, final int pageNum, final int pageSize, final AstronHandler<T> handler) throws AstronUsersException {
        // Same filter defaults as the short getItems, but routed to the history listing.
        return getItemHistory(context, token, typeId, null, null, null, null, null, pageNum, pageSize, handler);
    }

    @Override
    public <T extends AstronUserItemListModel> int getItemHistory(final Context context, final String token, final String typeId, final String appId, final String contentId, final String extra1, final String extra2, final String extra3, final int pageNum, final int pageSize, final AstronHandler<T> handler) throws AstronUsersException {
        // The suffix holds a slash, so the URL becomes inventory/history/get; getItemList inserts
        // it as a raw path fragment.
        return getItemList("history/get", context, token, typeId, appId, contentId, extra1, extra2, extra3, pageNum, pageSize, handler);
    }

    /**
     * Shared body of getItems and getItemHistory: only typeId is required, every other filter is
     * optional, and paging is nested as a map. Example: typeId "A", pageNum 1, pageSize 20, all
     * else null, gives a body of typeId "A" plus pagingModel with pageNum 1 and pageSize 20.
     */
    private <T extends AstronUserItemListModel> int getItemList(final String type, final Context context, final String token, final String typeId, final String appId, final String contentId, final String extra1, final String extra2, final String extra3, final int pageNum, final int pageSize, final AstronHandler<T> handler) throws AstronUsersException {
        try {
            // 인자 유효성 검사
            if (AstronClientStringUtil.isNullSpace(typeId)) {
                throw new AstronUsersException(AstronExceptionType.BadParameter);
            }

            // URL 구성
            String apiUrl = String.format("https://api.service.example/api/post/users/inventory/%1$s", type);

            // 헤더 및 데이터 구성
            Map<String, String> header = new HashMap<>();
            header.put("Authorization", token);
            Map<String, Object> params = new HashMap<>();
            params.put("typeId", typeId);
            // Unlike addItem, appId and contentId are optional filters here and are left out when
            // isNullSpace flags them.
            if (!AstronClientStringUtil.isNullSpace(appId)) {
                params.put("appId", appId);
            }
            if (!AstronClientStringUtil.isNullSpace(contentId)) {
                params.put("contentId", contentId);
            }
            if (!AstronClientStringUtil.isNullSpace(extra1)) {
                params.put("extra1", extra1);
            }
            if (!AstronClientStringUtil.isNullSpace(extra2)) {
                params.put("extra2", extra2);
            }
            if (!AstronClientStringUtil.isNullSpace(extra3)) {
                params.put("extra3", extra3);
            }

            // pageNum and pageSize are not checked, so zero or negative values are sent to the
            // server as given.
            Map<String, Object> paging = new HashMap<>();
            paging.put("pageNum", pageNum);
            paging.put("pageSize", pageSize);
            // Paging is nested under the key pagingModel; getLoginHistory nests the same two
            // fields under paging instead.
            params.put("pagingModel", paging);

            // 쿼리 생성
            QueryMaker queryMaker = new QueryMaker();
            queryMaker.setRequestParam(params);

            List<HttpPostItemType> params1 = new ArrayList<>();
            params1.add(new HttpPostItemType("REQUESTDATA", new JSONBody(queryMaker.getQuery().toString())));

            // The caller's handler is passed through unchanged, typed to an item-list model.
            return AsyncHttpRequest.post(apiUrl, params1, header, requestTimeout, handler);
        } catch (UnsupportedEncodingException e) {
            throw new AstronUsersException(AstronExceptionType.General, e);
        } catch (JSONException e) {
            throw new AstronUsersException(AstronExceptionType.General, e);
        }
    }

    /**
     * Same filters as getItemList without paging, posted to the getSize endpoint, so the response
     * model is a size rather than a page of items.
     */
    @Override
    public <T extends AstronUserItemListSizeModel> int getItemListSize(final Context context, final String token, final String typeId, final String appId, final String contentId, final String extra1, final String extra2, final String extra3, final AstronHandler<T> handler) throws AstronUsersException {
        try {
            // 인자 유효성 검사
            if (AstronClientStringUtil.isNullSpace(typeId)) {
                // typeId is the only required filter; the other five are optional and are left out
                // when isNullSpace flags them.
                throw new AstronUsersException(AstronExceptionType.BadParameter);
            }

            // URL 구성
            String apiUrl = String.format("https://api.service.example/api/post/users/inventory/%1$s", "getSize");

            // 헤더 및 데이터 구성
            Map<String, String> header = new HashMap<>();
            header.put("Authorization", token);
            Map<String, Object> params = new HashMap<>();
            params.put("typeId", typeId);

            if (!AstronClientStringUtil.isNullSpace(appId)) {
                params.put("appId", appId);
            }
            if (!AstronClientStringUtil.isNullSpace(contentId)) {
                params.put("contentId", contentId);
            }
            if (!AstronClientStringUtil.isNullSpace(extra1)) {
                params.put("extra1", extra1);
            }
            if (!AstronClientStringUtil.isNullSpace(extra2)) {
                params.put("extra2", extra2);
            }
            if (!AstronClientStringUtil.isNullSpace(extra3)) {
                params.put("extra3", extra3);
            }

            // 쿼리 생성
            QueryMaker queryMaker = new QueryMaker();
            queryMaker.setRequestParam(params);

            List<HttpPostItemType> params1 = new ArrayList<>();
            params1.add(new HttpPostItemType("REQUESTDATA", new JSONBody(queryMaker.getQuery().toString())));

            // Returns the task id; the count arrives through the handler.
            return AsyncHttpRequest.post(apiUrl, params1, header, requestTimeout, handler);
        } catch (UnsupportedEncodingException e) {
            throw new AstronUsersException(AstronExceptionType.General, e);
        } catch (JSONException e) {
            throw new AstronUsersException(AstronExceptionType.General, e);
        }
    }

    /**
     * Same filter set as getItemListSize but posted to getAllEa, with the response parsed into the
     * sum model chosen by the handler type.
     */
    @Override
    public <T extends AstronUserItemListSumModel> int getItemListSum(final Context context, final String token, final String typeId, final String appId, final String contentId, final String extra1, final String extra2, final String extra3, final AstronHandler<T> handler) throws AstronUsersException {
        try {
            // 인자 유효성 검사
            if (AstronClientStringUtil.isNullSpace(typeId)) {
                // Only typeId is required, matching getItemListSize.
                throw new AstronUsersException(AstronExceptionType.BadParameter);
            }

            // URL 구성
            String apiUrl = String.format("https://api.service.example/api/post/users/inventory/%1$s", "getAllEa");

            // 헤더 및 데이터 구성
            Map<String, String> header = new HashMap<>();
            header.put("Authorization", token);
            Map<String, Object> params = new HashMap<>();
            params.put("typeId", typeId);

            if (!AstronClientStringUtil.isNullSpace(appId)) {
                params.put("appId", appId);
            }
            if (!AstronClientStringUtil.isNullSpace(contentId)) {
                params.put("contentId", contentId);
            }
            if (!AstronClientStringUtil.isNullSpace(extra1)) {
                params.put("extra1", extra1);
            }
            if (!AstronClientStringUtil.isNullSpace(extra2)) {
                params.put("extra2", extra2);
            }
            if (!AstronClientStringUtil.isNullSpace(extra3)) {
                params.put("extra3", extra3);
            }

            // 쿼리 생성
            QueryMaker queryMaker = new QueryMaker();
            queryMaker.setRequestParam(params);

            List<HttpPostItemType> params1 = new ArrayList<>();
            params1.add(new HttpPostItemType("REQUESTDATA", new JSONBody(queryMaker.getQuery().toString())));

            // No wrapping handler, so the sum model reaches the caller as parsed.
            return AsyncHttpRequest.post(apiUrl, params1, header, requestTimeout, handler);
        } catch (UnsupportedEncodingException e) {
            throw new AstronUsersException(AstronExceptionType.General, e);
        } catch (JSONException e) {
            throw new AstronUsersException(AstronExceptionType.General, e);
        }
    }

    /**
     * History counterpart of getItemListSize; only the history/getSize path differs, and the
     * filters are built the same way.
     */
    @Override
    public <T extends AstronUserItemHistoryListSizeModel> int getItemHistoryListSize(final Context context, final String token, final String typeId, final String appId, final String contentId, final String extra1, final String extra2, final String extra3, final AstronHandler<T> handler) throws AstronUsersException {
        try {
            // 인자 유효성 검사
            if (AstronClientStringUtil.isNullSpace(typeId)) {
                // typeId alone is required here as well.
                throw new AstronUsersException(AstronExceptionType.BadParameter);
            }

            // URL 구성
            String apiUrl = String.format("https://api.service.example/api/post/users/inventory/%1$s", "history/getSize");

            // 헤더 및 데이터 구성
            Map<String, String> header = new HashMap<>();
            header.put("Authorization", token);
            Map<String, Object> params = new HashMap<>();
            params.put("typeId", typeId);

            if (!AstronClientStringUtil.isNullSpace(appId)) {
                params.put("appId", appId);
            }
            if (!AstronClientStringUtil.isNullSpace(contentId)) {
                params.put("contentId", contentId);
            }
            if (!AstronClientStringUtil.isNullSpace(extra1)) {
                params.put("extra1", extra1);
            }
            if (!AstronClientStringUtil.isNullSpace(extra2)) {
                params.put("extra2", extra2);
            }
            if (!AstronClientStringUtil.isNullSpace(extra3)) {
                params.put("extra3", extra3);
            }

            // 쿼리 생성
            QueryMaker queryMaker = new QueryMaker();
            queryMaker.setRequestParam(params);

            List<HttpPostItemType> params1 = new ArrayList<>();
            params1.add(new HttpPostItemType("REQUESTDATA", new JSONBody(queryMaker.getQuery().toString())));

            // The response goes directly to the caller's history-size handler.
            return AsyncHttpRequest.post(apiUrl, params1, header, requestTimeout, handler);
        } catch (UnsupportedEncodingException e) {
            throw new AstronUsersException(AstronExceptionType.General, e);
        } catch (JSONException e) {
            throw new AstronUsersException(AstronExceptionType.General, e);
        }
    }

    //endregion

    //region ===== 포인트

    @Override
    public int addPoint(final Context context, final String token, final String typeId, final String appId, final long pointValue, final String transactionId, final AstronUserPointCallback callback) throws AstronUsersException {
        // typeId and appId are required and pointValue must be zero or more; for example a
        // pointValue of -1 throws BadParameter at once and no request is queued, while 0 is
        // accepted. transactionId is optional.
        try {
            // 인자 유효성 검사
            if (AstronClientStringUtil.isNullSpace(typeId) ||    // pointValue는 long 형이기 때문에 null 검사 필요 없음.
                    AstronClientStringUtil.isNullSpace(appId) ||
                    pointValue < 0) {
                throw new AstronUsersException(AstronExceptionType.BadParameter);
            }

            // URL 구성
            String apiUrl = String.format("https://api.service.example/api/post/users/point/%1$s", "add");

            // 헤더 및 데이터 구성
            Map<String, String> header = new HashMap<>();
            header.put("Authorization", token);
            Map<String, Object> params = new HashMap<>();
            params.put("typeId", typeId);
            params.put("appId", appId);
            // The long is boxed to Long; no upper bound is checked.
            params.put("pointValue", pointValue);
            // A flagged transactionId is left out, so the request then goes out without it.
            if (!AstronClientStringUtil.isNullSpace(transactionId)) {
                params.put("transactionId", transactionId);
            }

            // 쿼리 생성
            QueryMaker queryMaker = new QueryMaker();
            queryMaker.setRequestParam(params);

            List<HttpPostItemType> params1 = new ArrayList<>();
            params1.add(new HttpPostItemType("REQUESTDATA", new JSONBody(queryMaker.getQuery().toString())));

            // The private handler adapts the point model to AstronUserPointCallback, which always
            // receives a points value and an exception, either of which may be null.
            return AsyncHttpRequest.post(apiUrl, params1, header, requestTimeout, new AstronHandler<AstronUserCurrPointModel>() {
                @Override
                public void onFailure(AstronException exception) {
                    // A transport or parse failure gives no points and an AstronUserPointException
                    // carrying the same exception type.
                    callback.onResult(null, new AstronUserPointException(exception.getExceptionType()));
                }

                @Override
                public void onSuccess(AstronUserCurrPointModel resultData) {
                    // A null response or any result code other than OK is reported as
                    // DuplicateTransactionId; if the response exists, its current points are still
                    // passed along.
                    if(resultData == null || resultData.getResultCode() != AstronRespBaseModel.ResultCodeType.OK) {
                        callback.onResult(resultData != null ? resultData.getCurrentUserPoints() : null, new AstronUserPointException(AstronExceptionType.DuplicateTransactionId));
                    } else {
                        // On OK the current points are delivered with a null exception.
                        callback.onResult(resultData.getCurrentUserPoints(), null);
                    }
                }
            });

        } catch (UnsupportedEncodingException e) {
            throw new AstronUsersException(AstronExceptionType.General, e);
        } catch (JSONException e) {
            throw new AstronUsersException(AstronExceptionType.General, e);
        }
    }

    /**
     * Same validation and body as addPoint, without a transactionId field, posted to the spend
     * endpoint.
     */
    @Override
    public int spendPoint(final Context context, final String token, final String typeId, final String appId, final long pointValue, final AstronUserPointCallback callback) throws AstronUsersException {
        try {
            // 인자 유효성 검사
            if (AstronClientStringUtil.isNullSpace(typeId) ||    // pointValue는 long 형이기 때문에 null 검사 필요 없음.
                    AstronClientStringUtil.isNullSpace(appId) ||
                    pointValue < 0) {
                // As in addPoint, pointValue 0 passes and any negative value throws BadParameter
                // before posting.
                throw new AstronUsersException(AstronExceptionType.BadParameter);
            }

            // URL 구성
            String apiUrl = String.format("https://api.service.example/api/post/users/point/%1$s", "spend");

            // 헤더 및 데이터 구성
            Map<String, String> header = new HashMap<>();
            header.put("Authorization", token);
            Map<String, Object> params = new HashMap<>();
            params.put("typeId", typeId);
            params.put("appId", appId);
            params.put("pointValue", pointValue);

            // 쿼리 생성
            QueryMaker queryMaker = new QueryMaker();
            queryMaker.setRequestParam(params);

            List<HttpPostItemType> params1 = new ArrayList<>();
            params1.add(new HttpPostItemType("REQUESTDATA", new JSONBody(queryMaker.getQuery().toString())));

            // Same adapter shape as addPoint; only the exception type used for unsuccessful
            // responses differs.
            return AsyncHttpRequest.post(apiUrl, params1, header, requestTimeout, new AstronHandler<AstronUserCurrPointModel>() {
                @Override
                public void onFailure(AstronException exception) {
                    // Failures keep their original exception type, repackaged as an
                    // AstronUserPointException.
                    callback.onResult(null, new AstronUserPointException(exception.getExceptionType()));
                }

                @Override
                public void onSuccess(AstronUserCurrPointModel resultData) {
                    if(resultData == null || resultData.getResultCode() != AstronRespBaseModel.ResultCodeType.OK) {
                        // Null or non-OK responses are reported as NotEnoughPoint, whatever the
                        // server's result code was, with points from the response when one exists.
                        callback.onResult(resultData != null ? resultData.getCurrentUserPoints() : null, new AstronUserPointException(AstronExceptionType.NotEnoughPoint));
                    } else {
                        // Success hands back the points from the response with no exception.
                        callback.onResult(resultData.getCurrentUserPoints(), null);
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            throw new AstronUsersException(AstronExceptionType.General, e);
        } catch (JSONException e) {
            throw new AstronUsersException(AstronExceptionType.General, e);
        }
    }

    @Override
    public int getCurrentPoints(final Context context, final String token, final String typeId, final AstronUserPointCallback callback) throws AstronUsersException {
        // Passing null appId means the request carries only typeId.
        return getCurrentPoints(context, token, typeId, null, callback); // 오버로딩
    }

    /**
     * Reads the balance from current/get; only typeId is required, and non-OK or null responses
     * are reported as General rather than a point-specific type.
     */
    @Override
    public int getCurrentPoints(final Context context, final String token, final String typeId, final String appId, final AstronUserPointCallback callback) throws AstronUsersException {
        try {
            // 인자 유효성 검사
            if (AstronClientStringUtil.isNullSpace(typeId)) {
                throw new AstronUsersException(AstronExceptionType.BadParameter);
            }

            // URL 구성
            String apiUrl = String.format("https://api.service.example/api/post/users/point/%1$s", "current/get");

            // 헤더 및 데이터 구성
            Map<String, String> header = new HashMap<>();
            header.put("Authorization", token);
            Map<String, Object> params = new HashMap<>();
            params.put("typeId", typeId);
            if(!AstronClientStringUtil.isNullSpace(appId)) {
                params.put("appId", appId);
            }
            // 쿼리 생성
            QueryMaker queryMaker = new QueryMaker();
            queryMaker.setRequestParam(params);

            List<HttpPostItemType> params1 = new ArrayList<>();
            params1.add(new HttpPostItemType("REQUESTDATA", new JSONBody(queryMaker.getQuery().toString())));

            // The wrapping handler turns the point model into the callback's points-and-exception
            // pair.
            return AsyncHttpRequest.post(apiUrl, params1, header, requestTimeout, new AstronHandler<AstronUserCurrPointModel>() {
                @Override
                public void onFailure(AstronException exception) {
                    // Network or parse failures give null points and the failure's exception type.
                    callback.onResult(null, new AstronUserPointException(exception.getExceptionType()));
                }

                @Override
                public void onSuccess(AstronUserCurrPointModel resultData) {
                    // The null case is split out first so a missing response yields null points
                    // with General.
                    if(resultData != null) {
                        if (resultData.getResultCode() == AstronRespBaseModel.ResultCodeType.OK) {
                            callback.onResult(resultData.getCurrentUserPoints(), null);
                        } else {
                            // resultData is non-null in this branch, so the response's points are
                            // passed with a General exception.
                            callback.onResult(resultData != null ? resultData.getCurrentUserPoints() : null, new AstronUserPointException(AstronExceptionType.General));
                        }
                    } else {
                        // A successful call with no parsed model is still reported as a General
                        // failure.
                        callback.onResult(null, new AstronUserPointException(AstronExceptionType.General));
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            throw new AstronUsersException(AstronExceptionType.General, e);
        } catch (JSONException e) {
            throw new AstronUsersException(AstronExceptionType.General, e);
        }
    }

    @Override
    public <T extends AstronUserPointHistoryModel> int getPointHistory(final Context context, final String token, final String typeId, final PointHistoryOption pointHistoryOption, final int pageNum, final int pageSize, final AstronHandler<T> astronHandler) throws AstronUsersException {
        // The short form leaves appId out of the body.
        return getPointHistory(context, token, typeId, pointHistoryOption, null, pageNum, pageSize, astronHandler);
    }

    /**
     * Lists point changes with paging; pointHistoryOption is required in practice because its
     * toString is called unconditionally.
     */
    @Override
    public <T extends AstronUserPointHistoryModel> int getPointHistory(final Context context, final String token, final String typeId, final PointHistoryOption pointHistoryOption, final String appId, final int pageNum, final int pageSize, final AstronHandler<T> astronHandler) throws AstronUsersException {
        try {
            // 인자 유효성 검사
            if (AstronClientStringUtil.isNullSpace(typeId)) {
                // typeId is the only argument checked here.
                throw new AstronUsersException(AstronExceptionType.BadParameter);
            }

            // URL 구성
            String apiUrl = String.format("https://api.service.example/api/post/users/point/%1$s", "history/get");

            // 헤더 및 데이터 구성
            Map<String, String> header = new HashMap<>();
            header.put("Authorization", token);
            Map<String, Object> params = new HashMap<>();
            params.put("typeId", typeId);
            // A null pointHistoryOption throws NullPointerException at this call, which the catch
            // clauses below do not catch, so it reaches the caller unwrapped.
            params.put("option", pointHistoryOption.toString());
            if(!AstronClientStringUtil.isNullSpace(appId)) {
                params.put("appId", appId);
            }
            Map<String, Object> paging = new HashMap<>();
            paging.put("pageNum", pageNum);
            paging.put("pageSize", pageSize);
            // Paging uses the same pagingModel key as the item listings.
            params.put("pagingModel", paging);

            // 쿼리 생성
            QueryMaker queryMaker = new QueryMaker();
            queryMaker.setRequestParam(params);

            List<HttpPostItemType> params1 = new ArrayList<>();
            params1.add(new HttpPostItemType("REQUESTDATA", new JSONBody(queryMaker.getQuery().toString())));

            // The caller's handler receives the history page directly.
            return AsyncHttpRequest.post(apiUrl, params1, header, requestTimeout, astronHandler);

        } catch (UnsupportedEncodingException e) {
            throw new AstronUsersException(AstronExceptionType.General, e);
        } catch (JSONException e) {
            throw new AstronUsersException(AstronExceptionType.General, e);
        }
    }
    //endregion

    //region ===== 로그인

    @Override
    public <T extends AstronRespBaseModel> int releaseDevice(final Context context, final String token, final List<String> deviceIdList, final AstronHandler<T> astronHandler) throws AstronUsersException {
        // Passing null appId and authType leaves only deviceIdList in the body.
        return releaseDevice(context, token, null, null, deviceIdList, astronHandler);
    }

    /**
     * Nothing is validated: appId and authType are optional, and deviceIdList is put in as given,
     * so a null or empty list is passed to QueryMaker unchanged.
     */
    @Override
    public <T extends AstronRespBaseModel> int releaseDevice(final Context context, final String token, final String appId, final String authType, final List<String> deviceIdList, final AstronHandler<T> astronHandler) throws AstronUsersException {
        try {
            // URL 구성
            String apiUrl = String.format("https://api.service.example/api/post/users/%1$s", "releaseDevice");

            // 헤더 및 데이터 구성
            Map<String, String> header = new HashMap<>();
            header.put("Authorization", token);
            Map<String, Object> params = new HashMap<>();
            if(!AstronClientStringUtil.isNullSpace(appId)) {
                params.put("appId", appId);
            }
            if(!AstronClientStringUtil.isNullSpace(authType)) {
                params.put("authType", authType);
            }
            params.put("deviceIdList", deviceIdList);

            // 쿼리 생성
            QueryMaker queryMaker = new QueryMaker();
            queryMaker.setRequestParam(params);

            List<HttpPostItemType> params1 = new ArrayList<>();
            // The query text is written to the Android log at error level before sending; getQuery
            // is evaluated once for the log and again for the body.
            Log.e("tetetet", queryMaker.getQuery().toString());
            params1.add(new HttpPostItemType("REQUESTDATA", new JSONBody(queryMaker.getQuery().toString())));
            return AsyncHttpRequest.post(apiUrl, params1, header, requestTimeout, astronHandler);

        } catch (UnsupportedEncodingException e) {
            throw new AstronUsersException(AstronExceptionType.General, e);
        } catch (JSONException e) {
            throw new AstronUsersException(AstronExceptionType.General, e);
        }
    }

    /**
     * No argument is required; the response is cached in astronUserDeviceList before it is
     * forwarded, so the field already holds the new list when the caller's onSuccess runs.
     */
    @Override
    public <T extends AstronUserDeviceListModel> int getDeviceList(final Context context, final String token, final String appId, final String authType, final AstronHandler<T> astronHandler) throws AstronUsersException {
        try {
            // URL 구성
            String apiUrl = String.format("https://api.service.example/api/post/users/%1$s", "deviceList");

            // 헤더 및 데이터 구성
            Map<String, String> header = new HashMap<>();
            header.put("Authorization", token);
            Map<String, Object> params = new HashMap<>();

            if(!AstronClientStringUtil.isNullSpace(appId)) {
                params.put("appId", appId);
            }

            if(!AstronClientStringUtil.isNullSpace(authType)) {
                params.put("authType", authType);
            }

            // 쿼리 생성
            QueryMaker queryMaker = new QueryMaker();
            queryMaker.setRequestParam(params);

            List<HttpPostItemType> params1 = new ArrayList<>();
            params1.add(new HttpPostItemType("REQUESTDATA", new JSONBody(queryMaker.getQuery().toString())));

            // The wrapper is typed to the base device-list model and casts back to T when
            // forwarding.
            return AsyncHttpRequest.post(apiUrl, params1, header, requestTimeout, new AstronHandler<AstronUserDeviceListModel>() {
                @Override
                public void onFailure(AstronException exception) {
                    // Failures are forwarded unchanged and leave the cached device list as it was.
                    astronHandler.onFailure(exception);
                }

                @Override
                public void onSuccess(AstronUserDeviceListModel resultData) {
                    // Stored even when resultData is null, so a null response clears the cached
                    // list.
                    astronUserDeviceList = resultData;
                    astronHandler.onSuccess((T) resultData);
                }
            });
        } catch (UnsupportedEncodingException e) {
            throw new AstronUsersException(AstronExceptionType.General, e);
        } catch (JSONException e) {
            throw new AstronUsersException(AstronExceptionType.General, e);
        }
    }

    @Override
    public <T extends AstronUserDeviceListModel> int getDeviceList(final Context context, final String token, final AstronHandler<T> astronHandler) throws AstronUsersException {
        // Leaves appId and authType out of the body.
        return getDeviceList(context, token, null, null, astronHandler);
    }

    @Override
    public int signInViaGoogle(final Context context, final String token, final String appId, final String gpUserId, final String gpAccessToken, final AstronUserCallback callback) throws AstronUsersException {
        // Fixes the auth-type code; signIn sends it unchanged as authType and does all the
        // validation.
        return signIn(context, token, appId, "GG", gpUserId, gpAccessToken, callback);
    }

    @Override
    public int signInViaFacebook(final Context context, final String token, final String appId, final String fbUserId, final String fbAccessToken, final AstronUserCallback callback) throws AstronUsersException {
        // Same delegation with a different fixed auth-type code.
        return signIn(context, token, appId, "FB", fbUserId, fbAccessToken, callback);
    }

    @Override
    public int signInViaAstron(final Context context, final String token, final String appId, final String astronUserId, final String astronAccessToken, final AstronUserCallback callback) throws AstronUsersException {
        // Same delegation; the user id and access token are checked in signIn, not here.
        return signIn(context, token, appId, "QU", astronUserId, astronAccessToken, callback);
    }

    /**
     * 로그인 요청 함수
     *
     * @param context      애플리케이션 콘텍스트
     * @param token        액세스 토큰
     * @param appId        로그인 요청 할 애플리케이션 아이디
     * @param authType     인증 타입
     * @param authUserId   사용자 아이디
     * @param accessToken  액세스 토큰
     * @param callback     콜백 핸들러
     *
     * @return Async 태스크 아이디
     *
     * @throws AstronUsersException Astron Users 관리자 예외
     */
    private int signIn(final Context context, final String token, final String appId, final String authType, final String authUserId, final String accessToken, final AstronUserCallback callback) throws AstronUsersException {
        // Only authType, authUserId and accessToken are checked; appId is put in the body even
        // when null. The checks run before the context is used, so bad arguments fail with
        // BadParameter without touching Android settings.
        try {
            // 인자 유효성 검사
            if (AstronClientStringUtil.isNullSpace(authType) ||
                    AstronClientStringUtil.isNullSpace(authUserId) ||
                    AstronClientStringUtil.isNullSpace(accessToken)) {
                throw new AstronUsersException(AstronExceptionType.BadParameter);
            }

            // 디바이스 정보 획득
            String androidID  = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Build.HARDWARE, passed through getNullToSpace, is used only when Build.MODEL is
            // null.
            String deviceInfo = Build.MODEL != null ? Build.MODEL : AstronClientStringUtil.getNullToSpace(Build.HARDWARE);
            String os         = "Android";

            // URL 구성
            String url = String.format("https://api.service.example/api/post/users/%1$s", "auth");

            // 헤더 및 데이터 구성
            Map<String, String> header = new HashMap<String, String>();
            header.put("Authorization", token);

            Map<String, Object> params = new HashMap<String, Object>();
            // The constructor guarantees this value passed its isNullSpace check.
            params.put("serviceId", serviceId);
            params.put("appId", appId);
            params.put("authType", authType);                           // QU : 자체 계정, FB : 페이스북, GG : 구글
            params.put("authUserId", authUserId);
            params.put("authAccessToken", accessToken);
            params.put("deviceId", androidID);
            params.put("deviceModel", deviceInfo);
            params.put("deviceOS", os);
            // Locale.getCountry gives an empty string when the default locale has no country, and
            // that empty string is sent.
            params.put("countryCode", Locale.getDefault().getCountry()); // Locale

            QueryMaker queryMaker = new QueryMaker();
            queryMaker.setRequestParam(params);

            List<HttpPostItemType> params1 = new ArrayList<>();
            params1.add(new HttpPostItemType("REQUESTDATA", new JSONBody(queryMaker.getQuery().toString())));

            // 사용자 정보 데이터 멤버를 갱신하도록 콜백 추가
            return AsyncHttpRequest.post(url, params1, header, requestTimeout, new AstronHandler<AstronUserModel>() {
                @Override
                public void onFailure(AstronException exception) {
                    // A failed sign-in drops any previously cached user before the callback runs.
                    astronUser = null;
                    // The failure is repackaged as an AstronUsersException of the same type, with
                    // no user model.
                    callback.onResult(null, new AstronUsersException(exception.getExceptionType()));
                }

                @Override
                public void onSuccess(AstronUserModel resultData) {
                    // A null model does not clear an earlier cached user, yet the callback below
                    // still gets null with no exception, so callers must check the result for
                    // null.
                    if (resultData != null) {
                        astronUser = resultData;
                    }

                    callback.onResult(resultData, null);
                }
            });
        } catch (UnsupportedEncodingException e) {
            throw new AstronUsersException(AstronExceptionType.General, e);
        } catch (JSONException e) {
            throw new AstronUsersException(AstronExceptionType.General, e);
        }
    }

    /**
     * Posts with no body, so there is nothing to encode and no checked encoding or JSON exceptions
     * to wrap; the empty suffix makes the URL end in users/.
     */
    @Override
    public int getUserInfo(final Context context, final String token, final AstronUserCallback callback) throws AstronUsersException {
        // URL 구성
        String apiUrl = String.format("https://api.service.example/api/post/users/%1$s", "");

        // 헤더 및 데이터 구성
        Map<String, String> header = new HashMap<>();
        header.put("Authorization", token);

        // A null parts list is passed, so the token header is the only thing this request carries.
        return AsyncHttpRequest.post(apiUrl, null, header, requestTimeout, new AstronHandler<AstronUserModel>() {
            @Override
            public void onFailure(AstronException exception) {
                // As in signIn, a failure clears the cached user.
                astronUser = null;
                callback.onResult(null, new AstronUsersException(exception.getExceptionType()));
            }

            @Override
            public void onSuccess(AstronUserModel resultData) {
                // A null model leaves the cache as it was while the callback still receives null
                // with no exception.
                if (resultData != null) {
                    astronUser = resultData;
                }

                callback.onResult(resultData, null);
            }
        });
    }

    /**
     * Posts to the delete endpoint with only the token header; any success, even with a null
     * model, clears the cached user.
     */
    @Override
    public <T extends AstronRespBaseModel> int unsubscribe(final Context context, final String token, final AstronHandler<T> astronHandler) throws AstronUsersException {
        // URL 구성
        String apiUrl = String.format("https://api.service.example/api/post/users/%1$s", "delete");

        // 헤더 구성
        Map<String, String> header = new HashMap<>();
        header.put("Authorization", token);

        return AsyncHttpRequest.post(apiUrl, null, header, requestTimeout, new AstronHandler<AstronRespBaseModel>() {
            @Override
            public void onFailure(AstronException exception) {
                // Failures leave the cached user in place and go to the caller unchanged.
                astronHandler.onFailure(exception);
            }

            @Override
            public void onSuccess(AstronRespBaseModel resultData) {
                // Cleared before the caller's handler runs, so the handler already sees no cached
                // user.
                astronUser = null;
                astronHandler.onSuccess((T) resultData);
            }
        });
    }

    /**
     * Posts to releaseAuth with only the token header; unlike unsubscribe, the cached user is
     * cleared only when a non-null model comes back.
     */
    @Override
    public <T extends AstronRespBaseModel> int signOut(final Context context, final String token, final AstronHandler<T> astronHandler) throws AstronUsersException {
        // URL 구성
        String apiUrl = String.format("https://api.service.example/api/post/users/%1$s", "releaseAuth");

        // 헤더 및 데이터 구성
        Map<String, String> header = new HashMap<>();
        header.put("Authorization", token);

        return AsyncHttpRequest.post(apiUrl, null, header, requestTimeout, new AstronHandler<AstronRespBaseModel>() {
            @Override
            public void onFailure(AstronException exception) {
                // A failed sign-out keeps the cached user and forwards the exception as-is.
                astronHandler.onFailure(exception);
            }

            @Override
            public void onSuccess(AstronRespBaseModel resultData) {
                // 사용자 정보 데이터 멤버 삭제 처리
                if (resultData != null) {
                    astronUser = null;
                }
                // The response is forwarded whether or not it was null.
                astronHandler.onSuccess((T) resultData);
            }
        });
    }

    /**
     * No argument is required; appId is optional, and the paging map is nested under the key
     * paging, unlike the pagingModel key of the item and point listings.
     */
    @Override
    public <T extends AstronRespBaseModel> int getLoginHistory(final Context context, final String token, final String appId, final int pageNum, final int pageSize, final AstronHandler<T> handler) throws AstronUsersException {
        try {
            // URL 구성
            String url = "https://api.service.example/api/post/users/loginHistory";

            // 헤더 및 데이터 구성
            Map<String, String> header = new HashMap<String, String>();
            header.put("Authorization", token);

            Map<String, Object> params = new HashMap<String, Object>();
            if(!AstronClientStringUtil.isNullSpace(appId)) {
                params.put("appId", appId);
            }

            Map<String, Object> paging = new HashMap<String, Object>();
            paging.put("pageNum", pageNum);
            paging.put("pageSize", pageSize);
            // pageNum and pageSize are sent without range checks.
            params.put("paging", paging);

            QueryMaker queryMaker = new QueryMaker();
            queryMaker.setRequestParam(params);

            List<HttpPostItemType> params1 = new ArrayList<>();
            params1.add(new HttpPostItemType("REQUESTDATA", new JSONBody(queryMaker.getQuery().toString())));

            // The caller's handler receives the history page directly.
            return AsyncHttpRequest.post(url, params1, header, requestTimeout, handler);
        } catch (UnsupportedEncodingException e) {
            throw new AstronUsersException(AstronExceptionType.General, e);
        } catch (JSONException e) {
            throw new AstronUsersException(AstronExceptionType.General, e);
        }
    }

    //endregion

    //region ===== 회원가입 & 계정 중복 체크

    @Override
    public <T extends AstronRespBaseModel> int checkDuplicateAccount(final Context context, final String token, final String email, final AstronHandler<T> astronRespParseHandler) throws AstronUsersException {
        // Only email is required; it must pass isNullSpace, and serviceId from the constructor
        // goes into the body with it.
        try {
            // 이메일 검사 추가적 필요 함
            if (AstronClientStringUtil.isNullSpace(email)) {
                throw new AstronUsersException(AstronExceptionType.BadParameter);
            }

            // URL 구성
            String url = "https://api.service.example/api/post/users/sign/checkDuplicateAccount";

            // 헤더 및 데이터 구성
            Map<String, String> header = new HashMap<String, String>();
            header.put("Authorization", token);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("serviceId", serviceId);
            params.put("email", email);

            QueryMaker queryMaker = new QueryMaker();
            queryMaker.setRequestParam(params);

            List<HttpPostItemType> params1 = new ArrayList<>();
            params1.add(new HttpPostItemType("REQUESTDATA", new JSONBody(queryMaker.getQuery().toString())));

            // The result model reaches the caller's handler without wrapping.
            return AsyncHttpRequest.post(url, params1, header, requestTimeout, astronRespParseHandler);
        } catch (UnsupportedEncodingException e) {
            throw new AstronUsersException(AstronExceptionType.General, e);
        } catch (JSONException e) {
            throw new AstronUsersException(AstronExceptionType.General, e);
        }
    }

    /**
     * token, appId, email, password, nickName and sex are required; birthDay is optional and sent
     * as given without a format check.
     */
    @Override
    public <T extends AstronRespBaseModel> int signUp(final Context context, final String token, final String appId, final String email, final String password, final String nickName, final AstronUserSexType sex, final String birthDay, final AstronHandler<T> astronRespParseHandler) throws AstronUsersException {
        try {
            // This is the only method here that also rejects a token flagged by isNullSpace; sex
            // goes through the same isNullSpace call as the strings.
            if (AstronClientStringUtil.isNullSpace(token) ||
                    AstronClientStringUtil.isNullSpace(appId) ||
                    AstronClientStringUtil.isNullSpace(email) ||
                    AstronClientStringUtil.isNullSpace(password) ||
                    AstronClientStringUtil.isNullSpace(nickName) ||
                    AstronClientStringUtil.isNullSpace(sex)) {
                throw new AstronUsersException(AstronExceptionType.BadParameter);
            }

            // URL 구성
            String url = "https://api.service.example/api/post/users/sign/signUp";

            // 헤더 및 데이터 구성
            Map<String, String> header = new HashMap<String, String>();
            header.put("Authorization", token);

            // 데이터 구성
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("serviceId", serviceId);
            // The app id is sent under the key applicationId, not appId as in the other requests.
            params.put("applicationId", appId);
            params.put("email", email);
            params.put("password", password);
            params.put("nickName", nickName);
            // SEX_TYPE_NONE leaves the field out; any other value is sent as the code from
            // getTypeInitial.
            if (sex != AstronUserSexType.SEX_TYPE_NONE) {
                params.put("sex", sex.getTypeInitial());
            }
            // birthDay is sent as given when present, with no date-format check.
            if (!AstronClientStringUtil.isNullSpace(birthDay)) {
                params.put("birthDay", birthDay);
            }

            // 쿼리 생성
            QueryMaker queryMaker = new QueryMaker();
            queryMaker.setRequestParam(params);

            List<HttpPostItemType> params1 = new ArrayList<>();
            params1.add(new HttpPostItemType("REQUESTDATA", new JSONBody(queryMaker.getQuery().toString())));

            // The sign-up response goes directly to the caller's handler; no user is cached from
            // it.
            return AsyncHttpRequest.post(url, params1, header, requestTimeout, astronRespParseHandler);
        } catch (UnsupportedEncodingException e) {
            throw new AstronUsersException(AstronExceptionType.General, e);
        } catch (JSONException e) {
            throw new AstronUsersException(AstronExceptionType.General, e);
        }
    }

    //endregion
}
