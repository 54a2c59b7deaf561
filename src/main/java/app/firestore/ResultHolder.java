package app.firestore;

/**
 * Holds one handler reference; it is final, so it cannot be swapped after construction.
 */
public final class ResultHolder {

	public final FirestoreDataHandler sink;

	public ResultHolder(FirestoreDataHandler sink){
		this.sink = sink;
	}
}
