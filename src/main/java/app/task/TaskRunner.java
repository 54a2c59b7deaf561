package app.task;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Trace;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;
import com.fenrator.android.wagon.aws.FileUpload;
import com.fenrator.android.wagon.aws.S3Uploader;
import com.fenrator.android.wagon.aws.UploadService;
import com.fenrator.android.wagon.aws.UploadServiceListener;
import com.fenrator.android.wagon.activities.MultiModeCallback;
import com.fenrator.android.wagon.chat.ChatListController;
import com.fenrator.android.wagon.chat.ChatRoomController;
import com.fenrator.android.wagon.models.Chat;
import com.fenrator.android.wagon.models.Restaurant;

import cache.CallbackRegistry;

import camera.CameraProvider;

import builder.UseCaseBuilder;

import com.google.android.gms.common.internal.Preconditions;

import config.CaptureOptions;
import config.ConfigChecks;
import config.OptionsBundle;
import config.PreviewConfig;

import core.OnlineState;

import defaults.DefaultValues;

import app.dispatch.DispatchRunnable;

import executors.PermitExecutor;
import executors.TimedRunner;

import app.firestore.FirestoreDataHandler;

import futures.ProviderFuture;

import http.Response2;

import intents.IntentProcessor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;

import kyc.TakePhotoFragment;

import listeners.ResultListener;

import logging.MeasurementService;

import network.ResponseCallback;
import network.ResponseHandler;
import network.TextChecks;
import network.ValueCallback;

import pool.LimitedExecutor;

import selection.SelectorBuilder;

import text.EqualityUtils;

import usecase.CameraSelector;
import usecase.Preview;

/**
 * Runs one of several deferred actions chosen by kind. Target and payload are cast to whatever
 * that kind expects, so a mismatched pair throws ClassCastException only when run() executes.
 */
public final class TaskRunner implements Runnable {

