package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Progress dialog for a running search. Both cancelling and dismissing post the close message to
 * the owner's handler.
 */
public class EncyclopediaListActivity$SearchDialog extends AlertDialog {
    int max;
    ProgressBar progressBar;
    TextView messageText;
    final EncyclopediaListActivity owner;
    private Context context;

    public EncyclopediaListActivity$SearchDialog(EncyclopediaListActivity owner, Context parent) {
        super(parent);
        this.owner = owner;
        context = parent;
        max = 100;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dlg_search, null);
        progressBar = (ProgressBar)v.findViewById(R.id.dlg_search_progress);
        messageText = (TextView)v.findViewById(R.id.dlg_search_text);
        setView(v);
        setButton(AlertDialog.BUTTON_NEGATIVE, owner.getString(R.string.stop), new SearchDialogClickListener(this));
        // Cancel and dismiss each get their own Message object.
        setCancelMessage(EncyclopediaListActivity.obtainCloseMessage(owner));
        setDismissMessage(EncyclopediaListActivity.obtainCloseMessage(owner));
        setTitle(R.string.search_title);
        progressBar.setMax(max);
        setProgress(0f);
    }

    /**
     * The update is posted to the owner's handler, so this may be called from the search thread.
     * The bar's maximum is 100.
     */
    public final void setProgress(float progress) {
        ProgressUpdateRunnable progressSetter = new ProgressUpdateRunnable(this, progress);

        this.owner.handler.post(progressSetter);
    }
}
