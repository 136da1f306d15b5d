package com.calvozo.gogonetpas.api.model.delete_account;

/**
 * The data object in the success reply is empty, so this class maps no fields.
 */
public class DeleteAccountData {
    /**
     *   "code" : 0,
     *         "msg": "success",
     *         "data": {
     *
     *         }
     */
}
