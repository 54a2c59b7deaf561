/*
 * Builds payment presenters and handlers by hand and fills in their dependencies from component
 * objects. It also serves as a helper for animated image decoding, bitmap encoding, resource class
 * lookup, byte arrays and digest-based key strings. Each instance holds a numeric role code and
 * two untyped slots, first and second, and the constructor used decides what those slots hold.
 * Every instance method casts the slots to the types its role expects, so calling a method on an
 * instance built for another role throws ClassCastException where a cast does not match. In the
 * injection roles the new object is wired field by field and handed to its fragment or payment
 * manager only at the end.
 */
package app.rave.injection;

import support.PreferenceStore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.flutterwave.raveandroid.account.AccountFragment;
import com.flutterwave.raveandroid.account.AccountFragment_MembersInjector;
import com.flutterwave.raveandroid.account.AccountUiPresenter;
import com.flutterwave.raveandroid.account.AccountUiPresenter_Factory;
import com.flutterwave.raveandroid.account.AccountUiPresenter_MembersInjector;
import com.flutterwave.raveandroid.ach.AchFragment;
import com.flutterwave.raveandroid.ach.AchFragment_MembersInjector;
import com.flutterwave.raveandroid.ach.AchPresenter;
import com.flutterwave.raveandroid.ach.AchPresenter_Factory;
import com.flutterwave.raveandroid.ach.AchPresenter_MembersInjector;
import com.flutterwave.raveandroid.banktransfer.BankTransferFragment;
import com.flutterwave.raveandroid.banktransfer.BankTransferFragment_MembersInjector;
import com.flutterwave.raveandroid.banktransfer.BankTransferPresenter;
import com.flutterwave.raveandroid.banktransfer.BankTransferPresenter_Factory;
import com.flutterwave.raveandroid.banktransfer.BankTransferPresenter_MembersInjector;
import com.flutterwave.raveandroid.barter.BarterFragment;
import com.flutterwave.raveandroid.barter.BarterFragment_MembersInjector;
import com.flutterwave.raveandroid.barter.BarterPresenter;
import com.flutterwave.raveandroid.barter.BarterPresenter_Factory;
import com.flutterwave.raveandroid.barter.BarterPresenter_MembersInjector;
import com.flutterwave.raveandroid.card.CardFragment;
import com.flutterwave.raveandroid.card.CardFragment_MembersInjector;
import com.flutterwave.raveandroid.card.CardUiPresenter;
import com.flutterwave.raveandroid.card.CardUiPresenter_Factory;
import com.flutterwave.raveandroid.card.CardUiPresenter_MembersInjector;
import com.flutterwave.raveandroid.data.EmailObfuscator;
import com.flutterwave.raveandroid.data.PhoneNumberObfuscator;
import com.flutterwave.raveandroid.di.components.AccountComponent;
import com.flutterwave.raveandroid.di.components.AchComponent;
import com.flutterwave.raveandroid.di.components.BankTransferComponent;
import com.flutterwave.raveandroid.di.components.BarterComponent;
import com.flutterwave.raveandroid.di.components.CardUiComponent;
import com.flutterwave.raveandroid.di.components.DaggerRaveUiComponent;
import com.flutterwave.raveandroid.di.components.FrancComponent;
import com.flutterwave.raveandroid.di.components.GhanaComponent;
import com.flutterwave.raveandroid.di.components.MpesaComponent;
import com.flutterwave.raveandroid.di.components.RwandaComponent;
import com.flutterwave.raveandroid.di.components.SaBankComponent;
import com.flutterwave.raveandroid.di.components.UgandaComponent;
import com.flutterwave.raveandroid.di.components.UkComponent;
import com.flutterwave.raveandroid.di.components.UssdComponent;
import com.flutterwave.raveandroid.di.components.ZambiaComponent;
import com.flutterwave.raveandroid.di.modules.CardUiModule;
import com.flutterwave.raveandroid.di.modules.CardUiModule_ProvidesContractFactory;
import com.flutterwave.raveandroid.di.modules.FrancModule;
import com.flutterwave.raveandroid.di.modules.FrancModule_ProvidesContractFactory;
import com.flutterwave.raveandroid.di.modules.GhanaModule;
import com.flutterwave.raveandroid.di.modules.GhanaModule_ProvidesContractFactory;
import com.flutterwave.raveandroid.di.modules.MpesaModule;
import com.flutterwave.raveandroid.di.modules.MpesaModule_ProvidesContractFactory;
import com.flutterwave.raveandroid.di.modules.RwandaModule;
import com.flutterwave.raveandroid.di.modules.RwandaModule_ProvidesContractFactory;
import com.flutterwave.raveandroid.di.modules.SaBankModule;
import com.flutterwave.raveandroid.di.modules.SaBankModule_ProvidesContractFactory;
import com.flutterwave.raveandroid.di.modules.UgandaModule;
import com.flutterwave.raveandroid.di.modules.UgandaModule_ProvidesContractFactory;
import com.flutterwave.raveandroid.di.modules.UkModule;
import com.flutterwave.raveandroid.di.modules.UkModule_ProvidesContractFactory;
import com.flutterwave.raveandroid.di.modules.UssdModule;
import com.flutterwave.raveandroid.di.modules.UssdModule_ProvidesContractFactory;
import com.flutterwave.raveandroid.di.modules.ZambiaModule;
import com.flutterwave.raveandroid.di.modules.ZambiaModule_ProvidesContractFactory;
import com.flutterwave.raveandroid.francMobileMoney.FrancMobileMoneyFragment;
import com.flutterwave.raveandroid.francMobileMoney.FrancMobileMoneyFragment_MembersInjector;
import com.flutterwave.raveandroid.francMobileMoney.FrancMobileMoneyPresenter;
import com.flutterwave.raveandroid.francMobileMoney.FrancMobileMoneyPresenter_Factory;
import com.flutterwave.raveandroid.francMobileMoney.FrancMobileMoneyPresenter_MembersInjector;
import com.flutterwave.raveandroid.ghmobilemoney.GhMobileMoneyFragment;
import com.flutterwave.raveandroid.ghmobilemoney.GhMobileMoneyFragment_MembersInjector;
import com.flutterwave.raveandroid.ghmobilemoney.GhMobileMoneyPresenter;
import com.flutterwave.raveandroid.ghmobilemoney.GhMobileMoneyPresenter_Factory;
import com.flutterwave.raveandroid.ghmobilemoney.GhMobileMoneyPresenter_MembersInjector;
import com.flutterwave.raveandroid.mpesa.MpesaFragment;
import com.flutterwave.raveandroid.mpesa.MpesaFragment_MembersInjector;
import com.flutterwave.raveandroid.mpesa.MpesaPresenter;
import com.flutterwave.raveandroid.mpesa.MpesaPresenter_Factory;
import com.flutterwave.raveandroid.mpesa.MpesaPresenter_MembersInjector;
import com.flutterwave.raveandroid.rave_core.di.DeviceIdGetterModule_ProvideDeviceIdGetterFactory;
import com.flutterwave.raveandroid.rave_core.models.DeviceIdGetter;
import com.flutterwave.raveandroid.rave_java_commons.Payload;
import com.flutterwave.raveandroid.rave_logger.EventLogger;
import com.flutterwave.raveandroid.rave_presentation.account.AccountHandler;
import com.flutterwave.raveandroid.rave_presentation.account.AccountHandler_Factory;
import com.flutterwave.raveandroid.rave_presentation.account.AccountHandler_MembersInjector;
import com.flutterwave.raveandroid.rave_presentation.account.AccountPaymentManager;
import com.flutterwave.raveandroid.rave_presentation.account.AccountPaymentManager_MembersInjector;
import com.flutterwave.raveandroid.rave_presentation.ach.AchHandler;
import com.flutterwave.raveandroid.rave_presentation.ach.AchHandler_Factory;
import com.flutterwave.raveandroid.rave_presentation.ach.AchHandler_MembersInjector;
import com.flutterwave.raveandroid.rave_presentation.ach.AchPaymentManager;
import com.flutterwave.raveandroid.rave_presentation.ach.AchPaymentManager_MembersInjector;
import com.flutterwave.raveandroid.rave_presentation.banktransfer.BankTransferHandler;
import com.flutterwave.raveandroid.rave_presentation.banktransfer.BankTransferHandler_Factory;
import com.flutterwave.raveandroid.rave_presentation.banktransfer.BankTransferHandler_MembersInjector;
import com.flutterwave.raveandroid.rave_presentation.banktransfer.BankTransferPaymentManager;
import com.flutterwave.raveandroid.rave_presentation.banktransfer.BankTransferPaymentManager_MembersInjector;
import com.flutterwave.raveandroid.rave_presentation.barter.BarterHandler;
import com.flutterwave.raveandroid.rave_presentation.barter.BarterHandler_Factory;
import com.flutterwave.raveandroid.rave_presentation.barter.BarterHandler_MembersInjector;
import com.flutterwave.raveandroid.rave_presentation.barter.BarterPaymentManager;
import com.flutterwave.raveandroid.rave_presentation.barter.BarterPaymentManager_MembersInjector;
import com.flutterwave.raveandroid.rave_presentation.card.CardPaymentHandler;
import com.flutterwave.raveandroid.rave_presentation.card.CardPaymentHandler_Factory;
import com.flutterwave.raveandroid.rave_presentation.card.CardPaymentHandler_MembersInjector;
import com.flutterwave.raveandroid.rave_presentation.card.CardPaymentManager;
import com.flutterwave.raveandroid.rave_presentation.card.CardPaymentManager_MembersInjector;
import com.flutterwave.raveandroid.rave_presentation.data.PayloadEncryptor;
import com.flutterwave.raveandroid.rave_presentation.data.PayloadToJson;
import com.flutterwave.raveandroid.rave_presentation.data.PayloadToJsonConverter;
import com.flutterwave.raveandroid.rave_presentation.data.validators.CardNoValidator;
import com.flutterwave.raveandroid.rave_presentation.data.validators.TransactionStatusChecker;
import com.flutterwave.raveandroid.rave_presentation.data.validators.UrlValidator;
import com.flutterwave.raveandroid.rave_presentation.di.DaggerRaveComponent;
import com.flutterwave.raveandroid.rave_presentation.di.account.AccountModule;
import com.flutterwave.raveandroid.rave_presentation.di.account.AccountModule_ProvidesContractFactory;
import com.flutterwave.raveandroid.rave_presentation.di.ach.AchModule;
import com.flutterwave.raveandroid.rave_presentation.di.ach.AchModule_ProvidesContractFactory;
import com.flutterwave.raveandroid.rave_presentation.di.banktransfer.BankTransferModule;
import com.flutterwave.raveandroid.rave_presentation.di.banktransfer.BankTransferModule_ProvidesContractFactory;
import com.flutterwave.raveandroid.rave_presentation.di.barter.BarterModule;
import com.flutterwave.raveandroid.rave_presentation.di.barter.BarterModule_ProvidesContractFactory;
import com.flutterwave.raveandroid.rave_presentation.di.card.CardComponent;
import com.flutterwave.raveandroid.rave_presentation.di.card.CardModule;
import com.flutterwave.raveandroid.rave_presentation.di.card.CardModule_ProvidesContractFactory;
import com.flutterwave.raveandroid.rave_presentation.francmobilemoney.FrancMobileMoneyHandler_MembersInjector;
import com.flutterwave.raveandroid.rave_presentation.ghmobilemoney.GhMobileMoneyHandler_MembersInjector;
import com.flutterwave.raveandroid.rave_presentation.mpesa.MpesaHandler_MembersInjector;
import com.flutterwave.raveandroid.rave_presentation.rwfmobilemoney.RwfMobileMoneyHandler_MembersInjector;
import com.flutterwave.raveandroid.rave_presentation.sabankaccount.SaBankAccountHandler_MembersInjector;
import com.flutterwave.raveandroid.rave_presentation.ugmobilemoney.UgMobileMoneyHandler_MembersInjector;
import com.flutterwave.raveandroid.rave_presentation.uk.UkHandler_MembersInjector;
import com.flutterwave.raveandroid.rave_presentation.ussd.UssdHandler_MembersInjector;
import com.flutterwave.raveandroid.rave_presentation.zmmobilemoney.ZmMobileMoneyHandler_MembersInjector;
import com.flutterwave.raveandroid.rave_remote.RemoteRepository;
import com.flutterwave.raveandroid.rave_remote.ResultCallback;
import com.flutterwave.raveandroid.rave_remote.responses.SaveCardResponse;
import com.flutterwave.raveandroid.rave_remote.responses.SendRaveOtpResponse;
import com.flutterwave.raveandroid.rwfmobilemoney.RwfMobileMoneyFragment;
import com.flutterwave.raveandroid.rwfmobilemoney.RwfMobileMoneyFragment_MembersInjector;
import com.flutterwave.raveandroid.rwfmobilemoney.RwfMobileMoneyPresenter;
import com.flutterwave.raveandroid.rwfmobilemoney.RwfMobileMoneyPresenter_Factory;
import com.flutterwave.raveandroid.rwfmobilemoney.RwfMobileMoneyPresenter_MembersInjector;
import com.flutterwave.raveandroid.sabankaccount.SaBankAccountFragment;
import com.flutterwave.raveandroid.sabankaccount.SaBankAccountFragment_MembersInjector;
import com.flutterwave.raveandroid.sabankaccount.SaBankAccountPresenter;
import com.flutterwave.raveandroid.sabankaccount.SaBankAccountPresenter_Factory;
import com.flutterwave.raveandroid.sabankaccount.SaBankAccountPresenter_MembersInjector;
import com.flutterwave.raveandroid.ugmobilemoney.UgMobileMoneyFragment;
import com.flutterwave.raveandroid.ugmobilemoney.UgMobileMoneyFragment_MembersInjector;
import com.flutterwave.raveandroid.ugmobilemoney.UgMobileMoneyPresenter;
import com.flutterwave.raveandroid.ugmobilemoney.UgMobileMoneyPresenter_Factory;
import com.flutterwave.raveandroid.ugmobilemoney.UgMobileMoneyPresenter_MembersInjector;
import com.flutterwave.raveandroid.uk.UkFragment;
import com.flutterwave.raveandroid.uk.UkFragment_MembersInjector;
import com.flutterwave.raveandroid.uk.UkPresenter;
import com.flutterwave.raveandroid.uk.UkPresenter_Factory;
import com.flutterwave.raveandroid.uk.UkPresenter_MembersInjector;
import com.flutterwave.raveandroid.ussd.UssdFragment;
import com.flutterwave.raveandroid.ussd.UssdFragment_MembersInjector;
import com.flutterwave.raveandroid.ussd.UssdPresenter;
import com.flutterwave.raveandroid.ussd.UssdPresenter_Factory;
import com.flutterwave.raveandroid.ussd.UssdPresenter_MembersInjector;
import com.flutterwave.raveandroid.validators.AccountNoValidator;
import com.flutterwave.raveandroid.validators.AmountValidator;
import com.flutterwave.raveandroid.validators.BankCodeValidator;
import com.flutterwave.raveandroid.validators.BvnValidator;
import com.flutterwave.raveandroid.validators.CardExpiryValidator;
import com.flutterwave.raveandroid.validators.CvvValidator;
import com.flutterwave.raveandroid.validators.DateOfBirthValidator;
import com.flutterwave.raveandroid.validators.EmailValidator;
import com.flutterwave.raveandroid.validators.NetworkValidator;
import com.flutterwave.raveandroid.validators.PhoneValidator;
import com.flutterwave.raveandroid.zmmobilemoney.ZmMobileMoneyFragment;
import com.flutterwave.raveandroid.zmmobilemoney.ZmMobileMoneyFragment_MembersInjector;
import com.flutterwave.raveandroid.zmmobilemoney.ZmMobileMoneyPresenter;
import com.flutterwave.raveandroid.zmmobilemoney.ZmMobileMoneyPresenter_Factory;
import com.flutterwave.raveandroid.zmmobilemoney.ZmMobileMoneyPresenter_MembersInjector;

