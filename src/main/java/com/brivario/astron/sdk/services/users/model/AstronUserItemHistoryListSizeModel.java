package com.brivario.astron.sdk.services.users.model;

import com.brivario.astron.sdk.common.model.AstronRespBaseModel;

/**
 * Number of item history entries (resultBody "size").
 */
public class AstronUserItemHistoryListSizeModel extends AstronRespBaseModel {
}
