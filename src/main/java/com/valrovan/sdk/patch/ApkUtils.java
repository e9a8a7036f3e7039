package com.valrovan.sdk.patch;

/**
 * 旧接口，同 ApkUtil
 */
public class ApkUtils extends ApkUtil {
}
