/*
 * Checks one-off reads, missing documents and live collection listeners on the Firestore wrapper
 * through a subclass that only records its callbacks. Results reach the subclass asynchronously on
 * the main looper, so each write, read or listen is followed by idle() before anything is
 * asserted. The listener test also shows that removing a listener by its key stops later writes
 * from being reported.
 */
package app.firestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenrator.android.wagon.models.Wallet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The app's Firestore wrapper, which every screen's data goes through, on the Firestore stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FirestoreDataHandlerTest {

    /** Records what the wrapper hands to its subclasses. */
    static class Recorder extends FirestoreDataHandler {
        /**
         * Holds one line per callback, in delivery order: added or changed with key and balance,
         * or removed with key.
         */
        final List<String> events = new ArrayList<>();
        /**
         * The last item passed to onItemLoaded, which may be null.
         */
        KeyedItem loaded;

        @Override
        public void onItemLoaded(KeyedItem item) {
            loaded = item;
        }

        @Override
        public void onItemAdded(KeyedItem item) {
            // These casts assume every collection used here holds only Wallet documents.
            Wallet w = (Wallet) item;
            events.add("added " + w.getKey() + " " + w.getBalance());
        }

        @Override
        public void onItemChanged(KeyedItem item) {
            Wallet w = (Wallet) item;
            events.add("changed " + w.getKey() + " " + w.getBalance());
        }

        @Override
        public void onItemRemoved(KeyedItem item) {
            events.add("removed " + ((Wallet) item).getKey());
        }
    }

    /**
     * Runs everything queued on the main looper, which delivers the callbacks that have already
     * been posted.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Wallet wallet(int balance) {
        Wallet wallet = new Wallet();
        wallet.setBalance(balance);
        return wallet;
    }

    @Test
    public void savedDocumentLoadsBackAsTheModelKeyedByItsId() {
        FirestoreDataHandler.setDocument(wallet(2500), "wallets", "+2348020000001");
        // Idling before the read makes sure the write has finished before the fetch starts.
        idle();
        Recorder recorder = new Recorder();

        recorder.fetchDocument(Wallet.class, "wallets", "+2348020000001");
        idle();

        Wallet loaded = (Wallet) recorder.loaded;
        assertEquals(2500, loaded.getBalance());
        // The key is expected to match the document id it was saved under.
        assertEquals("+2348020000001", loaded.getKey());
    }

    @Test
    public void missingDocumentLoadsAsNull() {
        Recorder recorder = new Recorder();
        // Starting non-null lets assertNull prove the callback ran with null, rather than never
        // running at all.
        recorder.loaded = wallet(1);

        recorder.fetchDocument(Wallet.class, "wallets", "+2348020000404");
        idle();

        assertNull(recorder.loaded);
    }

    @Test
    public void liveListenerReportsLaterWritesUntilRemoved() {
        Recorder recorder = new Recorder();
        // The last argument, wallets, is the listener key that removeListener uses later.
        recorder.listenCollection(Wallet.class, "liveWallets", null, null, null, 3, "wallets");
        idle();

        FirestoreDataHandler.setDocument(wallet(100), "liveWallets", "a");
        idle();
        Map<String, Object> change = new HashMap<>();
        change.put("balance", 150);
        // The merge changes only balance, and it is expected to arrive as a change to 150, not as
        // a second add.
        FirestoreDataHandler.mergeDocument(change, "liveWallets", "a");
        idle();
        recorder.removeListener("wallets");
        // Once the listener is removed, this write of b must not appear in events.
        FirestoreDataHandler.setDocument(wallet(5), "liveWallets", "b");
        idle();

        assertEquals(List.of("added a 100", "changed a 150"), recorder.events);
    }
}
