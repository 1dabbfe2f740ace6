package com.taldelor.im.lightly;

/**
 * Result codes carried in Data.getCode(). Positive values are server codes; the negative ones are
 * produced locally by TaldelorIM when no server answer can arrive.
 */
public final class Code {

    public static final int SUCCESS = 200;
    public static final int SYSTEM_ERROR = 500;
    public static final int FAILED = 300;
    public static final int IVNALID_TOKEN = 401;
    public static final int IVNALID_ROLE = 403;

    public static final int PERMISSION_DENIED = 1001;
    public static final int DISABLE_SPEAK = 1003;
    public static final int CONTENT_IS_NULL = 1005;
    public static final int INVALID_TARGET_ID = 1007;
    public static final int FORBIDDEN = 1009;

    /**
     * Set when the socket drops or fails to connect before an answer or login result arrives.
     */
    public static final int NETWORK_DISCONNECT = -4;
    /**
     * Set without contacting the server when a request is made before login succeeds.
     */
    public static final int NOT_LOGIN = -5;

    private int code;
    public Code(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
