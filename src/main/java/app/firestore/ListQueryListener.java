/*
 * Turns a completed Firestore query Task into a list for a FirestoreDataHandler. On success each
 * QueryDocumentSnapshot is mapped to elementType with toObject, cast to KeyedItem and handed, with
 * the snapshot and the list being built, to QueryResults.setResultWithKey. Once every document has
 * gone through, the list goes to onListLoaded. On failure the task's exception goes to onError
 * instead. The kind field selects a switch branch, yet cases 0 to 28 and default run identical
 * code, so kind does not change the outcome.
 */
package app.firestore;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

public final class ListQueryListener implements OnCompleteListener {

	/**
	 * Class given to toObject for every document. Firestore must be able to map documents into it,
	 * which for a custom class needs a public no-argument constructor. Its instances must also be
	 * KeyedItem, or the cast in the loop throws ClassCastException.
	 */
	public final Class elementType;
	/**
	 * Gets exactly one call per completed task when nothing throws: onListLoaded after a success,
	 * onError after a failure. If a cast or mapping throws inside the loop, the exception leaves
	 * onComplete and the handler gets neither call.
	 */
	public final FirestoreDataHandler sink;

	/**
	 * Used only as the switch selector. Any int, including values outside 0 to 28, reaches code
	 * identical to every other branch through default.
	 */
	public final int kind;

	/**
	 * The argument order is handler, class, kind, unlike SuccessListener's constructor, which
	 * takes kind first.
	 */
	public ListQueryListener(FirestoreDataHandler sink, Class elementType, int kind) {
		this.kind = kind;
		this.sink = sink;
		this.elementType = elementType;
	}

