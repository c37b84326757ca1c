/*
 * Builds and posts the status-bar notifications for a download described by a DownloadInfo. When
 * the status is 13 it works out the transfer speed and time left from the bytes and clock reading
 * kept since the previous call. It then posts an ongoing progress notification whose PendingIntent
 * carries these figures. For any other status it posts a dismissible complete or error
 * notification, or cancels it when paused, then broadcasts a paused, complete or error action with
 * the id and error message. speed and timeLeft persist between calls and are read through the
 * getters.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.loadbase;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.LoadBase;
import com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.R;

import java.util.HashMap;

/**
 * Shows the progress notification of a running download and the final
 * notification (complete, error or paused) once it stops, and broadcasts
 * the final state.
 */

public class DownloadNotification {
	/**
	 * Bytes per second, set on each running update.
	 */
	private double speed;
	/**
	 * Remaining bytes divided by speed, so a number of seconds, which is passed to
	 * DownloadUtils.formatTime.
	 */
	private long timeLeft;
	/**
	 * Byte count and clock reading of the previous running update; the first speed is therefore
	 * averaged from zero bytes since construction.
	 */
	private long lastBytes = 0;
	private long lastTime = System.currentTimeMillis();
	/**
	 * Marker texts placed in a sample notification so textColorOf can tell the title TextView from
	 * the content TextView.
	 */
	private final String titleText = "SOME_SAMPLE_TEXT_TITLE";
	private final String contentText = "SOME_SAMPLE_TEXT_CONTENT";
	private final static int grayColor = Color.parseColor("#ff6b6b6b");

	/**
	 * Both start null and are filled in by the constructor.
	 */
	private Integer titleColor = null;
	private Integer contentColor = null;

	HashMap extras;

	/**
	 * Descends into the first nested ViewGroup at each level and stops at the first TextView found;
	 * returns its color if its text matches, otherwise the default color.
	 */
	private static int textColorOf(ViewGroup parent, String targetText, int defaultColor) {
		int result = defaultColor;
		int N = parent.getChildCount();
		for (int i = 0; i < N; i++) {
			if (parent.getChildAt(i) instanceof TextView) {
				TextView child = (TextView) parent.getChildAt(i);
				if (targetText.equals(child.getText().toString())) {
					result = child.getTextColors().getDefaultColor();
				}
				// Only the first TextView reached is checked, so a non-matching first TextView
				// yields the default color.
				break;
			} else if (parent.getChildAt(i) instanceof ViewGroup) {
				parent = (ViewGroup) parent.getChildAt(i);
				N = parent.getChildCount();
				// With i set to -1, the loop's increment restarts the scan at child 0 of the
				// nested group, and the outer group's later children are never visited.
				i = -1;
			}
		}
		return result;
	}

	Context context;
	private RealSystemFacade facade;

	DownloadNotification(Context context, RealSystemFacade facade) {
		this.context = context;
		this.facade = facade;
		extras = new HashMap();
		// Both colors start null, so this block runs on each construction.
		if (titleColor == null || contentColor == null) {
			try {
				Notification notification = new Notification();
				notification.setLatestEventInfo(this.context, titleText, contentText, null);
				LinearLayout layout = new LinearLayout(this.context);
				// Inflating the standard layout produced by setLatestEventInfo gives real
				// TextViews whose colors can be read.
				ViewGroup group = (ViewGroup) notification.contentView.apply(this.context, layout);
				titleColor = textColorOf(group, titleText, Color.BLACK);
				contentColor = textColorOf(group, contentText, grayColor);
				layout.removeAllViews();
			} catch (Exception ex) {
				ex.printStackTrace();
				titleColor = Color.BLACK;
				contentColor = grayColor;
			}
		}
	}

	public final double getSpeed() {
		return speed;
	}

