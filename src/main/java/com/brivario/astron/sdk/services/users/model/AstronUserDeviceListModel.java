package com.brivario.astron.sdk.services.users.model;

import com.brivario.astron.sdk.common.model.AstronRespBaseModel;

/**
 * Devices the user is signed in on (resultBody "deviceList").
 */
public class AstronUserDeviceListModel extends AstronRespBaseModel {
}
