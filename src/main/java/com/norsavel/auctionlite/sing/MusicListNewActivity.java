/*
 * Lists the songs of one chart and plays them in an inline player. onCreate reads the chart code
 * and the title from the intent, binds the play, pause and stop buttons and the seek bar to a
 * MusicPlayer, and registers a receiver for ACTION_PLAY. It then calls asynProcessData(1).
 * asynProcessData runs getMsg in the background: getMsg fetches the chart's song rank as XML text,
 * parseData turns it into MusicInfo objects in the list field, and the batch is handed to
 * musicInfo. Page 1 builds the adapter, and later pages append to the adapter's own list.
 */
package com.norsavel.auctionlite.sing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norsavel.auctionlite.sing.adapter.MusicInfoNewAdapter;
import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.QueryResult;
import com.cmsc.cmmusic.common.data.Result;
import com.kdxf.app.ring.R;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MusicListNewActivity extends MusicBaseActivity {

	private ListView lv;
	/**
	 * Points to the most recently created instance. onDestroy clears it only while it still points
	 * at the instance being destroyed, so destroying an older instance does not drop a newer one.
	 */
	public static MusicListNewActivity sRemAct = null;

	private MusicInfoNewAdapter adapter;
	private List<MusicInfo> musicInfo;

	private ImageView btn_back;
	private TextView tv_title;

	private LinearLayout ll_play;
	/**
	 * Read by the broadcast receiver each time ACTION_PLAY arrives; playback uses whatever value
	 * is stored here at that moment.
	 */
	public static String url;
	private Button btnPause;
	private Button btnPlayUrl;
	private Button btnStop;

	private SeekBar skbProgress;
	private MusicPlayer player;

	private Result cancelresult;
	private Button loadMoreButton;
	private View loadMoreView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);// 显示标题栏

		setContentView(R.layout.music_recomm);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.customtitle);

		sRemAct = this;

		setRadioGroupListener(this, false, 2);

		btn_back = (ImageView) findViewById(R.id.rlreturn);
		tv_title = (TextView) findViewById(R.id.tv_title);
		String name = getIntent().getStringExtra("name");
		tv_title.setText(name);

		// Resets the player the same way as the stop button, then closes the activity.
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				skbProgress.setProgress(0);
				player.stop();
				player = new MusicPlayer(skbProgress);
				ll_play.setVisibility(View.GONE);
				MusicListNewActivity.this.finish();
			}
		});

		lv = (ListView) findViewById(R.id.lv);
		ll_play = (LinearLayout) findViewById(R.id.ll_play);
		btnPlayUrl = (Button) this.findViewById(R.id.btnPlayUrl);
		btnPlayUrl.setOnClickListener(new ClickEvent());
		btnPause = (Button) this.findViewById(R.id.btnPause);
		btnPause.setOnClickListener(new ClickEvent());
		btnStop = (Button) this.findViewById(R.id.btnStop);
		btnStop.setOnClickListener(new ClickEvent());
		this.skbProgress = (SeekBar) this.findViewById(R.id.skbProgress);
		this.skbProgress
				.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		// Created before the receiver is registered and before page 1 builds the adapter, because
		// both of them use player.
		player = new MusicPlayer(skbProgress);

		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_PLAY);

		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
		asynProcessData(1);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
		player.stop();
		if (sRemAct == this)
			sRemAct = null;
	}

	public void loadMore(View view) {
		new RecommBuyDialog(MusicListNewActivity.this).show();
	}

	private void asynProcessData(final int page) {
		ProgressUtils.showDialog(this);
		new AsyncTask<Object, Integer, Boolean>() {

			@Override
			protected Boolean doInBackground(Object... params) {
				getMsg(page);
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// A later page can only be appended after page 1 has succeeded, because the else
				// branch reads the adapter that page 1 creates.
				if (musicInfo != null) {
					if (page == 1) {
						adapter = new MusicInfoNewAdapter(
								MusicListNewActivity.this, musicInfo,
								ll_play, player);
						lv.setAdapter(adapter);
						lv.setVisibility(View.VISIBLE);
					} else {
						adapter.getMusicInfo().addAll(musicInfo);
						adapter.notifyDataSetChanged();
					}
				} else {
					InfoMessage.showMessage(MusicListNewActivity.this,
							"查询结果为空，数据可能达最大或检查是否已登录");
				}
				ProgressUtils.dismissDialog();
			}

		}.execute();
	}

	private void parseData(String data) {
		XmlPullParser xrp = Xml.newPullParser(); // 获得解析器
		try {

			List<MusicInfo> musicList = new ArrayList<MusicInfo>();
			MusicInfo musicinfo = null;
			ByteArrayInputStream stream = new ByteArrayInputStream(
					data.getBytes());
			xrp.setInput(stream, "utf-8"); // 设置xml数据
			// 开始解析
			while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {// 如果不是xml结束
				if (xrp.getEventType() == XmlPullParser.START_TAG) {// 如果是开始解析标签
					String tagName = xrp.getName();
					if (musicinfo == null) {
						musicinfo = new MusicInfo();

					}
					if (tagName.equals("copyrightId")) {
						musicinfo.setMusicId(xrp.nextText());
						System.out.println("parse:::setMusicId:"
								+ musicinfo.getMusicId());
					} else if (tagName.equals("songName")) {
						musicinfo.setSongName(xrp.nextText());
						System.out.println("parse:::setSongName:"
								+ musicinfo.getSongName());
					} else if (tagName.equals("singerName")) {
						musicinfo.setSingerName(xrp.nextText());
						System.out.println("parse:::setSingerName:"
								+ musicinfo.getSingerName());
					}
					// A record is stored and a new one started only when all three fields are
					// non-null and non-empty. If a field is empty, the record stays open and a
					// later tag of the same name overwrites that field.
					if (musicinfo.getMusicId() != null
							&& musicinfo.getSongName() != null
							&& musicinfo.getSingerName() != null) {
						if (!musicinfo.getMusicId().isEmpty()
								&& !musicinfo.getSongName().isEmpty()
								&& !musicinfo.getSingerName().isEmpty()) {
							musicList.add(musicinfo);
							musicinfo = null;
						}
					}
				}
				// After nextText the parser sits on the element's END_TAG, so this step moves past
				// that tag.
				xrp.next(); // 移动到下一个标签
			}

			// The list field is replaced only when at least one complete song was parsed. If data
			// is null, getBytes throws inside the try, the exception is caught below, and list is
			// left unchanged.
			if (musicList.size() > 0) {
				this.list = musicList;
				System.out.println("musicList.size():" + musicList.size());
				System.out.println("musicList musicid:"
						+ musicList.get(0).getMusicId());
				System.out.println("musicList songName:"
						+ musicList.get(0).getSongName());
				System.out.println("musicList singerName:"
						+ musicList.get(0).getSingerName());
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Boolean isBaoyue = false;

	/**
	 * Reads the chart code sent by the chart list screen and requests one page of 30 songs for it.
	 */
	protected List<MusicInfo> getMsg(int page) {

		String chartCode = getIntent().getStringExtra("musicInfo");

		
			String musicList = MusicQueryInterface.getSongRank(this, chartCode, page, 30);
			Log.d("cmmusic", String.valueOf(musicList));
			System.out.println("获取列表---》" + musicList);
			
			parseData(musicList);
			
			// Each call yields one page's batch. Accumulating across pages is done by the adapter,
			// not here. No songs, or a reply that could not be parsed, gives null.
			musicInfo=list.isEmpty() ? null : list;
			
		return musicInfo;
	}

	private QueryResult result;

	class ClickEvent implements View.OnClickListener {

		public void onClick(View v) {
			if (v == btnPause) {
				player.pause();
			} else if (v == btnPlayUrl) {
				player.play();
			} else if (v == btnStop) {
				// Stopping also swaps in a fresh MusicPlayer bound to the same seek bar and hides
				// the play panel.
				skbProgress.setProgress(0);
				player.stop();
				
				player = new MusicPlayer(skbProgress);
				ll_play.setVisibility(View.GONE);
			}
		}

	}

	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Turns the bar position into milliseconds of the track. With a bar maximum of 100,
			// position 25 and a duration of 200000 ms, this gives 50000 ms.
			this.progress = progress * player.mediaPlayer.getDuration()
					/ seekBar.getMax();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// seekTo()的参数是相对与影片时间的数字，而不是与seekBar.getMax()相对的数字
			player.mediaPlayer.seekTo(progress);
		}

	}

	public static final String ACTION_PLAY = "com.android.jacoustic.sing.recomm.info.ACTION.play";

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Each ACTION_PLAY resets the bar to 0 and starts playing the static url.
			if (action.equals(ACTION_PLAY)) {
				skbProgress.setProgress(0);
				player.playUrl(url);
			}
		}
	};
	private List<MusicInfo> list = new ArrayList<MusicInfo>();
}
