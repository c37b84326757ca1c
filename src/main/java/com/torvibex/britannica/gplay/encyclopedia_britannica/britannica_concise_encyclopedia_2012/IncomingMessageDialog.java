/*
 * Activity that shows a message panel with upgrade, accept and decline buttons, plus a hidden
 * keyboard panel with a checkbox. A state field tracks which panel is up: 1 for the message panel,
 * and 2 once showCheckbox runs. In state 1, Back closes the activity with RESULT_OK and a
 * showMessageVirtualKeyboard extra. In state 2, Back swaps back to the message panel instead.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;

public class IncomingMessageDialog extends Activity
{
    LinearLayout messageLayout;
    LinearLayout keyboardLayout;
    CheckBox checkBox;

    /**
     * Back handles only 1 and 2; any other value makes Back do nothing while still consuming the
     * key.
     */
    int state;

    /**
     * Set true in onCreate and sent back to the caller as the result extra.
     */
    boolean showVirtualKeyboard;

    /**
     * The result code is RESULT_OK on every path; only the boolean extra carries information.
     */
    final void finishWithResult()
    {
        Intent intent = new Intent();
        intent.putExtra("showMessageVirtualKeyboard", showVirtualKeyboard);
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    /**
     * The keyboard panel is up: its checkbox shows, and Back now returns to the message.
     */
    final void showCheckbox()
    {
        checkBox.setVisibility(View.VISIBLE);
        state = 2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.incoming_message);
        messageLayout = (LinearLayout)findViewById(R.id.msg_message_layout);
        keyboardLayout = (LinearLayout)findViewById(R.id.msg_keyboard_layout);
        checkBox = (CheckBox)findViewById(R.id.msg_checkbox);
        keyboardLayout.setVisibility(View.GONE);
        showVirtualKeyboard = true;
        state = 1;
        findViewById(R.id.msg_upgrade_button).setOnClickListener(new UpgradeClickListener(this));
        findViewById(R.id.msg_accept_button).setOnClickListener(new AcceptClickListener(this));
        findViewById(R.id.msg_decline_button).setOnClickListener(new DeclineClickListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // True tells Android the key was consumed.
        boolean retval = true;

        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                switch (state)
                {
                    case 1:
                        finishWithResult();
                        break;
                    case 2:
                        // The checkbox made visible by showCheckbox is left as it is.
                        keyboardLayout.setVisibility(View.GONE);
                        messageLayout.setVisibility(View.VISIBLE);
                        state = 1;
                        break;
                }
                break;
            default:
                // Only Back is handled here; other keys get the default handling.
                retval =  super.onKeyDown(keyCode, event);
                break;
        }
        return retval;
    }

}
