package results;

import android.content.Context;

import com.fenrator.android.wagon.models.AppInfo;

import app.ui.AppInfoCallback;

/**
 * Loads the app configuration (app/info) for a screen and hands it back through the hooks below.
 * execute() uses the caching load of AppInfoCallback mode 0: the info is also saved to the "app"
 * preferences, and a failed load arrives as a null result.
 */
public abstract class ResultHolder {

    public final Context context;

    public ResultHolder(Context context) {
        this.context = context;
    }

    public final void execute() {
        new AppInfoCallback(this, 0).fetchDocument(AppInfo.class, "app", "info");
    }

    /**
     * Called with the loaded info, or with null when a mode 0 load failed.
     */
    public final void setResult(AppInfo info) {
        onResult(info);
    }

    /**
     * Called when a load that reports failures separately failed.
     */
    public final void setError() {
        onLoadFailed();
    }

    /**
     * Receives every result; by default it is passed on to onLoaded.
     */
    public void onResult(AppInfo info) {
        onLoaded(info);
    }

    public void onLoaded(AppInfo info) {
    }

    public void onLoadFailed() {
    }
}
