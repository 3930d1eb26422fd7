/*
 * Turns the loginHistoryList array in a response body into AstronUserLoginHistoryModel objects,
 * one per map, through the private convert helper.
 */
package com.brivario.astron.sdk.services.users.model;

import com.brivario.astron.sdk.common.model.AstronRespBaseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 사용자 관련 모델
 */
public class AstronUserLoginHistoryListModel extends AstronRespBaseModel {

    /**
     * Returns null, not an empty list, when the body or the loginHistoryList key is absent.
     */
    public List<AstronUserLoginHistoryModel> getUserLoginHistoryList() {
        List<AstronUserLoginHistoryModel> ret = null;
        if (resultBody != null && resultBody.get("loginHistoryList") != null) {
            ret = this.convert((List<Map<String, Object>>) resultBody.get("loginHistoryList"));
        }
        return ret;
    }

    /**
     * Passes each map's fields to the constructor. registerDate goes through toString and
     * Long.parseLong, so an Integer or Long 1500 and the string "1500" all give 1500L. A missing
     * registerDate throws.
     */
    private List<AstronUserLoginHistoryModel> convert(List<Map<String, Object>> sources) {
        List<AstronUserLoginHistoryModel> loginHistoryList = new ArrayList<AstronUserLoginHistoryModel>();
        for (Map<String, Object> item : sources) {
            loginHistoryList.add(new AstronUserLoginHistoryModel(
                    (String)item.get("serviceId"),
                    (String)item.get("appId"),
                    (String)item.get("countryCode"),
                    (String)item.get("clientIP"),
                    Long.parseLong(item.get("registerDate").toString())
            ));
        }
        return loginHistoryList;
    }
}
