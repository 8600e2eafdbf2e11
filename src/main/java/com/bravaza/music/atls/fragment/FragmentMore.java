/*
 * Runs the settings screen. onCreateView inflates and binds the layout, loads the continue-playing
 * preference into the toggle and starts a background measurement of the cache folders. onClick
 * routes each row tap to feedback, about, cache clearing, operator choice, outside links or the
 * monthly-subscription cancel. Work against disk or the ringback service runs on new threads and
 * posts its results back with runOnUiThread. The isInitView flag, set after binding and cleared in
 * onDestroyView, is the guard each posted update checks before touching a bound view, because
 * those fields are null once unbound; GlobalApp.isCancelMonth tracks whether the cancel row
 * applies.
 */
package com.bravaza.music.atls.fragment;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.RingbackManagerInterface;
import com.cmsc.cmmusic.common.data.Result;
import com.bravaza.music.atls.AboutActivity;
import com.bravaza.music.atls.FeedbackActivity;
import com.bravaza.music.atls.GlobalApp;
import com.bravaza.music.atls.base.BaseFragment;
import com.bravaza.music.atls.utils.FileUtil;
import com.bravaza.music.atls.utils.Helper;
import com.bravaza.music.atls.utils.SharePreferenceUtil;
import com.bravaza.music.atls.utils.VendingUtils;
import com.bravaza.music.atls.view.CustomAlertDialog;
import com.bravaza.music.atls.view.togglebutton.ToggleButton;
import com.google.gson.Gson;
import com.kdxf.app.ring.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.socks.library.KLog;

import java.io.FileNotFoundException;
import java.util.List;

/**
 * <p>
 * 描述：设置中心
 * </p>
 */
public class FragmentMore extends BaseFragment {
    /**
     * Fields filled by the generated binder; each is null before onCreateView binds and after
     * onDestroyView unbinds.
     */
    @Bind(R.id.ll_suggest)
    RelativeLayout llSuggest;
    @Bind(R.id.ll_setting_guide)
    RelativeLayout llSettingGuide;
    @Bind(R.id.ll_about_us)
    RelativeLayout llAboutUs;
    @Bind(R.id.btn_setting_continue_playing)
    ToggleButton btnSettingContinuePlaying;
    @Bind(R.id.ll_cache_clear)
    RelativeLayout llCacheClear;
    @Bind(R.id.ll_setting_operator)
    RelativeLayout llSettingOperator;
    @Bind(R.id.ll_setting_cacelRingbackMonth)
    RelativeLayout llSettingCacelRingbackMonth;
    @Bind(R.id.ll_protol)
    RelativeLayout llProtol;
    /**
     * Holds the confirmation dialog most recently built by clearCache so its button listeners can
     * dismiss it.
     */
    private CustomAlertDialog mDialog;
    @Bind(R.id.tv_cache_size)
    TextView tv_cache_size;
    /**
     * Cached copy of the continue-playing preference, read in initData and updated on every toggle
     * change.
     */
    private boolean isContinuePlaying = false;
    private View mView;
    /**
     * True only between binding in onCreateView and unbinding in onDestroyView. It is written on
     * the UI thread and read in posted UI callbacks to skip updates to views that are gone.
     */
    private boolean isInitView = false;

