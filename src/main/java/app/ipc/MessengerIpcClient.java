package app.ipc;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.internal.cloudmessaging.zze;
import com.google.android.gms.internal.firebase_auth_api.zzafz;
import com.google.android.gms.tasks.Task;
import com.fenrator.android.wagon.activities.BaseActivity;
import com.fenrator.android.wagon.business.activity.MyKitchenOrders;
import com.fenrator.android.wagon.business.activity.VendorProductOrderDetails;
import com.fenrator.android.wagon.business.activity.VendorProductOrders;
import com.fenrator.android.wagon.models.Wallet;

import auth.EmailActionInfo;

import authcodes.EmailInfo;

import buffer.Buffer;

import app.ui.ResultCallback3;

import capture.ActionClickListener;
import capture.ExposureState;
import capture.FocusState;
import capture.OrderActionListener;

import checks.EqualityUtils;

import data.DataField;

import flow.WalletCallback;

import imageinfo.CaptureResultImageInfo;

import imaging.ImageInfo;
import imaging.LoadDeliveryWindowsTask;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collections;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import status.WriteStatus;

import strings.DialogHelper;

import threading.NamedThreadFactory;

import transport.DialogClickListener2;
import transport.FrameWriter;
import transport.Transport;

import writer.FlushableWriter;

/**
 * One class serving several roles chosen by kind; the four untyped fields hold different things
 * per kind, so every cast below is valid only for the kind that reaches it.
 */
public final class MessengerIpcClient implements ResultCallback3 {
    public static MessengerIpcClient instance;
    public final int kind;
    public Object owner;
    public int limit;
    public Object output;
    public Object payload;

    public MessengerIpcClient(BaseActivity baseActivity, int expectedSize, String gidToken, String fileId, int kind) {
        this.kind = kind;
        this.owner = baseActivity;
        this.limit = expectedSize;
        this.payload = gidToken;
        this.output = fileId;
    }

    /**
     * Lazily builds the single shared instance on first call, backed by one named scheduler
     * thread. Later calls return it and ignore the given context.
     */
    public static synchronized MessengerIpcClient get(Context context) {
        MessengerIpcClient messengerIpcClient;
        synchronized (MessengerIpcClient.class) {
            if (instance == null) {
                zze.zza();
                instance = new MessengerIpcClient(context, Executors.unconfigurableScheduledExecutorService(Executors.newScheduledThreadPool(1, new NamedThreadFactory("MessengerIpcClient"))));
            }
            messengerIpcClient = instance;
        }
        return messengerIpcClient;
    }

    /**
     * Kind 0. The application context is kept rather than the caller's, so the shared instance
     * does not hold on to a short-lived context.
     */
    public MessengerIpcClient(Context context, ScheduledExecutorService scheduledExecutorService) {
        this.kind = 0;
        this.owner = new Connection(this);
        this.limit = 1;
        this.output = scheduledExecutorService;
        this.payload = context.getApplicationContext();
    }

    /**
     * Kind 4. limit becomes an operation code: PASSWORD_RESET 0, VERIFY_EMAIL 1, RECOVER_EMAIL 2,
     * unknown or absent 3, EMAIL_SIGNIN 4, VERIFY_AND_CHANGE_EMAIL 5,
     * REVERT_SECOND_FACTOR_ADDITION 6.
     */
    public MessengerIpcClient(zzafz response) {
        this.kind = 4;
        this.payload = response.zzg() ? response.zzc() : response.zzb();
        this.output = response.zzb();
        if (!response.zzh()) {
            this.limit = 3;
            this.owner = null;
            return;
        }
        String operation = response.zzd();
        // Fails fast with NullPointerException on a null operation, before hashCode is called.
        operation.getClass();
        char operationIndex = 65535;
        // The hash only narrows the choice; equals confirms it, so a colliding string falls to the
        // default code 3.
        switch (operation.hashCode()) {
            case -2106703886:
                if (operation.equals("REVERT_SECOND_FACTOR_ADDITION")) {
                    operationIndex = 0;
                    break;
                }
                break;
            case -1614137581:
                if (operation.equals("PASSWORD_RESET")) {
                    operationIndex = 1;
                    break;
                }
                break;
            case 694260218:
                if (operation.equals("VERIFY_EMAIL")) {
                    operationIndex = 2;
                    break;
                }
                break;
            case 827095202:
                if (operation.equals("VERIFY_AND_CHANGE_EMAIL")) {
                    operationIndex = 3;
                    break;
                }
                break;
            case 1132708822:
                if (operation.equals("EMAIL_SIGNIN")) {
                    operationIndex = 4;
                    break;
                }
                break;
            case 1702652754:
                if (operation.equals("RECOVER_EMAIL")) {
                    operationIndex = 5;
                    break;
                }
                break;
        }
        switch (operationIndex) {
            case 0:
                this.limit = 6;
                break;
            case 1:
                this.limit = 0;
                break;
            case 2:
                this.limit = 1;
                break;
            case 3:
                this.limit = 5;
                break;
            case 4:
                this.limit = 4;
                break;
            case 5:
                this.limit = 2;
                break;
            default:
                this.limit = 3;
                break;
        }
        int operationCode = this.limit;
        // Codes 4 and 3 never carry extra info; every other code takes the first of the three
        // forms the response offers.
        if (operationCode != 4 && operationCode != 3) {
            if (response.zzf()) {
                this.owner = new EmailActionInfo(response.zzb(), com.bumptech.glide.d_2.Q0(response.zza()));
                return;
            } else if (response.zzg()) {
                this.owner = new EmailActionInfo(response.zzc(), response.zzb());
                return;
            } else if (response.zze()) {
                this.owner = new EmailInfo(response.zzb());
                return;
            } else {
                this.owner = null;
                return;
            }
        }
        this.owner = null;
    }

