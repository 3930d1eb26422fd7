/*
 * Exposes the signedUser map nested in a sign-up response body through typed getters. Each getter
 * first checks that the body and signedUser exist. If either is missing, the string getters and
 * getSex return null and the date getters return 0. The string getters cast directly, so a
 * non-String value throws ClassCastException. The date getters instead swallow any failure and
 * return 0.
 */
package com.brivario.astron.sdk.services.users.model;

import com.brivario.astron.sdk.common.model.AstronRespBaseModel;

import java.util.Map;

/**
 * 사용자 관련 모델
 */
public class AstronUserSignUpModel extends AstronRespBaseModel {
    public String getServiceId() {
        String ret = null;
        if (resultBody != null) {
            if (resultBody.get("signedUser") != null){
                ret = (String)((Map<String, Object>)resultBody.get("signedUser")).get("serviceId");
            }
        }
        return ret;
    }

    public String getApplicationId() {
        String ret = null;
        if (resultBody != null) {
            if (resultBody.get("signedUser") != null){
                ret = (String)((Map<String, Object>)resultBody.get("signedUser")).get("applicationId");
            }
        }
        return ret;
    }

    public String getEmail() {
        String ret = null;
        if (resultBody != null) {
            if (resultBody.get("signedUser") != null){
                ret = (String)((Map<String, Object>)resultBody.get("signedUser")).get("email");
            }
        }
        return ret;
    }

    /**
     * Maps "M" and "F" to their constants. Any other value, including a missing sex key, becomes
     * SEX_TYPE_NONE. Null comes back only when the body or signedUser is absent.
     */
    public AstronUserSexType getSex() {
        AstronUserSexType ret = null;
        if (resultBody != null) {
            if (resultBody.get("signedUser") != null) {
                String sex = (String)((Map<String, Object>)resultBody.get("signedUser")).get("sex");
                if("M".equals(sex)){
                    ret = AstronUserSexType.SEX_TYPE_M;
                } else if("F".equals(sex)){
                    ret = AstronUserSexType.SEX_TYPE_F;
                } else {
                    ret = AstronUserSexType.SEX_TYPE_NONE;
                }
            }
        }
        return ret;
    }

    public String getBirthDay() {
        String ret = null;
        if (resultBody != null) {
            if (resultBody.get("signedUser") != null){
                ret = (String)((Map<String, Object>)resultBody.get("signedUser")).get("birthDay");
            }
        }
        return ret;
    }

    /**
     * The cast accepts only a Long. An Integer value fails the cast and a missing key fails on
     * unboxing; the empty catch turns both into 0.
     */
    public long getRegisterDate() {
        long ret = 0;
        if (resultBody != null) {
            if (resultBody.get("signedUser") != null){
                try {
                    ret = (Long)((Map<String, Object>)resultBody.get("signedUser")).get("registerDate");
                } catch(Exception e){}
            }
        }
        return ret;
    }

    /**
     * Same rules as getRegisterDate: 0 unless modifyDate is present as a Long.
     */
    public long getModifyDate() {
        long ret = 0;
        if (resultBody != null) {
            if (resultBody.get("signedUser") != null){
                try {
                    ret = (Long)((Map<String, Object>)resultBody.get("signedUser")).get("modifyDate");
                } catch(Exception e){}
            }
        }
        return ret;
    }
}
