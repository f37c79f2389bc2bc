/*
 * Base for top-level screens: pressing the back key asks for confirmation before the app closes.
 */
package com.cylelia.smartsubmit.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class BaseMainActivity extends BaseActivity {

	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			exitDialog();
			// Consumed, so the back key waits for the dialog's answer.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	private void exitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Tip");
		builder.setMessage("Confirm to exit ?");
		builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				// After finishing, the whole process is ended, not just this screen.
				System.exit(0);
			}
		});

		// Cancel has no listener, so the dialog just closes and the screen stays.
		builder.setNegativeButton("Cancel", null);
		builder.create();
		builder.show();
	}

}
