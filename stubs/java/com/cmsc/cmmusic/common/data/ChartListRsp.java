/*
 * Stand-in for the operator's music SDK (com.cmsc.cmmusic), which no registry serves: only the
 * members that the app calls, with answers computed from stubs/data/catalogue.json.
 */
package com.cmsc.cmmusic.common.data;

import java.util.List;

public class ChartListRsp extends Result {
    private List<ChartInfo> chartInfos;

    public ChartListRsp(String resCode, String resMsg, List<ChartInfo> chartInfos) {
        super(resCode, resMsg);
        this.chartInfos = chartInfos;
    }

    public List<ChartInfo> getChartInfos() {
        return chartInfos;
    }
}