    /**
     * Selects the branch in run(). Any value other than 0 to 16, including negative ones, runs the
     * camera setup in the default branch.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    public TaskRunner(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                DeviceReachabilityListener listener = (DeviceReachabilityListener) target;
                BusinessCallback onCallback = (BusinessCallback) payload;
                boolean isOnlineCallback = onCallback.equals(BusinessCallback.REACHABLE);
                DeviceReachability deviceReachability = listener.reachability;
                // Restart only when the reachability change disagrees with the tracked online state.
                if (!isOnlineCallback || !deviceReachability.state.equals(OnlineState.ONLINE)) {
                    // A callback that is neither REACHABLE nor UNREACHABLE passes both checks and
                    // can trigger a restart.
                    boolean isOffLine = onCallback.equals(BusinessCallback.UNREACHABLE);

                    if (!isOffLine || !deviceReachability.state.equals(OnlineState.OFFLINE)) {
                        // Only a running listener restarts its streams.
                        boolean isRunning = listener.running;
                        if (isRunning) {
                            MeasurementService.log(1, "RemoteStore", "Restarting streams for network reachability change.");
                            listener.restartStreams();
                        }
                    }
                }
                return;
            }
            case 1: {
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) target;
                Callable callable = (Callable) payload;
                // The callable's outcome completes the task. On failure the exception also goes
                // back out wrapped, so it reaches the thread running this as well.
                try {
                    taskCompletionSource.setResult(callable.call());
                    return;
                } catch (Exception e) {
                    taskCompletionSource.setException(e);
                    throw new RuntimeException(e);
                }
            }
            case 2: {
                PermitExecutor self = (PermitExecutor) target;
                Runnable task = (Runnable) payload;
                task.run();
                // Frees one of the executor's permits once the task has returned.
                self.permits.release();
                return;
            }
            case 3: {
                TimedRunner self = (TimedRunner) target;
                Runnable task = (Runnable) payload;
                // Stored in epoch milliseconds before the task runs, so it marks when the task
                // started, not when it finished.
                self.lastActivityTime = new Date().getTime();
                task.run();
                return;
            }
            case 4: {
                LimitedExecutor self = (LimitedExecutor) target;
                Runnable action = (Runnable) payload;
                action.run();
                ((Semaphore) self.lock).release();
                return;
            }
            case 5: {
                IntentProcessor self = (IntentProcessor) target;
                Intent intent = (Intent) payload;
                IntentProcessor.process(intent);
                return;
            }
            case 6: {
                FirebaseMessaging self = (FirebaseMessaging) target;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) payload;
                try {
                    // Unlike kind 1, a failure here only fails the task and is not rethrown.
                    taskCompletionSource.setResult(self.a());
                } catch (Exception e) {
                    taskCompletionSource.setException(e);
                }
                return;
            }
            case 7: {
                com.google.firebase.messaging.o_2 self = (com.google.firebase.messaging.o_2) target;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) payload;
                try {
                    taskCompletionSource.setResult(self.c());
                } catch (Exception e) {
                    taskCompletionSource.setException(e);
                }
                return;
            }
            case 8: {
                com.google.firebase.storage.t_2 self = (com.google.firebase.storage.t_2) target;
                Object registeredListener = payload;
                Preconditions.checkNotNull(registeredListener);
                // The map, the queue and the registry are updated under one lock, so other code
                // holding that lock never sees the listener in only some of them.
                synchronized (((com.google.firebase.storage.p_2) self.e).a) {
                    ((HashMap) self.d).remove(registeredListener);
                    ((Queue) self.c).remove(registeredListener);
                    CallbackRegistry.instance.unregister(registeredListener);
                    return;
                }
            }
            case 9:
                ((ResultListener) target).onSuccess((String) payload);
                return;
            case 10:
                ((ResultListener) target).onFailure(((IOException) payload).getLocalizedMessage());
                return;
            case 11: {
                UploadService self = (UploadService) target;
                String key = (String) payload;
                ArrayList list = new ArrayList<>();
                for (FileUpload upload : (ArrayList<FileUpload>) self.fileUploads) {
                    list.add(Uri.parse(upload.getUrl()));
                }
                // Uploading needs a folder and at least one file. Otherwise the service completes
                // at once if it has a callback, and nothing happens if it has none.
                if (self.uploadFolder != null && !list.isEmpty()) {
                    S3Uploader uploader = new S3Uploader(new UploadServiceListener(self));
                    String folder = self.uploadFolder;
                    // Progress counts up from zero. With 3 files, total is 3 and uploadedCount
                    // starts at 0.
                    uploader.total = list.size();
                    uploader.uploadedCount = 0;
                    uploader.pendingUris = new LinkedList<>(list);
                    uploader.folder = folder;
                    uploader.service = self;
                    uploader.upload(key);
                } else if (self.callback != null) {
                    self.complete();
                }
                return;
            }
            case 12: {
                ChatListController self = (ChatListController) target;
                ArrayList restaurants = (ArrayList) payload;
                // Each restaurant gets its own chat subscription, stored under its vendor wallet
                // id.
                for (Restaurant restaurant : (ArrayList<Restaurant>) restaurants) {
                    String vendorWalletId = restaurant.getVendorWalletId();
                    FirestoreDataHandler handler = new MultiModeCallback(11, self, vendorWalletId);
                    handler.subscribe(Chat.class, "users", vendorWalletId, "chatRooms", null, null, "date", 3, vendorWalletId);
                    self.chatListeners.put(vendorWalletId, handler);
                }
                // The no-argument Handler uses the calling thread's Looper, so the follow-up runs
                // 2000 ms later on that thread.
                new Handler().postDelayed(new DispatchRunnable(self, 23), 2000L);
                return;
            }
            case 13: {
                ChatRoomController self = (ChatRoomController) target;
                String userId = (String) payload;
                (self.chatListener = new MultiModeCallback(12, self, userId))
                        .subscribe(Chat.class, "users", userId, "chatRooms", null, null, "date", 3, "chats");
                // As in kind 12, the follow-up runs 2000 ms later on the calling thread's Looper.
                new Handler().postDelayed(new DispatchRunnable(self, 24), 2000L);
                return;
            }
            case 14: {
                ResponseCallback self = (ResponseCallback) target;
                String message = ((Response2) payload).message;
                ((ResponseHandler) self).onComplete();
                return;
            }
            case 15: {
                ResponseCallback self = (ResponseCallback) target;
                ((IOException) payload).getLocalizedMessage();
                ((ResponseHandler) self).onComplete();
                return;
            }
            case 16: {
                String value = (String) target;
                ValueCallback callback = (ValueCallback) payload;
                // A value that fails the check is replaced by the fallback, so the callback always
                // gets exactly one value.
                if (TextChecks.isValid(value)) {
                    callback.accept(value);
                } else {
                    callback.accept(DefaultValues.fallback());
                }
                return;
            }
            default: {
                TakePhotoFragment self = (TakePhotoFragment) target;
                Future future = (ProviderFuture) payload;
                try {
                    // Blocks until the provider is available. Any failure during setup is printed
                    // and swallowed, which leaves the camera unbound.
                    CameraProvider provider = (CameraProvider) future.get();
                    UseCaseBuilder previewBuilder = new UseCaseBuilder(4);
                    PreviewConfig previewConfig = new PreviewConfig(OptionsBundle.from(previewBuilder.options));
                    ConfigChecks.check(previewConfig);
                    Preview preview = new Preview(previewConfig);
                    UseCaseBuilder captureBuilder = new UseCaseBuilder(3);
                    // The capture mode must be in the options before build() so the built use case
                    // carries it.
                    captureBuilder.options.put(CaptureOptions.mode, 1);
                    self.imageCapture = captureBuilder.build();
                    SelectorBuilder selectorBuilder = new SelectorBuilder(10, null);
                    selectorBuilder.requireLensFacing(0);
                    CameraSelector selector = selectorBuilder.build();
                    // Unbind everything before binding the new use cases.
                    Trace.beginSection(EqualityUtils.traceLabel("CX:unbindAll"));
                    // The trace section is closed in finally so it ends even if unbinding throws.
                    try {
                        com.bumptech.glide.d_2.w();
                        CameraProvider.reset(provider, 0);
                        provider.lifecycleCameras.removeAll();
                    } finally {
                        Trace.endSection();
                    }
                    // Binding happens after the unbind, so only this preview and this capture are
                    // bound to the fragment's lifecycle.
                    provider.bindToLifecycle(self, selector, preview, self.imageCapture);
                    preview.setSurfaceProvider(self.previewView.getSurfaceProvider());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }
}
