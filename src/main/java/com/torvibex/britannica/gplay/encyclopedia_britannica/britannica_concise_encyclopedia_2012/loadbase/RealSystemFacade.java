/*
 * Wraps the Android notification, broadcast and connectivity services behind plain calls for the
 * download code. The context given to the constructor is the only state it needs. Each
 * notification and network method calls initialize first, so the managers are looked up again on
 * every call and no separate setup call is needed before use. sendBroadcast works straight from
 * the context and needs no lookup.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.loadbase;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The system services the download uses: notifications, broadcasts and the network state.
 */
public class RealSystemFacade
{

    private Context context;
    private NotificationManager notificationManager;
    private ConnectivityManager connectivityManager;

    public RealSystemFacade(Context context)
    {
        this.context = context;
    }

    /**
     * Fetches both managers from the context; calling it again just replaces the fields.
     */
    public void initialize()
    {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void postNotification(long id, Notification notification)
    {
        initialize();
        // The long id is narrowed to int, keeping its low 32 bits; cancelNotification narrows the
        // same way, so it removes the notification posted under that id.
        notificationManager.notify((int) id, notification);
    }

    public void cancelNotification(long id)
    {
        initialize();
        notificationManager.cancel((int) id);
    }

    /**
     * Only receivers of this app get the broadcast.
     */
    public void sendBroadcast(Intent intent)
    {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * null when no network is active.
     */
    public Integer getActiveNetworkType()
    {
        initialize();
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null)
            return null;
        return Integer.valueOf(info.getType());
    }

    public boolean isNetworkRoaming()
    {
        initialize();
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // With no active network this answers false instead of failing on a null NetworkInfo.
        return info != null && info.isRoaming();
    }
}
