/*
 * Shows a fixed list of music charts and opens the song list of whichever chart is tapped.
 * onCreate sets up the title bar and back button, initialises the SDK, then runs an AsyncTask
 * whose background step initialises the environment, queries the chart list through getMsg and
 * runs the package check. onPostExecute then fills the list on the main thread. The shared field
 * chartInfo carries the query result from the background thread to onPostExecute and to the
 * item-click listener. A tap passes the chart's code and name to MusicListNewActivity.
 */
package com.norsavel.auctionlite.sing;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavel.auctionlite.sing.adapter.MusicListAdapter;
import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.data.ChartInfo;
import com.cmsc.cmmusic.common.data.ChartListRsp;
import com.cmsc.cmmusic.init.InitCmmInterface;
import com.kdxf.app.ring.R;

import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * 音乐排行列表
 *
 */
public class MusicListActivity extends MusicBaseActivity {
    private ListView music_list;
    private ImageView btn_back;
    private Button btn_menu;
    private TextView tv_title;

    /**
     * Written on the background thread by getMsg, then read on the main thread by onPostExecute
     * and the click listener; it stays null until a response with a chart list arrives.
     */
    private List<ChartInfo> chartInfo = null;
    private MusicListAdapter adapter = null;
    private ProgressDialog dialog = null;

    private CharSequence[] item1 = {"登录", "注册"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature must be requested before setContentView adds content, or Android
        // throws; the custom title layout can only be installed with setFeatureInt after that.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);//显示标题栏
        setContentView(R.layout.music_list);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.customtitle);

        //设置底端按钮切换卡
        setRadioGroupListener(this, false, 0);
        music_list = (ListView) findViewById(R.id.music_list);
        btn_back = (ImageView) findViewById(R.id.rlreturn);
        //初始化SDK
        InitCmmInterface.initSDK(this);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicListActivity.this.finish();
            }
        });

        btn_menu = (Button) findViewById(R.id.rlDel);
        btn_menu.setOnClickListener(new View.OnClickListener() {
        	
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(MusicListActivity.this);
                dialog.setItems(item1, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                break;
                            case 1:
                                break;
                            default:
                                break;
                        }
                    }
                });
                dialog.create();
                dialog.show();
            }
        });

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("音乐榜单");

        // The dialog opened here is dismissed at the end of onPostExecute, in both the data and
        // the no-data branch.
        ProgressUtils.showDialog(this);

        new AsyncTask<Object, Integer, Boolean>() {

            // Always returns true, so the result tells nothing; success is signalled only through
            // whether chartInfo ends up non-null.
            @Override
            protected Boolean doInBackground(Object... params) {
                //初始化环境
                Hashtable<String, String> init = InitCmmInterface.initCmmEnv(MusicListActivity.this);
                System.out.println("init---》" + init);
                // getMsg already stores its result in chartInfo, so this assignment writes the
                // same value again.
                chartInfo = getMsg();

                //软件包是否认证成功返回
                String ischeck = InitCmmInterface.initCheck(MusicListActivity.this);
                System.out.println("是否成功---》" + ischeck);

                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {

                // The fetched entries only decide which branch runs. Reverse and then clear empty
                // the list, and ten fixed code/name pairs are appended in this order, so any
                // non-null response shows exactly these ten rows.
                if (chartInfo != null) {
                    Collections.reverse(chartInfo);
                    chartInfo.clear();
                    
                    // 强行在排行榜中增加项目
                    ChartInfo channel = new ChartInfo();
                    channel.setChartCode("10001");
                    channel.setChartName("咪咕音乐榜");
                    chartInfo.add(channel);
                    channel = new ChartInfo();
                    channel.setChartCode("10002");
                    channel.setChartName("咪咕24H热销榜");
                    chartInfo.add(channel);
                    channel = new ChartInfo();
                    channel.setChartCode("11011");
                    channel.setChartName("咪咕音乐榜-影视");
                    chartInfo.add(channel);
                    channel = new ChartInfo();
                    channel.setChartCode("11013");
                    channel.setChartName("咪咕音乐榜-欧美");
                    chartInfo.add(channel);
                    channel = new ChartInfo();
                    channel.setChartCode("11014");
                    channel.setChartName("咪咕音乐榜-华语");
                    chartInfo.add(channel);
                    channel = new ChartInfo();
                    channel.setChartCode("11015");
                    channel.setChartName("咪咕推荐榜-民族");
                    chartInfo.add(channel);
                    channel = new ChartInfo();
                    channel.setChartCode("11016");
                    channel.setChartName("咪咕推荐榜-独立原创");
                    chartInfo.add(channel);
                    channel = new ChartInfo();
                    channel.setChartCode("11017");
                    channel.setChartName("咪咕推荐榜-纯音乐");
                    chartInfo.add(channel);
                    channel = new ChartInfo();
                    channel.setChartCode("11018");
                    channel.setChartName("咪咕热度榜-网络");
                    chartInfo.add(channel);
                    channel = new ChartInfo();
                    channel.setChartCode("11019");
                    channel.setChartName("咪咕热度榜-KTV");
                    chartInfo.add(channel);

                    // The adapter and the click listener index the same list object, so a row
                    // position maps straight to its ChartInfo.
                    adapter = new MusicListAdapter(MusicListActivity.this, chartInfo);
                    music_list.setAdapter(adapter);
                } else {
                    // Reached when the query returned no response or a response without a chart
                    // list.
                    InfoMessage.showMessage(MusicListActivity.this, "暂无数据或者还未登录！");
                }
                ProgressUtils.dismissDialog();
            }

        }.execute();

        // Attached before the data arrives, but rows exist only once onPostExecute has set the
        // adapter, so a click always finds chartInfo filled.
        music_list.setOnItemClickListener(listener);
    }

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The code is sent under the key "musicInfo" and the name under "name";
            // MusicListNewActivity reads exactly these keys, so renaming one side breaks the
            // other.
            String chartCode = chartInfo.get(position).getChartCode();
            String name = chartInfo.get(position).getChartName();

            Intent intent = new Intent(MusicListActivity.this, MusicListNewActivity.class);
            intent.putExtra("musicInfo", chartCode);
            intent.putExtra("name", name);
            startActivity(intent);
        }
    };

    /**
     * 获取排行榜列表信息
     *
     * @return
     */
    private  List<ChartInfo> getMsg() {

        // Called from doInBackground, so the query runs off the main thread, with the fixed
        // arguments 1 and 20. When the response is null, chartInfo keeps its previous value, null
        // on a first load, and that value is returned.
        ChartListRsp chartListRsp = MusicQueryInterface.getChartInfo(MusicListActivity.this, 1, 20);
        if (chartListRsp != null) {
            System.out.println("获取列表---》" + chartListRsp.getResCode() + chartListRsp.getResMsg());
            chartInfo = chartListRsp.getChartInfos();
        }
        return chartInfo;
    }
}
