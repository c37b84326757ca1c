/*
 * Shows the progress of a download run by BaseLoaderService and lets the user pause or resume it.
 * An intent carrying "download" starts the service for the listed ids and seeds the byte totals
 * from stored DownloadData. An intent carrying "update" merges progress figures into
 * progressState, and both paths end in updateViews. A receiver registered in onResume takes
 * update, complete and error broadcasts. handleBroadcast opens the next screen on complete, and on
 * error it shows a dialog and flips the paused state. Pausing sends the service a cancel request,
 * while resuming goes through a dialog.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.loadbase.BaseLoaderService;
import com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.loadbase.DownloadData;
import com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.loadbase.DownloadDataManager;
import com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.loadbase.DownloadUtils;
import com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.loadbase.RealSystemFacade;

import java.util.ArrayList;
import java.util.List;

public class DownloadProgressActivity extends Activity
{
  /**
   * Shared by handleIntent, updateProgress and updateViews: byte totals, speed and time left shown
   * on screen.
   */
  DownloadProgressState progressState = new DownloadProgressState(this);
  /**
   * While true, handleIntent does not start a download, updateViews leaves the status label alone
   * and Back is not intercepted.
   */
  boolean paused;
  /**
   * Set when handleIntent starts a download; the same DownloadData list is sent to the service.
   */
  List dataList;
  private BroadcastReceiver receiver;
  /**
   * Leave-confirmation dialog; while it shows, Back goes to the default handler.
   */
  private Dialog dialog;
  private Button actionButton;
  private TextView statusText;
  private TextView sizeText;
  private ProgressBar progressBar;
  /**
   * Set by handleBroadcast on error and dismissed in onPause.
   */
  Dialog errorDialog;

  /**
   * Changes only the flag and the labels; stopping the service is left to the caller, as
   * onActionButtonClick calls cancelDownload first.
   */
  final void togglePaused()
  {
    this.paused = (!this.paused);

    if (this.paused)
      this.actionButton.setText(R.string.download_btn_resume);
    else {
      this.actionButton.setText(R.string.download_btn_pause);
    }

    if (this.paused)
      this.statusText.setText(R.string.download_status_paused);
    else
      this.statusText.setText(R.string.download_status_running);
  }

  /**
   * A start request is honoured only when it is not paused, no download is running and ids are
   * given; otherwise an "update" intent merges progress. Totals are summed over all items, so
   * items of 100 and 50 bytes with 20 and 0 downloaded give 150 and 20.
   */
  private void handleIntent(Intent intent)
  {
    ArrayList ids = intent.getStringArrayListExtra("ids");
    boolean doDownload = intent.getBooleanExtra("download", false);
    boolean doUpdate = intent.getBooleanExtra("update", false);
    if ((doDownload) && (!this.paused) && (!DownloadUtils.isDownloadRunning()) && (ids != null)) {
      DownloadDataManager manager = new DownloadDataManager(this);
      this.dataList = manager.getDataFor(ids);
      startDownloadService(this.dataList);
      long total = 0L;
      long downloaded = 0L;
      // progressState.totalBytes receives the summed size and downloadedBytes the summed
      // downloaded; updateViews divides the second by the first.
      for (DownloadData data : (List<DownloadData>) this.dataList) {
        total += data.size;
        downloaded += data.downloaded;
      }
      this.progressState.totalBytes = total;
      this.progressState.downloadedBytes = downloaded;
      updateViews();
    } else if (doUpdate) {
      updateProgress(intent);
      updateViews();
    }
  }

  /**
   * When the intent carries an id of 0 or more, its notification is cancelled for any action. Only
   * complete and error are acted on here, so an update broadcast does nothing further in this
   * method.
   */
  static void handleBroadcast(DownloadProgressActivity activity, Intent intent, String action)
  {
    long id = intent.getLongExtra("id", -1L);
    if (id > -1L)
      new RealSystemFacade(activity).cancelNotification(id);
    if (action.equals("com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.ACTION_DOWNLOAD_COMPLETE")) {
      activity.openNext();
    } else if (action.equals("com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.ACTION_DOWNLOAD_ERROR")) {
      activity.errorDialog = DownloadUtils.showErrorDialog(activity, intent.getStringExtra("errorMessage"));
      activity.togglePaused();
      activity.updateViews();
    }
  }

  static void startDownload(DownloadProgressActivity activity, List dataList)
  {
    activity.startDownloadService(dataList);
  }

  /**
   * The list is copied into an ArrayList because putParcelableArrayListExtra takes one; its items
   * have to be Parcelable.
   */
  private void startDownloadService(List dataList)
  {
    Intent intent = new Intent(this, BaseLoaderService.class);
    ArrayList l = new ArrayList(3);
    l.addAll(dataList);
    intent.putParcelableArrayListExtra("data", l);
    startService(intent);
  }

  /**
   * Complete means no download is running and the summed size equals the summed downloaded.
   * Empty data counts as complete (0 == 0).
   */
  private boolean isDownloadComplete(ArrayList ids)
  {
    long total;
    long downloaded;
    // A running download counts as not complete even when the stored figures already match.
    if (DownloadUtils.isDownloadRunning())
      return false;
    DownloadDataManager manager = new DownloadDataManager(this);
    List dataList = manager.getDataFor(ids);
    total = 0L;
    downloaded = 0L;
    for (DownloadData data : (List<DownloadData>) dataList) {
      total += data.size;
      downloaded += data.downloaded;
    }

    return total == downloaded;
  }

  final void cancelDownload()
  {
    // The same service is started with a cancel extra instead of data.
    Intent intent = new Intent(this, BaseLoaderService.class);
    intent.putExtra("cancel", true);
    startService(intent);
  }

  /**
   * The total is taken from the intent only while none is known, and downloaded bytes only ever
   * grow, so a late or out-of-order update cannot move the bar back. Missing extras read as 0, and
   * timeLeft as -1; updateViews skips both.
   */
  final void updateProgress(Intent intent)
  {
    long total = intent.getLongExtra("total", 0L);
    long current = intent.getLongExtra("current", 0L);
    this.progressState.speed = intent.getDoubleExtra("speed", 0.0D);
    this.progressState.timeLeft = intent.getLongExtra("timeLeft", -1L);
    if (this.progressState.totalBytes == 0L)
      this.progressState.totalBytes = total;
    if (this.progressState.downloadedBytes < current)
      this.progressState.downloadedBytes = current;
  }

  /**
   * Skips the work once the activity is finishing, as it is after openNext has called finish.
   */
  static void refreshViews(DownloadProgressActivity activity)
  {
    if (!activity.isFinishing())
      activity.updateViews();
  }

  static void processIntent(DownloadProgressActivity activity, Intent intent)
  {
    activity.handleIntent(intent);
  }

  /**
   * Speed and time left are written only while running; when paused, the label set by togglePaused
   * stays. The bar uses secondary progress in percent: 20 of 150 bytes gives (int)(0.1333 * 100) =
   * 13.
   */
  final void updateViews()
  {
    StringBuilder s = new StringBuilder(getString(R.string.progress_downloaded));
    s.append(" ").append(LoadBase.formatSize(this.progressState.totalBytes)).append(" ");
    s.append(getString(R.string.progress_of)).append(" ").append(LoadBase.formatSize(this.progressState.downloadedBytes));
    if (!this.paused) {
      StringBuilder text = new StringBuilder(getString(R.string.download_status_running));
      if (this.progressState.speed > 0.0D) {
        text.append(" (").append(LoadBase.formatSize(this.progressState.speed)).append("/s)");
      }
      if (this.progressState.timeLeft > 0L) {
        text.append("\n").append(DownloadUtils.formatTime(this.progressState.timeLeft)).append(" left");
      }
      this.statusText.setText(text.toString());
    }
    this.sizeText.setText(s.toString());
    float prog = (float) this.progressState.downloadedBytes / this.progressState.totalBytes;
    this.progressBar.setSecondaryProgress((int)(prog * 100.0F));
  }

  /**
   * When paused, it offers a resume dialog with the current byte totals; when running, it cancels
   * the service and flips to paused.
   */
  static void onActionButtonClick(DownloadProgressActivity activity)
  {
    if (activity.paused) {
      DownloadUtils.showResumeDialog(activity, new DownloadRestartListener(activity), activity.progressState.totalBytes, activity.progressState.downloadedBytes);
    } else {
      activity.cancelDownload();
      activity.togglePaused();
    }
  }

  /**
   * finish removes this screen, so Back does not return to it.
   */
  final void openNext()
  {
    startActivity(DownloadUtils.getNextIntent(this));
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // Views are bound before handleIntent, which may call updateViews at once.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.download_progress);
    setTitle(R.string.app_name);
    this.progressBar = ((ProgressBar)findViewById(R.id.progress_bar));
    this.sizeText = ((TextView)findViewById(R.id.progress_text));
    this.statusText = ((TextView)findViewById(R.id.download_status_text));
    this.actionButton = ((Button)findViewById(R.id.download_action_button));
    this.actionButton.setOnClickListener(new ActionButtonClickListener(this));
    this.paused = false;
    handleIntent(getIntent());
  }

  /**
   * Back is intercepted only while a download runs and no leave dialog is showing. For a word base
   * it returns to MainTabActivity and clears the activities above it; otherwise it asks first, and
   * the answer is handled by the cancel and dismiss listeners.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean stop = false;
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (!this.paused) && ((this.dialog == null) || (!this.dialog.isShowing()))) {
      stop = true;
    }
    if (stop) {
      if (ClientState.isWordBase()) {
        Intent intent = new Intent(this, MainTabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
      } else {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.download_dialog_title);
        builder.setMessage(R.string.download_leave_message);
        builder.setPositiveButton(R.string.download_leave_yes, new DownloadCancelListener(this));
        builder.setNegativeButton(R.string.download_leave_no, new DownloadDismissListener(this));
        this.dialog = builder.create();
        this.dialog.show();
      }
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onNewIntent(Intent intent)
  {
    // getIntent is not replaced here, so onResume still checks the ids of the intent that created
    // the activity.
    super.onNewIntent(intent);
    handleIntent(intent);
  }

  @Override
  protected void onPause()
  {
    // The receiver is unregistered here and made anew in onResume, so broadcasts sent while the
    // screen is paused are not received.
    super.onPause();
    unregisterReceiver(this.receiver);
    if ((this.errorDialog != null) && (this.errorDialog.isShowing()))
      this.errorDialog.dismiss();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    this.receiver = new DownloadUpdateReceiver(this);
    IntentFilter filter = new IntentFilter("com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.ACTION_DOWNLOAD_UPDATE");
    filter.addAction("com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.ACTION_DOWNLOAD_COMPLETE");
    filter.addAction("com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.ACTION_DOWNLOAD_ERROR");
    registerReceiver(this.receiver, filter);
    // If the requested ids finished while the screen was away, it moves straight on to the next
    // screen.
    ArrayList ids = getIntent().getStringArrayListExtra("ids");
    if ((ids != null) && (isDownloadComplete(ids)))
      openNext();
  }
}
