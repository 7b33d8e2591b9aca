/*
 * Builds log text saying that a named third-party parameter is empty.
 */
package com.valretix.platform.core;

public class LogMsgConstants {
    public static String getParameterEmptyLogger(String parameter) {
        return "third party " + parameter + " is empty";
    }
}
