/*
 * State of one download run: its items, total size, progress, retry counters and cancel flag.
 * scheduleDownload decides whether to start a DownloadThread, and updateProgress reports bytes
 * through a change notice on the service's URI.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.loadbase;

import android.content.Context;

import java.util.List;

public class DownloadInfo
{
  public long baseBytes;
  private Context context;
  public long currentProgress;
  public List dataList;
  private RealSystemFacade facade;
  public String filePath;
  public int index;
  public String title;
  public String errorMessage;
  public String packageName;
  public int randomOffset;
  public long startOffset;
  public long totalProgress;
  public long totalSize;
  public boolean wifiOnly;
  public volatile boolean running;
  public int cancelState;
  public int status;
  public int retryCount;
  public int retryDelay;
  public String lastError;
  public long lastAttempt;

  public DownloadInfo(Context context, RealSystemFacade facade)
  {
    this.context = context;
    this.facade = facade;
    // nextInt(1001) gives a value from 0 to 1000 inclusive, which jitters the retry back-off for
    // each download.
    randomOffset = BaseLoaderService.random.nextInt(1001);
  }

  public final void notifyChanged()
  {
    this.context.getContentResolver().notifyChange(BaseLoaderService.NOTIFICATION_URI, null);
  }

  public final void updateProgress(int bytes) {
    this.currentProgress = bytes;
    // For example, baseBytes 5000 and bytes 1200 give a totalProgress of 6200.
    this.totalProgress = (this.baseBytes + this.currentProgress);
    notifyChanged();
  }

  final void scheduleDownload(long now)
  {
    int retry = 0;
    // A download that is running or cancelled is not started here.
    if ((this.running) || (this.cancelState == 1))
      retry = 0;
    else
      switch (this.status)
      {
      case 0:
      case 12:
      case 13:
        retry = 1;
        break;
      case 3:
      case 4:
        // Statuses 3 and 4 start a download only when checkNetworkStatus returns 1.
        if (checkNetworkStatus() == 1)
          retry = 1;
        break;
      case 5:
        long delay = 0L;
        // The first retry is due at once, and a positive retryDelay takes the place of the
        // computed back-off. For example, retryCount 3 and randomOffset 500 give lastAttempt plus
        // 1500*30*4, which is lastAttempt plus 180000.
        if (this.retryCount == 0)
          delay = now;
        else if (this.retryDelay > 0)
          delay = this.lastAttempt + this.retryDelay;
        else
          // back-off grows exponentially with the number of retries
          delay = this.lastAttempt + (1000 + this.randomOffset) * 30 * (1 << this.retryCount - 1);

        if (delay <= now)
          retry = 1;

        break;
      default:
        break;
      }
    if (retry != 0)
    {
      if (this.running)
        throw new IllegalStateException("Multiple threads on same download");
      if (this.status != 13)
        this.status = 13;
      Thread thread = new DownloadThread(this.context, this.facade, this);
      // running is set before the thread starts, so a later call sees it and does not start a
      // second thread.
      this.running = true;
      thread.start();
    }
  }

  public final int checkNetworkStatus()
  {
    Integer networkType = this.facade.getActiveNetworkType();
    int result;
    // No active network gives 2. Roaming gives 5 only when wifiOnly is false. Every other case
    // gives 1.
    if (networkType == null)
      result = 2;
    else if (!this.wifiOnly && this.facade.isNetworkRoaming())
      result = 5;
    else
      result = 1;
    return result;
  }
}
