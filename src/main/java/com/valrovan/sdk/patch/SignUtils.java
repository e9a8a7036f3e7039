package com.valrovan.sdk.patch;

/**
 * 旧接口，同 Md5Util
 */
public class SignUtils extends Md5Util {
}