    /**
     * Kind 3, byte form: limit 1 is the accessor type checkAccessorType reports as ArrayBuffer.
     */
    public MessengerIpcClient(byte[] bytes, DataField[] fields) {
        this.kind = 3;
        Objects.requireNonNull(bytes);
        this.owner = bytes;
        this.output = null;
        this.payload = fields;
        this.limit = 1;
    }

    /**
     * Kind 3, text form: limit 0 is the accessor type reported as String.
     */
    public MessengerIpcClient(String text, DataField[] fields) {
        this.kind = 3;
        this.output = text;
        this.owner = null;
        this.payload = fields;
        this.limit = 0;
    }

    /**
     * Kind 1: keeps at most 3 items, newest first, with output as the lock object.
     */
    public MessengerIpcClient(com.google.firebase.storage.j_2 listener) {
        this.kind = 1;
        this.output = new Object();
        this.limit = 3;
        this.payload = new ArrayDeque(3);
        this.owner = listener;
    }

    /**
     * Kind 8: limit is the initial per-stream window, and owner is the connection-level state used
     * when updateWindow gets no stream.
     */
    public MessengerIpcClient(Transport transport, FrameWriter frameWriter) {
        this.kind = 8;
        EqualityUtils.checkNotNull(transport, "transport");
        this.payload = transport;
        this.output = frameWriter;
        this.limit = 65535;
        this.owner = new WalletCallback(this, 0, 65535, null);
    }

    /**
     * Throws IllegalStateException unless type matches limit. Codes other than 0 and 1 are
     * reported as Unknown.
     */
    public final void checkAccessorType(int type) {
        if (type == this.limit) {
            return;
        }
        StringBuilder message = new StringBuilder("Wrong data accessor type detected. ");
        int expected = this.limit;
        String actual = "Unknown";
        message.append(expected != 0 ? expected != 1 ? "Unknown" : "ArrayBuffer" : "String").append(" expected, but got ");
        if (type != 0) {
            if (type == 1) {
                actual = "ArrayBuffer";
            }
        } else {
            actual = "String";
        }
        message.append(actual);
        throw new IllegalStateException(message.toString());
    }

