/*
 * Declares no fields or methods, so an instance carries no data of its own.
 */
package com.calvozo.gogonetpas.api.model.upload_qr_token;

public class UploadQrTokenData {

}
