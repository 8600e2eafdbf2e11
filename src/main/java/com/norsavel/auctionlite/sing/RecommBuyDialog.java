/*
 * Non-cancelable dialog for the membership pack named by MusicConstant.serviceid, showing either a
 * subscribe button or an unsubscribe button. On creation it queries the pack on a background
 * thread and posts message 2 to handler. The handler picks the visible button and sets the shared
 * RecommInfoAdapter.isBaoYue flag according to whether the result code is "000000". Subscribe and
 * unsubscribe each call the SDK on a new thread, and their callbacks return to the UI thread
 * through the owning activity to update the buttons. After a subscribe result code of 1, the
 * dialog queries again with message 3. Each path ends by asking RecommActivity.sRemAct to refresh
 * its header, so that activity must still be alive.
 */
package com.norsavel.auctionlite.sing;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.norsavel.auctionlite.sing.adapter.MusicConstant;
import com.norsavel.auctionlite.sing.adapter.RecommInfoAdapter;
import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.CPManagerInterface;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.QueryResult;
import com.cmsc.cmmusic.init.InitCmmInterface;
import com.kdxf.app.ring.R;

public class RecommBuyDialog extends Dialog {
	/**
	 * Held as an Activity rather than a Context so that SDK callbacks can use runOnUiThread.
	 */
	private Activity mContext;
	private RecommBuyDialog mDialog;
	private Button btn_order;
	private Button btn_exit;
	/**
	 * Filled by the background query threads and read by handler once their message arrives.
	 */
	private QueryResult result;
	
	public RecommBuyDialog(Activity context) {
		super(context, R.style.dialog);
		mContext = context;
		mDialog = this;
		
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_recomm_buy);	
		
