/*
 * Continues a Play Integrity task chain in one of two ways, chosen by the mode given at
 * construction. Any mode other than 0 takes a NonceHolder, builds a token request for the client's
 * cloud project with that nonce and starts it on the client's IntegrityManager. Mode 0 takes the
 * IntegrityTokenResponse such a request yields, wraps its token in an ApiClient and runs an
 * InstructionsOkListener on the client's work executor.
 */
package app.integrity;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.integrity.IntegrityTokenRequest;
import com.google.android.play.core.integrity.IntegrityTokenResponse;

import util.ApiClient;

public final class IntegrityContinuation implements SuccessContinuation {
    public final int mode;
    public final  IntegrityClient integrityClient;
    public IntegrityContinuation (IntegrityClient client, int param) {
        mode = param;
        integrityClient = client;
    }

    @Override
    public final Task then(Object o) {
        Task result;
        // The incoming object is cast to the type its mode expects, so a mode 0 continuation given
        // a NonceHolder, or the reverse, throws ClassCastException.
        switch (mode){
            case 0:
                IntegrityTokenResponse response = (IntegrityTokenResponse) o;
                IntegrityClient owner = integrityClient;
                String nonce = response.token();
                ApiClient client = new ApiClient(nonce, 5);
                InstructionsOkListener callback = new InstructionsOkListener(1, owner, client);
                // Tasks.call runs the callable on workExecutor, and the task returned here
                // completes with the callable's result or its exception.
                result = Tasks.call(owner.workExecutor, callback);
                break;
            default:
                NonceHolder holder = (NonceHolder) o;
                IntegrityClient requester = integrityClient;
                IntegrityTokenRequest request = IntegrityTokenRequest.builder().setCloudProjectNumber(Long.parseLong(requester.projectNumber)).setNonce(holder.nonce).build();
                result = requester.manager.requestIntegrityToken(request);
                break;
        }
        return result;
    }
}
