// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: shows no ad and reports it shown and finished at once.
package com.qq.e.comm.util;

public class AdError {
    private final String msg;

    public AdError(int code, String msg) {
        // The code is dropped here; the SDK keeps it for getErrorCode.
        this.msg = msg;
    }

    public String getErrorMsg() {
        return msg;
    }
}
