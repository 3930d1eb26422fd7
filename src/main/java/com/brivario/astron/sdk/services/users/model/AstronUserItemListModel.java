package com.brivario.astron.sdk.services.users.model;

import com.brivario.astron.sdk.common.model.AstronRespBaseModel;

/**
 * Inventory items or item history (resultBody "itemList").
 */
public class AstronUserItemListModel extends AstronRespBaseModel {
}
