/*
 * Shows two kinds of dialog at once on the given Context: a confirmation and a date picker that
 * writes into an EditText. Neither method returns anything. Results reach the caller only through
 * the OK listener or the text box.
 */
package com.cylelia.smartsubmit.utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;
import java.util.Locale;

public class DialogUtil {

	/**
	 * Asks the question; OK runs the listener, Cancel only closes the dialog.
	 */
	public static void showDialog(Context context, String message,
			DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton("OK", okListener)
				.setNegativeButton("Cancel", null).show();
	}

	/**
	 * Lets the user pick a date, starting from today, and writes it into the box as yyyy-MM-dd.
	 */
	public static void showBirthdayDialog(final EditText dateText, Context context) {
		Calendar today = Calendar.getInstance();
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// DatePicker months are zero-based, hence month + 1. Locale.US keeps ASCII digits.
				// For example, 2024, 5, 30 is written as 2024-06-30.
				dateText.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
			}
		}, today.get(Calendar.YEAR), today.get(Calendar.MONTH),
				today.get(Calendar.DAY_OF_MONTH)).show();
	}
}
