/*
 * Base list fragment with a lazily built progress dialog and an isRequesting flag, which starts
 * true, for subclasses. initProgressDialog needs cxt set first.
 */
package com.norrotra.aijiatianluo.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

import com.norrotra.aijiatianluo.R;

public class BaseListFragment extends Fragment {

	protected boolean isRequesting = true;
	protected ProgressDialog progressDialog;
	protected Activity cxt;

	protected void initProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(cxt);
			progressDialog.setMessage(getString(R.string.progress));
		}
	}

	/**
	 * Safe to call before initProgressDialog; it only dismisses a dialog that exists and is
	 * showing.
	 */
	protected void dismiss() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	protected void setFailed() {
		// isAdded guards getString, which needs the fragment attached. On failure the message
		// switches, and a tap outside now closes the dialog.
		if (progressDialog != null && isAdded()) {
			progressDialog.setMessage(getString(R.string.progress_fail));
			progressDialog.setCanceledOnTouchOutside(true);
		}

	}

}
