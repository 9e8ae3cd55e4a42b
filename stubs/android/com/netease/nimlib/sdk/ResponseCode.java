// Stands in for the IM SDK (com.netease.nimlib): a client of the IM relay in stubs/server.
package com.netease.nimlib.sdk;

public interface ResponseCode {
    int RES_SUCCESS = 200;
    /** account or token not accepted */
    int RES_EUIDPASS = 302;
    /** no answer from the server (offline or network error) */
    int RES_ETIMEOUT = 408;
    int RES_EXCEPTION = 1000;
}
