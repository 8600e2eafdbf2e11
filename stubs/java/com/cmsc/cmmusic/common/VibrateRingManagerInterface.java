/*
 * Stand-in for the operator's music SDK (com.cmsc.cmmusic), which no registry serves: only the
 * members that the app calls, with answers computed from stubs/data/catalogue.json.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.DownloadResult;
import com.cmsc.cmmusic.common.data.MusicInfo;

import stubs.Catalogue;

public class VibrateRingManagerInterface {

    /** The song's ring preview address; none for a song that the catalogue lacks. */
    public static DownloadResult getRingPrelisten(Context context, String musicId) {
        MusicInfo song = Catalogue.get().song(musicId);
        if (song == null) {
            return new DownloadResult("999002", "无此歌曲", null);
        }
        return new DownloadResult("000000", "成功", song.getRingListenDir());
    }
}
