/*
 * Runs one of several unrelated jobs, chosen by the integer kind, casting target and payload to
 * the types that branch expects. The jobs are: completing a TaskCompletionSource from a Callable,
 * forwarding network results to a ResponseCallback, starting an S3 upload or publishing an item,
 * starting Firestore chat-room fetches with a delayed follow-up, and binding camera use cases to a
 * fragment. A kind paired with objects of the wrong types fails with a ClassCastException inside
 * run().
 */
package app.task;

import android.net.Uri;
import android.os.Handler;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.fenrator.android.wagon.aws.FileUpload;
import com.fenrator.android.wagon.aws.S3Uploader;
import com.fenrator.android.wagon.aws.UploadService;
import com.fenrator.android.wagon.aws.UploadServiceListener;
import com.fenrator.android.wagon.activities.MultiModeCallback;
import com.fenrator.android.wagon.chat.ChatListController;
import com.fenrator.android.wagon.chat.ChatRoomController;
import com.fenrator.android.wagon.models.Chat;
import com.fenrator.android.wagon.models.Restaurant;


import app.dispatch.DispatchRunnable;

import app.firestore.FirestoreDataHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import kyc.TakePhotoFragment;

import network.ResponseCallback;
import network.ResponseHandler;

import okhttp3.Response;

public final class TaskRunner implements Runnable {

    /**
     * Selects the branch in run(). Any value without a case below, including negative ones, runs the
     * camera setup in the default branch.
     */
    public final int kind;
    /**
     * The object the chosen branch acts on; its required type depends on kind, for example a
     * TaskCompletionSource for kind 1 or a TakePhotoFragment for the default branch.
     */
    public final Object target;
    /**
     * Input for the branch: a Callable, String, IOException, Response, list or Future, depending
     * on kind.
     */
    public final Object payload;

    /**
     * No type checks happen here, so a mismatched kind, target and payload is only detected when
     * run() casts them.
     */
    public TaskRunner(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            // On failure the exception is first set on the task source, so its listeners see it.
            // It is then rethrown wrapped, so it also propagates out of run().
            case 1: {
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) target;
                Callable callable = (Callable) payload;
                try {
                    taskCompletionSource.setResult(callable.call());
                    return;
                } catch (Exception e) {
                    taskCompletionSource.setException(e);
                    throw new RuntimeException(e);
                }
            }
            case 9:
                ((ResponseCallback) target).onSuccess((String) payload);
                return;
            // Only the exception's localized message reaches onError, and that message may be
            // null.
            case 10:
                ((ResponseCallback) target).onError(((IOException) payload).getLocalizedMessage());
                return;
            // Turns each selected file's URL into a Uri. The upload starts only when a bucket name
            // is set and at least one file exists. Otherwise a pending item is published directly,
            // and if neither applies nothing happens.
            case 11: {
                UploadService self = (UploadService) target;
                String key = (String) payload;
                ArrayList list = new ArrayList<>();
                for (FileUpload upload : (ArrayList<FileUpload>) self.selectedFiles) {
                    list.add(Uri.parse(upload.getUrl()));
                }
                if (self.bucketName != null && !list.isEmpty()) {
                    S3Uploader uploader = new S3Uploader(new UploadServiceListener(self));
                    String folder = self.bucketName;
                    // With three selected files, the uploader starts with pendingCount 3,
                    // failedCount 0 and a queue of three Uris before uploadNext(key) is called.
                    uploader.pendingCount = list.size();
                    uploader.failedCount = 0;
                    uploader.pendingUris = new LinkedList<>(list);
                    uploader.bucketName = folder;
                    uploader.context = self;
                    uploader.uploadNext(key);
                } else if (self.item != null) {
                    self.publishItem();
                }
                return;
            }
            // Starts one chat-room fetch per restaurant, keyed by its vendor wallet id, and keeps
            // each handler in listeners under that id.
            case 12: {
                ChatRoomController self = (ChatRoomController) target;
                ArrayList restaurants = (ArrayList) payload;
                for (Restaurant restaurant : (ArrayList<Restaurant>) restaurants) {
                    String vendorWalletId = restaurant.getVendorWalletId();
                    FirestoreDataHandler handler = new MultiModeCallback(11, self, vendorWalletId);
                    handler.fetchSubcollection(Chat.class, "users", vendorWalletId, "chatRooms", null, null, "date", 3, vendorWalletId);
                    self.listeners.put(vendorWalletId, handler);
                }
                // new Handler() binds to the calling thread's Looper, so this branch must run on a
                // thread that has one. The follow-up runs 2000 ms later.
                new Handler().postDelayed(new DispatchRunnable(self, 23), 2000L);
                return;
            }
            // The same fetch for a single user, keeping the handler in self.listener.
            case 13: {
                ChatListController self = (ChatListController) target;
                String userId = (String) payload;
                (self.listener = new MultiModeCallback(12, self, userId))
                        .fetchSubcollection(Chat.class, "users", userId, "chatRooms", null, null, "date", 3, "chats");
                new Handler().postDelayed(new DispatchRunnable(self, 24), 2000L);
                return;
            }
            case 14: {
                ResponseCallback self = (ResponseCallback) target;
                String message = ((Response) payload).message();
                ((ResponseHandler) self).onComplete();
                return;
            }
            case 15: {
                ResponseCallback self = (ResponseCallback) target;
                ((IOException) payload).getLocalizedMessage();
                ((ResponseHandler) self).onComplete();
                return;
            }
            default: {
                TakePhotoFragment self = (TakePhotoFragment) target;
                Future future = (Future) payload;
                try {
                    // get() blocks until the camera provider is ready. A failure here skips all
                    // binding.
                    ProcessCameraProvider provider = (ProcessCameraProvider) future.get();
                    Preview preview = new Preview.Builder().build();
                    // The capture mode must be set before build() so the built use case carries it.
                    self.cameraController = new ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY).build();
                    CameraSelector selector = new CameraSelector.Builder().requireLensFacing(0).build();
                    // Unbind everything before binding the new use cases.
                    provider.unbindAll();
                    provider.bindToLifecycle(self, selector, preview, self.cameraController);
                    // The preview is attached to the view's surface only after binding succeeds.
                    // Any exception in this block is printed and leaves the camera unbound.
                    preview.setSurfaceProvider(self.previewView.getSurfaceProvider());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }
}
