/*
 * Shows a list of songs for a membership pack, with a small inline player for previewing them.
 * onCreate builds a list header that holds the subscribe button, wires the play, pause and stop
 * buttons and the seek bar to a shared MusicPlayer, registers a receiver for ACTION_PLAY, fills
 * the list with built-in songs, and then sends app configuration by HTTP GET. A JSON string
 * delivered later through message 1001 on mHander replaces the list with the songs of the pack
 * whose id matches MusicConstant.serviceid. The static sRemAct lets the subscription dialog reach
 * this instance to refresh the header text, and the static url is what the receiver plays.
 */
package com.norsavel.auctionlite.sing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norsavel.auctionlite.sing.adapter.MusicConstant;
import com.norsavel.auctionlite.sing.adapter.RecommInfoAdapter;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.QueryResult;
import com.cmsc.cmmusic.common.data.Result;
import com.cmsc.cmmusic.init.InitCmmInterface;
import com.kdxf.app.ring.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommActivity extends MusicBaseActivity 
{
	/**
	 * Assigned in onCreate. The handler and RecommBuyDialog call through it, so it must be set
	 * before any message or dialog callback arrives.
	 */
	public static RecommActivity sRemAct = null;
	public static final String ACTION_PLAY = "com.android.jacoustic.sing.recomm.info.ACTION.play";	
	private Boolean isBaoyue = false;	
	private List<MusicInfo> list = new ArrayList<MusicInfo>();
	private ListView lv;
	private View loadMoreView;
	private Button loadMoreButton;
	private RecommInfoAdapter adapter;
	private QueryResult result;
	/**
	 * Read by the receiver when ACTION_PLAY arrives, so the sender must set it before
	 * broadcasting.
	 */
	public static String url;
	private Button btnPause,btnPlayUrl, btnStop;
	private LinearLayout ll_play;
	private SeekBar skbProgress;
	/**
	 * Replaced with a fresh instance bound to the same seek bar whenever playback is stopped
	 * through back or the stop button.
	 */
	private MusicPlayer player;
	
	private ImageView btn_back;
	private TextView tv_title;
	
	/**
	 * Message 1001 carries a JSON string in obj and rebuilds the list from it. Every other what
	 * value is ignored.
	 */
	public Handler mHander = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				sRemAct.refreshView((String) msg.obj);
				break;
			}
		}
	};
	
	/**
	 * The header button text follows the shared RecommInfoAdapter.isBaoYue flag. runOnUiThread
	 * lets dialog callbacks and other threads call this.
	 */
	public void updateView() {
		runOnUiThread(new Runnable() {
			public void run() {
				if(RecommInfoAdapter.isBaoYue){
					loadMoreButton.setText("退订会员");
				}else{
					loadMoreButton.setText("订购会员，免费下载歌曲 ");
				}
			}
		});
	}
	
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.music_recomm);	
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.customtitle);
		// The music SDK is initialised before the list or the dialog can use it.
		InitCmmInterface.initSDK(this); 
		sRemAct = this;
		this.setRadioGroupListener(this,false,2);
		btn_back = (ImageView)findViewById(R.id.rlreturn);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("会员专属歌曲免费下载");
		
		// Back stops playback and resets the bar before finishing, so audio does not continue
		// after the screen closes.
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				skbProgress.setProgress(0);
				player.stop();
				player = new MusicPlayer(skbProgress);
				ll_play.setVisibility(View.GONE);
				finish();
			}
		});
		lv = (ListView) findViewById(R.id.lv);
		// The header is added before refreshView sets an adapter, which older ListView versions
		// require.
		loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);
		loadMoreButton = (Button) loadMoreView
				.findViewById(R.id.loadMoreButton);
		// Initial text only; updateView later overwrites it according to the membership flag.
		loadMoreButton.setText("畅响铃声包");
		loadMoreButton.setTextColor(0xffd84848);
		lv.addHeaderView(loadMoreView);
		ll_play = (LinearLayout)findViewById(R.id.ll_play);
        btnPlayUrl = (Button)this.findViewById(R.id.btnPlayUrl);
        btnPlayUrl.setOnClickListener(new ClickEvent());
        btnPause = (Button)this.findViewById(R.id.btnPause);
        btnPause.setOnClickListener(new ClickEvent());
        btnStop = (Button)this.findViewById(R.id.btnStop);
        btnStop.setOnClickListener(new ClickEvent());
       
        skbProgress = (SeekBar)this.findViewById(R.id.skbProgress);
        skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
        // The player is given the seek bar, so skbProgress must be found first.
        player = new MusicPlayer(skbProgress);
		
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_PLAY);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(mBroadcastReceiver, myIntentFilter);
		// A null argument selects the built-in song list, so the screen has content before any
		// server data.
		refreshView(null);
		getConf();
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(ACTION_PLAY)){
				skbProgress.setProgress(0);
				player.playUrl(url);
				}
		};
	};
	
	// 将appid、渠道号和版本号发送到配置接口
	private void getConf(){
		// Each meta-data value is split on colons and only its second segment is sent: "id:12345"
		// becomes ["id","12345"] and sends 12345. If either value is missing or has no colon, the
		// method returns and nothing is sent.
		String appidstr = getMetaData("miguopen_appid");
		String chcodestr = getMetaData("miguopen_chcode");
		if(appidstr==null || chcodestr==null){
			return;
		}
		String[] appidstrs = appidstr.split(":");
		String[] chcodestrs = chcodestr.split(":");
		if(appidstrs.length<2 || chcodestrs.length<2){
			return;
		}
		String param = String.format("appid=%s&chcode=%s&version=%s", appidstrs[1], chcodestrs[1], getVersionName());
		HttpUtils.sendGet("http://203.0.113.10:8001/music/jsp/sp_appconf.jsp", param);
	}
	
	/**
	 * Returns "" rather than null when the package lookup throws, so the request then carries an
	 * empty version.
	 */
	private String getVersionName(){
		String versionName = "";
		try{
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			versionName = info.versionName;
		} catch(Exception e){
			e.printStackTrace();
			return versionName;
		}
		
		return versionName;
	}
	
	/**
	 * Returns null when the key is absent, when there is no meta-data bundle, or when the lookup
	 * throws. Bundle.getString also yields null for a value stored as a number. getConf treats
	 * null as a reason not to send.
	 */
	private String getMetaData(String key){
		try{
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA);
			if(appInfo!=null && appInfo.metaData!=null){
				return appInfo.metaData.getString(key);
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Builds a local list that shadows the field, and installs a new adapter only when that list
	 * is non-empty. Otherwise the current adapter stays in place.
	 */
	private void refreshView(String resStr) {

		List<MusicInfo> list = new ArrayList<MusicInfo>();
		
		if (resStr!=null) {
			
			try {
				// 将字符串转换为Json结构
				JSONObject jsonObject = new JSONObject(resStr);
				// 获取三个信息存入常量值中
				MusicConstant.downtype = jsonObject.getString("downtype");
				// A missing key throws before any songs are read, which leaves the list empty, so
				// the screen keeps what it already shows.
				MusicConstant.downkey = jsonObject.getString("key");
				MusicConstant.channelcode = jsonObject.getString("channelcode");
				
				JSONArray  packsArray = jsonObject.getJSONArray("packs");
				for(int i=0; i<packsArray.length();i++) {
					JSONObject packs = packsArray.getJSONObject(i);
					//对ID进行匹配，匹配到才进行相关的操作 MusicConstant.serviceid
					if(packs.get("id").equals(MusicConstant.serviceid)){
						list.clear();
						JSONArray  songsArray = packs.getJSONArray("songs");
						//b.循环遍历songs.songid.songname.singer
						
						for(int j=0; j<songsArray.length();j++) {
							JSONObject songs = songsArray.getJSONObject(j);
							String songid = songs.getString("songid");
							String songname = songs.getString("songname");
							String singer = songs.getString("singer");
							MusicInfo info = new MusicInfo();
							info.setMusicId(songid);
							info.setSongName(songname);
							info.setSingerName(singer);
							list.add(info);
						}
					}

				}
				
			} catch (JSONException e) {
				// Songs parsed before the exception stay in the list and are still shown.
				e.printStackTrace();
			}
			

		} else {
			// Built-in fallback of ten songs, used until server data arrives.
			MusicInfo info;

			info = new MusicInfo();
			info.setMusicId("63269500034");
			info.setSongName("最初的回归线");
			info.setSingerName("马铭泽");
			list.add(info);

			info = new MusicInfo();
			info.setMusicId("63269500925");
			info.setSongName("纵有千难");
			info.setSingerName("乐言");
			list.add(info);

			info = new MusicInfo();
			info.setMusicId("63269500926");
			info.setSongName("自卑用作安慰");
			info.setSingerName("乐言");
			list.add(info);

			info = new MusicInfo();
			info.setMusicId("63269500927");
			info.setSongName("追寻他的踪影");
			info.setSingerName("乐言");
			list.add(info);

			info = new MusicInfo();
			info.setMusicId("63269500928");
			info.setSongName("稚嫩臂肩");
			info.setSingerName("乐言");
			list.add(info);

			info = new MusicInfo();
			info.setMusicId("63269500929");
			info.setSongName("只是要放手");
			info.setSingerName("乐言");
			list.add(info);

			info = new MusicInfo();
			info.setMusicId("63269500930");
			info.setSongName("直到我来");
			info.setSingerName("乐言");
			list.add(info);
			
			info = new MusicInfo();
			info.setMusicId("63269500011");
			info.setSongName("一样嬉戏");
			info.setSingerName("小龙");
			list.add(info);
			
			info = new MusicInfo();
			info.setMusicId("63269500010");
			info.setSongName("异样的记号");
			info.setSingerName("小龙");
			list.add(info);
			
			info = new MusicInfo();
			info.setMusicId("63269500035");
			info.setSongName("已转换了世界");
			info.setSingerName("马铭泽");
			list.add(info);
			
		}
		
		if (list.size() > 0) { //做判空处理，如果返回数据且不为空则做处理
			// The adapter is given ll_play and player so that rows can reveal the play bar and
			// drive playback.
			adapter = new RecommInfoAdapter(this, list, ll_play,player);
			lv.setAdapter(adapter);
		}
		
	}

	@Override
	protected void onDestroy() {
		// Stopping the player and releasing the receiver registered in onCreate keep both from
		// outliving the activity.
		super.onDestroy();
		player.stop();
		unregisterReceiver(mBroadcastReceiver);
	}
	
	private Result cancelresult;
	
	public void loadMore(View view){
		// The dialog looks up membership on its own when it is created.
		new RecommBuyDialog(this).show();
	}
	
	/**
	 * One listener class serves all three buttons and tells them apart by reference.
	 */
	class ClickEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if(v == btnPause) {
            	player.pause();
            } else if(v == btnPlayUrl) {
            	player.play();
            } else if(v == btnStop) {
            	// Stop resets the bar, hides the play bar and builds a fresh player for the next
            	// track, the same as back.
            	skbProgress.setProgress(0);
				player.stop();
				player = new MusicPlayer(skbProgress);
				ll_play.setVisibility(View.GONE);
            }
		}
	}
	
	/**
	 * SeekBar进度改变事件
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		/**
		 * Target position in milliseconds. It is computed during a drag and applied only when the
		 * touch ends.
		 */
		int progress;
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
		        boolean fromUser) {
		    // Scales the bar position to track time: with max 100, progress 25 and a 240000 ms
		    // track, the target is 25*240000/100 = 60000 ms. Multiplying before dividing keeps
		    // integer division from truncating small positions to zero.
		    this.progress = progress * player.mediaPlayer.getDuration()
		            / seekBar.getMax();
		}
	
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
	
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Seeks only when the finger lifts, so one drag produces one seek.
			player.mediaPlayer.seekTo(progress);
		}
	}
	   
	
}
