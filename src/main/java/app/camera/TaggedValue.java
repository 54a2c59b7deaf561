/*
 * Holds three loosely typed slots (value, detail, code) whose meaning depends on the kind tag.
 * Kind 7 and other transfer kinds report wallet transfer results on an Offers screen or a
 * WalletHomeFragment. Kind 9 pairs a view-type registry with a class. Kind 10 is a parsed HTTP
 * status line. Kind 11 renders scheme, host and port as a URL prefix. A color form uses value as a
 * Shader, detail as a ColorStateList and code as the current color. Callers must read the slots
 * only in the way their kind wrote them.
 */
package app.camera;

import androidx.fragment.app.Fragment;

import android.content.res.ColorStateList;
import android.graphics.Shader;

import app.ui.SuccessListener;

import com.fenrator.android.wagon.fragments.Offers;
import com.fenrator.android.wagon.fragments.WalletHomeFragment;
import com.fenrator.android.widget.ViewTypeRegistry;

import app.format.NigerianFormats;
import okhttp3.Protocol;

import java.io.Serializable;
import java.net.ProtocolException;
import java.util.Arrays;

public final class TaggedValue implements SuccessListener {
    /**
     * Decides how toString, onFailure and showTransferSuccess read the shared slots, so the fields
     * must match the constructor that set this kind.
     */
    public final int kind;
    public Object value;
    public Object detail;
    /**
     * Holds a status code, transfer amount, resolved color or port depending on kind; for kind 11,
     * -1 means no explicit port.
     */
    public int code;

    /**
     * Transfer form: code is the amount, detail the screen to update, and value the recipient text
     * used in the success message.
     */
    public TaggedValue(int i, int i2, Fragment fragment, String str) {
        this.kind = i2;
        this.detail = fragment;
        this.code = i;
        this.value = str;
    }

    /**
     * Accepts "HTTP/1.x CODE [reason]" or "ICY CODE [reason]"; for example, "HTTP/1.1 404 Not
     * Found" gives offset 9, code 404 from characters 9 to 11 and reason "Not Found" from index
     * 13.
     */
    public static TaggedValue parseStatusLine(String str) throws ProtocolException {
        Protocol version;
        int offset;
        if (str.startsWith("HTTP/1.")) {
            offset = 9;
            // The minor version digit must be at index 7 with a space at index 8, so only 0 and 1
            // are accepted and anything else throws ProtocolException.
            if (str.length() >= 9 && str.charAt(8) == ' ') {
                int charAt = str.charAt(7) - '0';
                if (charAt == 0) {
                    version = Protocol.HTTP_1_0;
                } else if (charAt == 1) {
                    version = Protocol.HTTP_1_1;
                } else {
                    throw new ProtocolException("Unexpected status line: ".concat(str));
                }
            } else {
                throw new ProtocolException("Unexpected status line: ".concat(str));
            }
        } else if (str.startsWith("ICY ")) {
            // ICY lines count as HTTP/1.0, with the code starting right after the four-character
            // prefix.
            version = Protocol.HTTP_1_0;
            offset = 4;
        } else {
            throw new ProtocolException("Unexpected status line: ".concat(str));
        }
        int codeEnd = offset + 3;
        // Exactly three characters are read as the code; if they are not a number, the
        // NumberFormatException is rethrown as ProtocolException.
        if (str.length() >= codeEnd) {
            try {
                int parseInt = Integer.parseInt(str.substring(offset, codeEnd));
                String str2 = "";
                // The reason phrase is optional: with nothing after the code it stays empty, but
                // any further text must be separated by a space or the line is rejected.
                if (str.length() > codeEnd) {
                    if (str.charAt(codeEnd) == ' ') {
                        str2 = str.substring(offset + 4);
                    } else {
                        throw new ProtocolException("Unexpected status line: ".concat(str));
                    }
                }
                return new TaggedValue(version, parseInt, str2);
            } catch (NumberFormatException unused) {
                throw new ProtocolException("Unexpected status line: ".concat(str));
            }
        }
        throw new ProtocolException("Unexpected status line: ".concat(str));
    }

    /**
     * True only when no shader is set and the color list exists and changes with state.
     */
    public final boolean isStateful() {
        ColorStateList colorStateList;
        if (((Shader) this.value) != null || (colorStateList = (ColorStateList) this.detail) == null || !colorStateList.isStateful()) {
            return false;
        }
        return true;
    }

    /**
     * Kind 7 reports on an Offers screen and every other kind on a WalletHomeFragment; nothing is
     * shown unless that screen is resumed or its balance is visible.
     */
    public final void onFailure(String str) {
        switch (this.kind) {
            case 7:
                Offers offers = (Offers) this.detail;
                if (offers.resumed) {
                    offers.showLoading(false);
                    ((Offers) this.detail).showMessage("Failed", "An unknown error has occurred");
                    return;
                }
                return;
            default:
                WalletHomeFragment walletHomeFragment = (WalletHomeFragment) this.detail;
                if (walletHomeFragment.balanceVisible) {
                    walletHomeFragment.setProgressVisible(false);
                    WalletHomeFragment.showAlert((WalletHomeFragment) this.detail, "Failed", "An unknown error has occurred");
                    return;
                }
                return;
        }
    }

