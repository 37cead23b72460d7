package eu.inmite.android.lib.dialogs;

/**
 * Stand-in for the dialog library's listener: the dialog's button clicks, each doing nothing
 * unless overridden.
 */
public class CustomDialogCallback {
	public void onPositiveButtonClicked(int requestCode) {
	}

	public void onNegativeButtonClicked(int requestCode) {
	}
}