	public final void showDownloadState(DownloadInfo info) {
		// Status 13 selects the progress branch; every other status is handled as a stopped
		// download.
		boolean running = info.status == 13;
		Notification notification = new Notification();
		String packageName = info.packageName;
		long total = info.totalSize;
		long current = info.totalProgress;
		long index = info.index;
		String downloadTitle = info.title;

		if (running) {
			long currentTime = System.currentTimeMillis();
			// Example: current 600000, lastBytes 200000 and 2000 ms elapsed give 400000 / 2.0 =
			// 200000 bytes per second. abs keeps the speed non-negative if progress went
			// backwards.
			speed = Math.floor(Math.abs(current - lastBytes) / ((currentTime - lastTime) / 1000d));
			lastBytes = current;
			lastTime = currentTime;
			// Example: total 1000000, current 600000 and speed 200000 give (1000000 - 600000) /
			// 200000 = 2 seconds.
			timeLeft = (long) ((total - current) / speed);

			DownloadProgress progress = new DownloadProgress();
			progress.id = (int) index;
			progress.packageName = packageName;
			progress.filePath = info.filePath;
			progress.currentBytes = current + progress.currentBytes;
			// totalBytes of -1 marks an unknown size, which makes the progress bar indeterminate.
			if (total > 0 && progress.totalBytes != -1L) {
				progress.totalBytes = (total + progress.totalBytes);
			} else {
				progress.totalBytes = -1L;
			}
			// Up to two titles are stored, but titleCount keeps counting past two.
			if (progress.titleCount < 2) {
				progress.titles[progress.titleCount] = downloadTitle;
			}
			progress.titleCount += 1;

			notification.icon = android.R.drawable.stat_sys_download;
			// An ongoing event, so the progress notification cannot be dismissed while running.
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.download_progress_notification_content_layout);
			String downloadedSize = LoadBase.formatSize(info.totalProgress);
			String totalSize = LoadBase.formatSize(info.totalSize);
			String downloadSpeed = LoadBase.formatSize(speed);
			String statusMessageNotification = context.getString(R.string.statusMessageNotification, downloadSpeed);
			String nameMessage = context.getString(R.string.downloadingMessage, downloadedSize, totalSize, downloadSpeed);
			String timeLeftText = context.getString(R.string.timeLeftMessage, DownloadUtils.formatTime(timeLeft));
			remoteViews.setTextViewText(R.id.download_progress_notification_content_layout_statusMessage, statusMessageNotification);
			remoteViews.setTextViewText(R.id.download_progress_notification_content_layout_nameMessage, nameMessage);
			remoteViews.setTextViewText(R.id.download_progress_notification_content_layout_timeLeftMessage, timeLeftText);
			remoteViews.setProgressBar(R.id.progress_bar, (int) progress.totalBytes, (int) progress.currentBytes, progress.totalBytes == -1L);
			notification.contentView = remoteViews;

			Intent progressIntent = DownloadUtils.progressIntent(context);
			progressIntent.putExtra("total", info.totalSize);
			progressIntent.putExtra("current", info.totalProgress);
			progressIntent.putExtra("speed", speed);
			progressIntent.putExtra("timeLeft", timeLeft);
			// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with request
			// code 0, so the opened activity sees the latest figures.
			notification.contentIntent = PendingIntent.getActivity(context, 0, progressIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			// The download index is the notification id, so each update replaces the previous one.
			// The stopped branch reuses that id to replace or cancel it.
			facade.postNotification(info.index, notification);
		} else {
			boolean paused = info.cancelState == 1;
			// Only status 200 or 416 counts as success; every other status, including a paused
			// one, takes the error texts.
			boolean isSuccess = info.status == 200 || info.status == 416;

			long dlId = info.index;
			String descriptionMessage;
			String  titleMessage;
			int iconResid;
			Intent statusIntent = DownloadUtils.statusIntent(context);
			if (isSuccess) {
				descriptionMessage = context.getString(R.string.tapComplete);
				titleMessage = context.getString(R.string.downloadStatusComplete);
				iconResid = android.R.drawable.stat_sys_download_done;
			}
			else {
				descriptionMessage = info.errorMessage;
				titleMessage = context.getString(R.string.downloadStatusError);
				iconResid = android.R.drawable.stat_sys_warning;
			}

			RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.download_packet_notification_content_layout);
			remoteView.setTextViewText(R.id.download_packet_notification_content_layout_titleMessage, titleMessage);
			remoteView.setTextViewText(R.id.download_packet_notification_content_layout_descriptionMessage, descriptionMessage);


			notification.icon = iconResid;
			notification.iconLevel = 2130837544;
			// Plain assignment drops the ongoing flag, so this notification is dismissed when
			// tapped.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.contentView = remoteView;
			notification.contentIntent = PendingIntent.getActivity(context, 0, statusIntent, 0);
			// Shows the time of the last attempt rather than the current time.
			notification.when = info.lastAttempt;

			if(!paused)
				facade.postNotification(info.index, notification);
			else
				facade.cancelNotification(info.index);

			Intent intent = null;
			// Paused takes precedence over success when choosing the broadcast action.
			if(paused)
				intent = new Intent("com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.ACTION_DOWNLOAD_PAUSED");
			else if(isSuccess)
				intent = new Intent("com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.ACTION_DOWNLOAD_COMPLETE");
			else
				intent = new Intent("com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.ACTION_DOWNLOAD_ERROR");
			intent.putExtra("id", dlId);
			// The same errorMessage text shown as the error description is sent for every outcome.
			intent.putExtra("errorMessage", info.errorMessage);
			facade.sendBroadcast(intent);
		}
	}

	public final long getTimeLeft() {
		return timeLeft;
	}
}
