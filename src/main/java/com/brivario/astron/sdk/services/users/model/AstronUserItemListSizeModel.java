package com.brivario.astron.sdk.services.users.model;

import com.brivario.astron.sdk.common.model.AstronRespBaseModel;

/**
 * Number of inventory items (resultBody "size").
 */
public class AstronUserItemListSizeModel extends AstronRespBaseModel {
}
