/*
 * Stand-in for the operator's music SDK (com.cmsc.cmmusic), which no registry serves: only the
 * members that the app calls, with answers computed from stubs/data/catalogue.json.
 */
package com.cmsc.cmmusic.common.data;

public class ChartInfo {
    private String chartCode;
    private String chartName;

    public String getChartCode() {
        return chartCode;
    }

    public void setChartCode(String chartCode) {
        this.chartCode = chartCode;
    }

    public String getChartName() {
        return chartName;
    }

    public void setChartName(String chartName) {
        this.chartName = chartName;
    }
}
