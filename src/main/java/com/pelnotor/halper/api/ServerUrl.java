/*
 * Maps each server action to the relative script name held in value.
 */
package com.pelnotor.halper.api;

public enum ServerUrl {

    UpdateDeviceToken("token_update.php"),
    SendStatus("b_u.php");

    String value;

    ServerUrl(String value) {

        this.value = value;
    }
}
