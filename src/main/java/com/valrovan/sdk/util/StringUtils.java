package com.valrovan.sdk.util;

/**
 * 旧接口，同 StringUtils2
 */
public class StringUtils extends StringUtils2 {
}
