package com.brivario.astron.sdk.services.users.model;

import com.brivario.astron.sdk.common.model.AstronRespBaseModel;

/**
 * Sum of the inventory items' ea (resultBody "totalEa").
 */
public class AstronUserItemListSumModel extends AstronRespBaseModel {
}
