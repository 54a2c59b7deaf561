/*
 * Receives an AppInfo item through FirestoreDataHandler and hands it to a ResultHolder.
 * onItemLoaded casts the item and calls saveAppInfo, which in mode 0 also caches the app settings
 * as strings in the "app" preference group and in other modes only sets the result. onError first
 * runs the parent handling, then reports failure: mode 0 gives the holder a null result, other
 * modes call setError.
 */
package app.ui;

import android.content.Context;

import com.fenrator.android.wagon.models.AppInfo;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;
import app.format.DateTimes;

import results.ResultHolder;

import prefs.PreferenceStore;

/**
 * Callback that receives the app info and hands it to a result holder.
 */
public final class AppInfoCallback extends FirestoreDataHandler {
    public final ResultHolder holder;
    /**
     * 0 selects the caching path; any other value only forwards results and errors.
     */
    public final int mode;

    public AppInfoCallback (ResultHolder holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    public final void saveAppInfo(AppInfo appInfo) {
        switch (mode){
            // holder.context is cast, so it must be a Context when mode is 0.
            case 0: Context context = (Context)holder.context;
                PreferenceStore.putString(context, "app", "checkedTime", DateTimes.nowDateTime());
                // The result is set before the settings below are written, so code that runs
                // inside setResult still sees the previous cached values.
                holder.setResult(appInfo);
                context = (Context)holder.context;
                // The flag is reset to the empty string on every load and changed to "0" only when
                // isOnline() is false; readers therefore treat "" as online and "0" as offline.
                PreferenceStore.putString(context, "app", "online", "");
                // Each value is stored as its String.valueOf text, for example 2.5 becomes "2.5",
                // so readers must parse it back.
                PreferenceStore.putString(context, "app", "compulsoryVersion", String.valueOf(appInfo.getCompulsoryVersion()));
                PreferenceStore.putString(context, "app", "currentVersion", String.valueOf(appInfo.getCurrentVersion()));
                PreferenceStore.putString(context, "app", "asapDelFee", String.valueOf(appInfo.getAsapDelFee()));
                PreferenceStore.putString(context, "app", "preDelFee", String.valueOf(appInfo.getPreDelFee()));
                PreferenceStore.putString(context, "app", "timeOut", String.valueOf(appInfo.getDailyTimeOut()));
                PreferenceStore.putString(context, "app", "minToDelWindow", String.valueOf(appInfo.getMinToDelWindow()));
                PreferenceStore.putString(context, "app", "firstWindow", String.valueOf(appInfo.getFirstWindow()));
                PreferenceStore.putString(context, "app", "secondWindow", String.valueOf(appInfo.getSecondWindow()));
                PreferenceStore.putString(context, "app", "thirdWindow", String.valueOf(appInfo.getThirdWindow()));
                PreferenceStore.putString(context, "app", "regionToRegionDiscount", String.valueOf(appInfo.getRegionToRegionDiscount()));
                PreferenceStore.putString(context, "app", "freeDelMinTime", String.valueOf(appInfo.getFreeDelTime()));
                // These values are already strings and are stored as returned, without
                // String.valueOf.
                PreferenceStore.putString(context, "app", "adminFcmToken", appInfo.getAdminFcmToken());
                PreferenceStore.putString(context, "app", "logisticsManager", appInfo.getLogisticsManager());
                PreferenceStore.putString(context, "app", "orderManager", appInfo.getOrderManager());
                PreferenceStore.putString(context, "app", "superAdmin", appInfo.getSuperAdmin());
                PreferenceStore.putString(context, "app", "customerService", appInfo.getCustomerService());
                if (!appInfo.isOnline()) {

                    String offlineFlag = "0";
                    PreferenceStore.putString(context, "app", "online", offlineFlag);
                }
                return;
            default:
            // Modes other than 0 write no preferences.
            holder.setResult(appInfo);
        }
    }

    @Override
    public final void onError(Exception e) {
        switch (mode){
            case 0:
                super.onError(e);
                // A failed load in mode 0 reaches the holder as a null result, not as an error, so
                // callers must treat null as failure.
                holder.setResult(null);
                break;
            default:
                super.onError(e);
               holder.setError();
        }
    }

    @Override
    public final void onItemLoaded(KeyedItem item) {
        // Both branches do the same work; every mode goes through saveAppInfo, which applies the
        // mode itself.
        switch (mode) {
            case 0:
                AppInfoCallback callback = this;
                AppInfo info = (AppInfo) item;
                callback.saveAppInfo(info );
                break;
            default:
                callback = this;
                info = (AppInfo) item;
                callback.saveAppInfo(info );
        }
    }
}
