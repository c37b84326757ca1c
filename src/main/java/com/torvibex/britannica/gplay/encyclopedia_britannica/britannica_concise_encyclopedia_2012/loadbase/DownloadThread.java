/*
 * Walks the download's files in order on its own thread, stopping at the first file whose status
 * is not 200. For each file it records the title, path and earlier files' byte total in the shared
 * DownloadInfo. It then skips finished files, checks the network and calls fetch. fetch asks the
 * server only for the missing range, appends to the partial file, renames it and reports progress
 * at most every half second. At the end it sets the status, time and running flag, and
 * notifyChanged tells the observers.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.loadbase;

import android.content.Context;

import com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.ManagerDictId;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Fetches each file of the download into its .tmp file, resuming from the bytes already there,
 * and renames it to its final name when complete. The address of a base is the
 * avaible_dictionary_url string paired with its avaible_dictionary_id.
 * Status at the end: 200 done, 0 paused, 3 no network, 5 failed, or the server's HTTP code.
 */
public class DownloadThread extends Thread
{

    private Context context;
    private RealSystemFacade facade;
    private DownloadInfo info;

    public DownloadThread(Context context, RealSystemFacade facade, DownloadInfo info)
    {
        this.context = context;
        this.facade = facade;
        this.info = info;
        // Set at construction, before the thread starts, so DownloadUtils.isDownloadRunning reads
        // this download.
        DownloadUtils.current = info;
    }

    private String getUrl(String name)
    {
        ArrayList ids = ManagerDictId.getResourceStrings(context, ManagerDictId.TypeArray.BASE);
        ArrayList<String> urls = ManagerDictId.getResourceStrings(context, ManagerDictId.TypeArray.URL);
        // The ids and urls resource arrays are parallel: the address sits at the same position as
        // the name in the ids list.
        return urls.get(ids.indexOf(name));
    }

    public void run()
    {
        int status = 200;
        // Sum of the sizes of earlier files: with sizes 100 and 50, the second file starts with
        // baseBytes 100.
        long before = 0L;
        try
        {
            for (Iterator iterator = info.dataList.iterator(); iterator.hasNext() && status == 200;)
            {
                DownloadData data = (DownloadData) iterator.next();
                info.title = data.title;
                info.filePath = data.path;
                info.baseBytes = before;
                before += data.size;
                File tmp = new File(data.tmpPath);
                // A finished file is only ever made by the rename below.
                if (tmp.length() == 0L && new File(data.path).exists())
                    continue;
                // Checked before each file, so a network lost midway stops the run before the next
                // file, with status 3; only a result of 1 lets a file be fetched.
                if (info.checkNetworkStatus() != 1)
                {
                    status = 3;
                    info.errorMessage = data.title + ": no network";
                    break;
                }
                status = fetch(data, tmp);
            }
        }
        catch (Exception e)
        {
            // Any exception, including timeouts and I/O errors, ends the whole run with status 5
            // and counts one more retry.
            status = 5;
            info.errorMessage = info.title + ": " + e;
            info.lastError = e.toString();
            info.retryCount++;
        }
        info.status = status;
        info.lastAttempt = System.currentTimeMillis();
        // running is cleared before notifyChanged, so observers already see the download as
        // stopped.
        info.running = false;
        info.notifyChanged();
    }

    private int fetch(DownloadData data, File tmp) throws Exception
    {
        long have = tmp.length();
        tmp.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(getUrl(data.name)).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        if (have > 0L)
            connection.setRequestProperty("Range", "bytes=" + have + "-");
        try
        {
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK)
                have = 0L;
            else if (code != HttpURLConnection.HTTP_PARTIAL && code != 416)
            {
                info.errorMessage = data.title + ": HTTP " + code;
                return code;
            }
            // A 416 reply (range not satisfiable) is taken to mean the partial file is already
            // whole: nothing is read, and the file is renamed as it is.
            if (code != 416)
            {
                InputStream in = connection.getInputStream();
                FileOutputStream out = new FileOutputStream(tmp, have > 0L);
                try
                {
                    byte[] buffer = new byte[8192];
                    long lastUpdate = 0L;
                    int n;
                    while ((n = in.read(buffer)) != -1)
                    {
                        out.write(buffer, 0, n);
                        have += n;
                        // Cancel is checked after each written buffer; returning 0 keeps the
                        // partial file for a later resume, and the finally blocks still close
                        // everything.
                        if (info.cancelState == 1)
                            return 0;
                        long now = System.currentTimeMillis();
                        // updateProgress is called at most every 500 ms; the first buffer always
                        // reports, since lastUpdate starts at 0.
                        if (now - lastUpdate >= 500L)
                        {
                            lastUpdate = now;
                            // have counts this file only; baseBytes carries the earlier files.
                            info.updateProgress((int) have);
                        }
                    }
                }
                finally
                {
                    // Streams close on normal end, on cancel and on an exception, and the
                    // connection is then disconnected.
                    out.close();
                    in.close();
                }
            }
        }
        finally
        {
            connection.disconnect();
        }
        File done = new File(data.path);
        // Any older final file is deleted first, because renameTo may fail when the target exists.
        done.delete();
        if (!tmp.renameTo(done))
        {
            info.errorMessage = data.title + ": cannot write " + data.path;
            return 5;
        }
        // The full size is reported at the end, so progress reaches the file's total even when the
        // last throttled update was skipped.
        info.updateProgress((int) data.size);
        return 200;
    }
}
