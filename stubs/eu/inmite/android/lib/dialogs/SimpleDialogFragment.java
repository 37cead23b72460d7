package eu.inmite.android.lib.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * Stand-in for the dialog library's simple dialog: a support-v4 DialogFragment with a title, a
 * message and up to two buttons, built with the calls the screens make.
 */
public class SimpleDialogFragment extends DialogFragment {
	private CustomDialogCallback mListener;

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(context, fragmentManager);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(args.getCharSequence("title")).setMessage(args.getCharSequence("message"));
		if (args.getCharSequence("positive") != null)
			builder.setPositiveButton(args.getCharSequence("positive"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (mListener != null)
						mListener.onPositiveButtonClicked(0);
				}
			});
		if (args.getCharSequence("negative") != null)
			builder.setNegativeButton(args.getCharSequence("negative"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (mListener != null)
						mListener.onNegativeButtonClicked(0);
				}
			});
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(args.getBoolean("cancelableOnTouchOutside", true));
		return dialog;
	}

	public static class Builder {
		private final Context mContext;
		private final FragmentManager mFragmentManager;
		private final Bundle mArgs = new Bundle();
		private boolean mCancelable = true;
		private CustomDialogCallback mListener;

		Builder(Context context, FragmentManager fragmentManager) {
			mContext = context;
			mFragmentManager = fragmentManager;
		}

		public Builder setTitle(CharSequence title) {
			mArgs.putCharSequence("title", title);
			return this;
		}

		public Builder setMessage(int messageId) {
			mArgs.putCharSequence("message", mContext.getText(messageId));
			return this;
		}

		public Builder setPositiveButtonText(CharSequence text) {
			mArgs.putCharSequence("positive", text);
			return this;
		}

		public Builder setNegativeButtonText(int textId) {
			mArgs.putCharSequence("negative", mContext.getText(textId));
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			mCancelable = cancelable;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			mArgs.putBoolean("cancelableOnTouchOutside", cancelable);
			return this;
		}

		public Builder setCustomDialogListener(CustomDialogCallback listener) {
			mListener = listener;
			return this;
		}

		public DialogFragment show() {
			SimpleDialogFragment fragment = new SimpleDialogFragment();
			fragment.setArguments(mArgs);
			fragment.mListener = mListener;
			fragment.setCancelable(mCancelable);
			fragment.show(mFragmentManager, "simple_dialog");
			return fragment;
		}
	}
}
