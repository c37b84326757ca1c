/*
 * Drives the file transfer for LoadBase's download step. getFileSizes and getStorageSizes supply
 * the size checks. startDownload runs one worker thread that goes through the names in order,
 * skips empty, excluded and finished ones, and calls fetch for each. fetch streams into name.tmp,
 * resuming with an HTTP range, and renames the file to .prc once it is complete. showProgress
 * posts to LoadBase.handler, so views change only on that handler's thread, while stop sets a
 * volatile flag that both loops check.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * LoadBase's transfer: sizes the parts from their resource sizes and the bytes already on each
 * storage, and fetches the files on a worker thread into <storage>/<name>.prc, resuming a .tmp
 * file. It reports to LoadBase.handler: 1 done, 2 error (Bundle "Error"), 3 stopped.
 */
public class StreamingBase {

    private final LoadBase base;
    private final TextView progressText;
    private final ProgressBar progressBar;
    /**
     * Volatile because stop runs on the UI thread while the worker thread reads the flag.
     */
    private volatile boolean stopped;
    private Thread worker;

    public StreamingBase(LoadBase base, TextView progressText, ProgressBar progressBar, Button nextButton) {
        this.base = base;
        this.progressText = progressText;
        this.progressBar = progressBar;
        // The button of the progress panel cancels the transfer.
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stop();
            }
        });
    }

    /**
     * Bytes of one name already on a storage: the partial .tmp when it is not empty, otherwise the
     * finished .prc, and 0 when neither exists. Example: a 300-byte .tmp next to a 1000-byte .prc
     * counts as 300.
     */
    private long present(int storage, String name) {
        String dir = EngineLoader.getStoragePath(base, storage);
        long bytes = new File(dir + "/" + name + ".tmp").length();
        if (bytes == 0L)
            bytes = new File(dir + "/" + name + ".prc").length();
        return bytes;
    }

    /**
     * [0] the sum of the sizes of the named parts, [1] and [2] the bytes of them already on
     * storage 1 and 2.
     */
    public long[] getFileSizes(String[] names, int[] sizes) {
        long[] result = new long[3];
        for (int i = 0; i < names.length; i++) {
            if (names[i].compareTo("") == 0)
                continue;
            // Example: sizes 100 and 200, with 50 bytes of the first part on the card, give {300,
            // 50, 0}.
            result[0] += sizes[i];
            result[1] += present(1, names[i]);
            result[2] += present(2, names[i]);
        }
        return result;
    }

    /**
     * Free and total bytes of storage 1 (card) or 2 (internal).
     */
    public static long[] getStorageSizes(int storage) {
        // Any number other than 1 is treated as internal storage.
        DownloadSelectedActivity.Storage s = storage == 1 ? DownloadSelectedActivity.Storage.EXTERNAL : DownloadSelectedActivity.Storage.INTERNAL;
        return new long[] { s.getFreeSpace(), s.getTotalSpace() };
    }

    /**
     * Fetches urls[i] as allNames[i] for every index not in skipIds, onto the given storage.
     */
    public void startDownload(final int storage, final long total, final long present, final ArrayList allNames, final ArrayList urls,
            final ArrayList skipIds) {
        // The flag is reset first, so an earlier stop does not end the new transfer at once.
        stopped = false;
        worker = new Thread() {
            public void run() {
                // loaded starts at the bytes already present, so progress counts on from them.
                long loaded = present;
                try {
                    String dir = EngineLoader.getStoragePath(base, storage);
                    new File(dir).mkdirs();
                    for (int i = 0; i < allNames.size() && !stopped; i++) {
                        String name = (String) allNames.get(i);
                        // A finished .prc is not fetched again, while a leftover .tmp is resumed
                        // inside fetch.
                        if (name.compareTo("") == 0 || skipIds.contains(Integer.valueOf(i)) || new File(dir + "/" + name + ".prc").exists())
                            continue;
                        // fetch returns the updated running count, which is carried into the next
                        // file.
                        loaded = fetch((String) urls.get(i), dir + "/" + name, total, loaded);
                    }
                } catch (Exception e) {
                    Message msg = LoadBase.handler.obtainMessage(2);
                    Bundle data = new Bundle();
                    data.putString("Error", e.toString());
                    msg.setData(data);
                    LoadBase.handler.sendMessage(msg);
                    return;
                }
                // Stopped is reported over done, even when the last file finished before the flag
                // was seen.
                LoadBase.handler.sendEmptyMessage(stopped ? 3 : 1);
            }
        };
        worker.start();
    }

    private long fetch(String url, String path, long total, long loaded) throws Exception {
        File tmp = new File(path + ".tmp");
        // File.length gives 0 for a missing file, so no Range header is sent on a fresh start.
        long have = tmp.length();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        if (have > 0L)
            connection.setRequestProperty("Range", "bytes=" + have + "-");
        try {
            int code = connection.getResponseCode();
            // A 200 means the whole file is being sent, not the requested range. The partial bytes
            // are taken off the count and the .tmp is written from the start. Example: loaded
            // 10000 with have 4096 becomes 5904.
            if (code == HttpURLConnection.HTTP_OK) {
                loaded -= have;
                have = 0L;
            } else if (code != HttpURLConnection.HTTP_PARTIAL && code != 416) {
                throw new java.io.IOException(url + ": HTTP " + code);
            }
            if (code != 416) {
                InputStream in = connection.getInputStream();
                // The stream appends only when resuming. After a 200, have is 0, so the file is
                // truncated.
                FileOutputStream out = new FileOutputStream(tmp, have > 0L);
                try {
                    byte[] buffer = new byte[8192];
                    long lastUpdate = 0L;
                    int n;
                    // The stop flag is checked before each read, so a stop ends the file after at
                    // most one more 8192-byte chunk.
                    while (!stopped && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        loaded += n;
                        long now = System.currentTimeMillis();
                        // Progress is posted at most every 500 ms, so the handler queue does not
                        // receive one post per chunk.
                        if (now - lastUpdate >= 500L) {
                            lastUpdate = now;
                            showProgress(total, loaded);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
            }
        } finally {
            connection.disconnect();
        }
        // A stopped file stays as .tmp, to be resumed later; only a complete file is renamed to
        // .prc.
        if (!stopped) {
            File done = new File(path + ".prc");
            if (!tmp.renameTo(done))
                throw new java.io.IOException("cannot write " + done);
            // A final update for this file, because the 500 ms throttle may have skipped the last
            // chunks.
            showProgress(total, loaded);
        }
        return loaded;
    }

    private void showProgress(final long total, final long loaded) {
        // Posting moves the view changes onto LoadBase.handler's thread, since this method is
        // called from the worker thread.
        LoadBase.handler.post(new Runnable() {
            public void run() {
                progressText.setText(base.getString(R.string.progress_downloaded) + " " + LoadBase.formatSize(total) + " " + base.getString(R.string.progress_of) + " "
                        + LoadBase.formatSize(loaded));
                // Secondary progress is in percent. Example: 250 of 1000 bytes gives 25.
                progressBar.setSecondaryProgress((int) ((float) loaded / total * 100.0F));
            }
        });
    }

    /**
     * Stops the worker after its current chunk; the partial files stay.
     */
    public void stop() {
        stopped = true;
    }
}
