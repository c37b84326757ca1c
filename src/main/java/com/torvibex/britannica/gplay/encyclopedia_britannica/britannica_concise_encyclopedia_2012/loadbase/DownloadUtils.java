/*
 * Static helpers for the base download: intents for the download screens and the main tab, a file
 * size reader, a time formatter, the running check through the current DownloadInfo, and the error
 * and confirmation dialogs. The download and resume dialogs share one builder that picks its text
 * from the network state.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.loadbase;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.DownloadProgressActivity;
import com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.DownloadSelectedActivity;
import com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.LoadBase;
import com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.MainTabActivity;
import com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.R;

import java.io.File;

/**
 * Helpers of the download screens, the service and the notification.
 */
public class DownloadUtils
{

    /**
     * The download the last DownloadThread works on.
     */
    static volatile DownloadInfo current;

    /**
     * No instances; all members are static.
     */
    private DownloadUtils()
    {
    }

    /**
     * This build downloads its bases itself; no other downloader is handed the job.
     */
    public static boolean isExternalDownload()
    {
        return false;
    }

    /**
     * The hand-off to another app: the address of the main base.
     */
    public static Intent getDownloadIntent(Context context)
    {
        // The URI comes straight from the avaible_dictionary_url_1 string resource.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.avaible_dictionary_url_1)));
    }

    public static Intent createIntent(Context context)
    {
        return new Intent(context, DownloadSelectedActivity.class);
    }

    /**
     * 0 when the file is missing.
     */
    public static long getFileSize(String path)
    {
        // File.length gives 0 for a missing file, so a missing file and an empty one look the same
        // here.
        return new File(path).length();
    }

    /**
     * "1:05:09" or "3:12".
     */
    public static String formatTime(long seconds)
    {
        // 3909 seconds gives h 1, m 65 % 60 = 5, s 9, so "1:05:09"; 192 seconds gives h 0, m 3, s
        // 12, so "3:12".
        long h = seconds / 3600;
        long m = seconds / 60 % 60;
        long s = seconds % 60;
        // Seconds are always padded to two digits; minutes are padded only when hours are shown.
        String ss = (s < 10 ? "0" : "") + s;
        if (h > 0)
            return h + ":" + (m < 10 ? "0" : "") + m + ":" + ss;
        return m + ":" + ss;
    }

    public static boolean isDownloadRunning()
    {
        // Read once into a local, so the null check and the flag read use the same object even if
        // current changes meanwhile.
        DownloadInfo info = current;
        return info != null && info.running;
    }

    public static Intent progressIntent(Context context)
    {
        Intent intent = new Intent(context, DownloadProgressActivity.class);
        intent.putExtra("update", true);
        // NEW_TASK lets a non-activity context start it. With SINGLE_TOP, a progress screen
        // already on top is reused and gets the intent through onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    public static Intent statusIntent(Context context)
    {
        Intent intent = new Intent(context, MainTabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent getNextIntent(Context context)
    {
        Intent intent = new Intent(context, MainTabActivity.class);
        // CLEAR_TOP removes the screens above an existing MainTabActivity, so that screen comes to
        // the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Dialog showErrorDialog(Activity activity, String message)
    {
        AlertDialog dialog = new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.load_dialog_title)
                .setMessage(message).setPositiveButton(R.string.load_btn_ok, null).create();
        dialog.show();
        return dialog;
    }

    public static Dialog showDownloadDialog(Activity activity, DialogInterface.OnClickListener listener, long total, long installed)
    {
        // The download and resume dialogs are the same dialog; only the meaning of the second size
        // differs.
        return showConfirmDialog(activity, listener, total, installed);
    }

    public static Dialog showResumeDialog(Activity activity, DialogInterface.OnClickListener listener, long total, long loaded)
    {
        return showConfirmDialog(activity, listener, total, loaded);
    }

    /**
     * As LoadBase's dialog 0: without a network only a message; otherwise the connection, the sizes,
     * and the listener on the positive button alone.
     */
    private static Dialog showConfirmDialog(Activity activity, DialogInterface.OnClickListener listener, long total, long done)
    {
        // The network is read once, when the dialog is built; a later change does not update a
        // dialog already shown.
        NetworkInfo networkInfo = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.download_dialog_title);
        if (networkInfo == null) {
            builder.setIcon(android.R.drawable.ic_dialog_alert).setMessage(R.string.load_no_network).setPositiveButton(R.string.load_btn_ok, null);
        } else {
            String connected = LoadBase.connectionText(activity, networkInfo);
            builder.setIcon(android.R.drawable.ic_dialog_info)
                    .setMessage(connected + activity.getString(R.string.download_totals_fmt, new Object[] { LoadBase.formatSize(total), LoadBase.formatSize(done) }))
                    .setPositiveButton(R.string.load_btn_ok, listener).setNegativeButton(R.string.load_btn_cancel, null);
        }
        AlertDialog dialog = builder.create();
        // Shown here and also returned, so the caller can dismiss it.
        dialog.show();
        return dialog;
    }
}
