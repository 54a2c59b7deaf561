package app.firestore;

import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Last step of FirestoreDataHandler.uploadFile: the download URL of the uploaded file goes to the
 * handler's onKeyReceived. A failed upload has already reached the handler's onError (the
 * continuation reports it before failing), so a failure here is only logged.
 */
public final class DownloadUrlListener implements OnCompleteListener<Uri> {
    public final FirestoreDataHandler sink;

    public DownloadUrlListener(FirestoreDataHandler sink) {
        this.sink = sink;
    }

    @Override
    public void onComplete(@NonNull Task<Uri> task) {
        if (task.isSuccessful()) {
            sink.onKeyReceived(task.getResult().toString());
        } else {
            Log.d("DataHandler", "No download URL: " + task.getException());
        }
    }
}
