/*
 * Adds no fields or methods to BaseResponse; all its state is inherited.
 */
package com.ixbemex.web.response;

public class OrderOperationResponse extends BaseResponse {
}
