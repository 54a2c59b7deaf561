package app.camera;

import androidx.fragment.app.Fragment;

import androidx.core.content.res.TypedArrayUtils;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Xml;

import app.ui.SuccessListener;
import colors.ColorStateLists;

import com.fenrator.android.wagon.fragments.Offers;
import com.fenrator.android.wagon.fragments.WalletHomeFragment;
import com.fenrator.android.widget.ViewTypeRegistry;

import app.format.NigerianFormats;
import graphics.ColorStops;
import http.HttpVersion;
import res.StyleableAttrs;
import runnables.DispatchAction;
import sync.LockedResource;
import tasks.TaskSource;
import timing.Schedulers;

import java.io.IOException;
import java.io.Serializable;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Field meanings depend on kind. For kind 2, value is a Shader or detail is a ColorStateList with
 * code as its current color. Kind 7 and the other transfer kinds report to Offers or
 * WalletHomeFragment. Kind 10 is an HTTP status line. Kind 11 prints scheme, host and port.
 */
public final class TaggedValue implements SuccessListener {
    public final int kind;
    public Object value;
    public Object detail;
    public int code;

    /**
     * Transfer callback: code is the amount, value the recipient name, detail the fragment that
     * shows the outcome.
     */
    public TaggedValue(int i, int i2, Fragment fragment, String str) {
        this.kind = i2;
        this.detail = fragment;
        this.code = i;
        this.value = str;
    }

