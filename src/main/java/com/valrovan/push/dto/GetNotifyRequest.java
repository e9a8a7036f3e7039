package com.valrovan.push.dto;

/**
 * The query for pushes (/p.php): the same fields as init, sent with the token.
 */
public class GetNotifyRequest extends InitRequest {
}
