/*
 * Forwards the exception of a failed Play services Task to a FirestoreDataHandler through onError.
 * The kind given at construction picks a switch branch, but cases 0 to 28 and default all make the
 * same single call, so every kind value behaves alike, including negative values and values above
 * 28.
 */
package app.firestore;

import com.google.android.gms.tasks.OnFailureListener;

public final class FailureListener implements OnFailureListener {

	/**
	 * Receives the failure as it was passed in, with one onError call for each onFailure callback.
	 */
	public final FirestoreDataHandler sink;

	public final int kind;
	public FailureListener(FirestoreDataHandler sink, int kind) {
		this.kind = kind;
		this.sink = sink;
	}

	@Override
	public void onFailure(final java.lang.Exception e) {
		// No branch does more than the one onError call, so a kind with no case of its own still
		// reaches the same handling through default.
		switch (kind) {
			case 0: {
				sink.onError(e);
				break;
			}
			case 1: {
				sink.onError(e);
				break;
			}
			case 2: {
				sink.onError(e);
				break;
			}
			case 3: {
				sink.onError(e);
				break;
			}
			case 4: {
				sink.onError(e);
				break;
			}
			case 5: {
				sink.onError(e);
				break;
			}
			case 6: {
				sink.onError(e);
				break;
			}
			case 7: {
				sink.onError(e);
				break;
			}
			case 8: {
				sink.onError(e);
				break;
			}
			case 9: {
				sink.onError(e);
				break;
			}
			case 10: {
				sink.onError(e);
				break;
			}
			case 11: {
				sink.onError(e);
				break;
			}
			case 12: {
				sink.onError(e);
				break;
			}
			case 13: {
				sink.onError(e);
				break;
			}
			case 14: {
				sink.onError(e);
				break;
			}
			case 15: {
				sink.onError(e);
				break;
			}
			case 16: {
				sink.onError(e);
				break;
			}
			case 17: {
				sink.onError(e);
				break;
			}
			case 18: {
				sink.onError(e);
				break;
			}
			case 19: {
				sink.onError(e);
				break;
			}
			case 20: {
				sink.onError(e);
				break;
			}
			case 21: {
				sink.onError(e);
				break;
			}
			case 22: {
				sink.onError(e);
				break;
			}
			case 23: {
				sink.onError(e);
				break;
			}
			case 24: {
				sink.onError(e);
				break;
			}
			case 25: {
				sink.onError(e);
				break;
			}
			case 26: {
				sink.onError(e);
				break;
			}
			case 27: {
				sink.onError(e);
				break;
			}
			case 28: {
				sink.onError(e);
				break;
			}
			default: {
				sink.onError(e);
				break;
			}
		}
	}
}
