/*
 * Downloads an APK from the URL in the start intent's "Url" extra, shows the progress in a custom
 * notification, installs the file when done, then stops itself. onCreate sets the download folder,
 * and onStartCommand stores the URL and calls startDownload. startDownload checks storage, deletes
 * any file of the same name and runs a DownloadTask that reports back through
 * downloadTaskListener. preDownload builds the notification and sets UpdateUtils.isUpdate.
 * updateProcess then refreshes it, and finishDownload or errorDownload clear the flag, cancel the
 * notification and stop the service.
 */
package cc.lanromex.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.widget.RemoteViews;
import android.widget.Toast;

import cc.android.lanromex.R;
import cc.lanromex.activity.MainActivity;
import cc.lanromex.util.apk.DownloadTask;
import cc.lanromex.util.apk.DownloadTaskListener;
import cc.lanromex.util.apk.UpdateUtils;

import java.io.File;
import java.net.MalformedURLException;

public class UpdateService extends Service {

    /**
     * 下载完成后放置的目录
     */
    private static final String UPDATE_CACHE = "updateCache";
    /**
     * 更新通知ID
     */
    private static final int NOTIFICATION_ID = 123;
    /**
     * 更新通知
     */
    private NotificationManager updateNotificationManager = null;
    private Notification updateNotification = null;
    /**
     * 更新消息提示
     */
    private Intent updateIntent = null;
    /**
     * Static and built once, so each new message replaces the text of the toast already showing
     * instead of stacking new toasts.
     */
    private static Toast mToast;
    /**
     * 记录进度条数量
     */
    private long process;

