/*
 * Shared key-name strings; each field's value equals its own name.
 */
package dorreto.community.wkbno2o.utils;

public class Node {
    public static String errorCode = "errorCode";
    public static String errorMsg = "errorMsg";
    public static String result = "result";
    public static String sonlist = "sonlist";
}