    /**
     * Resolves the color for the state set, falling back to the list's default, and stores it in
     * code; it returns true only when the color changed, so a repeat of the same state returns
     * false.
     */
    public final boolean updateColorForState(int[] iArr) {
        if (isStateful()) {
            ColorStateList colorStateList = (ColorStateList) this.detail;
            int colorForState = colorStateList.getColorForState(iArr, colorStateList.getDefaultColor());
            if (colorForState != this.code) {
                this.code = colorForState;
                return true;
            }
        }
        return false;
    }

    /**
     * Reloads the wallet first, then hides the loader and reports the amount from code and the
     * recipient from value, only while the screen is still active.
     */
    public final void showTransferSuccess(String str) {
        switch (this.kind) {
            case 7:
                Offers offers = (Offers) this.detail;
                if (offers.resumed) {
                    offers.loadWallet();
                    ((Offers) this.detail).showLoading(false);
                    ((Offers) this.detail).showMessage("Successful", "The sum of " + NigerianFormats.formatAmount(this.code) + " has been transferred to " + ((String) this.value));
                    return;
                }
                return;
            default:
                WalletHomeFragment walletHomeFragment = (WalletHomeFragment) this.detail;
                if (walletHomeFragment.balanceVisible) {
                    walletHomeFragment.refreshWallet();
                    ((WalletHomeFragment) this.detail).setProgressVisible(false);
                    WalletHomeFragment.showAlert((WalletHomeFragment) this.detail, "Successful", "The sum of " + NigerianFormats.formatAmount(this.code) + " has been transferred to " + ((String) this.value));
                    return;
                }
                return;
        }
    }

    @Override // app.ui.SuccessListener
    public final void onSuccess(Object obj) {
        String str = (String) obj;
        switch (this.kind) {
            case 7:
                showTransferSuccess(str);
                return;
            default:
                showTransferSuccess(str);
                return;
        }
    }

    @Override // java.lang.Object
    public final String toString() {
        int i;
        switch (this.kind) {
            case 10:
                StringBuilder sb = new StringBuilder();
                // Any protocol other than HTTP/1.0 prints as HTTP/1.1; for example, HTTP_1_1, 200
                // and "OK" give "HTTP/1.1 200 OK", and an empty reason leaves a trailing space.
                if (((Protocol) this.value) == Protocol.HTTP_1_0) {
                    sb.append("HTTP/1.0");
                } else {
                    sb.append("HTTP/1.1");
                }
                sb.append(' ');
                sb.append(this.code);
                if (((String) this.detail) != null) {
                    sb.append(' ');
                    sb.append((String) this.detail);
                }
                return sb.toString();
            case 11:
                StringBuilder sb2 = new StringBuilder();
                sb2.append((String) this.value);
                sb2.append("://");
                // hosts containing ':' are IPv6 literals and get bracketed
                if (((String) this.detail).indexOf(58) != -1) {
                    sb2.append('[');
                    sb2.append((String) this.detail);
                    sb2.append(']');
                } else {
                    sb2.append((String) this.detail);
                }
                // An unset port (-1) takes the scheme default, and the port is printed only when
                // it differs from that default: https with 8443 gives ":8443", https with -1 or
                // 443 gives nothing, and an unknown scheme with -1 also prints nothing.
                int i2 = this.code;
                if (i2 == -1) {
                    if (((String) this.value).equals("http")) {
                        i2 = 80;
                    } else if (((String) this.value).equals("https")) {
                        i2 = 443;
                    } else {
                        i2 = -1;
                    }
                }
                if (((String) this.value).equals("http")) {
                    i = 80;
                } else if (((String) this.value).equals("https")) {
                    i = 443;
                } else {
                    i = -1;
                }
                if (i2 != i) {
                    sb2.append(':');
                    sb2.append(i2);
                }
                return sb2.toString();
            default:
                return super.toString();
        }
    }

    @Override // app.ui.SuccessListener
    public final void onResult(Serializable serializable) {
        // Every kind routes a failure result to onFailure, which does the kind-specific branching.
        String str = (String) serializable;
        switch (this.kind) {
            case 7:
                onFailure(str);
                return;
            default:
                onFailure(str);
                return;
        }
    }

    /**
     * General form that fills all slots directly; note the argument order (value, detail, code,
     * kind).
     */
    public TaggedValue(Object obj, Object obj2, int i, int i2) {
        this.kind = i2;
        this.value = obj;
        this.detail = obj2;
        this.code = i;
    }

    /**
     * Kind 5 leaves the slots null and code 0, and kind 11 starts with port -1 meaning unset.
     * Every other kind gets 20-slot long and float arrays, with each long set to Long.MIN_VALUE
     * and code 0.
     */
    public TaggedValue(int i) {
        this.kind = i;
        if (i != 5) {
            if (i != 11) {
                long[] jArr = new long[20];
                this.value = jArr;
                this.detail = new float[20];
                this.code = 0;
                Arrays.fill(jArr, Long.MIN_VALUE);
                return;
            }
            this.code = -1;
            return;
        }
    }

    /**
     * Kind 9 keeps the registry in detail, the class in value and the int in code.
     */
    public TaggedValue(ViewTypeRegistry viewTypeRegistry, Class cls, int i) {
        this.kind = 9;
        this.detail = viewTypeRegistry;
        this.value = cls;
        this.code = i;
    }

    /**
     * Kind 10 form built by parseStatusLine and printed back by toString.
     */
    public TaggedValue(Protocol version, int i, String str) {
        this.kind = 10;
        this.value = version;
        this.code = i;
        this.detail = str;
    }
}