import com.google.gson.Gson;

import loading.DialogClickListener2;
import loading.Options;
import loading.Key;

import resource.Resource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import media.ArrayBuffer;
import media.AnimatedDrawableResource;
import media.DecodeListener;
import media.PooledBitmap;

import decoder.HeaderDecodedListener;

import loaders.OrdersLoader;

import app.core.MultiTypeHandler;

import util.ActionCallback;
import util.ExceptionHolder;
import util.SizedCache;

import pool.ObjectPool;
import pooling.PoolFactory;
import recycling.ArrayRecycler;
import recycling.BitmapRecycler;
import entries.ClassPairEntry;
import registry.HandlerRegistry;
import cache.LookupCache;
import checks.NullChecks;

/**
 * Shared implementation of several unrelated roles; {@link #type} selects which one an instance plays.
 */
public final class RaveInjector implements DialogClickListener2, DecodeListener, AccountComponent, AchComponent,
        BankTransferComponent, BarterComponent,
        CardUiComponent, FrancComponent, GhanaComponent, MpesaComponent, RwandaComponent, SaBankComponent,
        UgandaComponent, UkComponent, UssdComponent, ZambiaComponent, ResultCallback,
        com.flutterwave.raveandroid.rave_presentation.di.account.AccountComponent,
        com.flutterwave.raveandroid.rave_presentation.di.ach.AchComponent,
        com.flutterwave.raveandroid.rave_presentation.di.banktransfer.BankTransferComponent,
        com.flutterwave.raveandroid.rave_presentation.di.barter.BarterComponent, CardComponent {
    /**
     * Role code set by the constructor. Within this class only onError and onSuccess branch on it.
     * There, 23 means first holds the payload and second the card handler, and any other value
     * means first holds the card handler and second a string. The module constructors store codes
     * 9 to 22 and 25 to 29, and the int-only constructor uses 7 and 8 to choose its slot contents.
     * No inject method reads the code, and the field is public and not final, so it can change
     * after construction.
     */
    public int type;
    /**
     * First untyped slot, assigned once. Depending on the role it holds one of these: the module
     * that supplies a screen contract, the ordered list of bucket names, the key cache, a
     * registry, a bitmap recycler, an array buffer, or the card handler or payload read by the
     * callbacks.
     */
    public final Object first;
    /**
     * Second untyped slot, assigned once. Depending on the role it holds one of these: the
     * component that yields shared services, the map from bucket name to entry list, the
     * digest-holder pool, an array recycler, an encoder, an exception holder, or the card handler
     * or string read by the callbacks.
     */
    public final Object second;

    /**
     * Stores the three values in parameter order without checking them against the code. The
     * caller must pass slot contents that match the methods it will call on this instance.
     */
    public RaveInjector(int type, Object first, Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    /**
     * Decodes an animated image with the platform ImageDecoder and wraps the result as a resource.
     * A header listener built from the requested width, height and options goes along with the
     * decode. Decode failures raised by ImageDecoder surface as IOException from this method. A
     * source that decodes to a non-animated drawable is turned into an IOException too, so callers
     * get a single failure type.
     */
    public static AnimatedDrawableResource decodeAnimated(ImageDecoder.Source source, int width, int height,
            Options options) throws IOException {
        // ImageDecoder calls the listener after reading the image header and before decoding
        // pixels. The width, height and options it carries are how this method shapes the decode.
        Drawable drawable = ImageDecoder.decodeDrawable(source, new HeaderDecodedListener(width, height, options));
        // Any drawable that is not an AnimatedImageDrawable takes the error path, for example the
        // BitmapDrawable that ImageDecoder produces for a single-frame image.
        if (!(drawable instanceof AnimatedImageDrawable)) {
            // The message appends the drawable's string form, so a log shows which drawable type
            // came back instead of the animated one.
            throw new IOException("Received unexpected drawable type for animated image, failing: " + drawable);
        }
        // After the instanceof check this cast cannot fail. The constant 2 is passed to the
        // resource unchanged.
        return new AnimatedDrawableResource((AnimatedImageDrawable) drawable, 2);
    }

    /**
     * Returns the live entry list for a bucket name and creates it on first use. It is meant for
     * an instance built with code 8, where first is the ordered list of names and second the
     * name-to-list map. The method is synchronized on this instance, so it cannot interleave with
     * getResourceClasses. A repeat call with the same name returns the same list object and does
     * not record the name twice.
     */
    public final synchronized List getOrCreateBucket(String bucket) {
        // The order in which names enter first is the order getResourceClasses scans buckets. A
        // bucket registered earlier therefore contributes its matches earlier. The contains test
        // is a linear scan over the names.
        if (!((List) first).contains(bucket)) {
            ((List) first).add(bucket);
        }
        List entries = (List) ((Map) second).get(bucket);
        // A missing map entry means the bucket has no list yet. Creating and storing it here keeps
        // every recorded name paired with a list in the map.
        if (entries == null) {
            entries = new ArrayList<>();
            ((Map) second).put(bucket, entries);
        }
        // The caller gets the stored list itself, not a copy, so entries it adds show up in later
        // lookups. Changes made to that list after this method returns happen outside this
        // instance's lock.
        return entries;
    }

    /**
     * Collects, in bucket order, the resource classes registered for a data class that can accept
     * dataClass and usable as resourceClass. An entry matches when its data class equals or is a
     * supertype of dataClass, and its resource class equals or is a subtype of resourceClass. For
     * example, an entry Object to BitmapDrawable matches a query for String and Drawable, because
     * Object accepts String and BitmapDrawable is a Drawable. A query for String and Bitmap skips
     * that entry.
     */
    public final synchronized ArrayList getResourceClasses(Class dataClass, Class resourceClass) {
        // A new list is built on each call, so callers may change it freely. It is empty when no
        // entry matches or no bucket exists.
        ArrayList result = new ArrayList<>();
        for (String bucket : (List<String>) first) {
            List entries = (List) ((Map) second).get(bucket);
            // A name with no list in the map is skipped instead of causing a NullPointerException.
            if (entries == null) {
                continue;
            }
            for (ClassPairEntry entry : (List<ClassPairEntry>) entries) {
                // The contains test drops repeats. A resource class registered twice, in one
                // bucket or in two, appears once, at the position of its first match.
                if (entry.dataClass.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(entry.resourceClass)
                        && !result.contains(entry.resourceClass)) {
                    result.add(entry.resourceClass);
                }
            }
        }
        return result;
    }

    /**
     * Turns a key into a hex string of its digest and remembers the result in the cache held in
     * first. It is meant for an instance built by the int-only constructor with a code other than
     * 7 or 8. The cache and the shared hex buffer are each locked only around their own use. Two
     * threads that miss on the same key at once therefore both hash it, and both store a result.
     */
    public final String getSafeKey(Key key) {
        String safeKey;
        // The cache lock covers only the lookup. Hashing below runs outside it, so a slow hash
        // does not hold up lookups for other keys.
        synchronized ((SizedCache) first) {
            safeKey = (String) ((SizedCache) first).get(key);
        }
        // Null from the cache means a miss. Only on a miss is a digest holder taken from the pool
        // in second.
        if (safeKey == null) {
            // The holder taken here is handed back to the pool in the finally block, whether
            // hashing succeeds or throws.
            Object acquired = ((ObjectPool) second).acquire();
            // The acquired object goes through PreferenceStore.requireNonNull before the cast. The
            // cast then requires the pool to hand out DigestHolder instances.
            PreferenceStore.requireNonNull(acquired);
            DigestHolder holder = (DigestHolder) acquired;
            try {
                // The key writes its own bytes into the digest. Two keys that feed identical bytes
                // therefore produce the same string.
                key.updateDigest(holder.messageDigest);
                byte[] hash = holder.messageDigest.digest();
                // hex-encode the digest into the shared buffer
                char[] hexChars = ActionCallback.hexBuffer;
                // The hex buffer is one static array shared by every caller. It stays locked for
                // the whole encode and for the string copy, so two threads cannot interleave their
                // digits in one result.
                synchronized (hexChars) {
                    for (int i = 0; i < hash.length; i++) {
                        // Masking with 0xff maps the signed byte to 0 through 255. Without the
                        // mask, a byte of -85 would stay negative, the unsigned shift would give a
                        // huge index, and the lookup into digits would fail. With the mask, -85
                        // becomes 171.
                        int value = hash[i] & 0xff;
                        // Byte i fills buffer positions 2i and 2i+1, high nibble first. For 171,
                        // shifting right by 4 gives 10 and masking with 15 gives 11, so the two
                        // positions take digits[10] and digits[11].
                        int index = i * 2;
                        char[] digits = ActionCallback.hexDigits;
                        hexChars[index] = digits[value >>> 4];
                        hexChars[index + 1] = digits[value & 0xf];
                    }
                    // The string is built from the whole shared buffer, not only the filled part.
                    // The buffer length must therefore equal twice the digest length, or
                    // characters beyond the digest become part of the key.
                    safeKey = new String(hexChars);
                }
            } finally {
                ((ObjectPool) second).release(holder);
            }
        }
        // The cache put runs on both the hit and the miss path. The return happens while the cache
        // lock is still held.
        synchronized ((SizedCache) first) {
            ((SizedCache) first).put(key, safeKey);
            return safeKey;
        }
    }

    /**
     * Returns a byte array for the requested size, taken from the recycler in second. When second
     * is null, a fresh array of exactly size bytes is created instead. When a recycler is present,
     * the array is whatever its get call returns for byte arrays of that size.
     */
    public final byte[] obtainByteArray(int size) {
        ArrayRecycler recycler = (ArrayRecycler) second;
        if (recycler == null) {
            return new byte[size];
        }
        return (byte[]) recycler.get(byte[].class, size);
    }

    /**
     * Encoder role, where first is a BitmapRecycler and second the encoder that does the writing.
     * The strategy for given options comes straight from that encoder, so this instance and the
     * encoder always report the same strategy.
     */
    @Override
    public final int getEncodeStrategy(Options options) {
        return ((DialogClickListener2) second).getEncodeStrategy(options);
    }

    /**
     * Unwraps a resource that holds a BitmapDrawable and takes its bitmap. It wraps the bitmap as
     * a PooledBitmap with the recycler from first and lets the encoder in second write it to the
     * file. The returned flag is the encoder's result unchanged. If the resource holds any other
     * drawable type, the cast throws.
     */
    @Override
    public final boolean encode(Object data, File file, Options options) {
        Resource resource = (Resource) data;
        return ((DialogClickListener2) second).encode(
                new PooledBitmap(((BitmapDrawable) resource.get()).getBitmap(), (BitmapRecycler) first), file, options);
    }

    /**
     * Builds and wires a card payment handler, then gives it to the manager, for an instance
     * created with a CardModule and the presentation component (code 29). The module supplies the
     * contract the handler reports to. Services come from the component, some through accessor
     * methods and some through provider get calls. A new CardNoValidator is created on each call.
     * None of the component values is null-checked here, unlike the UI fragment injections.
     */
    @Override
    public final void inject(CardPaymentManager manager) {
        CardPaymentHandler handler = CardPaymentHandler_Factory.newInstance(CardModule_ProvidesContractFactory.providesContract((CardModule) first));
        DaggerRaveComponent component = (DaggerRaveComponent) second;
        CardPaymentHandler_MembersInjector.injectEventLogger(handler, component.eventLogger());
        // A provider's get returns an untyped value, hence the casts to RemoteRepository here and
        // to PayloadEncryptor and Gson below.
        CardPaymentHandler_MembersInjector.injectNetworkRequest(handler,
                (RemoteRepository) component.remoteRepositoryProvider.get());
        CardPaymentHandler_MembersInjector.injectCardNoValidator(handler, new CardNoValidator());
        // The device ID getter is produced by the factory method from the component's module, not
        // read through a component accessor.
        CardPaymentHandler_MembersInjector.injectDeviceIdGetter(handler,
                DeviceIdGetterModule_ProvideDeviceIdGetterFactory.provideDeviceIdGetter(component.deviceIdGetterModule));
        CardPaymentHandler_MembersInjector.injectPayloadToJsonConverter(handler, component.payloadToJsonConverter());
        CardPaymentHandler_MembersInjector.injectTransactionStatusChecker(handler, component.transactionStatusChecker());
        CardPaymentHandler_MembersInjector.injectPayloadEncryptor(handler,
                (PayloadEncryptor) component.payloadEncryptorProvider.get());
        CardPaymentHandler_MembersInjector.injectGson(handler, (Gson) component.gsonProvider.get());
        // The handler goes to the manager only after every field is set, so the manager never
        // receives a partly wired handler.
        CardPaymentManager_MembersInjector.injectPaymentHandler(manager, handler);
    }

    /**
     * Sets the mark limit of the buffer in first to the length of its current backing array. Both
     * reads and the write happen while holding the buffer's monitor. If the backing array is
     * replaced later, the limit keeps the old length until this method runs again.
     */
    @Override
    public final void fixMarkLimit() {
        ArrayBuffer buffer = (ArrayBuffer) first;
        synchronized (buffer) {
            buffer.markLimit = buffer.buffer.length;
        }
    }

    /**
     * Error callback for card requests. With code 23, second is the card handler: the progress
     * indicator is turned off, then the payment error is reported. With any other code, first is
     * the card handler and the message is reported as a failed card save, with no change to
     * progress.
     */
    @Override
    public final void onError(String message) {
        switch (type) {
            case 23:
                {
                    CardPaymentHandler handler = (CardPaymentHandler) second;
                    // Progress is turned off before the error goes out, the same order the success
                    // path uses for code 23.
                    handler.mCardInteractor.showProgressIndicator(false);
                    handler.mCardInteractor.onPaymentError(message);
                    return;
                }
            default:
                ((CardPaymentHandler) first).mCardInteractor.onCardSaveFailed(message);
                return;
        }
    }

    /**
     * Success callback with the same slot layout as onError. Code 23 expects a
     * SendRaveOtpResponse, turns progress off, and asks the interactor to collect an OTP for the
     * payload in first. Any other code expects a SaveCardResponse and passes it, together with the
     * string in second, to the interactor of the handler in first.
     */
    @Override
    public final void onSuccess(Object result) {
        // The fields are read once into locals. Because type is public and not final, this fixes
        // the branch for the whole call.
        int type = this.type;
        Object first = this.first;
        Object second = this.second;
        switch (type) {
            case 23:
                {
                    // The cast makes a response of the wrong type fail here with
                    // ClassCastException. The OTP step is driven by the payload stored in first,
                    // not by the response.
                    SendRaveOtpResponse response = (SendRaveOtpResponse) result;
                    CardPaymentHandler handler = (CardPaymentHandler) second;
                    handler.mCardInteractor.showProgressIndicator(false);
                    handler.mCardInteractor.collectOtpForSaveCardCharge((Payload) first);
                    return;
                }
            default:
                {
                    // A response of any other type fails this cast before the interactor is
                    // called.
                    SaveCardResponse response = (SaveCardResponse) result;
                    ((CardPaymentHandler) first).mCardInteractor.onCardSaveSuccessful(response, (String) second);
                    return;
                }
        }
    }

    /**
     * Decode callback driven by the ExceptionHolder in second. If an IOException was recorded, a
     * non-null bitmap is first returned to the recycler, so it goes back to the pool instead of
     * being dropped, and then the exception is rethrown. With no recorded exception the call does
     * nothing.
     */
    @Override
    public final void onDecodeComplete(Bitmap bitmap, BitmapRecycler bitmapRecycler) {
        IOException exception = ((ExceptionHolder) second).exception;
        if (exception != null) {
            if (bitmap != null) {
                bitmapRecycler.put(bitmap);
            }
            // sneakyThrow itself throws, so the return value is never produced. The throw keyword
            // only marks the branch as ending for the compiler. The caller receives the original
            // IOException even though this method declares no checked exception.
            throw sneakyThrow(exception);
        }
    }

    /**
     * The parameter order is second, first, type. Every module constructor below passes the
     * component as the first argument, so the component lands in second and the module in first,
     * which is where the inject methods read them.
     */
    public RaveInjector(Object second, Object first, int type) {
        this.type = type;
        this.second = second;
        this.first = first;
    }

    /**
     * Builds the helper roles from a code alone. Code 7 gets an AtomicReference and a LookupCache.
     * Code 8 gets the empty name list and map used by getOrCreateBucket and getResourceClasses.
     * Any other code gets the SizedCache and digest-holder pool used by getSafeKey.
     */
    public RaveInjector(int type) {
        this.type = type;
        if (type != 7) {
            if (type != 8) {
                // The cache is created with 1000L, and the pool with 10 and a loader built from
                // this instance and 25. These values are passed through as they stand.
                first = new SizedCache(1000L);
                second = PoolFactory.createPool(10, new OrdersLoader(this, 25));
                // Each path assigns both final slots exactly once and then returns, as the
                // language requires for final fields.
                return;
            }
            first = new ArrayList<>();
            second = new HashMap<>();
            return;
        }
        first = new AtomicReference<>();
        second = new LookupCache();
    }

    /**
     * Wires an account handler the same way the card case does, for code 25. A new UrlValidator is
     * created on each call, the other services come from the presentation component, and the
     * handler is handed to the manager last.
     */
    @Override
    public final void inject(AccountPaymentManager manager) {
        AccountHandler handler = AccountHandler_Factory.newInstance(AccountModule_ProvidesContractFactory.providesContract((AccountModule) first));
        AccountHandler_MembersInjector.injectUrlValidator(handler, new UrlValidator());
        DaggerRaveComponent component = (DaggerRaveComponent) second;
        AccountHandler_MembersInjector.injectTransactionStatusChecker(handler, component.transactionStatusChecker());
        AccountHandler_MembersInjector.injectNetworkRequest(handler,
                (RemoteRepository) component.remoteRepositoryProvider.get());
        AccountHandler_MembersInjector.injectEventLogger(handler, component.eventLogger());
        AccountHandler_MembersInjector.injectPayloadToJsonConverter(handler, component.payloadToJsonConverter());
        AccountHandler_MembersInjector.injectPayloadEncryptor(handler,
                (PayloadEncryptor) component.payloadEncryptorProvider.get());
        AccountPaymentManager_MembersInjector.injectPaymentHandler(manager, handler);
    }

    /**
     * Wraps the handler in a new HandlerRegistry and delegates, so this constructor and the next
     * both produce code 2 with the registry in first.
     */
    public RaveInjector(MultiTypeHandler handler) {
        this(new HandlerRegistry(handler));
    }

    /**
     * Code 2 role: the registry goes in first, and second gets a new object constructed with the
     * argument 2.
     */
    public RaveInjector(HandlerRegistry registry) {
        type = 2;
        second = new com.bumptech.glide.g_2(2);
        this.first = registry;
    }

    /**
     * Constructors that take the presentation component pair it with one payment module and a code
     * from 25 to 29. Constructors that take the UI component pair it with one screen module and a
     * code from 9 to 22. The code only labels the instance, because each inject method picks its
     * work from its parameter type.
     */
    public RaveInjector(DaggerRaveComponent component, CardModule module) {
        this(component, module, 29);
    }

    public RaveInjector(DaggerRaveComponent component, AccountModule module) {
        this(component, module, 25);
    }

    /**
     * Code 16; the instance is meant for inject(MpesaFragment), which reads this module from
     * first.
     */
    public RaveInjector(DaggerRaveUiComponent component, MpesaModule module) {
        this(component, module, 16);
    }

    /**
     * Builds an Mpesa presenter from the module's contract and fills it in two passes before
     * giving it to the fragment. The first pass sets the fields the presenter inherits as a
     * handler: event logger, network request and payload encryptor. The second pass sets its own
     * presenter fields. Each service is fetched from the inner component again for each pass. The
     * amount and phone validators are new for every call.
     */
    @Override
    public final void inject(MpesaFragment fragment) {
        MpesaPresenter presenter = MpesaPresenter_Factory.newInstance(MpesaModule_ProvidesContractFactory.providesContract((MpesaModule) first));
        DaggerRaveUiComponent component = (DaggerRaveUiComponent) second;
        EventLogger logger = component.raveComponent.eventLogger();
        // Every value fetched from raveComponent goes to NullChecks.notNull before it is injected,
        // with one shared message text across all checks in these fragment injections.
        NullChecks.notNull(logger, "Cannot return null from a non-@Nullable component method");
        MpesaHandler_MembersInjector.injectEventLogger(presenter, logger);
        RemoteRepository repository = component.raveComponent.networkImpl();
        NullChecks.notNull(repository, "Cannot return null from a non-@Nullable component method");
        MpesaHandler_MembersInjector.injectNetworkRequest(presenter, repository);
        PayloadEncryptor encryptor = component.raveComponent.payloadEncryptor();
        NullChecks.notNull(encryptor, "Cannot return null from a non-@Nullable component method");
        MpesaHandler_MembersInjector.injectPayloadEncryptor(presenter, encryptor);
        // The logger is fetched again for the presenter-level field instead of reusing the first
        // one. Whether both calls return the same object depends on the component.
        EventLogger logger1 = component.raveComponent.eventLogger();
        NullChecks.notNull(logger1, "Cannot return null from a non-@Nullable component method");
        MpesaPresenter_MembersInjector.injectEventLogger(presenter, logger1);
        RemoteRepository repository1 = component.raveComponent.networkImpl();
        NullChecks.notNull(repository1, "Cannot return null from a non-@Nullable component method");
        MpesaPresenter_MembersInjector.injectNetworkRequest(presenter, repository1);
        MpesaPresenter_MembersInjector.injectAmountValidator(presenter, new AmountValidator());
        MpesaPresenter_MembersInjector.injectPhoneValidator(presenter, new PhoneValidator());
        // The device ID getter comes from the UI component's own method and, unlike the
        // raveComponent values, is not passed through NullChecks.notNull.
        MpesaPresenter_MembersInjector.injectDeviceIdGetter(presenter, component.deviceIdGetter());
        PayloadEncryptor encryptor1 = component.raveComponent.payloadEncryptor();
        NullChecks.notNull(encryptor1, "Cannot return null from a non-@Nullable component method");
        MpesaPresenter_MembersInjector.injectPayloadEncryptor(presenter, encryptor1);
        // The fragment receives the presenter only after both passes, so the presenter is fully
        // wired when the fragment gets it.
        MpesaFragment_MembersInjector.injectPresenter(fragment, presenter);
    }

    public RaveInjector(DaggerRaveComponent component, AchModule module) {
        this(component, module, 26);
    }

    public RaveInjector(DaggerRaveUiComponent component, UgandaModule module) {
        this(component, module, 19);
    }

    public RaveInjector(DaggerRaveComponent component, BankTransferModule module) {
        this(component, module, 27);
    }

    public RaveInjector(DaggerRaveUiComponent component, RwandaModule module) {
        this(component, module, 17);
    }

    public RaveInjector(DaggerRaveComponent component, BarterModule module) {
        this(component, module, 28);
    }

    public RaveInjector(DaggerRaveUiComponent component, GhanaModule module) {
        this(component, module, 15);
    }

    public RaveInjector(DaggerRaveUiComponent component, ZambiaModule module) {
        this(component, module, 22);
    }

    public RaveInjector(DaggerRaveUiComponent component, CardUiModule module) {
        this(component, module, 13);
    }

    public RaveInjector(DaggerRaveUiComponent component, com.flutterwave.raveandroid.di.modules.BankTransferModule module) {
        this(component, module, 11);
    }

    public RaveInjector(DaggerRaveUiComponent component, UssdModule module) {
        this(component, module, 21);
    }

    public RaveInjector(DaggerRaveUiComponent component, com.flutterwave.raveandroid.di.modules.AccountModule module) {
        this(component, module, 9);
    }

    /**
     * ACH handler for code 26: the same services as the account handler, minus the URL validator.
     * The manager receives the handler once all of them are set.
     */
    @Override
    public final void inject(AchPaymentManager manager) {
        AchHandler handler = AchHandler_Factory.newInstance(AchModule_ProvidesContractFactory.providesContract((AchModule) first));
        DaggerRaveComponent component = (DaggerRaveComponent) second;
        AchHandler_MembersInjector.injectEventLogger(handler, component.eventLogger());
        AchHandler_MembersInjector.injectNetworkRequest(handler, (RemoteRepository) component.remoteRepositoryProvider.get());
        AchHandler_MembersInjector.injectTransactionStatusChecker(handler, component.transactionStatusChecker());
        AchHandler_MembersInjector.injectPayloadToJsonConverter(handler, component.payloadToJsonConverter());
        AchHandler_MembersInjector.injectPayloadEncryptor(handler, (PayloadEncryptor) component.payloadEncryptorProvider.get());
        AchPaymentManager_MembersInjector.injectPaymentHandler(manager, handler);
    }

    public RaveInjector(DaggerRaveUiComponent component, com.flutterwave.raveandroid.di.modules.AchModule module) {
        this(component, module, 10);
    }

    public RaveInjector(DaggerRaveUiComponent component, UkModule module) {
        this(component, module, 20);
    }

    public RaveInjector(DaggerRaveUiComponent component, com.flutterwave.raveandroid.di.modules.BarterModule module) {
        this(component, module, 12);
    }

    public RaveInjector(DaggerRaveUiComponent component, FrancModule module) {
        this(component, module, 14);
    }

    public RaveInjector(DaggerRaveUiComponent component, SaBankModule module) {
        this(component, module, 18);
    }

    /**
     * Uganda mobile-money screen, code 19. It follows the same two-pass wiring and validator set
     * as the Mpesa case: logger, network request and encryptor as a handler, then presenter
     * fields, with a new amount and phone validator.
     */
    @Override
    public final void inject(UgMobileMoneyFragment fragment) {
        UgMobileMoneyPresenter presenter = UgMobileMoneyPresenter_Factory.newInstance(UgandaModule_ProvidesContractFactory.providesContract((UgandaModule) first));
        DaggerRaveUiComponent component = (DaggerRaveUiComponent) second;
        EventLogger logger = component.raveComponent.eventLogger();
        NullChecks.notNull(logger, "Cannot return null from a non-@Nullable component method");
        UgMobileMoneyHandler_MembersInjector.injectEventLogger(presenter, logger);
        RemoteRepository repository = component.raveComponent.networkImpl();
        NullChecks.notNull(repository, "Cannot return null from a non-@Nullable component method");
        UgMobileMoneyHandler_MembersInjector.injectNetworkRequest(presenter, repository);
        PayloadEncryptor encryptor = component.raveComponent.payloadEncryptor();
        NullChecks.notNull(encryptor, "Cannot return null from a non-@Nullable component method");
        UgMobileMoneyHandler_MembersInjector.injectPayloadEncryptor(presenter, encryptor);
        EventLogger logger1 = component.raveComponent.eventLogger();
        NullChecks.notNull(logger1, "Cannot return null from a non-@Nullable component method");
        UgMobileMoneyPresenter_MembersInjector.injectEventLogger(presenter, logger1);
        RemoteRepository repository1 = component.raveComponent.networkImpl();
        NullChecks.notNull(repository1, "Cannot return null from a non-@Nullable component method");
        UgMobileMoneyPresenter_MembersInjector.injectNetworkRequest(presenter, repository1);
        UgMobileMoneyPresenter_MembersInjector.injectAmountValidator(presenter, new AmountValidator());
        UgMobileMoneyPresenter_MembersInjector.injectPhoneValidator(presenter, new PhoneValidator());
        UgMobileMoneyPresenter_MembersInjector.injectDeviceIdGetter(presenter, component.deviceIdGetter());
        PayloadEncryptor encryptor1 = component.raveComponent.payloadEncryptor();
        NullChecks.notNull(encryptor1, "Cannot return null from a non-@Nullable component method");
        UgMobileMoneyPresenter_MembersInjector.injectPayloadEncryptor(presenter, encryptor1);
        UgMobileMoneyFragment_MembersInjector.injectPresenter(fragment, presenter);
    }

    /**
     * Presentation-layer bank transfer, code 27. Unlike the card and account handlers, it receives
     * PayloadToJson instead of the converter and gets no transaction status checker.
     */
    @Override
    public final void inject(BankTransferPaymentManager manager) {
        BankTransferHandler handler = BankTransferHandler_Factory.newInstance(BankTransferModule_ProvidesContractFactory.providesContract((BankTransferModule) first));
        DaggerRaveComponent component = (DaggerRaveComponent) second;
        BankTransferHandler_MembersInjector.injectEventLogger(handler, component.eventLogger());
        BankTransferHandler_MembersInjector.injectNetworkRequest(handler,
                (RemoteRepository) component.remoteRepositoryProvider.get());
        BankTransferHandler_MembersInjector.injectPayloadToJson(handler, component.payloadToJson());
        BankTransferHandler_MembersInjector.injectPayloadEncryptor(handler,
                (PayloadEncryptor) component.payloadEncryptorProvider.get());
        BankTransferPaymentManager_MembersInjector.injectPaymentHandler(manager, handler);
    }

    /**
     * Rwanda mobile-money screen, code 17. The wiring matches the Mpesa and Uganda cases field for
     * field.
     */
    @Override
    public final void inject(RwfMobileMoneyFragment fragment) {
        RwfMobileMoneyPresenter presenter = RwfMobileMoneyPresenter_Factory.newInstance(RwandaModule_ProvidesContractFactory.providesContract((RwandaModule) first));
        DaggerRaveUiComponent component = (DaggerRaveUiComponent) second;
        EventLogger logger = component.raveComponent.eventLogger();
        NullChecks.notNull(logger, "Cannot return null from a non-@Nullable component method");
        RwfMobileMoneyHandler_MembersInjector.injectEventLogger(presenter, logger);
        RemoteRepository repository = component.raveComponent.networkImpl();
        NullChecks.notNull(repository, "Cannot return null from a non-@Nullable component method");
        RwfMobileMoneyHandler_MembersInjector.injectNetworkRequest(presenter, repository);
        PayloadEncryptor encryptor = component.raveComponent.payloadEncryptor();
        NullChecks.notNull(encryptor, "Cannot return null from a non-@Nullable component method");
        RwfMobileMoneyHandler_MembersInjector.injectPayloadEncryptor(presenter, encryptor);
        EventLogger logger1 = component.raveComponent.eventLogger();
        NullChecks.notNull(logger1, "Cannot return null from a non-@Nullable component method");
        RwfMobileMoneyPresenter_MembersInjector.injectEventLogger(presenter, logger1);
        RemoteRepository repository1 = component.raveComponent.networkImpl();
        NullChecks.notNull(repository1, "Cannot return null from a non-@Nullable component method");
        RwfMobileMoneyPresenter_MembersInjector.injectNetworkRequest(presenter, repository1);
        RwfMobileMoneyPresenter_MembersInjector.injectAmountValidator(presenter, new AmountValidator());
        RwfMobileMoneyPresenter_MembersInjector.injectPhoneValidator(presenter, new PhoneValidator());
        RwfMobileMoneyPresenter_MembersInjector.injectDeviceIdGetter(presenter, component.deviceIdGetter());
        PayloadEncryptor encryptor1 = component.raveComponent.payloadEncryptor();
        NullChecks.notNull(encryptor1, "Cannot return null from a non-@Nullable component method");
        RwfMobileMoneyPresenter_MembersInjector.injectPayloadEncryptor(presenter, encryptor1);
        RwfMobileMoneyFragment_MembersInjector.injectPresenter(fragment, presenter);
    }

    /**
     * Barter handler, code 28. It gets only the network request and payload encryptor from the
     * component, with no event logger.
     */
    @Override
    public final void inject(BarterPaymentManager manager) {
        BarterHandler handler = BarterHandler_Factory.newInstance(BarterModule_ProvidesContractFactory.providesContract((BarterModule) first));
        DaggerRaveComponent component = (DaggerRaveComponent) second;
        BarterHandler_MembersInjector.injectNetworkRequest(handler, (RemoteRepository) component.remoteRepositoryProvider.get());
        BarterHandler_MembersInjector.injectPayloadEncryptor(handler,
                (PayloadEncryptor) component.payloadEncryptorProvider.get());
        BarterPaymentManager_MembersInjector.injectPaymentHandler(manager, handler);
    }

    /**
     * Ghana mobile-money screen, code 15. Compared with the Mpesa wiring, the presenter pass also
     * gets a new NetworkValidator alongside the amount and phone validators.
     */
    @Override
    public final void inject(GhMobileMoneyFragment fragment) {
        GhMobileMoneyPresenter presenter = GhMobileMoneyPresenter_Factory.newInstance(GhanaModule_ProvidesContractFactory.providesContract((GhanaModule) first));
        DaggerRaveUiComponent component = (DaggerRaveUiComponent) second;
        EventLogger logger = component.raveComponent.eventLogger();
        NullChecks.notNull(logger, "Cannot return null from a non-@Nullable component method");
        GhMobileMoneyHandler_MembersInjector.injectEventLogger(presenter, logger);
        RemoteRepository repository = component.raveComponent.networkImpl();
        NullChecks.notNull(repository, "Cannot return null from a non-@Nullable component method");
        GhMobileMoneyHandler_MembersInjector.injectNetworkRequest(presenter, repository);
        PayloadEncryptor encryptor = component.raveComponent.payloadEncryptor();
        NullChecks.notNull(encryptor, "Cannot return null from a non-@Nullable component method");
        GhMobileMoneyHandler_MembersInjector.injectPayloadEncryptor(presenter, encryptor);
        EventLogger logger1 = component.raveComponent.eventLogger();
        NullChecks.notNull(logger1, "Cannot return null from a non-@Nullable component method");
        GhMobileMoneyPresenter_MembersInjector.injectEventLogger(presenter, logger1);
        RemoteRepository repository1 = component.raveComponent.networkImpl();
        NullChecks.notNull(repository1, "Cannot return null from a non-@Nullable component method");
        GhMobileMoneyPresenter_MembersInjector.injectNetworkRequest(presenter, repository1);
        GhMobileMoneyPresenter_MembersInjector.injectAmountValidator(presenter, new AmountValidator());
        GhMobileMoneyPresenter_MembersInjector.injectPhoneValidator(presenter, new PhoneValidator());
        GhMobileMoneyPresenter_MembersInjector.injectNetworkValidator(presenter, new NetworkValidator());
        GhMobileMoneyPresenter_MembersInjector.injectDeviceIdGetter(presenter, component.deviceIdGetter());
        PayloadEncryptor encryptor1 = component.raveComponent.payloadEncryptor();
        NullChecks.notNull(encryptor1, "Cannot return null from a non-@Nullable component method");
        GhMobileMoneyPresenter_MembersInjector.injectPayloadEncryptor(presenter, encryptor1);
        GhMobileMoneyFragment_MembersInjector.injectPresenter(fragment, presenter);
    }

    /**
     * Zambia mobile-money screen, code 22. It uses the same fields as the Ghana case, including a
     * new NetworkValidator. The handler pass sets the network request and encryptor before the
     * logger, and the presenter pass sets its logger last.
     */
    @Override
    public final void inject(ZmMobileMoneyFragment fragment) {
        ZmMobileMoneyPresenter presenter = ZmMobileMoneyPresenter_Factory.newInstance(ZambiaModule_ProvidesContractFactory.providesContract((ZambiaModule) first));
        DaggerRaveUiComponent component = (DaggerRaveUiComponent) second;
        RemoteRepository repository = component.raveComponent.networkImpl();
        NullChecks.notNull(repository, "Cannot return null from a non-@Nullable component method");
        ZmMobileMoneyHandler_MembersInjector.injectNetworkRequest(presenter, repository);
        PayloadEncryptor encryptor = component.raveComponent.payloadEncryptor();
        NullChecks.notNull(encryptor, "Cannot return null from a non-@Nullable component method");
        ZmMobileMoneyHandler_MembersInjector.injectPayloadEncryptor(presenter, encryptor);
        EventLogger logger = component.raveComponent.eventLogger();
        NullChecks.notNull(logger, "Cannot return null from a non-@Nullable component method");
        ZmMobileMoneyHandler_MembersInjector.injectEventLogger(presenter, logger);
        RemoteRepository repository1 = component.raveComponent.networkImpl();
        NullChecks.notNull(repository1, "Cannot return null from a non-@Nullable component method");
        ZmMobileMoneyPresenter_MembersInjector.injectNetworkRequest(presenter, repository1);
        ZmMobileMoneyPresenter_MembersInjector.injectAmountValidator(presenter, new AmountValidator());
        ZmMobileMoneyPresenter_MembersInjector.injectPhoneValidator(presenter, new PhoneValidator());
        ZmMobileMoneyPresenter_MembersInjector.injectNetworkValidator(presenter, new NetworkValidator());
        ZmMobileMoneyPresenter_MembersInjector.injectDeviceIdGetter(presenter, component.deviceIdGetter());
        PayloadEncryptor encryptor1 = component.raveComponent.payloadEncryptor();
        NullChecks.notNull(encryptor1, "Cannot return null from a non-@Nullable component method");
        ZmMobileMoneyPresenter_MembersInjector.injectPayloadEncryptor(presenter, encryptor1);
        EventLogger logger1 = component.raveComponent.eventLogger();
        NullChecks.notNull(logger1, "Cannot return null from a non-@Nullable component method");
        ZmMobileMoneyPresenter_MembersInjector.injectEventLogger(presenter, logger1);
        ZmMobileMoneyFragment_MembersInjector.injectPresenter(fragment, presenter);
    }

    @Override
    public final void inject(CardFragment fragment) {
        CardUiPresenter presenter = CardUiPresenter_Factory.newInstance(CardUiModule_ProvidesContractFactory.providesContract((CardUiModule) first));
        DaggerRaveUiComponent component = (DaggerRaveUiComponent) second;
        EventLogger logger = component.raveComponent.eventLogger();
        NullChecks.notNull(logger, "Cannot return null from a non-@Nullable component method");
        CardPaymentHandler_MembersInjector.injectEventLogger(presenter, logger);
        RemoteRepository repository = component.raveComponent.networkImpl();
        NullChecks.notNull(repository, "Cannot return null from a non-@Nullable component method");
        CardPaymentHandler_MembersInjector.injectNetworkRequest(presenter, repository);
        CardNoValidator validator = component.raveComponent.cardNoValidator();
        NullChecks.notNull(validator, "Cannot return null from a non-@Nullable component method");
        CardPaymentHandler_MembersInjector.injectCardNoValidator(presenter, validator);
        // The handler pass takes the device ID getter from the inner component, null-checked. The
        // presenter pass later takes it from the UI component without a check, so the two fields
        // may hold different objects.
        DeviceIdGetter getter = component.raveComponent.deviceIdGetter();
        NullChecks.notNull(getter, "Cannot return null from a non-@Nullable component method");
        CardPaymentHandler_MembersInjector.injectDeviceIdGetter(presenter, getter);
        PayloadToJsonConverter converter = component.raveComponent.payloadToJsonConverter();
        NullChecks.notNull(converter, "Cannot return null from a non-@Nullable component method");
        CardPaymentHandler_MembersInjector.injectPayloadToJsonConverter(presenter, converter);
        TransactionStatusChecker checker = component.raveComponent.transactionStatusChecker();
        NullChecks.notNull(checker, "Cannot return null from a non-@Nullable component method");
        CardPaymentHandler_MembersInjector.injectTransactionStatusChecker(presenter, checker);
        PayloadEncryptor encryptor = component.raveComponent.payloadEncryptor();
        NullChecks.notNull(encryptor, "Cannot return null from a non-@Nullable component method");
        CardPaymentHandler_MembersInjector.injectPayloadEncryptor(presenter, encryptor);
        Gson gson = component.raveComponent.gson();
        NullChecks.notNull(gson, "Cannot return null from a non-@Nullable component method");
        CardPaymentHandler_MembersInjector.injectGson(presenter, gson);
        EventLogger logger1 = component.raveComponent.eventLogger();
        NullChecks.notNull(logger1, "Cannot return null from a non-@Nullable component method");
        CardUiPresenter_MembersInjector.injectEventLogger(presenter, logger1);
        RemoteRepository repository1 = component.raveComponent.networkImpl();
        NullChecks.notNull(repository1, "Cannot return null from a non-@Nullable component method");
        CardUiPresenter_MembersInjector.injectNetworkRequest(presenter, repository1);
        CardUiPresenter_MembersInjector.injectAmountValidator(presenter, new AmountValidator());
        CardUiPresenter_MembersInjector.injectCvvValidator(presenter, new CvvValidator());
        CardUiPresenter_MembersInjector.injectEmailValidator(presenter, new EmailValidator());
        CardUiPresenter_MembersInjector.injectCardExpiryValidator(presenter, new CardExpiryValidator());
        CardNoValidator validator1 = component.raveComponent.cardNoValidator();
        NullChecks.notNull(validator1, "Cannot return null from a non-@Nullable component method");
        CardUiPresenter_MembersInjector.injectCardNoValidator(presenter, validator1);
        CardUiPresenter_MembersInjector.injectDeviceIdGetter(presenter, component.deviceIdGetter());
        CardUiPresenter_MembersInjector.injectPhoneNumberObfuscator(presenter, new PhoneNumberObfuscator());
        TransactionStatusChecker checker1 = component.raveComponent.transactionStatusChecker();
        NullChecks.notNull(checker1, "Cannot return null from a non-@Nullable component method");
        CardUiPresenter_MembersInjector.injectTransactionStatusChecker(presenter, checker1);
        PayloadEncryptor encryptor1 = component.raveComponent.payloadEncryptor();
        NullChecks.notNull(encryptor1, "Cannot return null from a non-@Nullable component method");
        CardUiPresenter_MembersInjector.injectPayloadEncryptor(presenter, encryptor1);
        // The shared manager comes straight from the UI component and is not passed through
        // NullChecks.notNull.
        CardUiPresenter_MembersInjector.injectSharedManager(presenter, component.sharedManager());
        Gson gson1 = component.raveComponent.gson();
        NullChecks.notNull(gson1, "Cannot return null from a non-@Nullable component method");
        CardUiPresenter_MembersInjector.injectGson(presenter, gson1);
        CardFragment_MembersInjector.injectPresenter(fragment, presenter);
        CardFragment_MembersInjector.injectPhoneNumberObfuscator(fragment, new PhoneNumberObfuscator());
        CardFragment_MembersInjector.injectEmailObfuscator(fragment, new EmailObfuscator());
    }

    /**
     * Bank transfer screen, code 11. The handler pass sets logger, network request, PayloadToJson
     * and encryptor. The presenter pass repeats those services, takes a new AmountValidator and
     * the UI component's device ID getter, and gets no phone validator.
     */
    @Override
    public final void inject(BankTransferFragment fragment) {
        BankTransferPresenter presenter = BankTransferPresenter_Factory.newInstance(com.flutterwave.raveandroid.di.modules.BankTransferModule_ProvidesContractFactory.providesContract((com.flutterwave.raveandroid.di.modules.BankTransferModule) first));
        DaggerRaveUiComponent component = (DaggerRaveUiComponent) second;
        EventLogger logger = component.raveComponent.eventLogger();
        NullChecks.notNull(logger, "Cannot return null from a non-@Nullable component method");
        BankTransferHandler_MembersInjector.injectEventLogger(presenter, logger);
        RemoteRepository repository = component.raveComponent.networkImpl();
        NullChecks.notNull(repository, "Cannot return null from a non-@Nullable component method");
        BankTransferHandler_MembersInjector.injectNetworkRequest(presenter, repository);
        PayloadToJson json = component.raveComponent.payloadToJson();
        NullChecks.notNull(json, "Cannot return null from a non-@Nullable component method");
        BankTransferHandler_MembersInjector.injectPayloadToJson(presenter, json);
        PayloadEncryptor encryptor = component.raveComponent.payloadEncryptor();
        NullChecks.notNull(encryptor, "Cannot return null from a non-@Nullable component method");
        BankTransferHandler_MembersInjector.injectPayloadEncryptor(presenter, encryptor);
        EventLogger logger1 = component.raveComponent.eventLogger();
        NullChecks.notNull(logger1, "Cannot return null from a non-@Nullable component method");
        BankTransferPresenter_MembersInjector.injectEventLogger(presenter, logger1);
        BankTransferPresenter_MembersInjector.injectAmountValidator(presenter, new AmountValidator());
        RemoteRepository repository1 = component.raveComponent.networkImpl();
        NullChecks.notNull(repository1, "Cannot return null from a non-@Nullable component method");
        BankTransferPresenter_MembersInjector.injectNetworkRequest(presenter, repository1);
        BankTransferPresenter_MembersInjector.injectDeviceIdGetter(presenter, component.deviceIdGetter());
        PayloadToJson json1 = component.raveComponent.payloadToJson();
        NullChecks.notNull(json1, "Cannot return null from a non-@Nullable component method");
        BankTransferPresenter_MembersInjector.injectPayloadToJson(presenter, json1);
        PayloadEncryptor encryptor1 = component.raveComponent.payloadEncryptor();
        NullChecks.notNull(encryptor1, "Cannot return null from a non-@Nullable component method");
        BankTransferPresenter_MembersInjector.injectPayloadEncryptor(presenter, encryptor1);
        BankTransferFragment_MembersInjector.injectPresenter(fragment, presenter);
    }

    /**
     * USSD screen, code 21. It is wired like the bank transfer screen with PayloadToJson, but the
     * handler pass sets the network request last. The presenter gets only an amount validator
     * among the new objects.
     */
    @Override
    public final void inject(UssdFragment fragment) {
        UssdPresenter presenter = UssdPresenter_Factory.newInstance(UssdModule_ProvidesContractFactory.providesContract((UssdModule) first));
        DaggerRaveUiComponent component = (DaggerRaveUiComponent) second;
        EventLogger logger = component.raveComponent.eventLogger();
        NullChecks.notNull(logger, "Cannot return null from a non-@Nullable component method");
        UssdHandler_MembersInjector.injectEventLogger(presenter, logger);
        PayloadToJson json = component.raveComponent.payloadToJson();
        NullChecks.notNull(json, "Cannot return null from a non-@Nullable component method");
        UssdHandler_MembersInjector.injectPayloadToJson(presenter, json);
        PayloadEncryptor encryptor = component.raveComponent.payloadEncryptor();
        NullChecks.notNull(encryptor, "Cannot return null from a non-@Nullable component method");
        UssdHandler_MembersInjector.injectPayloadEncryptor(presenter, encryptor);
        RemoteRepository repository = component.raveComponent.networkImpl();
        NullChecks.notNull(repository, "Cannot return null from a non-@Nullable component method");
        UssdHandler_MembersInjector.injectNetworkRequest(presenter, repository);
        EventLogger logger1 = component.raveComponent.eventLogger();
        NullChecks.notNull(logger1, "Cannot return null from a non-@Nullable component method");
        UssdPresenter_MembersInjector.injectEventLogger(presenter, logger1);
        UssdPresenter_MembersInjector.injectAmountValidator(presenter, new AmountValidator());
        PayloadToJson json1 = component.raveComponent.payloadToJson();
        NullChecks.notNull(json1, "Cannot return null from a non-@Nullable component method");
        UssdPresenter_MembersInjector.injectPayloadToJson(presenter, json1);
        PayloadEncryptor encryptor1 = component.raveComponent.payloadEncryptor();
        NullChecks.notNull(encryptor1, "Cannot return null from a non-@Nullable component method");
        UssdPresenter_MembersInjector.injectPayloadEncryptor(presenter, encryptor1);
        UssdPresenter_MembersInjector.injectDeviceIdGetter(presenter, component.deviceIdGetter());
        RemoteRepository repository1 = component.raveComponent.networkImpl();
        NullChecks.notNull(repository1, "Cannot return null from a non-@Nullable component method");
        UssdPresenter_MembersInjector.injectNetworkRequest(presenter, repository1);
        UssdFragment_MembersInjector.injectPresenter(fragment, presenter);
    }

    /**
     * Account screen, code 9. The handler pass sets URL validator, status checker, network
     * request, logger, converter and encryptor. The presenter pass creates seven new validators:
     * email, amount, phone, date of birth, BVN, account number and bank code. It also takes the
     * URL validator again and the UI component's minimum-100 account payment validator and device
     * ID getter, then re-fetches the remaining services.
     */
    @Override
    public final void inject(AccountFragment fragment) {
        AccountUiPresenter presenter = AccountUiPresenter_Factory.newInstance(com.flutterwave.raveandroid.di.modules.AccountModule_ProvidesContractFactory.providesContract((com.flutterwave.raveandroid.di.modules.AccountModule) first));
        DaggerRaveUiComponent component = (DaggerRaveUiComponent) second;
        UrlValidator validator = component.raveComponent.urlValidator();
        NullChecks.notNull(validator, "Cannot return null from a non-@Nullable component method");
        AccountHandler_MembersInjector.injectUrlValidator(presenter, validator);
        TransactionStatusChecker checker = component.raveComponent.transactionStatusChecker();
        NullChecks.notNull(checker, "Cannot return null from a non-@Nullable component method");
        AccountHandler_MembersInjector.injectTransactionStatusChecker(presenter, checker);
        RemoteRepository repository = component.raveComponent.networkImpl();
        NullChecks.notNull(repository, "Cannot return null from a non-@Nullable component method");
        AccountHandler_MembersInjector.injectNetworkRequest(presenter, repository);
        EventLogger logger = component.raveComponent.eventLogger();
        NullChecks.notNull(logger, "Cannot return null from a non-@Nullable component method");
        AccountHandler_MembersInjector.injectEventLogger(presenter, logger);
        PayloadToJsonConverter converter = component.raveComponent.payloadToJsonConverter();
        NullChecks.notNull(converter, "Cannot return null from a non-@Nullable component method");
        AccountHandler_MembersInjector.injectPayloadToJsonConverter(presenter, converter);
        PayloadEncryptor encryptor = component.raveComponent.payloadEncryptor();
        NullChecks.notNull(encryptor, "Cannot return null from a non-@Nullable component method");
        AccountHandler_MembersInjector.injectPayloadEncryptor(presenter, encryptor);
        AccountUiPresenter_MembersInjector.injectEmailValidator(presenter, new EmailValidator());
        AccountUiPresenter_MembersInjector.injectAmountValidator(presenter, new AmountValidator());
        AccountUiPresenter_MembersInjector.injectPhoneValidator(presenter, new PhoneValidator());
        AccountUiPresenter_MembersInjector.injectDateOfBirthValidator(presenter, new DateOfBirthValidator());
        AccountUiPresenter_MembersInjector.injectBvnValidator(presenter, new BvnValidator());
        AccountUiPresenter_MembersInjector.injectAccountNoValidator(presenter, new AccountNoValidator());
        AccountUiPresenter_MembersInjector.injectBankCodeValidator(presenter, new BankCodeValidator());
        UrlValidator validator1 = component.raveComponent.urlValidator();
        NullChecks.notNull(validator1, "Cannot return null from a non-@Nullable component method");
        AccountUiPresenter_MembersInjector.injectUrlValidator(presenter, validator1);
        // This validator and the device ID getter after it come from UI component methods and are
        // not null-checked, unlike the raveComponent values around them.
        AccountUiPresenter_MembersInjector.injectMinimum100AccountPaymentValidator(presenter,
                component.minimum100AccountPaymentValidator());
        AccountUiPresenter_MembersInjector.injectDeviceIdGetter(presenter, component.deviceIdGetter());
        TransactionStatusChecker checker1 = component.raveComponent.transactionStatusChecker();
        NullChecks.notNull(checker1, "Cannot return null from a non-@Nullable component method");
        AccountUiPresenter_MembersInjector.injectTransactionStatusChecker(presenter, checker1);
        RemoteRepository repository1 = component.raveComponent.networkImpl();
        NullChecks.notNull(repository1, "Cannot return null from a non-@Nullable component method");
        AccountUiPresenter_MembersInjector.injectNetworkRequest(presenter, repository1);
        EventLogger logger1 = component.raveComponent.eventLogger();
        NullChecks.notNull(logger1, "Cannot return null from a non-@Nullable component method");
        AccountUiPresenter_MembersInjector.injectEventLogger(presenter, logger1);
        PayloadToJsonConverter converter1 = component.raveComponent.payloadToJsonConverter();
        NullChecks.notNull(converter1, "Cannot return null from a non-@Nullable component method");
        AccountUiPresenter_MembersInjector.injectPayloadToJsonConverter(presenter, converter1);
        PayloadEncryptor encryptor1 = component.raveComponent.payloadEncryptor();
        NullChecks.notNull(encryptor1, "Cannot return null from a non-@Nullable component method");
        AccountUiPresenter_MembersInjector.injectPayloadEncryptor(presenter, encryptor1);
        AccountFragment_MembersInjector.injectPresenter(fragment, presenter);
    }

    /**
     * ACH screen, code 10. The handler pass matches the presentation-layer ACH handler: logger,
     * network request, status checker, converter and encryptor. The presenter pass also gets the
     * UI component's shared manager, a new AmountValidator and the device ID getter.
     */
    @Override
    public final void inject(AchFragment fragment) {
        AchPresenter presenter = AchPresenter_Factory.newInstance(com.flutterwave.raveandroid.di.modules.AchModule_ProvidesContractFactory.providesContract((com.flutterwave.raveandroid.di.modules.AchModule) first));
        DaggerRaveUiComponent component = (DaggerRaveUiComponent) second;
        EventLogger logger = component.raveComponent.eventLogger();
        NullChecks.notNull(logger, "Cannot return null from a non-@Nullable component method");
        AchHandler_MembersInjector.injectEventLogger(presenter, logger);
        RemoteRepository repository = component.raveComponent.networkImpl();
        NullChecks.notNull(repository, "Cannot return null from a non-@Nullable component method");
        AchHandler_MembersInjector.injectNetworkRequest(presenter, repository);
        TransactionStatusChecker checker = component.raveComponent.transactionStatusChecker();
        NullChecks.notNull(checker, "Cannot return null from a non-@Nullable component method");
        AchHandler_MembersInjector.injectTransactionStatusChecker(presenter, checker);
        PayloadToJsonConverter converter = component.raveComponent.payloadToJsonConverter();
        NullChecks.notNull(converter, "Cannot return null from a non-@Nullable component method");
        AchHandler_MembersInjector.injectPayloadToJsonConverter(presenter, converter);
        PayloadEncryptor encryptor = component.raveComponent.payloadEncryptor();
        NullChecks.notNull(encryptor, "Cannot return null from a non-@Nullable component method");
        AchHandler_MembersInjector.injectPayloadEncryptor(presenter, encryptor);
        AchPresenter_MembersInjector.injectSharedMgr(presenter, component.sharedManager());
        EventLogger logger1 = component.raveComponent.eventLogger();
        NullChecks.notNull(logger1, "Cannot return null from a non-@Nullable component method");
        AchPresenter_MembersInjector.injectEventLogger(presenter, logger1);
        AchPresenter_MembersInjector.injectAmountValidator(presenter, new AmountValidator());
        RemoteRepository repository1 = component.raveComponent.networkImpl();
        NullChecks.notNull(repository1, "Cannot return null from a non-@Nullable component method");
        AchPresenter_MembersInjector.injectNetworkRequest(presenter, repository1);
        TransactionStatusChecker checker1 = component.raveComponent.transactionStatusChecker();
        NullChecks.notNull(checker1, "Cannot return null from a non-@Nullable component method");
        AchPresenter_MembersInjector.injectTransactionStatusChecker(presenter, checker1);
        AchPresenter_MembersInjector.injectDeviceIdGetter(presenter, component.deviceIdGetter());
        PayloadToJsonConverter converter1 = component.raveComponent.payloadToJsonConverter();
        NullChecks.notNull(converter1, "Cannot return null from a non-@Nullable component method");
        AchPresenter_MembersInjector.injectPayloadToJsonConverter(presenter, converter1);
        PayloadEncryptor encryptor1 = component.raveComponent.payloadEncryptor();
        NullChecks.notNull(encryptor1, "Cannot return null from a non-@Nullable component method");
        AchPresenter_MembersInjector.injectPayloadEncryptor(presenter, encryptor1);
        AchFragment_MembersInjector.injectPresenter(fragment, presenter);
    }

    /**
     * UK screen, code 20. It follows the Mpesa pattern, but the presenter gets no phone validator,
     * only a new AmountValidator.
     */
    @Override
    public final void inject(UkFragment fragment) {
        UkPresenter presenter = UkPresenter_Factory.newInstance(UkModule_ProvidesContractFactory.providesContract((UkModule) first));
        DaggerRaveUiComponent component = (DaggerRaveUiComponent) second;
        EventLogger logger = component.raveComponent.eventLogger();
        NullChecks.notNull(logger, "Cannot return null from a non-@Nullable component method");
        UkHandler_MembersInjector.injectEventLogger(presenter, logger);
        RemoteRepository repository = component.raveComponent.networkImpl();
        NullChecks.notNull(repository, "Cannot return null from a non-@Nullable component method");
        UkHandler_MembersInjector.injectNetworkRequest(presenter, repository);
        PayloadEncryptor encryptor = component.raveComponent.payloadEncryptor();
        NullChecks.notNull(encryptor, "Cannot return null from a non-@Nullable component method");
        UkHandler_MembersInjector.injectPayloadEncryptor(presenter, encryptor);
        EventLogger logger1 = component.raveComponent.eventLogger();
        NullChecks.notNull(logger1, "Cannot return null from a non-@Nullable component method");
        UkPresenter_MembersInjector.injectEventLogger(presenter, logger1);
        RemoteRepository repository1 = component.raveComponent.networkImpl();
        NullChecks.notNull(repository1, "Cannot return null from a non-@Nullable component method");
        UkPresenter_MembersInjector.injectNetworkRequest(presenter, repository1);
        UkPresenter_MembersInjector.injectAmountValidator(presenter, new AmountValidator());
        UkPresenter_MembersInjector.injectDeviceIdGetter(presenter, component.deviceIdGetter());
        PayloadEncryptor encryptor1 = component.raveComponent.payloadEncryptor();
        NullChecks.notNull(encryptor1, "Cannot return null from a non-@Nullable component method");
        UkPresenter_MembersInjector.injectPayloadEncryptor(presenter, encryptor1);
        UkFragment_MembersInjector.injectPresenter(fragment, presenter);
    }

    /**
     * Barter screen, code 12. Unlike the other presenters, this one is constructed with a Context
     * taken from the UI component's provider and cast, together with the contract. That is why the
     * component is read before the presenter is created. No event logger is injected in either
     * pass.
     */
    @Override
    public final void inject(BarterFragment fragment) {
        DaggerRaveUiComponent component = (DaggerRaveUiComponent) second;
        BarterPresenter presenter = BarterPresenter_Factory.newInstance((Context) component.providesContextProvider.get(),
                com.flutterwave.raveandroid.di.modules.BarterModule_ProvidesContractFactory.providesContract((com.flutterwave.raveandroid.di.modules.BarterModule) first));
        RemoteRepository repository = component.raveComponent.networkImpl();
        NullChecks.notNull(repository, "Cannot return null from a non-@Nullable component method");
        BarterHandler_MembersInjector.injectNetworkRequest(presenter, repository);
        PayloadEncryptor encryptor = component.raveComponent.payloadEncryptor();
        NullChecks.notNull(encryptor, "Cannot return null from a non-@Nullable component method");
        BarterHandler_MembersInjector.injectPayloadEncryptor(presenter, encryptor);
        RemoteRepository repository1 = component.raveComponent.networkImpl();
        NullChecks.notNull(repository1, "Cannot return null from a non-@Nullable component method");
        BarterPresenter_MembersInjector.injectNetworkRequest(presenter, repository1);
        BarterPresenter_MembersInjector.injectAmountValidator(presenter, new AmountValidator());
        BarterPresenter_MembersInjector.injectDeviceIdGetter(presenter, component.deviceIdGetter());
        PayloadEncryptor encryptor1 = component.raveComponent.payloadEncryptor();
        NullChecks.notNull(encryptor1, "Cannot return null from a non-@Nullable component method");
        BarterPresenter_MembersInjector.injectPayloadEncryptor(presenter, encryptor1);
        BarterFragment_MembersInjector.injectPresenter(fragment, presenter);
    }

    /**
     * Franc mobile-money screen, code 14. The wiring matches the Mpesa case: the handler pass sets
     * logger, network request and encryptor, and the presenter pass adds new amount and phone
     * validators.
     */
    @Override
    public final void inject(FrancMobileMoneyFragment fragment) {
        FrancMobileMoneyPresenter presenter = FrancMobileMoneyPresenter_Factory.newInstance(FrancModule_ProvidesContractFactory.providesContract((FrancModule) first));
        DaggerRaveUiComponent component = (DaggerRaveUiComponent) second;
        EventLogger logger = component.raveComponent.eventLogger();
        NullChecks.notNull(logger, "Cannot return null from a non-@Nullable component method");
        FrancMobileMoneyHandler_MembersInjector.injectEventLogger(presenter, logger);
        RemoteRepository repository = component.raveComponent.networkImpl();
        NullChecks.notNull(repository, "Cannot return null from a non-@Nullable component method");
        FrancMobileMoneyHandler_MembersInjector.injectNetworkRequest(presenter, repository);
        PayloadEncryptor encryptor = component.raveComponent.payloadEncryptor();
        NullChecks.notNull(encryptor, "Cannot return null from a non-@Nullable component method");
        FrancMobileMoneyHandler_MembersInjector.injectPayloadEncryptor(presenter, encryptor);
        EventLogger logger1 = component.raveComponent.eventLogger();
        NullChecks.notNull(logger1, "Cannot return null from a non-@Nullable component method");
        FrancMobileMoneyPresenter_MembersInjector.injectEventLogger(presenter, logger1);
        RemoteRepository repository1 = component.raveComponent.networkImpl();
        NullChecks.notNull(repository1, "Cannot return null from a non-@Nullable component method");
        FrancMobileMoneyPresenter_MembersInjector.injectNetworkRequest(presenter, repository1);
        FrancMobileMoneyPresenter_MembersInjector.injectAmountValidator(presenter, new AmountValidator());
        FrancMobileMoneyPresenter_MembersInjector.injectPhoneValidator(presenter, new PhoneValidator());
        FrancMobileMoneyPresenter_MembersInjector.injectDeviceIdGetter(presenter, component.deviceIdGetter());
        PayloadEncryptor encryptor1 = component.raveComponent.payloadEncryptor();
        NullChecks.notNull(encryptor1, "Cannot return null from a non-@Nullable component method");
        FrancMobileMoneyPresenter_MembersInjector.injectPayloadEncryptor(presenter, encryptor1);
        FrancMobileMoneyFragment_MembersInjector.injectPresenter(fragment, presenter);
    }

    /**
     * South African bank account screen, code 18. Both passes also set the transaction status
     * checker. The presenter pass adds a new AmountValidator, the device ID getter and the UI
     * component's shared manager, and the fragment receives the presenter last.
     */
    @Override
    public final void inject(SaBankAccountFragment fragment) {
        SaBankAccountPresenter presenter = SaBankAccountPresenter_Factory.newInstance(SaBankModule_ProvidesContractFactory.providesContract((SaBankModule) first));
        DaggerRaveUiComponent component = (DaggerRaveUiComponent) second;
        EventLogger logger = component.raveComponent.eventLogger();
        NullChecks.notNull(logger, "Cannot return null from a non-@Nullable component method");
        SaBankAccountHandler_MembersInjector.injectEventLogger(presenter, logger);
        RemoteRepository repository = component.raveComponent.networkImpl();
        NullChecks.notNull(repository, "Cannot return null from a non-@Nullable component method");
        SaBankAccountHandler_MembersInjector.injectNetworkRequest(presenter, repository);
        PayloadEncryptor encryptor = component.raveComponent.payloadEncryptor();
        NullChecks.notNull(encryptor, "Cannot return null from a non-@Nullable component method");
        SaBankAccountHandler_MembersInjector.injectPayloadEncryptor(presenter, encryptor);
        TransactionStatusChecker checker = component.raveComponent.transactionStatusChecker();
        NullChecks.notNull(checker, "Cannot return null from a non-@Nullable component method");
        SaBankAccountHandler_MembersInjector.injectTransactionStatusChecker(presenter, checker);
        EventLogger logger1 = component.raveComponent.eventLogger();
        NullChecks.notNull(logger1, "Cannot return null from a non-@Nullable component method");
        SaBankAccountPresenter_MembersInjector.injectEventLogger(presenter, logger1);
        RemoteRepository repository1 = component.raveComponent.networkImpl();
        NullChecks.notNull(repository1, "Cannot return null from a non-@Nullable component method");
        SaBankAccountPresenter_MembersInjector.injectNetworkRequest(presenter, repository1);
        SaBankAccountPresenter_MembersInjector.injectAmountValidator(presenter, new AmountValidator());
        SaBankAccountPresenter_MembersInjector.injectDeviceIdGetter(presenter, component.deviceIdGetter());
        PayloadEncryptor encryptor1 = component.raveComponent.payloadEncryptor();
        NullChecks.notNull(encryptor1, "Cannot return null from a non-@Nullable component method");
        SaBankAccountPresenter_MembersInjector.injectPayloadEncryptor(presenter, encryptor1);
        TransactionStatusChecker checker1 = component.raveComponent.transactionStatusChecker();
        NullChecks.notNull(checker1, "Cannot return null from a non-@Nullable component method");
        SaBankAccountPresenter_MembersInjector.injectTransactionStatusChecker(presenter, checker1);
        SaBankAccountPresenter_MembersInjector.injectSharedMgr(presenter, component.sharedManager());
        SaBankAccountFragment_MembersInjector.injectPresenter(fragment, presenter);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so no check happens and the throwable is thrown
        // exactly as passed in. At the call site T is inferred as RuntimeException, which is why
        // callers need no throws clause for the IOException they rethrow.
        throw (T) thrown;
    }
}
