/*
 * Search screen. A trimmed keyword from the input field starts a background query for page 1 with
 * up to 30 songs, and the results fill the list as "song - singer" rows. Empty input shows a
 * message instead of querying. The loading dialog is shown before the query and dismissed once the
 * list is set. The custom title bar hides its delete control, and its return control closes the
 * screen.
 */
package com.norsavel.auctionlite.sing;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.kdxf.app.ring.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌曲搜索：按歌名或歌手查找
 */
public class SearchSongActivity extends MusicBaseActivity {
    private EditText et_keyword;
    private ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, and setFeatureInt after it, or the
        // custom title cannot be applied.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.music_search);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.customtitle);

        setRadioGroupListener(this, false, 1);
        ((TextView) findViewById(R.id.tv_title)).setText("歌曲搜索");
        findViewById(R.id.rlDel).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.rlreturn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        et_keyword = (EditText) findViewById(R.id.et_keyword);
        lv = (ListView) findViewById(R.id.lv);
        ((Button) findViewById(R.id.btn_search)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(et_keyword.getText().toString().trim());
            }
        });
    }

    private void search(final String keyword) {
        // Checked before any dialog or task starts, so an empty search leaves the current list
        // untouched.
        if (keyword.length() == 0) {
            InfoMessage.showMessage(this, "请输入歌名或歌手");
            return;
        }
        ProgressUtils.showDialog(this);
        new AsyncTask<Object, Integer, List<MusicInfo>>() {

            @Override
            protected List<MusicInfo> doInBackground(Object... params) {
                // Runs off the main thread because the query blocks; page 1 with a size of 30.
                return MusicQueryInterface.getMusicsByKey(SearchSongActivity.this, keyword, 1, 30).getMusics();
            }

            @Override
            protected void onPostExecute(List<MusicInfo> musics) {
                List<String> rows = new ArrayList<String>();
                // A null list is treated as no results, so the adapter gets an empty list and the
                // not-found message shows.
                if (musics != null) {
                    for (MusicInfo music : musics) {
                        rows.add(music.getSongName() + " - " + music.getSingerName());
                    }
                }
                // A fresh adapter replaces the old one, so each search clears the previous rows.
                lv.setAdapter(new ArrayAdapter<String>(SearchSongActivity.this,
                        android.R.layout.simple_list_item_1, rows));
                if (rows.isEmpty()) {
                    InfoMessage.showMessage(SearchSongActivity.this, "没有找到相关歌曲");
                }
                // Reached on every path through onPostExecute, with or without results.
                ProgressUtils.dismissDialog();
            }
        }.execute();
    }
}
