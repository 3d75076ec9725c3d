/*
 * Builds and shows a one-button alert dialog from a title and a message, for any caller that has a
 * Context.
 */
package com.veldevan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogManager {

	/** Shows a simple dialog with an OK button; status false marks an error. */
	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		// A null status counts as not an error, and checking for null first avoids a
		// NullPointerException when the Boolean is unboxed, so only an explicit false adds the
		// alert icon.
		if (status != null && !status) {
			alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
		}
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}
}
