/*
 * Variant of the chart song adapter that asks the SDK for a preview address by music id on a
 * worker thread. Back on the UI thread, it stores the address in the new-list screen's static
 * field, shows the player bar and broadcasts that screen's play action.
 */
package com.norsavel.auctionlite.sing.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.norsavel.auctionlite.sing.InfoMessage;
import com.norsavel.auctionlite.sing.MusicListNewActivity;
import com.norsavel.auctionlite.sing.MusicPlayer;
import com.cmsc.cmmusic.common.VibrateRingManagerInterface;
import com.cmsc.cmmusic.common.data.DownloadResult;
import com.cmsc.cmmusic.common.data.MusicInfo;

import java.util.List;

/**
 * 榜单歌曲列表（排行 XML 解析出的歌曲），试听地址向 SDK 查询
 */
public class MusicInfoNewAdapter extends MusicInfoAdapter {

	public MusicInfoNewAdapter(Context context, List<MusicInfo> musicInfo,
			LinearLayout ll_play, MusicPlayer player) {
		super(context, musicInfo, ll_play, player);
	}

	@Override
	void onlineListening(final MusicInfo music) {
		// The SDK call blocks, so it runs off the main thread; context must be an Activity for
		// runOnUiThread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				DownloadResult rsp = VibrateRingManagerInterface.getRingPrelisten(
						context, music.getMusicId());
				// A null response and a response with no address both end in the no-resource
				// message.
				final String url = rsp == null ? null : rsp.getDownUrl();
				((Activity) context).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (TextUtils.isEmpty(url)) {
							InfoMessage.showMessage(context, "该歌曲暂无歌曲资源可供试听");
							return;
						}
						MusicListNewActivity.url = url;
						ll_play.setVisibility(View.VISIBLE);
						context.sendBroadcast(new Intent(MusicListNewActivity.ACTION_PLAY));
					}
				});
			}
		}).start();
	}
}