		// The SDK is initialised with the owning activity before any query or order call.
		InitCmmInterface.initSDK(mContext);
		// Back and outside touches do not close it; in this code only the exit button dismisses
		// it.
		this.setCancelable(false);
		btn_exit = (Button)findViewById(R.id.btn_exit);
		btn_exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				new Thread(){
					public void run() {
						mDialog.dismiss();
					};
				}.start();
				
			}
		});
		
		// Declared final so that both callbacks can toggle its visibility.
		final Button unsub = (Button)findViewById(R.id.btn_unorder);
		unsub.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {		
				
				System.out.println("onClick--> start cancelCPMonth");
				new Thread(){	
					public void run() {
						
						// Runs off the UI thread. The callback posts back to the UI thread before
						// it touches views or shows toasts.
						CPManagerInterface.cancelCPMonth(mContext,
				                MusicConstant.serviceid,
				                "1000",
				                new CMMusicCallback<OrderResult>() {
				                    @Override
				                    public void operationResult(final OrderResult orderResult) {
				                        mContext.runOnUiThread(new Runnable() {
				                            @Override
				                            public void run() {
				                                if (orderResult != null) {
				                                	System.out.println("arg0-->"+String.valueOf(orderResult));
				                                    // On "000000" the dialog shows the server message if
				                                    // there is one, swaps to the subscribe button and
				                                    // clears the membership flag.
				                                    if (orderResult.getResCode() != null && orderResult.getResCode().equals("000000")) {
				                                        
				                                        if (orderResult.getResMsg() != null) {
				                                            Toast.makeText(mContext,
				                                                    "退订结果：" + orderResult.getResMsg(),
				                                                    Toast.LENGTH_SHORT)
				                                                    .show();
				                                        } else {
				                                            Toast.makeText(mContext,
				                                                    "退订成功",
				                                                    Toast.LENGTH_SHORT)
				                                                    .show();
				                                        }
				                                       unsub.setVisibility(View.GONE);
				                                       btn_order.setVisibility(View.VISIBLE);
				                                       RecommInfoAdapter.isBaoYue = false;
				                                    } else if ("2001".equals(orderResult.getResCode())) {
				                                    	unsub.setVisibility(View.GONE);
				                                		btn_order.setVisibility(View.VISIBLE);
				                                        RecommInfoAdapter.isBaoYue = false;
				                                    } else {
				                                        // Any other code leaves the buttons and the flag
				                                        // unchanged and only reports the code.
				                                        if (orderResult.getResMsg() != null) {
				                                            Toast.makeText(mContext,
				                                                    "退订失败：" + orderResult.getResMsg()
				                                                            + " :"
				                                                            + orderResult.getResCode(),
				                                                    Toast.LENGTH_SHORT)
				                                                    .show();
				                                        } else {
				                                            Toast.makeText(mContext,
				                                                    "退订失败:"
				                                                            + orderResult.getResCode(),
				                                                    Toast.LENGTH_SHORT)
				                                                    .show();
				                                        }
				                                    }
				                                }
				                                // Runs even when orderResult is null, so the header
				                                // text always matches the current flag.
				                                RecommActivity.sRemAct.updateView();
				                            }
				                        });
				                    }
				                });
					};
				}.start();
			}
		});
		// Hidden until a query result reports the user as subscribed.
		unsub.setVisibility(View.GONE);
		btn_order = (Button)findViewById(R.id.btn_order);
		btn_order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new Thread(){
					public void run() {
						// "1009" followed by the current epoch milliseconds; at 1234567890123 ms
						// this gives "10091234567890123". Presses in different milliseconds get
						// different values.
						String definedseq = "1009" + System.currentTimeMillis();
						System.out.println("onClick--> start openCPMonth definedseq:"+definedseq);
						CPManagerInterface.openCPMonth(mContext,
				                MusicConstant.serviceid,
				                definedseq,
				                new CMMusicCallback<OrderResult>() {
				                    @Override
				                    public void operationResult(final OrderResult orderResult) {
				                        mContext.runOnUiThread(new Runnable() {
				                            @Override
				                            public void run() {
				                                if (orderResult != null) {
				                                    System.out.println("openCPMonth operationResult-->" + String.valueOf(orderResult));
				                                    // Code "2000" with a non-empty message means already
				                                    // subscribed. The buttons switch straight to cancel,
				                                    // but the flag is not changed here.
				                                    if (orderResult.getResMsg() != null
				                                            && !"".equals(orderResult.getResMsg())
				                                            && orderResult.getResCode().equals("2000")) {
				                                        Toast.makeText(mContext,
				                                                "尊敬的用户，您已订购此业务，无需重复订购",
				                                                Toast.LENGTH_SHORT).show();
				                                        btn_order.setVisibility(View.GONE);
				                                        unsub.setVisibility(View.VISIBLE);
				                                    }
				                                    // Both this check and the "2000" branch above can
				                                    // apply to the same result. Result code 1 starts a
				                                    // fresh query, whose outcome under message 3 sets
				                                    // the buttons and the flag.
				                                    if (orderResult.getResultCode()==1) {
				                                    	
				                                    	Toast.makeText(mContext,
				                                                "查询订购结果",
				                                                Toast.LENGTH_SHORT).show();
				                                    	
				                                    	new Thread(){
				    	                					@Override
				    	                					public void run() {
				    	                						result = CPManagerInterface.queryCPMonth(mContext, MusicConstant.serviceid);
				    	                						handler.sendEmptyMessage(3);
				    	                					}
				    	                				}.start();
				                                    }
				                                }
				                                RecommActivity.sRemAct.updateView();
				                            }
				                        });
				                    }
				                });
					};
				}.start();
			}
		});
		
			
		// The initial membership lookup. Until message 2 arrives, the unsubscribe button stays
		// hidden.
		new Thread(){
			public void run() {
				result = CPManagerInterface.queryCPMonth(mContext, MusicConstant.serviceid);
				handler.sendEmptyMessage(2);
			};
		}.start();
	}
	
	/**
	 * Messages are handled on the thread that built the dialog. This handler is the only code that
	 * sets the flag to true.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg!=null){
				if(msg.what == 2){
					System.out.println("result--》"+String.valueOf(result));
					// A null result, or any code other than "000000", counts as not subscribed.
					if(result!=null && result.getResCode().equals("000000")){
						btn_order.setVisibility(View.GONE);
						final Button unsub = (Button) findViewById(R.id.btn_unorder);
						unsub.setVisibility(View.VISIBLE);
						RecommInfoAdapter.isBaoYue = true;
					}else{
						final Button unsub = (Button)findViewById(R.id.btn_unorder);
						unsub.setVisibility(View.GONE);
						btn_order.setVisibility(View.VISIBLE);
						RecommInfoAdapter.isBaoYue = false;
					}
				}else if(msg.what ==3){
					System.out.println("查询结果--》"+String.valueOf(result));
					if(result!=null){
						// Only message 3 also shows the server message, prefixed with the pack
						// label.
						Toast.makeText(mContext, "畅响铃声包"+result.getResMsg(), Toast.LENGTH_SHORT).show();
					}
					if(result!=null && result.getResCode().equals("000000")){
						btn_order.setVisibility(View.GONE);
						final Button unsub = (Button) findViewById(R.id.btn_unorder);
						unsub.setVisibility(View.VISIBLE);
						RecommInfoAdapter.isBaoYue = true;
					}else{
						final Button unsub = (Button)findViewById(R.id.btn_unorder);
						unsub.setVisibility(View.GONE);
						btn_order.setVisibility(View.VISIBLE);
						RecommInfoAdapter.isBaoYue = false;
					}
				}
			}
			
			// Runs for every message, including null or unknown ones, so the activity header
			// follows the latest flag.
			RecommActivity.sRemAct.updateView();
			
		};
	};
	
}
