package app.firestore;

import android.util.Log;

import com.google.firebase.storage.OnPausedListener;
import com.google.firebase.storage.UploadTask;

/** uploadFile adds it to the upload; it logs a pause, as UploadProgressLogger logs the progress. */
public final class UploadPauseListener implements OnPausedListener<UploadTask.TaskSnapshot> {
    @Override
    public void onPaused(UploadTask.TaskSnapshot snapshot) {
        Log.d("DataHandler", "Upload is paused");
    }
}