    /**
     * Reads a complex color XML resource. A gradient yields kind 2 with a Shader in value. A
     * selector yields its ColorStateList in detail. Any other root tag, or no start tag at all,
     * throws.
     */
    public static TaggedValue parseColorResource(Resources resources, int i, Resources.Theme theme) throws IOException, XmlPullParserException {
        ColorStops colorStops;
        Shader shader;
        Resources.Theme theme2 = theme;
        XmlResourceParser xml = resources.getXml(i);
        AttributeSet asAttributeSet = Xml.asAttributeSet(xml);
        int next;
        // Skips to the first START_TAG (2) or END_DOCUMENT (1).
        while (true) {
            next = xml.next();
            if (next == 2 || next == 1) {
                break;
            }
        }
        if (next == 2) {
            String name = xml.getName();
            name.getClass();
            if (name.equals("gradient")) {
                String name2 = xml.getName();
                if (name2.equals("gradient")) {
                    TypedArray attrs = TypedArrayUtils.obtainAttributes(resources, theme2, asAttributeSet, StyleableAttrs.gradientColor);
                    float startX = TypedArrayUtils.getNamedFloat(attrs, xml, "startX", 8, 0.0f);
                    float startY = TypedArrayUtils.getNamedFloat(attrs, xml, "startY", 9, 0.0f);
                    float endX = TypedArrayUtils.getNamedFloat(attrs, xml, "endX", 10, 0.0f);
                    float endY = TypedArrayUtils.getNamedFloat(attrs, xml, "endY", 11, 0.0f);
                    float centerX = TypedArrayUtils.getNamedFloat(attrs, xml, "centerX", 3, 0.0f);
                    float centerY = TypedArrayUtils.getNamedFloat(attrs, xml, "centerY", 4, 0.0f);
                    int type = TypedArrayUtils.getNamedInt(attrs, xml, "type", 2, 0);
                    // An attribute color is read only when the XML names it; otherwise it stays 0.
                    int startColor = TypedArrayUtils.hasAttribute(xml, "startColor") ? attrs.getColor(0, 0) : 0;
                    boolean hasCenterColor = TypedArrayUtils.hasAttribute(xml, "centerColor");
                    int centerColor = TypedArrayUtils.hasAttribute(xml, "centerColor") ? attrs.getColor(7, 0) : 0;
                    int endColor = TypedArrayUtils.hasAttribute(xml, "endColor") ? attrs.getColor(1, 0) : 0;
                    int tileMode = TypedArrayUtils.getNamedInt(attrs, xml, "tileMode", 6, 0);
                    float gradientRadius = TypedArrayUtils.getNamedFloat(attrs, xml, "gradientRadius", 5, 0.0f);
                    attrs.recycle();
                    // Items sit one level below the gradient tag. The loop ends at the end tag
                    // closing the gradient, or at end of document.
                    int depth = xml.getDepth() + 1;
                    ArrayList arrayList = new ArrayList(20);
                    ArrayList arrayList2 = new ArrayList(20);
                    while (true) {
                        int next2 = xml.next();
                        if (next2 != 1) {
                            int depth2 = xml.getDepth();
                            if (depth2 < depth && next2 == 3) {
                                break;
                            }
                            if (next2 == 2 && depth2 <= depth && xml.getName().equals("item")) {
                                TypedArray itemAttrs = TypedArrayUtils.obtainAttributes(resources, theme2, asAttributeSet, StyleableAttrs.gradientColorItem);
                                boolean hasValue = itemAttrs.hasValue(0);
                                boolean hasValue2 = itemAttrs.hasValue(1);
                                // Every item needs both color and offset, or parsing aborts.
                                if (!hasValue || !hasValue2) {
                                    throw new XmlPullParserException(xml.getPositionDescription() + ": <item> tag requires a 'color' attribute and a 'offset' attribute!");
                                }
                                int color4 = itemAttrs.getColor(0, 0);
                                float f = itemAttrs.getFloat(1, 0.0f);
                                itemAttrs.recycle();
                                arrayList2.add(Integer.valueOf(color4));
                                arrayList.add(Float.valueOf(f));
                            }
                        } else {
                            break;
                        }
                    }
                    // Item stops take precedence. Start, center and end colors are used only when
                    // no item was found. With centerColor present that gives three stops,
                    // otherwise two.
                    if (arrayList2.size() > 0) {
                        colorStops = new ColorStops(arrayList2, arrayList);
                    } else {
                        colorStops = null;
                    }
                    if (colorStops == null) {
                        if (hasCenterColor) {
                            colorStops = new ColorStops(startColor, centerColor, endColor);
                        } else {
                            colorStops = new ColorStops(startColor, endColor);
                        }
                    }
                    // type 1 is radial, 2 is sweep, and any other value is linear. tileMode 1
                    // repeats, 2 mirrors, and anything else clamps. Sweep gradients take no tile
                    // mode.
                    if (type != 1) {
                        if (type != 2) {
                            shader = new LinearGradient(startX, startY, endX, endY, (int[]) colorStops.colors, (float[]) colorStops.offsets, tileMode != 1 ? tileMode != 2 ? Shader.TileMode.CLAMP : Shader.TileMode.MIRROR : Shader.TileMode.REPEAT);
                        } else {
                            shader = new SweepGradient(centerX, centerY, (int[]) colorStops.colors, (float[]) colorStops.offsets);
                        }
                    } else if (gradientRadius > 0.0f) {
                        shader = new RadialGradient(centerX, centerY, gradientRadius, (int[]) colorStops.colors, (float[]) colorStops.offsets, tileMode != 1 ? tileMode != 2 ? Shader.TileMode.CLAMP : Shader.TileMode.MIRROR : Shader.TileMode.REPEAT);
                    } else {
                        throw new XmlPullParserException("<gradient> tag requires 'gradientRadius' attribute with radial type");
                    }
                    return new TaggedValue(shader, null, 0, 2);
                }
                throw new XmlPullParserException(xml.getPositionDescription() + ": invalid gradient color tag " + name2);
            }
            if (name.equals("selector")) {
                ColorStateList colorStateList = ColorStateLists.inflate(resources, xml, asAttributeSet, theme2);
                // value stays null so isStateful consults this list. code starts at the default
                // color.
                return new TaggedValue(null, colorStateList, colorStateList.getDefaultColor(), 2);
            }
            throw new XmlPullParserException(xml.getPositionDescription() + ": unsupported complex color tag " + name);
        }
        throw new XmlPullParserException("No start tag found");
    }

