/*
 * List adapter for chart songs. Each row shows its 1-based rank, the song and the singer, and its
 * listen button picks a listen address and passes it on. No playback happens here: onlineListening
 * stores the address in a static field of the info screen, shows the player bar, and broadcasts a
 * play action for that screen. Subclasses override onlineListening to find the address another
 * way.
 */
package com.norsavel.auctionlite.sing.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsavel.auctionlite.sing.InfoMessage;
import com.norsavel.auctionlite.sing.MusicInfoActivity;
import com.norsavel.auctionlite.sing.MusicPlayer;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.kdxf.app.ring.R;

import java.util.List;

/**
 * 榜单歌曲列表：序号、歌名、歌手和试听按钮
 */
public class MusicInfoAdapter extends BaseAdapter {

	/**
	 * Package-visible so the subclass can use it for messages and broadcasts.
	 */
	Context context;
	private List<MusicInfo> musicInfo;
	private LayoutInflater inflater;
	/**
	 * The player bar, made visible whenever an address is handed on.
	 */
	LinearLayout ll_play;

	public MusicInfoAdapter(Context context, List<MusicInfo> musicInfo,
			LinearLayout ll_play, MusicPlayer player) {
		this.context = context;
		this.musicInfo = musicInfo;
		this.ll_play = ll_play;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return musicInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return musicInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The order and download buttons are hidden only at inflation; recycled rows stay hidden
		// because nothing here shows them again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.music_info_item, null);
			// 这里的列表只试听，不下载
			convertView.findViewById(R.id.dinggou).setVisibility(View.GONE);
			convertView.findViewById(R.id.download).setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.tv_count)).setText(position + 1 + "");
		((TextView) convertView.findViewById(R.id.songName)).setText(musicInfo.get(position).getSongName());
		((TextView) convertView.findViewById(R.id.singerName)).setText(musicInfo.get(position).getSingerName());
		// 音频试听
		convertView.findViewById(R.id.shiting).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position is captured on each bind, so a recycled row's listener is replaced with
				// the current position.
				onlineListening(musicInfo.get(position));
			}
		});
		return convertView;
	}

	// 在线试听：彩铃、振铃、全曲试听地址中第一个有的
	void onlineListening(MusicInfo music) {
		// Fallback order: a song with no ringback or ring address but a full-song address plays
		// the full song.
		String url = music.getCrbtListenDir();
		if (TextUtils.isEmpty(url)) {
			url = music.getRingListenDir();
		}
		if (TextUtils.isEmpty(url)) {
			url = music.getSongListenDir();
		}
		if (TextUtils.isEmpty(url)) {
			InfoMessage.showMessage(context, "该歌曲暂无歌曲资源可供试听");
			return;
		}
		// Set before broadcasting, so the address is in place when the broadcast is delivered.
		MusicInfoActivity.url = url;
		ll_play.setVisibility(View.VISIBLE);
		context.sendBroadcast(new Intent(MusicInfoActivity.ACTION_PLAY));
	}

	public List<MusicInfo> getMusicInfo() {
		return musicInfo;
	}
}
