/*
 * Integer status codes: 200 and 401 equal HTTP statuses, negatives don't.
 */
package com.taldelor.live.core;

public interface Code {
    int SUCCESS = 200;
    int VERIFY_FAILED = 401;
    int NETWORK_ERROR = -101;
    int CANCELED = -102;
}
