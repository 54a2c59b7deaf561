package app.firestore;

import android.util.Log;

import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.UploadTask;

/**
 * Holds one handler reference; it is final, so it cannot be swapped after construction.
 * uploadFile adds it as the upload's progress listener.
 */
public final class UploadProgressLogger implements OnProgressListener<UploadTask.TaskSnapshot> {

	public final FirestoreDataHandler sink;

	public UploadProgressLogger(FirestoreDataHandler sink){
		this.sink = sink;
	}

	/** Logs the share of the file stored so far, e.g. "Upload is 100.0% done". */
	@Override
	public void onProgress(UploadTask.TaskSnapshot snapshot) {
		double progress = (100.0 * snapshot.getBytesTransferred()) / snapshot.getTotalByteCount();
		Log.d("DataHandler", "Upload is " + progress + "% done");
	}
}
