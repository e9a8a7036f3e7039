/*
 * Exposes the official SDK's string helpers under the push package, adding nothing.
 */
package com.valrovan.push.util;

public class StringUtils extends com.valrovan.official.util.StringUtils {
}
