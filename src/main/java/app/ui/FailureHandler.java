/*
 * Reports a failed action by hiding the progress bar, if one was given, and showing a short
 * "Failed" toast on the activity; both mode branches do the same.
 */
package app.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

public final class FailureHandler
implements OrderActionListener
{
    public final int mode;
    public final ProgressBar progressBar;
    public final Activity activity;

    public FailureHandler(ProgressBar progressbar, Activity activity, int mode)
    {
	this.mode = mode;
        progressBar = progressbar;
        this.activity = activity;
    }

    @Override
    public final void showFailure() {
        ProgressBar progressbar;
	switch (mode) {
	    case 0: {
        progressbar = progressBar;
        // The progress bar may be null, in which case the hide step is skipped while the toast
        // still shows.
        if(progressbar != null)
            progressbar.setVisibility(View.GONE);
        Toast.makeText(activity, "Failed", Toast.LENGTH_SHORT).show();
        break;
	}
	default: {
        progressbar = progressBar;
        if(progressbar != null)
            progressbar.setVisibility(View.GONE);
        Toast.makeText(activity, "Failed", Toast.LENGTH_SHORT).show();
    }
    }
    }
}
