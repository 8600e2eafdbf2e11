/*
 * Downloads one file over HTTP into a "music" folder on external storage while showing a modal
 * progress dialog that the constructor builds and shows at once. doInBackground takes the URL from
 * the first execute argument and streams it to disk in 1 KB chunks. After each chunk it posts a
 * percentage to mHandler, which updates the dialog. The dialog's cancel button sets isexit; the
 * copy loop polls it and deletes the partial file. onPostExecute closes the dialog, then shows a
 * toast on an uncancelled failure, or opens the saved file with the package installer when apkdowm
 * is "version".
 */
package com.norsavel.auctionlite.sing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.kdxf.app.ring.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadAsyncTask extends AsyncTask<Object, Integer, Boolean> {

    // 下载的网络路径
    private String url;

    /**
     * Full path of the target file, set in doInBackground and read later by mHandler's completion
     * alert and by onPostExecute.
     */
    String newFile; // 下载后保存的文件名及路径

    /**
     * Content-Length of the response; the divisor for every progress percentage.
     */
    private int fileSize; // 文件的大小

    private String FileName = "名字.mp3";// 下载后保存的文件名

    private Context mContext;// 上下文

    Dialog pd;
    Button btn_canle;
    ProgressBar pb_wait;
    TextView tv;
    /**
     * Set by the cancel button on the UI thread; the copy loop checks it before each chunk, and
     * onPostExecute reads it to suppress the error toast.
     */
    boolean isexit = false;

    /**
     * Compared with "version" through equals in onPostExecute and mHandler, so it must not be
     * null.
     */
    String apkdowm = "";

    /**
     * The dialog is inflated and shown here, before execute is called, so the task must be created
     * on the UI thread with a Context that can host a dialog; the saved file is always named name
     * + ".mp3".
     */
    public DownloadAsyncTask(Context mContext, String name,
            String apkdowm) {
        super();

        this.mContext = mContext;
        this.apkdowm = apkdowm;
        this.FileName = name + ".mp3";

        View view = LayoutInflater.from(mContext).inflate(
                R.layout.load_wait, null);
        pd = new Dialog(mContext, R.style.myDialogTheme);

        pd.setContentView(view);
        pb_wait = (ProgressBar) view.findViewById(R.id.Pb1_wait);
        tv = (TextView) view.findViewById(R.id.tv_wait);
        btn_canle = (Button) view.findViewById(R.id.btn_load_canle);
        pd.show();
        // With this the back key cannot dismiss the dialog; only btn_canle or onPostExecute closes
        // it.
        pd.setCancelable(false);
        btn_canle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isexit = true;
                pd.dismiss();
            }
        });
    }

    /**
     * Called from the background thread, so the toast is posted to the UI thread; mContext must be
     * an Activity, otherwise the cast fails and the exception is swallowed with no message shown.
     */
    private void showMsg(final String msg) {
        try {
            ((Activity) mContext).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Toast.makeText(mContext, msg,
                                Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        URL u;
        url = (String) params[0];
        System.out.println("url====>" + url);
        try {
            u = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            showMsg("下载地址错误！");
            return false;
        }
        HttpURLConnection conn;
        try {
            conn = (HttpURLConnection) u.openConnection();
            conn.setInstanceFollowRedirects(true);
            conn.setReadTimeout(30000);// 设置超时间为30秒
        } catch (IOException e2) {
            e2.printStackTrace();
            showMsg("下载地址链接错误，请稍后重试或选择其他歌曲！");
            return false;
        }
        InputStream is;
        try {
            is = conn.getInputStream();
        } catch (Exception e1) {
            e1.printStackTrace();
            showMsg("歌曲下载错误！请稍后重试或选择其他歌曲！");
            return false;
        }
        // getContentLength gives -1 when the server sends no length; in that case the download is
        // refused without its own message, and onPostExecute shows the generic network toast.
        fileSize = conn.getContentLength();// 根据响应获取文件大小
        if (fileSize <= 0) {
            close(is, null);
            return false;
        }
        if (is == null)
            return false;
        String dirName = Environment.getExternalStorageDirectory()
                + "/music/";// 存储卡上的music目录
        // 创建目录
        File file = new File(dirName);
        if (!file.exists()) {
            file.mkdirs();
        }
        newFile = dirName + FileName;
        OutputStream os = null;
        try {
            // An existing file with the same name is truncated and overwritten.
            os = new FileOutputStream(newFile);
        } catch (Exception e) {
            e.printStackTrace();
            showMsg("歌曲报错出错，请确认存储卡可访问！");
            close(is, null);
            return false;
        }
        byte[] buf = new byte[1024];
        // 开始读流并写入文件
        int numread;
        int downLoadFilePosition = 0;
        try {
            while (!isexit) {// 在读流的过程中，可通过取消按钮停止下载
                numread = is.read(buf);
                // 循环读取
                if (numread == -1) {
                    break;
                }
                if (os != null) {
                    os.write(buf, 0, numread);
                    downLoadFilePosition += numread;
                    Message message = mHandler.obtainMessage();
                    // Worked example: 512000 of 1024000 bytes gives 0.5 * 100 = 50; the int cast
                    // truncates, so 99.9 shows as 99.
                    message.arg1 = (int) ((downLoadFilePosition / (double) fileSize) * 100);// 计算当前下载百分比
                    mHandler.sendMessage(message);
                }
            }
            // After a cancel, the streams are closed and the partial file is removed; returning
            // false with isexit set makes onPostExecute skip both the toast and the installer.
            if (isexit)
            {
                close(is, os);
                File f = new File(newFile);
                System.out.println(f.exists());
                if (f.exists()) {
                    f.delete();
                }
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            showMsg("歌曲下载错误！请稍后重试或选择其他歌曲！");
            close(is, os);
            // A read or write error also deletes the partial file, so no truncated download is
            // left behind.
            new File(newFile).delete();
            return false;
        }
        close(is, os);
        return true;
    }

    // 关闭下载的输入流与文件输出流
    private static void close(InputStream is, OutputStream os) {
        try {
            if (is != null)
                is.close();
            if (os != null)
                os.close();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        pd.dismiss();
        // Only one branch runs: an uncancelled failure shows a toast, while a success in "version"
        // mode launches the installer view for the saved file.
        if (isexit == false && result == false) {
            Toast.makeText(mContext, "网络连接错误", Toast.LENGTH_SHORT).show();
        } else if (result && apkdowm.equals("version")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(newFile)),
                    "application/vnd.android.package-archive");
            mContext.startActivity(intent);
        }
        super.onPostExecute(result);
    }

    /**
     * Runs on the Looper of the thread that created the task; each message carries the percentage
     * in arg1.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // 更新UI，显示下载进度
            int progerss = msg.arg1;
            tv.setText("下载中..." + progerss + "%");
            pb_wait.setProgress(progerss);
            // 如果下载结束
            if (progerss == 100) {
                if (!apkdowm.equals("version"))
                    new AlertDialog.Builder(mContext).setTitle("下载完成")
                            .setMessage("文件下载保存至" + newFile + "目录中")
                            .setPositiveButton("确定", null).show();
            }
            super.handleMessage(msg);
        }
    };
}
