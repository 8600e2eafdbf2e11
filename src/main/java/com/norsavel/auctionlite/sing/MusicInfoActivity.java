/*
 * Shows the songs of one chart, taken from the intent extra "musicInfo", under the title from
 * "name". Songs are loaded in pages of 30 on a background AsyncTask, and entries with no listening
 * address are removed. The first page creates the MusicInfoAdapter; later pages are appended to
 * its list. The adapter shares the play panel (ll_play) and MusicPlayer with the activity. The
 * activity's buttons and seek bar control playback, an ACTION_PLAY broadcast replays the static
 * url, and stopping always replaces the player with a fresh instance.
 */
package com.norsavel.auctionlite.sing;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norsavel.auctionlite.sing.adapter.MusicInfoAdapter;
import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.kdxf.app.ring.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MusicInfoActivity extends Activity implements
        AbsListView.OnScrollListener {

    private ListView music_info_list;
    private Button loadMoreButton;
    private ImageView btn_back;
    private Button btn_menu;
    private RelativeLayout ListLayout;
    private TextView tv_title;
    private String musicId;
    private View loadMoreView;
    private MusicInfoAdapter adapter;
    /**
     * Holds only the most recently fetched page; getMsg writes it on the background thread, and
     * onPostExecute reads it afterwards on the UI thread.
     */
    private List<MusicInfo> musicInfo;

    /**
     * Static address replayed by mBroadcastReceiver when ACTION_PLAY arrives.
     */
    public static String url;
    private int visibleLastIndex = 0; // 最后的可视项索引
    private int visibleItemCount; // 当前窗口可见项总数
    private Handler handler = new Handler();
    /**
     * Next page number to request; each asynProcessData call is followed by an increment, so the
     * first load is page 1 and the next is page 2.
     */
    private int page = 1;// 查询的page，每次累加1
    private LinearLayout ll_play;
    private Button btnPlayUrl, btnPause, btnStop;
    private SeekBar skbProgress;
    private MusicPlayer player;
    private CharSequence[] items = { "彩铃试听", "振铃试听", "全曲试听" };
    private int type = 1;
    private int position;

    public static final String ACTION_PLAY = "com.android.jacoustic.sing.info.ACTION.play";

    /**
     * Registered in onCreate and unregistered in onDestroy; it resets the seek bar before
     * restarting playback of url.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_PLAY)) {
                skbProgress.setProgress(0);
                player.playUrl(url);
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the platform throws when the custom title is
        // requested.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.music_info);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.customtitle);

        music_info_list = (ListView) findViewById(R.id.music_info_list);

        ListLayout = (RelativeLayout) findViewById(R.id.ListLayout);

        loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);
        loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
        // The footer is added before the adapter is set in onPostExecute; the ListView counts it
        // as one extra item, which onScrollStateChanged relies on.
        music_info_list.addFooterView(loadMoreView); // 设置列表底部视图
        music_info_list.setOnScrollListener(this); // 添加滑动监听

        btn_back = (ImageView) findViewById(R.id.rlreturn);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same teardown as onBackPressed: reset the bar, stop, and swap in a new player
                // before finishing.
                skbProgress.setProgress(0);
                player.stop();
                player = new MusicPlayer(skbProgress);
                ll_play.setVisibility(View.GONE);
                finish();
            }
        });
        btn_menu = (Button) findViewById(R.id.rlDel);
        btn_menu.setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.tv_title);

        String name = getIntent().getStringExtra("name");
        tv_title.setText(name);
        // 第一次查询
        asynProcessData(page);
        page++;

        ll_play = (LinearLayout) findViewById(R.id.ll_play);
        btnPlayUrl = (Button) this.findViewById(R.id.btnPlayUrl);
        btnPlayUrl.setOnClickListener(new ClickEvent());
        btnPause = (Button) this.findViewById(R.id.btnPause);
        btnPause.setOnClickListener(new ClickEvent());

        btnStop = (Button) this.findViewById(R.id.btnStop);
        btnStop.setOnClickListener(new ClickEvent());

        skbProgress = (SeekBar) this.findViewById(R.id.skbProgress);
        skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
        player = new MusicPlayer(skbProgress);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PLAY);
        registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * The page parameter is final so onPostExecute can tell the first page, which builds the
     * adapter, from later pages, which append to it; the fetched data comes back through the
     * musicInfo field, not through the result.
     */
    private void asynProcessData(final int page) {
        ProgressUtils.showDialog(this);
        new AsyncTask<Object, Integer, Boolean>() {

            @Override
            protected Boolean doInBackground(Object... params) {// 这个方法中的代码执行在新线程当中，子线程不能执行UI操作
                // UI相关的操作，必须要在UI线程中执行
                getMsg(page);
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // A null list means the query failed or returned no page, so nothing is added and
                // a message is shown instead.
                if (musicInfo != null) {
                    if (page == 1) {
                        adapter = new MusicInfoAdapter(MusicInfoActivity.this,
                                musicInfo, ll_play, player);
                        music_info_list.setAdapter(adapter);
                        ListLayout.setVisibility(View.VISIBLE);
                    } else {
                        // Appends to the adapter's own list, so earlier pages stay visible.
                        adapter.getMusicInfo().addAll(musicInfo);
                        adapter.notifyDataSetChanged();
                    }

                } else {
                    InfoMessage.showMessage(MusicInfoActivity.this,
                            "查询结果为空，数据可能达最大或检查是否已登录");
                }
                ProgressUtils.dismissDialog();
            }
        }.execute();
    }

    /**
     * Reads the chart code from the intent on each call and requests 30 songs per page.
     */
    protected List<MusicInfo> getMsg(int page) {

        String chartCode = getIntent().getStringExtra("musicInfo");
        MusicListRsp musicRsp = MusicQueryInterface.getMusicsByChartId(this,
                chartCode, page, 30);

        musicInfo = musicRsp == null ? null : musicRsp.getMusics();
        if (musicInfo != null) {

            // 去掉没有任何试听地址的歌曲
            for (int i = 0; i < musicRsp.getMusics().size(); i++) {
                MusicInfo music = musicRsp.getMusics().get(i);
                // A song is dropped when all three listen addresses are null, or when all three
                // are non-null and empty; mixed cases are kept, for example crbt null, ring "" and
                // song "" fails both tests and stays.
                if ((music.getCrbtListenDir() == null
                        && music.getRingListenDir() == null && music
                        .getSongListenDir() == null)
                        || ((music.getCrbtListenDir() != null && music
                                .getCrbtListenDir().equals(""))
                                && (music.getRingListenDir() != null && music
                                        .getRingListenDir().equals("")) && (music
                                        .getSongListenDir() != null && music
                                        .getSongListenDir().equals("")))) {
                    // After a removal the next element shifts into index i, so i is decremented to
                    // avoid skipping it.
                    musicInfo.remove(i);
                    i--;
                }
            }

        }

        return musicInfo;
    }

    /**
     * The Timer fires on its own background thread after 1 ms, and startActivity is called from
     * there with an ACTION_VIEW intent for the URL.
     */
    private void onlineListening(String url) {
        // uri 下载或者在线播放的连接路径
        Uri uri = Uri.parse(url);
        final Intent it = new Intent(Intent.ACTION_VIEW, uri);

        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                startActivity(it);
            }
        };

        // 延迟是1毫秒
        timer.schedule(task, 1);
    }

    // 按下回退键
    @Override
    public void onBackPressed() {
        skbProgress.setProgress(0);
        player.stop();
        player = new MusicPlayer(skbProgress);
        ll_play.setVisibility(View.GONE);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the ListView's scroll state under "list" so onRestoreInstanceState can return to
        // the same position.
        outState.putParcelable("list", music_info_list.onSaveInstanceState());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // 列表状态无法恢复时直接结束当前界面
        try {
            music_info_list.onRestoreInstanceState(savedInstanceState.getParcelable("list"));
        } catch (ClassCastException e) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        this.visibleItemCount = visibleItemCount;
        // 计算最后可见索引
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // lastIndex equals the adapter count, which is the footer's position; for example, with 30
        // songs the footer sits at 30, so idling with 30 visible logs the load-more line.
        int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
        int lastIndex = itemsLastIndex + 1;

        // 判断listview已经停止滚动并且最后可视的条目等于adapter的条目
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && visibleLastIndex == lastIndex) {
            Log.i("LOADMORE", "loading...");
        }
    }

    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
        int progress;

        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
            // Converts the bar position to milliseconds: position 50 of max 100 on a 200000 ms
            // track gives 100000.
            this.progress = progress * player.mediaPlayer.getDuration()
                    / seekBar.getMax();
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            // seekTo()的参数是相对与影片时间的数字，而不是与seekBar.getMax()相对的数字
            player.mediaPlayer.seekTo(progress);
        }
    }

    class ClickEvent implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Buttons are told apart by reference, so one ClickEvent class serves all three.
            if (v == btnPause) {
                player.pause();
            } else if (v == btnPlayUrl) {
                player.play();
            } else if (v == btnStop) {
                skbProgress.setProgress(0);
                player.stop();
                // After stop, a new MusicPlayer replaces the old one, so the next play starts from
                // a fresh player bound to the same seek bar.
                player = new MusicPlayer(skbProgress);
                ll_play.setVisibility(View.GONE);
            }
        }
    }

    /**
     * asynProcessData returns before the page arrives, so this notifyDataSetChanged runs on the
     * old data; the append in onPostExecute notifies again once the new page is in.
     */
    public void loadMore(View view) {
        loadMoreButton.setText("加载中...");
        handler.post(new Runnable() {
            public void run() {
                // 更新界面，使用handler可以实现在主线程中动态更新界面
                asynProcessData(page);
                page++;
                adapter.notifyDataSetChanged(); // 提示数据源发生变化
                // visibleLastIndex - visibleItemCount + 1 is the first visible item, for example
                // 17 - 8 + 1 = 10, so the list keeps its scroll position.
                music_info_list.setSelection(visibleLastIndex - visibleItemCount + 1); // 设置选中项
                loadMoreButton.setText("加载更多");
            }
        });
    }
}
