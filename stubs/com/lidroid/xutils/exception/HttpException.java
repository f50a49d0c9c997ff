// Stand-in for xUtils 2's HttpException (not served): why an upload or download failed.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    /** HTTP 状态码；不是服务器回的错误时为 0 */
    private int exceptionCode;

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
