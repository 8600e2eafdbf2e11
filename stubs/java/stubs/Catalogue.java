/*
 * Part of the stand-ins (stubs/): reads stubs/data/catalogue.json, the data behind the music SDK
 * stand-in's queries and the stub server's answers. The system property stubs.catalogue names
 * another resource; a missing one reads as an empty catalogue, as if no server answered.
 */
package stubs;

import com.cmsc.cmmusic.common.data.ChartInfo;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Catalogue {
    public List<Chart> charts = new ArrayList<Chart>();
    public AppConf appconf = new AppConf();

    public static class Chart extends ChartInfo {
        public List<MusicInfo> songs = new ArrayList<MusicInfo>();
    }

    public static class AppConf {
        public String appid;
        public String downtype;
        public String key;
        public List<Pack> packs = new ArrayList<Pack>();
    }

    public static class Pack {
        public String id;
        public List<String> songs = new ArrayList<String>();
    }

    public static Catalogue get() {
        InputStream in = Catalogue.class.getResourceAsStream(System.getProperty("stubs.catalogue", "/catalogue.json"));
        if (in == null) {
            return new Catalogue();
        }
        return new Gson().fromJson(new InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8), Catalogue.class);
    }

    public Chart chart(String chartCode) {
        for (Chart chart : charts) {
            if (chart.getChartCode().equals(chartCode)) {
                return chart;
            }
        }
        return null;
    }

    public MusicInfo song(String musicId) {
        for (Chart chart : charts) {
            for (MusicInfo song : chart.songs) {
                if (song.getMusicId().equals(musicId)) {
                    return song;
                }
            }
        }
        return null;
    }

    public List<MusicInfo> allSongs() {
        List<MusicInfo> songs = new ArrayList<MusicInfo>();
        for (Chart chart : charts) {
            songs.addAll(chart.songs);
        }
        return songs;
    }

    /** Page number counts from 1; null past the last page. */
    public static <T> List<T> page(List<? extends T> items, int page, int count) {
        int from = (page - 1) * count;
        if (page < 1 || count < 1 || from >= items.size()) {
            return null;
        }
        return new ArrayList<T>(items.subList(from, Math.min(from + count, items.size())));
    }
}
