/*
 * Pushes one search progress value into the search dialog's percentage text and progress bar.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

final class ProgressUpdateRunnable
    implements Runnable
{

    private final float progress;
	final EncyclopediaListActivity.SearchDialog dialog;

    ProgressUpdateRunnable(EncyclopediaListActivity.SearchDialog dialog, float progress)
    {
        super();
        this.dialog = dialog;
        this.progress = progress;
    }

    @Override
    public final void run()
    {
        // progress is in the same units as dialog.max; for example, progress 30 with max 60 shows
        // "50%", while the bar's secondary progress gets the raw 30.
        float percent = progress * 100F / dialog.max;
        dialog.messageText.setText(String.valueOf((int)percent) + "%");
        dialog.progressBar.setSecondaryProgress((int)progress);
    }
}
