/*
 * Reads the boolean usableAccount flag from a duplicate-check response body held by the base
 * model.
 */
package com.brivario.astron.sdk.services.users.model;

import com.brivario.astron.sdk.common.model.AstronRespBaseModel;

/**
 * 사용자 관련 모델
 */
public class AstronUserCheckDupModel extends AstronRespBaseModel {

    /**
     * Returns false when the body or the key is missing, or when the value is not a Boolean,
     * because the empty catch swallows the failed cast.
     */
    public boolean isUsableAccount() {
        boolean ret = false;
        try {
            if (this.resultBody != null){
                if (this.resultBody.get("usableAccount") != null){
                    ret = (Boolean)this.resultBody.get("usableAccount");
                }
            }
        } catch(Exception e){

        }

        return ret;
    }

}