    /**
     * Re-applies the toggle only while views are bound. It reuses isContinuePlaying, which initData
     * and the toggle keep in step with preferences, and does not re-read them. The
     * monthly-subscription query then runs on a background thread.
     */
    @Override
    public void reflashUI() {
        // Skipped before the first onCreateView and after onDestroyView, when the toggle field
        // would be null.
        if (isInitView) {
            initView();
        }
        // 查询包月
        new Thread(new Runnable() {
            @Override
            public void run() {

                // 查询包月资源
                try {
                    // The query returns its result directly, so it waits on the service, which is
                    // why it runs off the UI thread. Any exception, including one from a null
                    // result code, is swallowed and leaves the row as it was.
                    Result resp = RingbackManagerInterface.queryCrbtMonth(activity, "YOUR_CRBT_SERVICE_ID");
                    KLog.json(new Gson().toJson(resp));
                    if (resp != null && resp.getResCode().equals("000000")) {
                        // Only "000000" shows the row. View changes are posted to the UI thread
                        // because this runs on a worker thread, and skipped once the views are unbound.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isInitView)
                                    llSettingCacelRingbackMonth.setVisibility(View.VISIBLE);
                                // The global flag is set even when the views are gone, so other
                                // code can still see that a subscription exists.
                                GlobalApp.isCancelMonth = true;
                            }
                        });
                    }
                } catch (Exception e) {

                }
            }
        }).start();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_more, container, false);
        // Binding must come before isInitView is set and before initView, which uses
        // btnSettingContinuePlaying.
        ButterKnife.bind(this, mView);
        isInitView = true;
        // initData runs first so the toggle shows the stored preference. It also starts the
        // cache-size thread, whose result is guarded by isInitView, set just above.
        initData();
        initView();
        // The guide row is hidden on each creation; onClick has no case for it, so a tap would
        // fall to default.
        llSettingGuide.setVisibility(View.GONE);
        return mView;
    }

    /**
     * The toggle shows the stored value. Each change is written straight to preferences and kept in
     * isContinuePlaying.
     */
    private void initView() {
        if (isContinuePlaying) {
            btnSettingContinuePlaying.setToggleOn();
        } else {
            btnSettingContinuePlaying.setToggleOff();
        }
        btnSettingContinuePlaying.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // The preference is written before the field, so a later reflashUI reapplies the
                // same value that is stored.
                SharePreferenceUtil.getInstance(activity).setIsContinuePlaying(on);
                isContinuePlaying = on;
            }
        });
    }

    private void initData() {
        isContinuePlaying = SharePreferenceUtil.getInstance(activity).getIsContinuePlaying();
        getCacheSize();
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the view fields, and clearing isInitView right after makes pending
        // posted updates skip them.
        ButterKnife.unbind(this);
        isInitView = false;
        super.onDestroyView();
    }

    @OnClick({R.id.ll_suggest, R.id.ll_setting_guide, R.id.ll_about_us, R.id.ll_setting_operator, R.id.ll_migiyinyue, R.id.ll_migujia, R.id.ll_setting_cacelRingbackMonth, R.id.ll_protol, R.id.ll_cache_clear})
    public void onClick(View view) {
        // Dispatch is by view id; ids without a case, such as the guide row, do nothing.
        switch (view.getId()) {
            case R.id.ll_suggest:
                startActivity(new Intent(activity, FeedbackActivity.class));
                break;
            case R.id.ll_about_us:
                startActivity(new Intent(activity, AboutActivity.class));
                break;
            case R.id.ll_cache_clear://清除缓存
                clearCache();
                break;
            case R.id.ll_setting_operator://修改运营商
                showOperatorChoose();
                break;
            case R.id.ll_migiyinyue://咪咕音乐
                showMiguYinYue();
                break;
            case R.id.ll_migujia://咪咕歌家
                showMiGuJia();
                break;
            case R.id.ll_protol://查看协议
                showProtol();
                break;
            case R.id.ll_setting_cacelRingbackMonth://退订包月
                cacelRingbackMonth();
                break;
            default:
                break;
        }
    }

    private void showProtol() {
        // The metadata value is split on ':' and its second part becomes the appid query
        // parameter. A missing value, or one without a ':', opens nothing.
        String appidstr = getMetaData("miguopen_appid");
        if (appidstr != null) {
            String appidstrs[] = appidstr.split(":");
            if (appidstrs.length >= 2) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://203.0.113.1:8001/music/jsp/sp_appprotocol.jsp?appid=" + appidstrs[1]);
                intent.setData(content_url);
                startActivity(intent);
            }
        }

    }

    /**
     * Reads a string from the application's manifest meta-data. Returns null when the key, the
     * meta-data bundle or the application info is missing, or when the lookup throws.
     */
    private String getMetaData(String key) {
        try {
            ApplicationInfo appInfo = getActivity().getPackageManager()
                    .getApplicationInfo(getActivity().getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                return appInfo.metaData.getString(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void cacelRingbackMonth() {
        // The service call starts on a new thread and reports through a callback; the result is
        // handed to the UI thread before any view change or toast.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RingbackManagerInterface.cancelCrbtMonth(activity, "YOUR_CRBT_SERVICE_ID", new CMMusicCallback<Result>() {
                    @Override
                    public void operationResult(final Result result) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the result code "000000" counts as success, which hides the
                                // row and clears the global flag. Any other code shows the
                                // service's message, and a null result shows nothing.
                                if (result != null && "000000".equals(result.getResCode())) {
                                    if (isInitView)
                                        llSettingCacelRingbackMonth.setVisibility(View.GONE);
                                    GlobalApp.isCancelMonth = false;
                                    Helper.showToast("退订成功");
                                } else if (result != null) {
                                    Helper.showToast("退订失败：" + result.getResMsg());
                                }
                            }
                        });
                    }
                });
            }
        }).start();
    }


    /**
     * 检查软件是否安装
     */
    private boolean isAppInstalled(Context context, String uri) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, which
        // is the only signal used here.
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Finds the package's launchable entry by querying ACTION_MAIN activities restricted to that
     * package, then starts the first match by explicit component.
     */
    private void RunApp(String packageName) {
        try {
            // Throws NameNotFoundException if the package was removed since isAppInstalled checked
            // it; that case is only logged.
            PackageInfo pi = activity.getPackageManager().getPackageInfo(packageName, 0);

            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.setPackage(pi.packageName);

            List<ResolveInfo> apps = activity.getPackageManager().queryIntentActivities(resolveIntent, 0);

            ResolveInfo ri = apps.iterator().next();
            if (ri != null) {
                String packageName1 = ri.activityInfo.packageName;
                String className = ri.activityInfo.name;

                Intent intent = new Intent(Intent.ACTION_MAIN);

                ComponentName cn = new ComponentName(packageName1, className);

                intent.setComponent(cn);
                startActivity(intent);
            }

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }

    }

    /**
     * Opens the fixed web address in whatever app handles a VIEW intent for it.
     */
    private void showMiGuJia() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse("http://203.0.113.2/book/");
        intent.setData(content_url);
        activity.startActivity(intent);
    }

    private void showMiguYinYue() {
        // Launches the installed app when present; otherwise a VIEW intent is sent for a download
        // address.
        boolean isAppInstalled = isAppInstalled(activity, "cmccwm.mobilemusic");
        if (isAppInstalled) {
            RunApp("cmccwm.mobilemusic");
        } else {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse("http://203.0.113.2/cxls/MobileMusic_0147483.apk");
            intent.setData(content_url);
            activity.startActivity(intent);
        }
    }

    //选择运营商
    private void showOperatorChoose() {
        // The dialog is styled as a bottom sheet. Its layout replaces the alert's content after
        // show(), the width is stretched to the display width, and it uses the SelectPicDialog
        // window animation.
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        View dialogView = View.inflate(activity, R.layout.dialog_select_operator, null);
        Button btn_yidong = (Button) dialogView.findViewById(R.id.btn_yidong);
        Button btn_liantong = (Button) dialogView.findViewById(R.id.btn_liantong);
        Button btn_dianxing = (Button) dialogView.findViewById(R.id.btn_dianxing);
        Button btn_cancle = (Button) dialogView.findViewById(R.id.btn_cancle);
        // Each operator button only shows a toast and closes the dialog.
        btn_yidong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.showToast("修改为移动运营商");
                alertDialog.dismiss();
            }
        });
        btn_liantong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.showToast("尚未开通联通服务");
                alertDialog.dismiss();
            }
        });
        btn_dianxing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.showToast("尚未开通电信服务");
                alertDialog.dismiss();
            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // show() must come first. The window's content is set after it so the custom view replaces
        // the alert's default layout, and the layout parameters then apply to the shown window.
        alertDialog.show();
        final WindowManager windowManager = activity.getWindowManager();
        Window window = alertDialog.getWindow();
        window.setContentView(dialogView);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        // Display.getWidth gives the display width in pixels, so the sheet spans the display
        // width.
        params.width = display.getWidth();
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.SelectPicDialog);
    }

    /**
     * 获取缓存大小
     */
    private void getCacheSize() {
        // Folder sizes are summed off the UI thread, since walking the cache directories touches
        // the disk.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each size is divided by 1000, so the values are in thousands of bytes; the
                    // integer division drops up to 999 bytes per folder.
                    final long image_size = FileUtil.getFolderSize(ImageLoader.getInstance().getDiskCache().getDirectory().getPath()) / 1000;
                    final long cache_size = FileUtil.getFolderSize(VendingUtils.getCacheDir(activity)) / 1000;
                    final long clips_cache_size = FileUtil.getFolderSize(VendingUtils.getClipsCacheRingDir(activity)) / 1000;
                    final long clips_ring_cache_size = FileUtil.getFolderSize(VendingUtils.getClipsRingDir(activity)) / 1000;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The label has one decimal, truncated. A total of 2,345 units gives
                            // 2345/1000 = 2 and (2345/100)%10 = 3, shown as "2.3M"; below 100
                            // units it reads "0.0M".
                            long totol_size = image_size + cache_size + clips_cache_size + clips_ring_cache_size;
                            StringBuilder builder = new StringBuilder();
                            builder.append(totol_size / 1000).append(".").append((totol_size / 100) % 10).append("M");
                            if (isInitView)
                                tv_cache_size.setText(builder.toString());
                        }
                    });
                } catch (FileNotFoundException e) {
                    // A missing folder aborts the whole measurement and leaves the label
                    // unchanged.
                    KLog.e("image_loader_file_not_found");
                }
            }
        }).start();
    }

    /**
     * 清理缓存
     */
    private void clearCache() {
        // A new dialog is built on every tap, and mDialog holds only the latest one. The buttons
        // dismiss it, so no hidden window is left behind.
        mDialog = new CustomAlertDialog(activity, R.layout.dialog_peach_message, Gravity.CENTER);
        TextView tv_title = (TextView) mDialog.getView(R.id.tv_title);
        ImageView iv_cancel = (ImageView) mDialog.getView(R.id.iv_cancel);
        Button btn_sure = (Button) mDialog.getView(R.id.btn_sure);
        Button btn_cancel = (Button) mDialog.getView(R.id.btn_cancel);
        TextView tv_message = (TextView) mDialog.getView(R.id.tv_message);
        tv_title.setText("提示");
        tv_message.setText("确定要清除缓存");
        // The dialog is dismissed before the deletion starts, so the loading indicator shown by
        // clearCacheBac is the only visible state during the work.
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                clearCacheBac();
            }
        });
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }


    private void clearCacheBac() {
        // The loading indicator is shown on the calling UI thread before the worker starts; both
        // the success and failure paths below dismiss it on the UI thread.
        showLoading("清空缓存中请稍后...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A failure in any deletion is caught below, which also closes the loading indicator.
                try {
                    // The deletions run in a fixed order; if one throws, the later ones are
                    // skipped and the label keeps its old size.
                    ImageLoader.getInstance().clearDiskCache();
                    GlobalApp.getInstance().getAudioDiskCache().delete();
                    GlobalApp.getInstance().getDataDiskCache().delete();
                    GlobalApp.getInstance().getSearchDiskCache().delete();
                    FileUtil.deleteFolder(VendingUtils.getClipsCacheRingDir(activity));
                    FileUtil.deleteFolder(VendingUtils.getClipsRingDir(activity));
                    // The "0.0M" label is set only if every deletion returns without throwing. It is
                    // set directly, not re-measured.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            if (isInitView)
                                tv_cache_size.setText("0.0M");
                        }
                    });
                } catch (Exception e) {
                    KLog.e("缓存删除失败");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            Helper.showToast("缓存删除失败");
                        }
                    });
                }
            }
        }).start();
    }
}
