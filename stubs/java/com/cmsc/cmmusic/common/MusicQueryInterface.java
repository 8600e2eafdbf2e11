/*
 * Stand-in for the operator's music SDK (com.cmsc.cmmusic), which no registry serves: only the
 * members that the app calls, with answers computed from stubs/data/catalogue.json.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.ChartInfo;
import com.cmsc.cmmusic.common.data.ChartListRsp;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.MusicListRsp;

import java.util.ArrayList;
import java.util.List;

import stubs.Catalogue;

public class MusicQueryInterface {

    public static ChartListRsp getChartInfo(Context context, int pageNumber, int numberPerPage) {
        List<ChartInfo> charts = Catalogue.page(Catalogue.get().charts, pageNumber, numberPerPage);
        return new ChartListRsp(charts == null ? "999001" : "000000", charts == null ? "无数据" : "成功", charts);
    }

    public static MusicListRsp getMusicsByChartId(Context context, String chartCode, int pageNumber, int numberPerPage) {
        Catalogue.Chart chart = Catalogue.get().chart(chartCode);
        return musics(chart == null ? new ArrayList<MusicInfo>() : chart.songs, pageNumber, numberPerPage);
    }

    /** Songs whose song or singer name holds the keyword. */
    public static MusicListRsp getMusicsByKey(Context context, String key, int pageNumber, int numberPerPage) {
        List<MusicInfo> found = new ArrayList<MusicInfo>();
        for (MusicInfo song : Catalogue.get().allSongs()) {
            if (song.getSongName().contains(key) || song.getSingerName().contains(key)) {
                found.add(song);
            }
        }
        return musics(found, pageNumber, numberPerPage);
    }

    /** The chart's song rank as XML: one musicInfo element a song. */
    public static String getSongRank(Context context, String chartCode, int pageNumber, int numberPerPage) {
        List<MusicInfo> songs = getMusicsByChartId(context, chartCode, pageNumber, numberPerPage).getMusics();
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><QueryResult><resCode>000000</resCode><musics>");
        if (songs != null) {
            for (MusicInfo song : songs) {
                xml.append("<musicInfo><copyrightId>").append(escape(song.getMusicId()))
                        .append("</copyrightId><songName>").append(escape(song.getSongName()))
                        .append("</songName><singerName>").append(escape(song.getSingerName()))
                        .append("</singerName></musicInfo>");
            }
        }
        return xml.append("</musics></QueryResult>").toString();
    }

    private static MusicListRsp musics(List<MusicInfo> songs, int pageNumber, int numberPerPage) {
        List<MusicInfo> page = Catalogue.page(songs, pageNumber, numberPerPage);
        return new MusicListRsp(page == null ? "999001" : "000000", page == null ? "无数据" : "成功", page);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
