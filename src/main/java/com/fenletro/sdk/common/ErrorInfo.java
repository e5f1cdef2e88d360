/*
 * Declares two static string-to-integer code maps, both initially null.
 */
package com.fenletro.sdk.common;

import java.util.Map;

public class ErrorInfo {

    private static Map<String, Integer> mErrCodeMap = null;
    private static Map<String, Integer> mLoginErrCodeMap = null;

}
