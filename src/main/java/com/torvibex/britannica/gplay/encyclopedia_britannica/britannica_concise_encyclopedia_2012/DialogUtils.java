/*
 * A lazily created singleton that holds the current activity and builds the serial-key dialog, the
 * error dialog and the purchase toast. attachActivity must run before any build method, because
 * both the inflater and the activity come from it; showInputDialog does both steps. WindowRegister
 * keeps the typed key fields across a rebuild, and every button listener receives this instance.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Dialogs utility singleton.
 * Holds current activity, input and dialogs.
 * 
 */
public class DialogUtils{

	private DialogUtils(){
	}
	private static DialogUtils instance = null;
	
	/**
	 * Created on first call and kept for the life of the process.
	 */
	public static DialogUtils getInstance(){
		if(instance == null){
			instance = new DialogUtils();
		}
		
		return instance;		
	}
	
	public static void showInputDialog(Activity activity) {
		DialogUtils dialogs = getInstance();
		dialogs.attachActivity(activity);
		dialogs.buildInputDialog();
	}
	
	private LayoutInflater inflater;
	private View inputView;
	private AlertDialog dialog;
	private EditText input;
	private View alertView;
	Activity activity;
	
	/**
	 * Replaces any earlier activity, so later dialogs and the toast use the most recently attached
	 * one.
	 */
	public final void attachActivity(Activity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}
	public final void buildInputDialog() {
		
		Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
		// ROTATION_90 selects the enter_key layout; rotations 0, 180 and 270 use enter_key_horiz.
		if(Surface.ROTATION_90 == display.getOrientation()){
			inputView = inflater.inflate(R.layout.enter_key, null);
		}
		else{
			inputView = inflater.inflate(R.layout.enter_key_horiz, null);
		}
		WindowRegister.setupFields(inputView, activity);
		
		// Keeps a reference to the first serial field of the newly inflated view.
		input = (EditText) inputView.findViewById(R.id.serial_first);
		// The stored key is prefilled and then cleared, so it fills the inputs only once.
		WindowRegister.restoreFields();
		
		WindowRegister.clearSerials();
		
		// The positive, negative and neutral listeners all get this instance, so they act on the
		// dialog and activity held here.
		dialog = new AlertDialog.Builder(activity)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(R.string.title_enter_key)
				.setView(inputView)
				.setPositiveButton(R.string.btn_ok, new RegisterConfirmListener(this))
				.setNegativeButton(R.string.btn_cancel, new RegisterDismissListener(this))
				.setNeutralButton(R.string.btn_buy, new BuyDialogClickListener(this))
				.create();
		// The field now points at the dialog just built, and isShowing and refresh work on it.
		dialog.show();
		
	}
	
	public final void showErrorDialog() {
		// Uses the inflater from the last attachActivity, so that call must come first.
		alertView = inflater.inflate(R.layout.alert, null);
		TextView errorMessage = (TextView) alertView.findViewById(R.id.register_error_header);
		errorMessage.setTextColor(Color.RED);
		
		new AlertDialog.Builder(activity)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.error)
				.setView(alertView)
				.setPositiveButton(R.string.btn_ok, new RegisterRetryListener(this))
				.setNegativeButton(R.string.btn_cancel, new RegisterErrorCancelListener(this))
				.create().show();
	}
	
	public final void showMessageAndFinish() {
		Utils.showToastWithIcon(activity, activity.getString(R.string.product_buyed), R.drawable.error);
		// The tab screen stays open after the toast; any other activity is finished.
		if(activity instanceof MainTabActivity){
			
		}else{
			activity.finish();
		}
	}
	
	public final Activity getActivity(){
		return activity;
	}
	
	public final boolean isShowing(){
		// False before any input dialog has been built.
		return dialog != null && dialog.isShowing();
	}
	/**
	 * WindowRegister saves the typed key before the rebuild, and the new input view gets it back.
	 * The old dialog is dismissed first.
	 */
	public final void refresh(){
		WindowRegister.saveFields();
		// Null on a refresh before any dialog was built, in which case there is nothing to
		// dismiss.
		if(dialog != null){
			dialog.dismiss();
		}
		buildInputDialog();
	}
}
