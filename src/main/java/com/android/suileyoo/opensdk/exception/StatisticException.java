/*
 * Checked exception that carries an int error code beside the usual message and cause. Callers
 * read the code with getErrorCode; the cause-only constructor leaves it at the default 0.
 */
package com.android.suileyoo.opensdk.exception;

/**
 * Analytic API 错误信息定义
 * 
 */
public class StatisticException extends Exception {
    private static final long serialVersionUID = 2519132957141823041L;
    private int errorCode;

    public StatisticException(int code) {
        errorCode = code;
    }

    public StatisticException(Throwable cause) {
        super(cause);
    }

    public StatisticException(String detailMessage, int code) {
        super(detailMessage);
        this.errorCode = code;
    }

    public StatisticException(String detailMessage, int code, Throwable cause) {
        super(detailMessage, cause);
        this.errorCode = code;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
