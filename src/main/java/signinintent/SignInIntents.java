package signinintent;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbm;
import com.google.android.gms.common.logging.Logger;

/**
 * The Google sign-in intent the way GoogleSignInClient builds it: the sign-in hub of Play services
 * for the given options. Callers set the action of the fallback and no-implementation variants.
 */
public final class SignInIntents {
    /** Same tag as the sign-in library's own log. */
    public static final Logger logger = new Logger("GoogleSignInCommon");

    private SignInIntents() {
    }

    public static Intent createIntent(Context context, GoogleSignInOptions options) {
        // play-services-auth's internal builder of the hub intent (its getSignInIntent()).
        return zbm.zbc(context, options);
    }
}
