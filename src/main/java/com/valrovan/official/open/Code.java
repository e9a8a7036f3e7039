/*
 * Integer error codes passed as errorCode to the SDK's failure callbacks. Every value is negative;
 * Api itself uses OPERATE_CANCELLED and NOT_INIT.
 */
package com.valrovan.official.open;

public class Code {
    /** 操作取消 */
    public static final int OPERATE_CANCELLED = -102;
    /** 数据错误 */
    public static final int JSON_DATA_ERR = -101;
    /** 服务器错误 */
    public static final int SERVER_ERROR = -103;
    /** 支付错误 */
    public static final int PAY_ERROR = -106;
    /** 未初始化 */
    public static final int NOT_INIT = -104;
    /**加密错误*/
    public static final int ENCRYPT_ERROR = -301;
    /** http请求错误*/
    public static final int GET_HTTP_REQUEST_ERROR = -302;
    
    public static final int UNKNOW_ERROR = -99;
}
