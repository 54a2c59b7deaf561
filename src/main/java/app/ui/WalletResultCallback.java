/*
 * Adapts Firestore data handler events to a ResultCallback3, with type choosing which events
 * matter: type 0 expects one wallet item, and types 1 and 2 expect a list. Errors of every type go
 * first to the parent handler and then pass on as the exception's localized message.
 */
package app.ui;

import com.fenrator.android.wagon.models.Wallet;

import app.firestore.FirestoreDataHandler;
import app.firestore.KeyedItem;

import java.util.ArrayList;

public final class WalletResultCallback
extends FirestoreDataHandler
{
    public final int type;
    public final ResultCallback3 callback;

    public WalletResultCallback(ResultCallback3 callback, int type) {
        super();
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void onError(Exception e) {
        switch (type) {
            case 0: {
                super.onError(e);
                callback.onError(e.getLocalizedMessage());
                break;
            }
            case 1: {
                super.onError(e);
                callback.onError(e.getLocalizedMessage());
                break;
            }
            default: {
                super.onError(e);
                callback.onError(e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void onItemLoaded(KeyedItem item) {
        int i = type;
        // Item results are ignored unless type is 0; a null item means no wallet was found and
        // becomes an error.
        if (i == 0) {
            Wallet wallet = (Wallet) item;
            ResultCallback3 resultCallback3 = callback;
            if (wallet == null) {
                resultCallback3.onError("No wallet found");
            } else {
                resultCallback3.onSuccess(wallet);
            }
        }
    }

    @Override
    public void onListLoaded(ArrayList value) {
        // Only types 1 and 2 forward the list; type 0 ignores list results.
        switch (type) {
            case 1: {
                callback.onSuccess(value);
                break;
            }
            case 2: {
                callback.onSuccess(value);
                break;
            }
            default: {
                break;
            }
        }
    }
}
