/*
 * Checked exception whose message is always a fixed hint naming HTTP_GET_METHOD and
 * HTTP_POST_METHOD.
 */
package com.synero.tools.exception;

public class NoFindHttpMethodException extends Exception {

    @Override
    public String getMessage() {
        return "没有找到该方法，尝试放入 HTTP_GET_METHOD，HTTP_POST_METHOD";
    }

}
