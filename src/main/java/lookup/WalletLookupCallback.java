package lookup;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fenrator.android.wagon.anywork.fragment.AnyworkRequestsFrag;
import com.fenrator.android.wagon.anywork.fragment.PendingAnyworkRequestFrag;
import com.fenrator.android.wagon.dispatch.fragments.DispatchRequestsFrag;
import com.fenrator.android.wagon.dispatch.fragments.PendingDispatchRequestFrag;
import com.fenrator.android.wagon.models.Wallet;

import app.ui.ResultCallback3;
import app.ui.SubmitCallback;

/**
 * Receives the user's wallet for a request list and passes its balance, as text, to the next
 * step. Kind fixes the owner type: 28 AnyworkRequestsFrag, 29 PendingAnyworkRequestFrag, 8
 * DispatchRequestsFrag, otherwise PendingDispatchRequestFrag. The balance goes on only while the
 * owner is alive; a missing wallet counts as a balance of 0.
 */
public final class WalletLookupCallback implements ResultCallback3 {
    public final int kind;
    public final Fragment fragment;
    public final SubmitCallback next;

    public WalletLookupCallback(int kind, Fragment fragment, SubmitCallback next) {
        this.kind = kind;
        this.fragment = fragment;
        this.next = next;
    }

    @Override
    public void onSuccess(Object result) {
        Wallet wallet = (Wallet) result;
        String balance = wallet != null ? String.valueOf(wallet.getBalance()) : "0";
        if (stopLoading()) {
            next.onSubmit(balance);
        }
    }

    @Override
    public void onError(String error) {
        if (stopLoading()) {
            Toast.makeText(fragment.requireContext(), "An error has occurred, please try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the owner's progress and tells whether the owner is still alive.
     */
    private boolean stopLoading() {
        switch (kind) {
            case 28: {
                AnyworkRequestsFrag frag = (AnyworkRequestsFrag) fragment;
                if (frag.isDestroyed) {
                    return false;
                }
                frag.showProgress(false);
                return true;
            }
            case 29: {
                PendingAnyworkRequestFrag frag = (PendingAnyworkRequestFrag) fragment;
                if (!frag.isActive) {
                    return false;
                }
                frag.showProgress(false);
                return true;
            }
            case 8: {
                DispatchRequestsFrag frag = (DispatchRequestsFrag) fragment;
                if (frag.isPaused) {
                    return false;
                }
                frag.setLoading(false);
                return true;
            }
            default: {
                PendingDispatchRequestFrag frag = (PendingDispatchRequestFrag) fragment;
                if (!frag.isActive) {
                    return false;
                }
                frag.showProgress(false);
                return true;
            }
        }
    }
}
