package com.calvozo.gogonetpas.api.model.end;

/**
 * The data object in the success reply is empty, so this class maps no fields.
 */
public class EndData {
    /**
     * "code": 0,
     *         "msg": "success",
     *         "data": {
     *
     *         }
     */
}
