/* Stand-in for the Facebook SDK (see Facebook): an error of the dialog itself. */
package com.facebook.android;

public class DialogError extends Throwable {

	public DialogError(String message) {
		super(message);
	}
}