    /**
     * Sent as the "state" extra to MainActivity when the notification is tapped; nothing in this
     * class changes it.
     */
    private int state = 1;
    /**
     * 下载Task
     */
    private DownloadTask downloadTask;
    /**
     * 下载的apk Url地址
     */
    private String downloadUrl;
    /**
     * 下载监听器
     */
    private DownloadTaskListener downloadTaskListener = new DownloadTaskListener() {

        /**
         * 更新进程
         */
        public void updateProcess(DownloadTask mgr) {
            // 检查进程是否变化,更新通知
            // 更新进度
            if (UpdateService.this.process != mgr.getDownloadPercent()) {
                // 更新notification
                UpdateService.this.process = mgr.getDownloadPercent();
                // The bar's maximum is 100, so the percent maps straight onto it after truncation
                // to int.
                UpdateService.this.updateNotification.contentView.setProgressBar(R.id.progress, 100, (int) process, false);
                UpdateService.this.updateNotification.contentView.setTextViewText(R.id.percent, process + "%");
                // The sizes and the speed all go through UpdateUtils.size, with the speed
                // multiplied by 1024 before formatting.
                UpdateService.this.updateNotification.contentView.setTextViewText(R.id.text,
                        "总共：" + UpdateUtils.size(mgr.getTotalSize()) + "，已下载" + UpdateUtils.size(mgr.getDownloadSize())
                                + "，下载速度：" + UpdateUtils.size(mgr.getDownloadSpeed() * 1024) + "/s");
                updateNotificationManager.notify(NOTIFICATION_ID, updateNotification);
            }
        }

        /**
         * 预备下载
         */
        public void preDownload() {
            Log.e("UpdateService", "preDownload");

            // 以下为获取通知信息
            updateIntent = new Intent(UpdateService.this, MainActivity.class);
            updateIntent.putExtra("state", state);

            createCustomNotification(UpdateService.this,
                    getResources().getString(cc.android.ccbase.R.string.app_name) + "版本更新", cc.android.ccbase.R.drawable.ic_launcher,
                    getResources().getString(cc.android.ccbase.R.string.app_name) + "版本更新正在下载", "", NOTIFICATION_ID, updateIntent, "0%");
            // Global flag, raised while a download runs and cleared in finishDownload and
            // errorDownload.
            UpdateUtils.isUpdate = true;
            showToast(UpdateService.this, "版本更新正在下载，\n请在通知栏中查看下载进度", 2000);
        }

        /**
         * 完成下载
         */
        public void finishDownload(DownloadTask mgr) {
            Log.e("UpdateService", "finishDownload");
            Log.e("UpdateService", "TotalSize=" + mgr.getTotalSize());
            Log.e("UpdateService", "DownloadSize=" + mgr.getDownloadSize());
            downloadTask = null;

            // installAPK is given the download URL, not a file path.
            UpdateUtils.installAPK(UpdateService.this, downloadUrl);

            UpdateUtils.isUpdate = false;
            updateNotificationManager.cancel(NOTIFICATION_ID);
            stopSelf();// 停止服务

        }

        /**
         * 下载出错
         */
        public void errorDownload(int error) {
            // Codes 1, 2 and 30000 get their own message, and 0 and 3 a general one; any other
            // code shows no toast but still ends the service below.
            switch (error) {
                case 1:
                    showToast(UpdateService.this, "存储空间不足，无法下载更新", 2000);
                    break;
                case 2:
                    showToast(UpdateService.this, "网络异常，无法下载更新", 2000);
                    break;
                case 30000:
                    showToast(UpdateService.this, "请求超时", 2000);
                    break;
                case 0:
                case 3:
                    showToast(UpdateService.this, "抱歉，版本更新下载出错啦", 2000);
                    break;
            }
            Log.e("UpdateService", "errorDownload--error=" + error);
            UpdateUtils.isUpdate = false;
            updateNotificationManager.cancel(NOTIFICATION_ID);
            stopSelf();
        }

    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        UpdateUtils.setApkRoot(this, UPDATE_CACHE);

        Log.e("UpdateService", "onCreate");
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // 说明这是系统内核自己重启的service
            // 然后调用service的stopself()方法给他关闭了,因为他是被系统自动重启
            // 所以并不需要下载新的文件.
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        } else {
            Log.e("UpdateService", "onStartCommand");
            // A later start command replaces downloadUrl and calls startDownload again.
            downloadUrl = intent.getStringExtra("Url");
            Log.e("downloadUrl", "downloadUrl：" + downloadUrl);

            startDownload();
            return super.onStartCommand(intent, flags, startId);
        }
    }

    /**
     * 创建自定义Notification
     *
     * @param context  context
     * @param tickerTitle  状态栏title
     * @param iconResId 状态栏icon
     * @param title  show的title
     * @param content  show的content
     * @param notificationId notificationId
     * @param intent  点击含义
     * @param percent 百分比
     */
    private void createCustomNotification(Context context, String tickerTitle,
                                          int iconResId, String title, String content, int notificationId,
                                          Intent intent, String percent) {
        // 1.构建Notification
        // a.定义状态栏要显示的的信息
        int icon = cc.android.ccbase.R.drawable.ic_launcher;
        String tickerText = tickerTitle;
        long when = System.currentTimeMillis();
        // The status-bar icon is always the launcher icon; iconResId is used only in the expanded
        // layout below.
        updateNotification = new Notification(icon, tickerText, when);

        // b.定义顶部下拉后,详细内容
        RemoteViews contentView = new RemoteViews(this.getPackageName(),
                R.layout.update_notification);
        contentView.setImageViewResource(R.id.image, iconResId);
        contentView.setTextViewText(R.id.title, title);
        contentView.setTextViewText(R.id.text, content);

        contentView.setProgressBar(R.id.progress, 100, 0, false);
        contentView.setTextViewText(R.id.percent, percent);
        updateNotification.contentView = contentView;

        // 2.构建PendingIntent
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Tapping the notification opens MainActivity with the intent built in preDownload;
        // NEW_TASK is added because the launch comes from a service.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                intent, 0);
        updateNotification.contentIntent = contentIntent;

        // 3.发送notify
        String ns = Context.NOTIFICATION_SERVICE;
        // The manager is fetched only here, so updateProcess, finishDownload and errorDownload
        // rely on preDownload having called this method first.
        updateNotificationManager = (NotificationManager) getSystemService(ns);
        updateNotificationManager.notify(notificationId, updateNotification);
    }

    /***********************************************************
     ************ Downloading Methods ************************
     ***********************************************************/
    /**
     * 开始下载<br>
     * 当需要开始一个下载的任务时调用此方法<br>
     * 此方法首先检查存储空间，如果存储空间不足，返回false并提示用户 ；
     * 存储空间够则删除已存在的同名文件并执行下载任务
     */
    private synchronized boolean startDownload() {
        // When storage is short, no task starts and the false result is not checked by
        // onStartCommand.
        if (!UpdateUtils.checkAvailableStorage(this)) {
            showToast(this, "存储空间不足", 2000);
            return false;
        }
        Log.e("startDownload", "startDownload");

        File path = new File(UpdateUtils.APK_ROOT
                + UpdateUtils.getFileNameFromUrl(downloadUrl));
        Log.e("startDownload", "path=" + path.getPath());
        // Deleting the old file means the task starts with no earlier file of that name in the
        // folder.
        if (path.exists()) {
            path.delete();
        }

        try {
            downloadTask = new DownloadTask(this, downloadUrl,
                    UpdateUtils.APK_ROOT, downloadTaskListener);
            downloadTask.execute();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 暂停下载
     */
    public synchronized void pauseDownload() {

        // Stops the current task through its onCancelled; continueDownload later builds a new task
        // for the same URL and folder.
        downloadTask.onCancelled();
    }

    /**
     * 继续下载
     */
    public synchronized void continueDownload() {
        // Replaces the task with a new one on the same URL, folder and listener; synchronized on
        // the service, like startDownload and pauseDownload.
        downloadTask = null;
        try {
            downloadTask = new DownloadTask(UpdateService.this, downloadUrl,
                    UpdateUtils.APK_ROOT, downloadTaskListener);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        downloadTask.execute();

    }

    /**
     * Every caller in this class passes 2000 as the duration; the toast is always shown at the
     * bottom.
     */
    public void showToast(Context context, String msg, int duration) {
        if (mToast == null) {
            mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        }
        mToast.setText(msg);
        mToast.setDuration(duration);
        mToast.setGravity(Gravity.BOTTOM, 0, 0);
        mToast.show();
    }
}
