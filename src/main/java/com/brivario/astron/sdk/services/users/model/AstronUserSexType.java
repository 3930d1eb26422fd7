/*
 * Three sex values, each holding the one-letter initial used in responses; SEX_TYPE_NONE holds
 * null.
 */
package com.brivario.astron.sdk.services.users.model;

public enum AstronUserSexType {
    SEX_TYPE_NONE(null),
    SEX_TYPE_M("M"),
    SEX_TYPE_F("F");

    private String typeInitial;

    AstronUserSexType(String typeInitial){
        this.typeInitial = typeInitial;
    }

    public String getTypeInitial() {
        return typeInitial;
    }
}