	/**
	 * The Task is raw, so getResult() returns Object. That is why every loop header casts
	 * explicitly to QuerySnapshot before the unchecked Iterable cast.
	 */
	@Override
	public void onComplete(final Task task) {
		switch (kind) {
			case 0: {
				// getResult() is read only after isSuccessful() is true. On a failed task the
				// Tasks API would throw from getResult() instead of returning a snapshot.
				if (task.isSuccessful()) {
					// A new list is made for each completion, so two completions of the same
					// listener never share a result list.
					ArrayList res = new ArrayList<>();
					// The task result must be a QuerySnapshot whose iteration yields
					// QueryDocumentSnapshot objects. The generic cast is unchecked, so a wrong element
					// type surfaces as ClassCastException inside the loop rather than at this
					// line.
					for (QueryDocumentSnapshot s : (Iterable<QueryDocumentSnapshot>) (QuerySnapshot)task.getResult()) {
						// Worked example: a query matching three documents makes three toObject
						// calls in the snapshot's order and then one onListLoaded call. With zero
						// matches the loop body never runs, and an empty list is delivered.
						KeyedItem item = (KeyedItem)s.toObject(elementType);
						// The same item is passed in both the second and the fourth position. In
						// this method res is filled only through this call.
						QueryResults.setResultWithKey(s, item, res, item);
					}
					// Runs after the whole loop, so the handler receives the complete list at
					// once, never a partial one.
					sink.onListLoaded(res);
				} else {
					// Passes the task's exception on as it is, without wrapping or logging it.
					sink.onError(task.getException());
				}
				// Each case ends in break, so exactly one branch runs per completion.
				break;
			}
			case 1: {
				if (task.isSuccessful()) {
					ArrayList res = new ArrayList<>();
					for (QueryDocumentSnapshot s : (Iterable<QueryDocumentSnapshot>) (QuerySnapshot)task.getResult()) {
						KeyedItem item = (KeyedItem)s.toObject(elementType);
						QueryResults.setResultWithKey(s, item, res, item);
					}
					sink.onListLoaded(res);
				} else {
					sink.onError(task.getException());
				}
				break;
			}
			case 2: {
				if (task.isSuccessful()) {
					ArrayList res = new ArrayList<>();
					for (QueryDocumentSnapshot s : (Iterable<QueryDocumentSnapshot>) (QuerySnapshot)task.getResult()) {
						KeyedItem item = (KeyedItem)s.toObject(elementType);
						QueryResults.setResultWithKey(s, item, res, item);
					}
					sink.onListLoaded(res);
				} else {
					sink.onError(task.getException());
				}
				break;
			}
			case 3: {
				if (task.isSuccessful()) {
					ArrayList res = new ArrayList<>();
					for (QueryDocumentSnapshot s :  (Iterable<QueryDocumentSnapshot>) (QuerySnapshot)task.getResult()) {
						KeyedItem item = (KeyedItem)s.toObject(elementType);
						QueryResults.setResultWithKey(s, item, res, item);
					}
					sink.onListLoaded(res);
				} else {
					sink.onError(task.getException());
				}
				break;
			}
			case 4: {
				if (task.isSuccessful()) {
					ArrayList res = new ArrayList<>();
					for (QueryDocumentSnapshot s :  (Iterable<QueryDocumentSnapshot>) (QuerySnapshot)task.getResult()) {
						KeyedItem item = (KeyedItem)s.toObject(elementType);
						QueryResults.setResultWithKey(s, item, res, item);
					}
					sink.onListLoaded(res);
				} else {
					sink.onError(task.getException());
				}
				break;
			}
			// toObject builds a new object for each document, so list entries are distinct
			// instances even when two documents hold equal data.
			case 5: {
				if (task.isSuccessful()) {
					ArrayList res = new ArrayList<>();
					for (QueryDocumentSnapshot s :  (Iterable<QueryDocumentSnapshot>) (QuerySnapshot)task.getResult()) {
						KeyedItem item = (KeyedItem)s.toObject(elementType);
						QueryResults.setResultWithKey(s, item, res, item);
					}
					sink.onListLoaded(res);
				} else {
					sink.onError(task.getException());
				}
				break;
			}
			case 6: {
				if (task.isSuccessful()) {
					ArrayList res = new ArrayList<>();
					for (QueryDocumentSnapshot s :  (Iterable<QueryDocumentSnapshot>) (QuerySnapshot)task.getResult()) {
						KeyedItem item = (KeyedItem)s.toObject(elementType);
						QueryResults.setResultWithKey(s, item, res, item);
					}
					sink.onListLoaded(res);
				} else {
					sink.onError(task.getException());
				}
				break;
			}
			case 7: {
				if (task.isSuccessful()) {
					ArrayList res = new ArrayList<>();
					for (QueryDocumentSnapshot s :  (Iterable<QueryDocumentSnapshot>) (QuerySnapshot)task.getResult()) {
						KeyedItem item = (KeyedItem)s.toObject(elementType);
						QueryResults.setResultWithKey(s, item, res, item);
					}
					sink.onListLoaded(res);
				} else {
					sink.onError(task.getException());
				}
				break;
			}
			case 8: {
				if (task.isSuccessful()) {
					ArrayList res = new ArrayList<>();
					for (QueryDocumentSnapshot s :  (Iterable<QueryDocumentSnapshot>) (QuerySnapshot)task.getResult()) {
						KeyedItem item = (KeyedItem)s.toObject(elementType);
						QueryResults.setResultWithKey(s, item, res, item);
					}
					sink.onListLoaded(res);
				} else {
					sink.onError(task.getException());
				}
				break;
			}
			case 9: {
				if (task.isSuccessful()) {
					ArrayList res = new ArrayList<>();
					for (QueryDocumentSnapshot s :  (Iterable<QueryDocumentSnapshot>) (QuerySnapshot)task.getResult()) {
						KeyedItem item = (KeyedItem)s.toObject(elementType);
						QueryResults.setResultWithKey(s, item, res, item);
					}
					sink.onListLoaded(res);
				} else {
					sink.onError(task.getException());
				}
				break;
			}
			// The failure path here is the same as in case 0: no list is built, and only onError
			// is called.
			case 10: {
				if (task.isSuccessful()) {
					ArrayList res = new ArrayList<>();
					for (QueryDocumentSnapshot s :  (Iterable<QueryDocumentSnapshot>) (QuerySnapshot)task.getResult()) {
						KeyedItem item = (KeyedItem)s.toObject(elementType);
						QueryResults.setResultWithKey(s, item, res, item);
					}
					sink.onListLoaded(res);
				} else {
					sink.onError(task.getException());
				}
				break;
			}
			case 11: {
				if (task.isSuccessful()) {
					ArrayList res = new ArrayList<>();
					for (QueryDocumentSnapshot s :  (Iterable<QueryDocumentSnapshot>) (QuerySnapshot)task.getResult()) {
						KeyedItem item = (KeyedItem)s.toObject(elementType);
						QueryResults.setResultWithKey(s, item, res, item);
					}
					sink.onListLoaded(res);
				} else {
					sink.onError(task.getException());
				}
				break;
			}
			case 12: {
				if (task.isSuccessful()) {
					ArrayList res = new ArrayList<>();
					for (QueryDocumentSnapshot s :  (Iterable<QueryDocumentSnapshot>) (QuerySnapshot)task.getResult()) {
						KeyedItem item = (KeyedItem)s.toObject(elementType);
						QueryResults.setResultWithKey(s, item, res, item);
					}
					sink.onListLoaded(res);
				} else {
					sink.onError(task.getException());
				}
				break;
			}
			case 13: {
				if (task.isSuccessful()) {
					ArrayList res = new ArrayList<>();
					for (QueryDocumentSnapshot s :  (Iterable<QueryDocumentSnapshot>) (QuerySnapshot)task.getResult()) {
						KeyedItem item = (KeyedItem)s.toObject(elementType);
						QueryResults.setResultWithKey(s, item, res, item);
					}
					sink.onListLoaded(res);
				} else {
					sink.onError(task.getException());
				}
				break;
			}
			case 14: {
				if (task.isSuccessful()) {
					ArrayList res = new ArrayList<>();
					for (QueryDocumentSnapshot s :  (Iterable<QueryDocumentSnapshot>) (QuerySnapshot)task.getResult()) {
						KeyedItem item = (KeyedItem)s.toObject(elementType);
						QueryResults.setResultWithKey(s, item, res, item);
					}
					sink.onListLoaded(res);
				} else {
					sink.onError(task.getException());
				}
				break;
			}
			case 15: {
				if (task.isSuccessful()) {
					ArrayList res = new ArrayList<>();
					for (QueryDocumentSnapshot s :  (Iterable<QueryDocumentSnapshot>) (QuerySnapshot)task.getResult()) {
						KeyedItem item = (KeyedItem)s.toObject(elementType);
						QueryResults.setResultWithKey(s, item, res, item);
					}
					sink.onListLoaded(res);
				} else {
					sink.onError(task.getException());
				}
				break;
			}
			case 16: {
				if (task.isSuccessful()) {
					ArrayList res = new ArrayList<>();
					for (QueryDocumentSnapshot s :  (Iterable<QueryDocumentSnapshot>) (QuerySnapshot)task.getResult()) {
						KeyedItem item = (KeyedItem)s.toObject(elementType);
						QueryResults.setResultWithKey(s, item, res, item);
					}
					sink.onListLoaded(res);
				} else {
					sink.onError(task.getException());
				}
				break;
			}
			case 17: {
				if (task.isSuccessful()) {
					ArrayList res = new ArrayList<>();
					for (QueryDocumentSnapshot s :  (Iterable<QueryDocumentSnapshot>) (QuerySnapshot)task.getResult()) {
						KeyedItem item = (KeyedItem)s.toObject(elementType);
						QueryResults.setResultWithKey(s, item, res, item);
					}
					sink.onListLoaded(res);
				} else {
					sink.onError(task.getException());
				}
				break;
			}
			case 18: {
				if (task.isSuccessful()) {
					ArrayList res = new ArrayList<>();
					for (QueryDocumentSnapshot s :  (Iterable<QueryDocumentSnapshot>) (QuerySnapshot)task.getResult()) {
						KeyedItem item = (KeyedItem)s.toObject(elementType);
						QueryResults.setResultWithKey(s, item, res, item);
					}
					sink.onListLoaded(res);
				} else {
					sink.onError(task.getException());
				}
				break;
			}
			case 19: {
				if (task.isSuccessful()) {
					ArrayList res = new ArrayList<>();
					for (QueryDocumentSnapshot s :  (Iterable<QueryDocumentSnapshot>) (QuerySnapshot)task.getResult()) {
						KeyedItem item = (KeyedItem)s.toObject(elementType);
						QueryResults.setResultWithKey(s, item, res, item);
					}
					sink.onListLoaded(res);
				} else {
					sink.onError(task.getException());
				}
				break;
			}
			case 20: {
				if (task.isSuccessful()) {
					ArrayList res = new ArrayList<>();
					for (QueryDocumentSnapshot s :  (Iterable<QueryDocumentSnapshot>) (QuerySnapshot)task.getResult()) {
						KeyedItem item = (KeyedItem)s.toObject(elementType);
						QueryResults.setResultWithKey(s, item, res, item);
					}
					sink.onListLoaded(res);
				} else {
					sink.onError(task.getException());
				}
				break;
			}
			case 21: {
				if (task.isSuccessful()) {
					ArrayList res = new ArrayList<>();
					for (QueryDocumentSnapshot s :  (Iterable<QueryDocumentSnapshot>) (QuerySnapshot)task.getResult()) {
						KeyedItem item = (KeyedItem)s.toObject(elementType);
						QueryResults.setResultWithKey(s, item, res, item);
					}
					sink.onListLoaded(res);
				} else {
					sink.onError(task.getException());
				}
				break;
			}
			case 22: {
				if (task.isSuccessful()) {
					ArrayList res = new ArrayList<>();
					for (QueryDocumentSnapshot s :  (Iterable<QueryDocumentSnapshot>) (QuerySnapshot)task.getResult()) {
						KeyedItem item = (KeyedItem)s.toObject(elementType);
						QueryResults.setResultWithKey(s, item, res, item);
					}
					sink.onListLoaded(res);
				} else {
					sink.onError(task.getException());
				}
				break;
			}
			case 23: {
				if (task.isSuccessful()) {
					ArrayList res = new ArrayList<>();
					for (QueryDocumentSnapshot s :  (Iterable<QueryDocumentSnapshot>) (QuerySnapshot)task.getResult()) {
						KeyedItem item = (KeyedItem)s.toObject(elementType);
						QueryResults.setResultWithKey(s, item, res, item);
					}
					sink.onListLoaded(res);
				} else {
					sink.onError(task.getException());
				}
				break;
			}
			case 24: {
				if (task.isSuccessful()) {
					ArrayList res = new ArrayList<>();
					for (QueryDocumentSnapshot s :  (Iterable<QueryDocumentSnapshot>) (QuerySnapshot)task.getResult()) {
						KeyedItem item = (KeyedItem)s.toObject(elementType);
						QueryResults.setResultWithKey(s, item, res, item);
					}
					sink.onListLoaded(res);
				} else {
					sink.onError(task.getException());
				}
				break;
			}
			case 25: {
				if (task.isSuccessful()) {
					ArrayList res = new ArrayList<>();
					for (QueryDocumentSnapshot s :  (Iterable<QueryDocumentSnapshot>) (QuerySnapshot)task.getResult()) {
						KeyedItem item = (KeyedItem)s.toObject(elementType);
						QueryResults.setResultWithKey(s, item, res, item);
					}
					sink.onListLoaded(res);
				} else {
					sink.onError(task.getException());
				}
				break;
			}
			case 26: {
				if (task.isSuccessful()) {
					ArrayList res = new ArrayList<>();
					for (QueryDocumentSnapshot s :  (Iterable<QueryDocumentSnapshot>) (QuerySnapshot)task.getResult()) {
						KeyedItem item = (KeyedItem)s.toObject(elementType);
						QueryResults.setResultWithKey(s, item, res, item);
					}
					sink.onListLoaded(res);
				} else {
					sink.onError(task.getException());
				}
				break;
			}
			case 27: {
				if (task.isSuccessful()) {
					ArrayList res = new ArrayList<>();
					for (QueryDocumentSnapshot s :  (Iterable<QueryDocumentSnapshot>) (QuerySnapshot)task.getResult()) {
						KeyedItem item = (KeyedItem)s.toObject(elementType);
						QueryResults.setResultWithKey(s, item, res, item);
					}
					sink.onListLoaded(res);
				} else {
					sink.onError(task.getException());
				}
				break;
			}
			case 28: {
				if (task.isSuccessful()) {
					ArrayList res = new ArrayList<>();
					for (QueryDocumentSnapshot s :  (Iterable<QueryDocumentSnapshot>) (QuerySnapshot)task.getResult()) {
						KeyedItem item = (KeyedItem)s.toObject(elementType);
						QueryResults.setResultWithKey(s, item, res, item);
					}
					sink.onListLoaded(res);
				} else {
					sink.onError(task.getException());
				}
				break;
			}
			// Catches every kind not listed above, negative values included. Its body matches
			// cases 0 to 28 step for step.
			default: {
				if (task.isSuccessful()) {
					ArrayList res = new ArrayList<>();
					for (QueryDocumentSnapshot s :  (Iterable<QueryDocumentSnapshot>) (QuerySnapshot)task.getResult()) {
						KeyedItem item = (KeyedItem)s.toObject(elementType);
						QueryResults.setResultWithKey(s, item, res, item);
					}
					// As in every other branch, the delivered list holds only what
					// setResultWithKey added during the loop.
					sink.onListLoaded(res);
				} else {
					sink.onError(task.getException());
				}
				break;
			}
		}
	}
}
