/*
 * Exposes the util StringUtils helpers under this package and adds nothing of its own.
 */
package com.valrovan.sdk.util;

import com.valrovan.official.util.StringUtils;

public class StringUtils2 extends StringUtils {
}
