/*
 * Confirm-button listener for the phone-number dialog. On click it reads the typed number and
 * trims it. An empty number gets a toast through the adapter's static context. Otherwise the song,
 * ring flag and number go to the adapter's startDownLoad, which does the network work on its own
 * thread.
 */
package com.norsavel.auctionlite.sing.adapter;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.cmsc.cmmusic.common.data.MusicInfo;

class PhoneInputConfirmListener implements
		DialogInterface.OnClickListener {
	final RecommInfoAdapter adapter;
	final EditText edit;
	final MusicInfo music;
	/**
	 * Passed through unchanged: true makes startDownLoad request the ring link, false the
	 * full-song link.
	 */
	final boolean isZhenling;

	PhoneInputConfirmListener(final RecommInfoAdapter adapter,
			final EditText edit, final MusicInfo music,
			final boolean isZhenling) {
		this.adapter = adapter;
		this.edit = edit;
		this.music = music;
		this.isZhenling = isZhenling;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String phone = edit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(RecommInfoAdapter.context, "您输入的手机号为空", Toast.LENGTH_LONG).show();
		} else {
			adapter.startDownLoad(music, isZhenling, phone);
		}
	}

}
