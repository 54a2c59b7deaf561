/*
 * Maps a finished Void step of an async chain to the next future, choosing the step by the kind
 * fixed at construction. Kind 0 updates the session's state holder with true. Kinds 1 and 2 wrap a
 * TaskResolver over the upload context or the state holder. Any other kind chains a storage
 * handler on the upload context's executor.
 */
package app.camera;

import com.fenrator.android.wagon.kitchens.activity.TaskResolver;

import concurrent.FutureResult;
import futures.AsyncTransform;
import support.PreferenceStore;

public final class ResultMapper implements AsyncTransform {
    /**
     * Set once per instance and switched on in every apply call, so values other than 0, 1 and 2
     * all take the default branch.
     */
    public final int kind;
    public final UploadContext context;

    public ResultMapper(UploadContext uploadContext, int i) {
        this.kind = i;
        this.context = uploadContext;
    }

    @Override // futures.AsyncTransform
    public final FutureResult apply(Object obj) {
        int i = this.kind;
        UploadContext uploadContext = this.context;
        switch (i) {
            case 0: {
                // The input carries no data, since a Void reference can only be null.
                Void ignored = (Void) obj;
                return uploadContext.session.stateHolder.update(true);
            }
            case 1: {
                Void ignored = (Void) obj;
                // getClass() throws NullPointerException here if the context is null, so a missing
                // context fails before any future is built.
                uploadContext.getClass();
                return PreferenceStore.toFuture(new TaskResolver(uploadContext, 5));
            }
            case 2: {
                Void ignored = (Void) obj;
                StateHolder stateHolder = uploadContext.session.stateHolder;
                // Fails early with NullPointerException when the session has no state holder,
                // instead of inside the resolver.
                stateHolder.getClass();
                return PreferenceStore.toFuture(new TaskResolver(stateHolder, 7));
            }
            default: {
                Void ignored = (Void) obj;
                uploadContext.getClass();
                com.google.firebase.storage.j_2 storageHandler = new com.google.firebase.storage.j_2(5);
                return ChainUtils.chain(UploadContext.DEFAULT, uploadContext.executor, uploadContext.session, storageHandler);
            }
        }
    }
}
