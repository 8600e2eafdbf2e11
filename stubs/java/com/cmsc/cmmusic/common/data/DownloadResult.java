/*
 * Stand-in for the operator's music SDK (com.cmsc.cmmusic), which no registry serves: only the
 * members that the app calls, with answers computed from stubs/data/catalogue.json.
 */
package com.cmsc.cmmusic.common.data;

public class DownloadResult extends Result {
    private String downUrl;

    public DownloadResult(String resCode, String resMsg, String downUrl) {
        super(resCode, resMsg);
        this.downUrl = downUrl;
    }

    public String getDownUrl() {
        return downUrl;
    }
}
