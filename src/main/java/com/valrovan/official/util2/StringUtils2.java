package com.valrovan.official.util2;

import com.valrovan.official.util.StringUtils;

/**
 * 字符串判断（同 StringUtils）
 */
public class StringUtils2 extends StringUtils {
}