    /**
     * Anything already pending must go out first, so new data is queued behind it to keep byte
     * order. With nothing pending, a window of 100 and 250 bytes, 100 bytes are written now
     * without the end-of-stream flag and the rest is buffered.
     */
    public final void sendData(boolean endOfStream, WalletCallback state, Buffer source, boolean flush) {
        EqualityUtils.checkNotNull(source, "source");
        int writableWindow = state.getWritableWindow();
        Object pending = state.pendingBuffer;
        boolean hasPending = ((Buffer) pending).size > 0;
        int sourceSize = (int) source.size;
        // Data already waiting, or too little window: buffer what cannot be written now.
        if (hasPending || writableWindow < sourceSize) {
            if (!hasPending && writableWindow > 0) {
                state.write(writableWindow, source, false);
            }
            ((Buffer) pending).write(source, (int) source.size);
            // End-of-stream is remembered until the buffered tail is sent, so it is never
            // signalled early.
            state.pendingEndOfStream |= endOfStream;
        } else {
            state.write(sourceSize, source, endOfStream);
        }
        if (flush) {
            // IOException is wrapped unchecked, so a flush failure reaches the caller as
            // RuntimeException.
            try {
                ((FlushableWriter) this.output).flush();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public final void enqueueImage(LoadDeliveryWindowsTask image) {
        try {
            ImageInfo imageInfo = image.getImageInfo();
            ActionClickListener captureResult;
            if (imageInfo instanceof CaptureResultImageInfo) {
                captureResult = ((CaptureResultImageInfo) imageInfo).captureResult;
            } else {
                captureResult = null;
            }
            // Only frames whose focus is locked or passive, with exposure and white balance
            // converged, are kept; the rest are closed at once.
            if ((captureResult.getFocusState() == FocusState.LOCKED_FOCUSED || captureResult.getFocusState() == FocusState.PASSIVE_FOCUSED)
                    && captureResult.getExposureState() == ExposureState.CONVERGED
                    && captureResult.getWhiteBalanceState() == OrderActionListener.CONVERGED) {
                enqueue(image);
            } else {
                ((com.google.firebase.storage.j_2) this.owner).getClass();
                image.close();
            }
        } catch (Throwable thrown) {
            // Passes the checked exception from enqueue on unchanged, without wrapping it.
            throw rethrow(thrown);
        }
    }

    public final void enqueue(Object item) throws Exception {
        Object removed;
        // Keeps at most limit items; the oldest one is dropped and closed.
        synchronized (this.output) {
            if (((ArrayDeque) this.payload).size() >= this.limit) {
                synchronized (this.output) {
                    removed = ((ArrayDeque) this.payload).removeLast();
                }
            } else {
                removed = null;
            }
            ((ArrayDeque) this.payload).addFirst(item);
        }
        // The dropped item is closed outside the lock, and only when a listener is set.
        com.google.firebase.storage.j_2 listener = (com.google.firebase.storage.j_2) this.owner;
        if (listener != null && removed != null) {
            listener.getClass();
            ((LoadDeliveryWindowsTask) removed).close();
        }
    }

    /**
     * The change in size applies to every active stream, so a smaller size can make their windows
     * negative. Raising 65535 to 100000 adds 34465 to each stream. Returns true only when the size
     * grew.
     */
    public final boolean setInitialWindowSize(int size) {
        if (size >= 0) {
            int delta = size - this.limit;
            this.limit = size;
            boolean increased = false;
            for (WalletCallback state : ((DialogClickListener2) (Transport) this.payload).getActiveStreams()) {
                state.incrementWindow(delta);
            }
            if (delta > 0) {
                increased = true;
            }
            return increased;
        }
        throw new IllegalArgumentException(DialogHelper.concat("Invalid initial window size: ", size));
    }

    /**
     * The payment proceeds only if the balance covers limit, the amount given at construction;
     * otherwise a toast is shown. Kinds 5 and default skip everything once their screen is
     * destroyed or paused; kind 6 has no such check.
     */
    public final void onWalletLoaded(Wallet wallet) {
        switch (this.kind) {
            case 5:
                MyKitchenOrders myKitchenOrders = (MyKitchenOrders) this.owner;
                if (!myKitchenOrders.isDestroyed) {
                    if (wallet.getBalance() >= this.limit) {
                        MyKitchenOrders myKitchenOrders2 = (MyKitchenOrders) this.owner;
                        myKitchenOrders2.setLoading(true);
                        com.bumptech.glide.d_2.Y(new com.google.firebase.storage.t_2((BaseActivity) myKitchenOrders2, wallet, this.limit, (String) this.payload, (String) this.output, 3), (String) this.output);
                        return;
                    }
                    Toast.makeText((MyKitchenOrders) this.owner, "You have insufficient wallet balance", 0).show();
                }
                return;
            case 6:
                if (wallet.getBalance() >= this.limit) {
                    VendorProductOrderDetails vendorProductOrderDetails = (VendorProductOrderDetails) this.owner;
                    vendorProductOrderDetails.setLoading(true);
                    com.bumptech.glide.d_2.Y(new com.google.firebase.storage.t_2((BaseActivity) vendorProductOrderDetails, wallet, this.limit, (String) this.payload, (String) this.output, 4), (String) this.output);
                    return;
                }
                Toast.makeText((VendorProductOrderDetails) this.owner, "You have insufficient wallet balance", 0).show();
                return;
            default:
                VendorProductOrders vendorProductOrders = (VendorProductOrders) this.owner;
                if (!vendorProductOrders.isPaused) {
                    if (wallet.getBalance() >= this.limit) {
                        VendorProductOrders vendorProductOrders2 = (VendorProductOrders) this.owner;
                        vendorProductOrders2.setLoading(true);
                        com.bumptech.glide.d_2.Y(new com.google.firebase.storage.t_2((BaseActivity) vendorProductOrders2, wallet, this.limit, (String) this.payload, (String) this.output, 5), (String) this.output);
                        return;
                    }
                    Toast.makeText((VendorProductOrders) this.owner, "You have insufficient wallet balance", 0).show();
                }
                return;
        }
    }

    /**
     * A null state means the connection window changed, so all streams get a new share of it.
     * Otherwise only that stream writes, up to its own window.
     */
    public final void updateWindow(WalletCallback state, int delta) {
        if (state == null) {
            ((WalletCallback) this.owner).incrementWindow(delta);
            writeStreams();
            return;
        }
        state.incrementWindow(delta);
        WriteStatus writeStatus = new WriteStatus();
        state.writeBytes(state.getWritableWindow(), writeStatus);
        // Flushes only when something was written.
        if (writeStatus.writeCount > 0) {
            try {
                ((FlushableWriter) this.output).flush();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public final void writeStreams() {
        WalletCallback[] states = ((DialogClickListener2) (Transport) this.payload).getActiveStreams();
        // Shuffling the array in place varies which stream is served first, so no stream is always
        // favoured when the window runs short.
        Collections.shuffle(Arrays.asList(states));
        int remaining = ((WalletCallback) this.owner).window;
        int length = states.length;
        // Spread the connection window over the streams that still have data to send.
        while (length > 0 && remaining > 0) {
            // Even share, rounded up: 10 bytes over 3 streams gives shares of 4, 4 and 2.
            int share = (int) Math.ceil((float) remaining / length);
            int kept = 0;
            for (int index = 0; index < length && remaining > 0; index++) {
                WalletCallback state = states[index];
                // A stream takes no more than it can send: pending bytes capped by its window,
                // minus what it already holds.
                int min = Math.min(remaining, Math.min(Math.max(0, Math.min(state.window, (int) ((Buffer) state.pendingBuffer).size)) - state.allocatedBytes, share));
                if (min > 0) {
                    state.allocatedBytes += min;
                    remaining -= min;
                }
                if (Math.max(0, Math.min(state.window, (int) ((Buffer) state.pendingBuffer).size)) - state.allocatedBytes > 0) {
                    // Streams still wanting bytes are packed to the front for the next pass; the
                    // loop ends when the budget or the wanting streams run out.
                    states[kept] = state;
                    kept++;
                }
            }
            length = kept;
        }
        WriteStatus writeStatus = new WriteStatus();
        for (WalletCallback state : ((DialogClickListener2) (Transport) this.payload).getActiveStreams()) {
            state.writeBytes(state.allocatedBytes, writeStatus);
            // Allocations reset after each write so the next round starts from zero.
            state.allocatedBytes = 0;
        }
        if (writeStatus.writeCount > 0) {
            try {
                ((FlushableWriter) this.output).flush();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * If the current connection refuses the request, a new connection replaces it and takes the
     * request.
     */
    public final synchronized Task queueRequest(Request request) {
        if (Log.isLoggable("MessengerIpcClient", 3)) {
            Log.d("MessengerIpcClient", "Queueing ".concat(request.toString()));
        }
        if (!((Connection) this.owner).trySend(request)) {
            Connection connection = new Connection(this);
            this.owner = connection;
            connection.trySend(request);
        }
        return request.taskSource.getTask();
    }

    @Override
    public final void onError(String message) {
        switch (this.kind) {
            case 5:
                MyKitchenOrders myKitchenOrders = (MyKitchenOrders) this.owner;
                if (!myKitchenOrders.isDestroyed) {
                    myKitchenOrders.setLoading(false);
                    Toast.makeText((MyKitchenOrders) this.owner, message, 0).show();
                    return;
                }
                return;
            case 6:
                ((VendorProductOrderDetails) this.owner).getClass();
                ((VendorProductOrderDetails) this.owner).setLoading(false);
                Toast.makeText((VendorProductOrderDetails) this.owner, message, 0).show();
                return;
            default:
                VendorProductOrders vendorProductOrders = (VendorProductOrders) this.owner;
                if (!vendorProductOrders.isPaused) {
                    vendorProductOrders.setLoading(false);
                    Toast.makeText((VendorProductOrders) this.owner, message, 0).show();
                    return;
                }
                return;
        }
    }

    @Override
    public final void onSuccess(Object object) {
        switch (this.kind) {
            case 5:
                onWalletLoaded((Wallet) object);
                return;
            case 6:
                onWalletLoaded((Wallet) object);
                return;
            default:
                onWalletLoaded((Wallet) object);
                return;
        }
    }

    /**
     * Throws any Throwable without declaring it and never returns; the return type only lets
     * callers write throw rethrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
