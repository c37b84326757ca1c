/*
 * Background service that takes a list of items to download, totals their sizes into a fresh
 * DownloadInfo and lets it start a download thread, or marks the current download as cancelled.
 * onCreate sets up a content observer, the system facade and the notification. publishProgress
 * later uses the notification to show state and to broadcast the total, current bytes, speed and
 * time left. The info field is shared state that publishProgress reads, so publishProgress must
 * only run after onStart has created an info.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.loadbase;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class BaseLoaderService
    extends Service
{

    public static final Uri CONTENT_URI = Uri.parse("content://com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012");
    public static final Uri NOTIFICATION_URI = Uri.withAppendedPath(CONTENT_URI, "notification");
    /**
     * Seeded once from uptime when the class loads. DownloadInfo draws its retry jitter from it.
     */
    public static Random random = new Random(SystemClock.uptimeMillis());
    RealSystemFacade facade;
    DownloadNotification notification;
    public DownloadInfo info;
    ContentChangeObserver observer;

    public BaseLoaderService()
    {
    }

    // Refreshes the notification and broadcasts the current download progress.
    static void publishProgress(BaseLoaderService service)
    {
        service.notification.showDownloadState(service.info);
        DownloadInfo info = service.info;
        Intent intent = new Intent("com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.ACTION_DOWNLOAD_UPDATE");
        intent.putExtra("total", info.totalSize);
        intent.putExtra("current", info.totalProgress);
        intent.putExtra("speed", service.notification.getSpeed());
        intent.putExtra("timeLeft", service.notification.getTimeLeft());
        service.sendBroadcast(intent);
    }

    public IBinder onBind(Intent intent)
    {
        return null;
    }

    public void onCreate()
    {
        super.onCreate();
        observer = new ContentChangeObserver(this);
        // Descendant notifications are included, so the change notices that
        // DownloadInfo.notifyChanged sends on this URI reach the observer.
        getContentResolver().registerContentObserver(NOTIFICATION_URI, true, observer);
        if(facade == null)
            facade = new RealSystemFacade(this);
        // The facade must exist before the notification is built from it.
        notification = new DownloadNotification(this, facade);
        facade.initialize();
    }

    public void onDestroy()
    {
        if(observer != null)
            getContentResolver().unregisterContentObserver(observer);
        super.onDestroy();
    }

    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);
        if(intent == null)
            return;
        // A data list starts a new download and replaces any earlier info. Without a list, only
        // the cancel flag matters.
        ArrayList dataList = intent.getParcelableArrayListExtra("data");
        boolean cancel = intent.getBooleanExtra("cancel", false);
        try
        {
            if(dataList != null)
            {
                long currentTimeMillis = System.currentTimeMillis();
                info = new DownloadInfo(this, facade);
                info.packageName = getPackageName();
                info.dataList = dataList;
                long totalSize = 0L;
                DownloadData downloadData;
                // Adds up every item's size. For example, items of 100 and 250 bytes give a
                // totalSize of 350.
                for(Iterator iterator = dataList.iterator(); iterator.hasNext(); totalSize += downloadData.size)
                    downloadData = (DownloadData)iterator.next();

                info.totalSize = totalSize;
                info.scheduleDownload(currentTimeMillis);
            } else
            if(cancel && info != null)
                info.cancelState = 1;
        }
        catch(Exception exception)
        {
            
        }
    }

}
