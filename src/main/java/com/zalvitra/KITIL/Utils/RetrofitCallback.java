/*
 * Base Retrofit callback that closes an optional progress dialog before passing each response or
 * failure to the subclass's onMyResponse or onMyFailure. onResponse and onFailure are final, so
 * subclasses cannot skip the dismissal. The no-argument constructor leaves the dialog null, which
 * makes dismissal a no-op.
 */
package com.zalvitra.KITIL.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.View;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class RetrofitCallback<T> implements Callback<T> {

	private Dialog progressDialog;
	private Context context;
	private WeakReference<Object> progressView;

	public RetrofitCallback(Dialog progressDialog, Context context) {
		this.progressDialog = progressDialog;
		this.context = context;
	}

	public RetrofitCallback() {
	}

	@Override
	public final void onResponse(Call<T> call, Response<T> response) {
		dismissWithCheck(progressDialog);
		response.code();
		onMyResponse(call, response);
	}

	@Override
	public final void onFailure(Call<T> call, Throwable t) {
		dismissWithCheck(progressDialog);
		onMyFailure(call, t);
	}

	@SuppressWarnings("unused")
	private void hideProgress() {
		if (progressView != null) {
			if (progressView.get() instanceof ProgressBar) {
				((ProgressBar)progressView.get()).setVisibility(View.GONE);
			} else if (progressView.get() instanceof Dialog) {
				((Dialog)progressView.get()).dismiss();
			}
		}
	}

	/**
	 * Dismisses the dialog only while its activity is neither finishing nor destroyed.
	 */
	public void dismissWithCheck(Dialog dialog) {


		if (dialog != null) {
			if (dialog.isShowing()) {
				// Unwraps the dialog's ContextWrapper to reach its base context; a dialog context
				// that is not a ContextWrapper would throw ClassCastException here.
				Context context = ((ContextWrapper) dialog.getContext()).getBaseContext();
				if (context instanceof Activity) {
					// isDestroyed exists only from Jelly Bean MR1 on, so older versions check only
					// isFinishing.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
							dismissWithTryCatch(dialog);
						}
					} else {
						if (!((Activity) context).isFinishing()) {
							dismissWithTryCatch(dialog);
						}
					}
				} else {
					dismissWithTryCatch(dialog);
				}
			}
		}
	}

	public void dismissWithTryCatch(Dialog dialog) {
		// Any exception from dismiss is swallowed, so the subclass callback still runs.
		try {
			dialog.dismiss();
		} catch (Exception e) {
			// silent
		}
	}

	public abstract void onMyResponse(Call<T> call, Response<T> response);

	public abstract void onMyFailure(Call<T> call, Throwable t);
}
