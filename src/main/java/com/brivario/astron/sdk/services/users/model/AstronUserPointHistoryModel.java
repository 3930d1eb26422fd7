package com.brivario.astron.sdk.services.users.model;

import com.brivario.astron.sdk.common.model.AstronRespBaseModel;

/**
 * Point history (resultBody "pointHistoryList").
 */
public class AstronUserPointHistoryModel extends AstronRespBaseModel {
}
