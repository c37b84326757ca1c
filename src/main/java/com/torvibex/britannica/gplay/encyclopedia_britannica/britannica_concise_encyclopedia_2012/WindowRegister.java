/*
 * Drives the three-field serial number entry. The EditTexts and their last values live in static
 * fields shared by all calls, so setupFields must bind them to a layout before register,
 * restoreFields or hideKeyboard touch them. register joins the registration code and the three
 * parts, checks them with the registration engine, and on success starts the serial check screen
 * for a result; otherwise it shows an error dialog. saveFields and restoreFields carry typed text
 * across a rebuilt layout, and clearSerials blanks what restoreFields will write.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.torvibex.guard.ui.SerialCheckActivity;
import com.slovoed.engine.sldRegistration;

import java.lang.reflect.Method;

public class WindowRegister {
	static EditText[] fields = new EditText[3];
	
	private static String registrationCode;
	
	private static String serial1;
	private static String serial2;
	private static String serial3;
	
	private WindowRegister() {
		
	}
	
	public static String getRegistrationCode(Context context) {
		// The code is built once and cached in a static field, so later calls return it whatever
		// context they pass.
		if (registrationCode == null) {
			String baseKey = context.getString(R.string.base_id);
			
			// An empty base_id resource falls back to the active word base id from the dictionary
			// manager.
			if (baseKey.compareTo("") == 0) {
				baseKey = ((BritannicaApplication) context.getApplicationContext()).getResource()
						.getDictManager().findActiveId(ManagerDictId.TypeBase.WORD_BASE);
			}
			
			registrationCode = "A1" + baseKey;
		}
		
		return registrationCode;
	}
	
	public static void clearSerials() {
		serial1 = "";
		serial2 = "";
		serial3 = "";
	}
	
	public static void setupFields(View parent, Context context) {
		fields[0] = (EditText) parent.findViewById(R.id.serial_first);
		// Down focus chains from the first field to the second and from the second to the third.
		fields[0].setNextFocusDownId(R.id.serial_second);
		
		fields[1] = (EditText) parent.findViewById(R.id.serial_second);
		fields[1].setNextFocusDownId(R.id.serial_third);
	
		fields[2] = (EditText) parent.findViewById(R.id.serial_third);
		
		fields[0].addTextChangedListener(new FirstFieldAdvanceWatcher());
		fields[1].addTextChangedListener(new SecondFieldAdvanceWatcher());
		
		new KeyboardManager(context);
		
		for (int i = 0; i < fields.length; i++) {
			EditText currentField = fields[i];
			
			try {
				boolean last = (i == fields.length - 1);
				
				// IME options and input type are set through reflection; any exception is
				// swallowed, so that field keeps its defaults.
				Class imeClass = Class.forName("android.view.inputmethod.EditorInfo");

		        // The last field gets the Done action, the others Next.
		        int action = (last ? imeClass.getField("IME_ACTION_DONE").getInt(null)
		        		: imeClass.getField("IME_ACTION_NEXT").getInt(null));
		        
		        int type = imeClass.getField("TYPE_CLASS_NUMBER").getInt(null);
		        
		        Method setImeOptions = (currentField.getClass().getMethod(
		                "setImeOptions", new Class[] { int.class }));
		        
		        Method setInputType = (currentField.getClass().getMethod(
		                "setInputType", new Class[] { int.class }));
		        
		        setImeOptions.invoke(currentField, action);
		        setInputType.invoke(currentField, type);
			} catch (Exception e) {}
		}
	}
	
	public static void register(DialogUtils utils) {
		Activity activity = utils.getActivity();
		
		GlobalResource global = ((BritannicaApplication) activity.getApplicationContext()).getResourceFor(activity);
		
		serial1 = fields[0].getText().toString();
		serial2 = fields[1].getText().toString();
		serial3 = fields[2].getText().toString();
		
		// For example, base key K and parts 12, 34 and 56 give "A1K-12-34-56".
		String inputSerial = getRegistrationCode(activity) + "-" + serial1 + "-" + serial2 + "-" + serial3;
		
		sldRegistration reg = new sldRegistration();
		// Validates the serial number
		if (reg.registerSerialNumber(inputSerial, "A1") && !reg.isBundle()) {
			int dictThisId = global.getDictionary().dictId;
			int dictLinkedId;
			
			if (global.getDictionary().hasPairDictionary()) {
				dictLinkedId = global.getDictionary().getPair().dictId;
			} else {
				dictLinkedId = dictThisId;
			}
			
			// Type 1 means the serial's base id matches neither this dictionary nor its pair,
			// otherwise 0; without a pair both checks use this dictionary's id.
			int dialogType = (dictThisId != reg.getBaseDictID()
					&& dictLinkedId != reg.getBaseDictID()) ? 1 : 0;
			
			hideKeyboard(activity);
			
			Intent intent = new Intent(activity, SerialCheckActivity.class);
			intent.putExtra("sn", inputSerial);
			intent.putExtra("type", dialogType);
			
			// Request code 100 lets the activity's onActivityResult recognise the serial check
			// result.
			activity.startActivityForResult(intent, 100);
		} else {
			utils.showErrorDialog();
		}
	}
	
	public static void restoreFields() {
		// A null value means nothing was saved yet, so that field is left as it is; after
		// clearSerials the fields are blanked instead.
		if (serial1 != null) fields[0].setText(serial1);
		if (serial2 != null) fields[1].setText(serial2);
		if (serial3 != null) fields[2].setText(serial3);
	}
	
	private static void hideKeyboard(Context context) {
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		for (int i = 0; i < fields.length; i++) {
			manager.hideSoftInputFromWindow(fields[i].getWindowToken(), 0);
		}
	}

	public static void saveFields() {
		// Unbound fields throw NullPointerException, which is ignored; parts read before the
		// failing field keep their new values.
		try {
			serial1 = fields[0].getText().toString();
			serial2 = fields[1].getText().toString();
			serial3 = fields[2].getText().toString();
		} catch (NullPointerException e) {
			// No action
		}
	}
}
