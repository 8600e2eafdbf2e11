/*
 * Stand-in for the operator's music SDK (com.cmsc.cmmusic), which no registry serves: only the
 * members that the app calls, with answers computed from stubs/data/catalogue.json.
 */
package com.cmsc.cmmusic.common.data;

public class MusicInfo {
    private String musicId;
    private String songName;
    private String singerName;
    private String crbtListenDir;
    private String ringListenDir;
    private String songListenDir;

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getCrbtListenDir() {
        return crbtListenDir;
    }

    public String getRingListenDir() {
        return ringListenDir;
    }

    public String getSongListenDir() {
        return songListenDir;
    }
}
