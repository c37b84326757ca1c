/*
 * Sends every change notification of a download to BaseLoaderService.publishProgress for the
 * service it was made with.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.loadbase;

import android.database.ContentObserver;

/**
 * Hears DownloadInfo.notifyChanged and lets the service refresh the notification and broadcast the
 * progress. It has no handler, so onChange runs on the thread that delivers the change, not on the
 * main thread.
 */
class ContentChangeObserver extends ContentObserver
{

    final BaseLoaderService service;

    ContentChangeObserver(BaseLoaderService service)
    {
        super(null);
        this.service = service;
    }

    public void onChange(boolean selfChange)
    {
        // selfChange is ignored; every change triggers a publish.
        BaseLoaderService.publishProgress(service);
    }
}
