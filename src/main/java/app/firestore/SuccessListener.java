/*
 * Handles a successful Task result in one of two ways, chosen by kind. Kinds 0 to 2 read the
 * result as a DocumentSnapshot, map it to the class held in elementType, set its key to the
 * document ID and pass it to onItemLoaded. Any other kind reads the result as a Location and
 * elementType as a ResultCallback3, then starts reverse geocoding for that point.
 */
package app.firestore;

import android.location.Location;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.maps.model.LatLng;
import com.fenrator.android.wagon.googlemap.GeocodingClient;
import geocoding.ReverseGeocodeTaskListener;
import app.ui.ResultCallback3;
import com.google.firebase.firestore.DocumentSnapshot;

public final class SuccessListener implements OnSuccessListener {

	/**
	 * A FirestoreDataHandler for kinds 0 to 2. The default branch never reads it.
	 */
	public final Object sink;
	/**
	 * A Class for kinds 0 to 2 and a ResultCallback3 for other kinds. A mismatch throws
	 * ClassCastException in onSuccess.
	 */
	public final Object elementType;

	public final int kind;
	public SuccessListener(int kind, Object sink, Object elementType) {
		this.kind = kind;
		this.sink = sink;
		this.elementType = elementType;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(final  Object result) {
    switch (kind) {
        case 0: {
            // toObject gives null for a missing document. The key is then skipped, but
            // onItemLoaded is still called, with null.
            KeyedItem v = (KeyedItem) ((DocumentSnapshot)result).toObject((Class) elementType); if (v != null) {v.setKey(((DocumentSnapshot)result).getId());} ((FirestoreDataHandler)sink).onItemLoaded(v); break;
        }
        case 1: {
            KeyedItem v = (KeyedItem) ((DocumentSnapshot)result).toObject((Class) elementType); if (v != null) {v.setKey(((DocumentSnapshot)result).getId());} ((FirestoreDataHandler)sink).onItemLoaded(v); break;
        }
        case 2: {
            KeyedItem v = (KeyedItem) ((DocumentSnapshot)result).toObject((Class) elementType); if (v != null) {v.setKey(((DocumentSnapshot)result).getId());} ((FirestoreDataHandler)sink).onItemLoaded(v); break;
        }
        default: {
            onSuccessGetLocation30((ResultCallback3) elementType, (Location) result);
            break;
        }
    }


	}

     /**
      * The parameter named sink is the elementType object and hides the field of the same name.
      */
     private  void onSuccessGetLocation30(
                                        final ResultCallback3 sink,
                                        Location result
                                        
                                        ) 
                                        {
    	if (result  != null) {
                        double latitude = result.getLatitude();
                        double longitude = result.getLongitude();
                        LatLng loc = new LatLng(latitude, longitude);
                    // The listener receives longitude before latitude, the reverse of the LatLng
                    // order above.
                    GeocodingClient.getInstance().reverseGeocodeLocation(loc).addOnCompleteListener(
                        new ReverseGeocodeTaskListener(longitude, latitude, sink)
                    );
               }  else    {
                        // A null Location ends here: the callback gets a fixed message and no
                        // geocoding request is made.
                        sink.onError("An error has occurred, please check your network connection and try again");
                        Log.e("WAGON", "Location is null");
               }    
    }

}
