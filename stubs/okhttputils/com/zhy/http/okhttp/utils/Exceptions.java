// Stand-in for the okhttputils library (com.zhy:okhttputils, not served by any registry), written
// from its callers in this tree; only the members they use.
package com.zhy.http.okhttp.utils;

public class Exceptions {
    public static void illegalArgument(String msg) {
        throw new IllegalArgumentException(msg);
    }
}
