/*
 * Fills a list of songs, one row per MusicInfo, each with full-song download, ring download and
 * preview buttons. The constructor starts the SDK, then checks the monthly subscription on a
 * background thread and records the result in the static isBaoYue flag, which every download click
 * reads. Downloads go through SDK URL queries or, when MusicConstant.downtype is "web", through
 * downloadMusic. That method uses the IMSI, or falls back to a phone-number dialog whose confirm
 * listener calls startDownLoad. Network calls run on new threads and post UI work back with
 * runOnUiThread, so context must be an Activity.
 */
package com.norsavel.auctionlite.sing.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norsavel.auctionlite.sing.DownloadAsyncTask;
import com.norsavel.auctionlite.sing.HttpUtils;
import com.norsavel.auctionlite.sing.InfoMessage;
import com.norsavel.auctionlite.sing.MusicPlayer;
import com.norsavel.auctionlite.sing.RecommActivity;
import com.norsavel.auctionlite.sing.RecommBuyDialog;
import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.CPManagerInterface;
import com.cmsc.cmmusic.common.VibrateRingManagerInterface;
import com.cmsc.cmmusic.common.data.DownloadResult;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.QueryResult;
import com.cmsc.cmmusic.init.InitCmmInterface;
import com.kdxf.app.ring.R;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class RecommInfoAdapter extends BaseAdapter {

	/**
	 * Static so the package's listener classes can show toasts with it; each new adapter
	 * overwrites it for every instance.
	 */
	static Context context;
	private List<MusicInfo> musicInfo;
	private LayoutInflater inflater;
	/**
	 * This class only ever sets it to true, from the constructor's query thread; the click
	 * handlers read it to choose between the purchase dialog and a download.
	 */
	public static boolean isBaoYue = false;
	private LinearLayout ll_play;
	/**
	 * Read by handler: when null, or when its download URL is null or empty, the handler shows the
	 * subscription prompt instead of downloading.
	 */
	private DownloadResult result;
	/**
	 * Index into musicInfo; the handler names the downloaded file after the song at this position.
	 */
	private int mPosition = 0;
	private MusicPlayer player;
	private CharSequence[] items = { "彩铃试听", "振铃试听", "全曲试听" };// 音频试听的按钮

	/**
	 * Bound to the thread that builds the adapter; on any message it starts an mp3
	 * DownloadAsyncTask for result's URL, or shows the not-subscribed dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (result != null) {
				System.out.println("result--->" + String.valueOf(result));
				if (result.getDownUrl() != null
						&& !result.getDownUrl().equals("")) {
					DownloadAsyncTask task = new DownloadAsyncTask(context,
							musicInfo.get(mPosition).getSongName(), "mp3");
					task.execute(new String[] { result.getDownUrl() });
				} else {
					new AlertDialog.Builder(context).setTitle("温馨提示")
							.setMessage("尊敬的用户你目前不是\"畅响铃声包\"用户，请你订购业务后，再进去专区免费下载歌曲")
							.setPositiveButton("确认", null).show();
				}
			} else {
				new AlertDialog.Builder(context).setTitle("温馨提示")
						.setMessage("尊敬的用户你目前不是\"畅响铃声包\"用户，请你订购业务后，再进去专区免费下载歌曲")
						.setPositiveButton("确认", null).show();
			}
		}
	};

	/**
	 * The context is cast to Activity for initSDK here and for every later runOnUiThread call, so
	 * any other Context type throws ClassCastException.
	 */
	public RecommInfoAdapter(final Context context, List<MusicInfo> musicInfo,
			LinearLayout ll_play, MusicPlayer player) {
		this.context = context;
		this.musicInfo = musicInfo;
		this.player = player;
		this.inflater = LayoutInflater.from(context);
		this.ll_play = ll_play;
		// 初始化SDK
		InitCmmInterface.initSDK((Activity) context);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Blocking query, hence the worker thread; only a non-null result whose code
				// equals "000000" sets isBaoYue, and any other outcome leaves the flag unchanged.
				QueryResult qr = CPManagerInterface.queryCPMonth(context,
						MusicConstant.serviceid);
				if (qr != null) {
					if (qr.getResCode().equals("000000")) {
						RecommInfoAdapter.isBaoYue = true;
					}
				}
				// Runs on this worker thread whatever the query returned, and needs
				// RecommActivity.sRemAct to be set by the time it gets here.
				RecommActivity.sRemAct.updateView();
			}
		}).start();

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
		// The position doubles as the id, so ids follow list order rather than the songs
		// themselves.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The ViewHolder avoids repeated findViewById on recycled rows, but fresh listeners are
		// attached on every call so each one captures this row's position.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so layout params declared on the row's root are not
			// applied.
			convertView = inflater.inflate(R.layout.music_info_item, null);
			holder.songName = (TextView) convertView.findViewById(R.id.songName);
			holder.singerName = (TextView) convertView
					.findViewById(R.id.singerName);
			holder.dinggou = (TextView) convertView.findViewById(R.id.dinggou);
			holder.download = (TextView) convertView.findViewById(R.id.download);
			holder.shiting = (TextView) convertView.findViewById(R.id.shiting);
			holder.index = (TextView) convertView.findViewById(R.id.tv_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Shown one-based: position 0 displays "1".
		holder.index.setText(position + 1 + "");
		// 全曲下载
		holder.dinggou.setTag(position);
		holder.dinggou.setText("全曲下载");
		holder.dinggou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Not subscribed: toast plus the purchase dialog, and no download request at all.
				if (!isBaoYue) {
					Toast.makeText(context,
							"尊敬的用户你目前不是\"畅响铃声包\"用户，请你订购业务后再下载",
							Toast.LENGTH_SHORT).show();
					new RecommBuyDialog((Activity) context).show();
				} else {
					// In "web" mode the full song goes through downloadMusic with isZhenling false
					// and the SDK query below is skipped.
					if (MusicConstant.downtype.equals("web")) {
						downloadMusic(musicInfo.get(position), false);
						return ;
					}
					// 下载全曲
					CPManagerInterface.queryCPFullSongDownloadUrl(context,
							MusicConstant.serviceid, musicInfo.get(position)
									.getMusicId(), "1",
							new CMMusicCallback<OrderResult>() {

								@Override
								public void operationResult(final OrderResult orderResult) {
									// A null result gives the user no feedback; a non-null one is
									// handled on the UI thread, where dialogs and AsyncTasks are
									// created.
									if (orderResult != null) {
										System.out.println("result--->" + orderResult);

										((Activity) context)
												.runOnUiThread(new Runnable() {

													@Override
													public void run() {
														// A non-empty URL starts an mp3 download named after
														// the song; otherwise the server message is shown
														// only when non-empty, so an empty URL with an empty
														// message does nothing.
														if (orderResult.getDownUrl() != null
																&& !orderResult.getDownUrl()
																		.equals("")) {
															DownloadAsyncTask task = new DownloadAsyncTask(
																	context,
																	musicInfo
																			.get(position)
																			.getSongName(),
																	"mp3");
															task.execute(new String[] { orderResult
																	.getDownUrl() });
														} else if (orderResult
																.getResMsg() != null
																&& !orderResult.getResMsg()
																		.equals(""))
															new AlertDialog.Builder(
																	context)
																	.setTitle(
																			"温馨提示")
																	.setMessage(
																			orderResult.getResMsg())
																	.setPositiveButton(
																			"确认",
																			null)
																	.show();

													}
												});
									}

								}
							});

				}
			}
		});
		// 铃声下载
		holder.download.setText("振铃下载");
		// Same flow as the full-song button, but it asks for the ring download URL and passes
		// isZhenling true in web mode.
		holder.download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isBaoYue) {
					Toast.makeText(context,
							"尊敬的用户你目前不是\"畅响铃声包\"用户，请你订购业务后再下载",
							Toast.LENGTH_SHORT).show();
					new RecommBuyDialog((Activity) context).show();
				} else {
					// 下载铃声
					System.out.println(musicInfo.get(position).getSongName()
							+ musicInfo.get(position).getMusicId());

					if (MusicConstant.downtype.equals("web")) {
						downloadMusic(musicInfo.get(position), true);
						return ;
					}
					CPManagerInterface.queryCPVibrateRingDownloadUrl(context,
							MusicConstant.serviceid, musicInfo.get(position)
									.getMusicId(), "1",
							new CMMusicCallback<OrderResult>() {

								@Override
								public void operationResult(final OrderResult orderResult) {
									if (orderResult != null) {
										System.out.println("arg0--->" + orderResult);
										((Activity) context)
												.runOnUiThread(new Runnable() {

													@Override
													public void run() {
														if (orderResult.getDownUrl() != null
																&& !orderResult.getDownUrl()
																		.equals("")) {
															DownloadAsyncTask task = new DownloadAsyncTask(
																	context,
																	musicInfo
																			.get(position)
																			.getSongName(),
																	"mp3");
															task.execute(new String[] { orderResult
																	.getDownUrl() });
														} else if (orderResult
																.getResMsg() != null
																&& !orderResult.getResMsg()
																		.equals(""))
															new AlertDialog.Builder(
																	context)
																	.setTitle(
																			"温馨提示")
																	.setMessage(
																			orderResult.getResMsg())
																	.setPositiveButton(
																			"确认",
																			null)
																	.show();
													}
												});
									}

								}
							});
				}

			}
		});
		// 音频试听
		holder.shiting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The preview lookup is a blocking SDK call, so it runs on a new thread; a null
				// response becomes a null URL, which onlineListening reports as no preview.
				new Thread(new Runnable() {

					@Override
					public void run() {

						DownloadResult rsp = VibrateRingManagerInterface
								.getRingPrelisten(context, musicInfo.get(
										position).getMusicId());

						String listenerDir = rsp == null ? null : rsp.getDownUrl();

						onlineListening(listenerDir, "铃声");

					}
				}).start();
			}
		});

		holder.songName.setText(musicInfo.get(position).getSongName());
		holder.singerName.setText(musicInfo.get(position).getSingerName());
		holder.songName.setSelected(true);
		holder.singerName.setSelected(true);

		return convertView;
	}

	private class ViewHolder {
		TextView songName;// 歌曲的名字
		TextView singerName;// 歌手名
		TextView dinggou;// 全曲下载
		TextView download;// 下载
		TextView shiting;// 音频试听
		TextView index;
	}

	/**
	 * Returns the number saved in the private MUSIC_APP_CONF preferences, or empty when none was
	 * stored; it pre-fills the phone-number dialog.
	 */
	private String getDownPhone() {
		SharedPreferences preferences = context.getSharedPreferences(
				"MUSIC_APP_CONF", Context.MODE_PRIVATE);
		return  preferences.getString("PHONE", "");
	}

	/**
	 * commit writes synchronously and is called from worker threads as well as the UI thread;
	 * passing an empty string clears the saved number.
	 */
	private void setDownPhone(final String phone) {
		SharedPreferences preferences = context.getSharedPreferences(
				"MUSIC_APP_CONF", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("PHONE", phone);
		edit.commit();
	}
	
	/**
	 * Phone-number download in two requests on a worker thread: log in with the number to get a
	 * token, then ask for a link using that token. The number is saved only once a link comes
	 * back, and error replies or exceptions clear it, so the dialog is not pre-filled with a
	 * failed number.
	 */
	final void startDownLoad(final MusicInfo music, final boolean isZhenling, final String mphone){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The JSON payload carries channel code, key and phone, and is URL-encoded as
					// UTF-8 into the data query parameter.
					String url = String
							.format("{\"channelCode\":\"%s\",\"loginType\":\"3\",\"key\":\"%s\",\"msisdn\":\"%s\"}",
									MusicConstant.channelcode,
									MusicConstant.downkey,
									mphone);
					String strToken = HttpUtils
							.getDataByUrl("http://m.12530.com/order/rest/login/url.do?data="
									+ URLEncoder.encode(url, "utf-8"));
					JSONObject jsonObject = new JSONObject(strToken);
					final String token = jsonObject.isNull("token") ? ""
							: jsonObject.getString("token");
					final String errorMessage = jsonObject.isNull("resMsg") ? ""
							: jsonObject.getString("resMsg");
					// Stops only when the token is empty and an error message exists; an empty
					// token without a message falls through, and the link request is then sent
					// with an empty token.
					if (TextUtils.isEmpty(token)
							&& !TextUtils.isEmpty(errorMessage)) {
						setDownPhone("");
						((Activity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								new AlertDialog.Builder(context)
										.setTitle("温馨提示")
										.setMessage(errorMessage)
										.setPositiveButton("确认", null).show();
							}
						});
						return;
					}
					String downparam = String
							.format("{\"channelCode\":\"%s\",\"token\":\"%s\",\"contentId\":\"%s\",\"serviceId\":\"%s\",\"codeRate\":\"0\"}",
									MusicConstant.channelcode, token,
									music.getMusicId(), MusicConstant.serviceid);
					// isZhenling picks the ring link endpoint; false picks the full-song endpoint.
					String urldown = isZhenling ? "http://m.12530.com/order/rest/cp/rdownlink.do"
							: "http://m.12530.com/order/rest/cp/sdownlink.do";
					String strDown = HttpUtils.getDataByUrl(urldown + "?data="
							+ URLEncoder.encode(downparam, "utf-8"));
					final JSONObject jsonObject1 = new JSONObject(strDown);
					final String downUrl = jsonObject1.isNull("downUrl") ? ""
							: jsonObject1.getString("downUrl");
					final String resMsg = jsonObject1.isNull("resMsg") ? ""
							: jsonObject1.getString("resMsg");
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// If the reply has neither a link nor a message, nothing is shown and
							// the saved number is kept.
							if (!TextUtils.isEmpty(downUrl)) {
								setDownPhone(mphone);
								DownloadAsyncTask task = new DownloadAsyncTask(
										context, music.getSongName(), "mp3");
								task.execute(new String[] { downUrl });
							} else if (!TextUtils.isEmpty(resMsg)) {
								new AlertDialog.Builder(context)
										.setTitle("温馨提示").setMessage(resMsg)
										.setPositiveButton("确认", null).show();
								setDownPhone("");
							}
						}
					});
				} catch (Exception e) {
					// Network and JSON failures are only logged, so the user sees nothing, but the
					// saved number is cleared.
					e.printStackTrace();
					setDownPhone("");
				}
			}
		}).start();	
	}

	/**
	 * Returns the subscriber ID, or null when the device reports none or the call throws, for
	 * example a SecurityException without phone-state permission.
	 */
	private String getImsi() {
		String mImsi             = null;
        try {
            TelephonyManager mTelephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            mImsi = mTelephonyMgr.getSubscriberId(); 
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return mImsi;
	}
	/**
	 * Web-mode download: with an IMSI it asks the server for a link straight away; without one it
	 * opens the phone-number dialog and leaves the rest to startDownLoad.
	 */
	private void downloadMusic(final MusicInfo music,  final boolean isZhenling){
		final String imsi = getImsi();
		// 取不到 IMSI 时改用手机号下载
		if (TextUtils.isEmpty(imsi)) {
			EditText edit = new EditText(context);
			// Pre-filled with the last number that produced a link, or left blank.
			edit.setText(getDownPhone());
			new AlertDialog.Builder(context).setTitle("请输入手机号").setView(edit)
					.setPositiveButton("确认", new PhoneInputConfirmListener(this, edit, music, isZhenling))
					.setNegativeButton("取消", new DialogNoOpListener(this)).show();
			return;
		}
		// type is 1 for a ring and 2 for a full song; the IMSI replaces the phone login used by
		// startDownLoad.
		final String downurl = String.format("%s?channelcode=%s&key=%s&imsi=%s&serviceid=%s&musicid=%s&type=%d", "http://203.0.113.10:8001/music/jsp/sp_appdown.jsp", MusicConstant.channelcode, MusicConstant.downkey,imsi, MusicConstant.serviceid, music.getMusicId(),(isZhenling ? 1:2));

		new Thread(new Runnable() {
		public void run() {
		        try {
		            String downstr= HttpUtils.getDataByUrl(downurl);
		    		JSONObject jsonObject = new JSONObject(downstr);
		    		final String downUrl = jsonObject.isNull("downUrl") ? "": jsonObject.getString("downUrl");
					final String resMsg = jsonObject.isNull("resMsg") ? ""
							: jsonObject.getString("resMsg");
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (!TextUtils.isEmpty(downUrl)) {
								DownloadAsyncTask task = new DownloadAsyncTask(context, music.getSongName(), "mp3");
								task.execute(new String[] { downUrl });
							} else if (!TextUtils.isEmpty(resMsg)) {
								new AlertDialog.Builder(context)
										.setTitle("温馨提示").setMessage(resMsg)
										.setPositiveButton("确认", null).show();
								// Clears any saved phone number here as well, although this path
								// sends the IMSI rather than a number.
								setDownPhone("");
							}
						}
					});		            
		        } catch (Exception e) {
		            // Failures are only logged; unlike startDownLoad, this path leaves the saved
		            // number untouched.
		            e.printStackTrace();
		        }
		    }
		}).start();				
	}	
	
	// 在线试听方法
	private void onlineListening(final String url, String type) {
		// Called from a worker thread, so both branches post to the UI thread; a null or empty URL
		// shows a no-preview message instead of playing.
		if (url != null && !url.equals("")) {
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The URL is stored in the static field before the play broadcast goes out,
					// and the play bar is shown first.
					RecommActivity.url = url;
					ll_play.setVisibility(View.VISIBLE);
					context.sendBroadcast(new Intent(RecommActivity.ACTION_PLAY));
				}
			});
		} else {
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					InfoMessage.showMessage(context, "该歌曲暂无歌曲资源可供试听");
				}
			});
		}
	}

	public List<MusicInfo> getMusicInfo() {
		return musicInfo;
	}

	/**
	 * Replaces the list without notifyDataSetChanged, so the caller must call it to refresh the
	 * rows.
	 */
	public void setMusicInfo(List<MusicInfo> musicInfo) {
		this.musicInfo = musicInfo;
	}

}
