/*
 * Adds no fields or methods to BaseResponse, so a debug reply carries only what BaseResponse
 * holds.
 */
package com.calvozo.gogonetpas.api.model.debug;

import com.calvozo.gogonetpas.api.model.BaseResponse;

public class DebugData extends BaseResponse {
}
