/*
 * Receives binder calls for the sign-in callbacks interface named in the constructor and
 * dispatches them by transaction code. Codes 3, 4, 6, 7 and 9 read their parcelable arguments and
 * reply without acting on them. Code 8 hands a SaveAccountResponse to a z0_2 runnable posted
 * through the b field, and unknown codes return false. Every handled code ends by writing a
 * no-exception header to the reply.
 */
package auth.signin;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.w0_2;
import com.google.android.gms.common.api.internal.z0_2;
import com.google.android.gms.internal.base.zab;
import com.google.android.gms.internal.base.zac;

import connection.ConnectionOutcome;

public abstract class SignInCallbacksStub extends zab implements DismissListener2 {
    public SignInCallbacksStub() {
        // This descriptor string names the interface the stub answers to.
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    // Only transaction 8 does work; the other known codes just read their arguments.
    @Override
    public final boolean zaa(int code, Parcel source, Parcel out, int flags) {
        switch (code) {
            case 3:
                ConnectionOutcome resolveResult = (ConnectionOutcome) zac.zaa(source, ConnectionOutcome.CREATOR);
                SignInResult signInResult = (SignInResult) zac.zaa(source, SignInResult.CREATOR);
                zac.zab(source);
                break;
            case 4:
                Status status = (Status) zac.zaa(source, Status.CREATOR);
                zac.zab(source);
                break;
            case 6:
                Status status2 = (Status) zac.zaa(source, Status.CREATOR);
                zac.zab(source);
                break;
            case 7:
                Status status3 = (Status) zac.zaa(source, Status.CREATOR);
                GoogleSignInAccount googleSignInAccount = (GoogleSignInAccount) zac.zaa(source, GoogleSignInAccount.CREATOR);
                zac.zab(source);
                break;
            case 8:
                final SaveAccountResponse saveAccountResponse = (SaveAccountResponse) zac.zaa(source, SaveAccountResponse.CREATOR);
                zac.zab(source);

                // The cast requires the concrete object to be a w0_2; any other subclass would
                // throw ClassCastException on code 8.
                w0_2 callbacks = (w0_2) this;
                z0_2 runnable = new z0_2(4, callbacks, saveAccountResponse);
                callbacks.b.post(runnable);
                break;
            case 9:
                CredentialResult credentialResult = (CredentialResult) zac.zaa(source, CredentialResult.CREATOR);
                zac.zab(source);
                break;
            default:
                // Unknown codes skip the reply write and report the call as not handled.
                return false;
        }
        out.writeNoException();
        return true;
    }
}
