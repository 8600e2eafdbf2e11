/*
 * Stand-in for the operator's music SDK (com.cmsc.cmmusic), which no registry serves: only the
 * members that the app calls, with answers computed from stubs/data/catalogue.json.
 */
package com.cmsc.cmmusic.common.data;

public class QueryResult extends Result {
    public QueryResult(String resCode, String resMsg) {
        super(resCode, resMsg);
    }
}
