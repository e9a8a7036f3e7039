/*
 * Reply carrying only BaseResponse's ret and msg.
 */
package com.valrovan.sdk.dto;

public class UploadOnlineResponse extends BaseResponse {
}
