package com.brivario.astron.sdk.services.users.model;

import com.brivario.astron.sdk.common.model.AstronRespBaseModel;

/**
 * Signed-in user (resultBody "user").
 */
public class AstronUserModel extends AstronRespBaseModel {
}