    /**
     * Accepts "HTTP/1.0", "HTTP/1.1" or "ICY" lines; ICY maps to HTTP/1.0. For example, "HTTP/1.1
     * 404 Not Found" reads the code from indices 9-11 (404) and the reason from index 13. "ICY 200
     * OK" reads the code from 4-6 and the reason from 8.
     */
    public static TaggedValue parseStatusLine(String str) throws ProtocolException {
        HttpVersion version;
        int offset;
        if (str.startsWith("HTTP/1.")) {
            offset = 9;
            // Index 8 must be a space and the minor digit must be 0 or 1, so "HTTP/1.2 200" is
            // rejected.
            if (str.length() >= 9 && str.charAt(8) == ' ') {
                int charAt = str.charAt(7) - '0';
                if (charAt == 0) {
                    version = HttpVersion.HTTP_1_0;
                } else if (charAt == 1) {
                    version = HttpVersion.HTTP_1_1;
                } else {
                    throw new ProtocolException("Unexpected status line: ".concat(str));
                }
            } else {
                throw new ProtocolException("Unexpected status line: ".concat(str));
            }
        } else if (str.startsWith("ICY ")) {
            version = HttpVersion.HTTP_1_0;
            offset = 4;
        } else {
            throw new ProtocolException("Unexpected status line: ".concat(str));
        }
        // The code is exactly three characters. A line ending right after it gets an empty reason.
        // Any character other than a space after the code is rejected.
        int codeEnd = offset + 3;
        if (str.length() >= codeEnd) {
            try {
                int parseInt = Integer.parseInt(str.substring(offset, codeEnd));
                String str2 = "";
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
     * True only for a color-list value with no shader whose list reacts to state.
     */
    public final boolean isStateful() {
        ColorStateList colorStateList;
        if (((Shader) this.value) != null || (colorStateList = (ColorStateList) this.detail) == null || !colorStateList.isStateful()) {
            return false;
        }
        return true;
    }

    /**
     * Kind 7 reports to Offers, every other kind to WalletHomeFragment. Nothing is shown unless
     * Offers is resumed or the wallet balance is visible.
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
     * Stores the color matching the given states, falling back to the default. Returns true only
     * when it differs from the previous code.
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
     * The wallet is reloaded before the loading indicator is hidden and the amount from code is
     * shown.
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

    /**
     * Kind 10 output: any version other than HTTP_1_0 prints as HTTP/1.1. The reason is appended
     * only when non-null, so (HTTP_1_1, 404, "Not Found") gives "HTTP/1.1 404 Not Found".
     */
    @Override // java.lang.Object
    public final String toString() {
        int i;
        switch (this.kind) {
            case 10:
                StringBuilder sb = new StringBuilder();
                if (((HttpVersion) this.value) == HttpVersion.HTTP_1_0) {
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

    public TaggedValue(Object obj, Object obj2, int i, int i2) {
        this.kind = i2;
        this.value = obj;
        this.detail = obj2;
        this.code = i;
    }

    public TaggedValue(LockedResource resource) {
        this.kind = 0;
        this.value = new Object();
        this.detail = resource;
        this.code = 0;
    }

    public TaggedValue(TaskSource taskSource) {
        this.kind = 4;
        this.detail = Schedulers.withDelay(150, new DispatchAction(this, 22));
        this.value = taskSource;
    }

    /**
     * Kind 5 leaves every field at its default. Kind 11 sets code to -1, meaning no explicit port.
     * Any other kind gets 20-slot long and float arrays, with every long set to Long.MIN_VALUE.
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

    public TaggedValue(ViewTypeRegistry viewTypeRegistry, Class cls, int i) {
        this.kind = 9;
        this.detail = viewTypeRegistry;
        this.value = cls;
        this.code = i;
    }

    /**
     * Kind 10: detail holds the reason phrase, which parseStatusLine leaves empty rather than
     * null.
     */
    public TaggedValue(HttpVersion version, int i, String str) {
        this.kind = 10;
        this.value = version;
        this.code = i;
        this.detail = str;
    }
}
