/*
 * Stand-in for the operator's music SDK (com.cmsc.cmmusic), which no registry serves: only the
 * members that the app calls, with answers computed from stubs/data/catalogue.json.
 */
package com.cmsc.cmmusic.common.data;

public class OrderResult extends DownloadResult {
    private int resultCode;

    public OrderResult(String resCode, String resMsg, int resultCode, String downUrl) {
        super(resCode, resMsg, downUrl);
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        return "OrderResult[" + getResCode() + ", " + getResMsg() + ", " + resultCode + ", " + getDownUrl() + "]";
    }
}
