/*
 * One class stands in for many small callbacks: the int kind records which role an instance plays,
 * and target holds the object that role works on, such as an EnumMap of consent sources, a card or
 * account handler, a layout view, an array pool or a measurement host. Each interface method casts
 * target to the type it expects, so an instance must only be used through the methods that fit how
 * it was built. Among the methods, only the insets, error, success and toString methods branch on
 * kind. The consent helpers round-trip a map through a string, with parseConsent reading what
 * toString writes. The session methods share state through the measurement host's session
 * preferences, and startSession and checkForeground decide when beginSession opens a new session.
 */
package app.loader;

import android.app.ActivityManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.flutterwave.raveandroid.rave_presentation.account.AccountHandler;
import com.flutterwave.raveandroid.rave_presentation.card.CardPaymentHandler;
import com.flutterwave.raveandroid.rave_remote.ResultCallback;
import com.flutterwave.raveandroid.rave_remote.responses.SaveCardResponse;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.base.zaa;
import com.google.android.gms.internal.base.zac;
import com.google.android.gms.internal.measurement.zzs;
import com.google.android.gms.internal.measurement.zzv;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButtonToggleGroup;

import app.rave.injection.InjectionModule;
import j6.ConnectionStatus;
import l5.DefaultClock;
import l6.ServiceClient;
import l6.ServiceProxy;
import m4.DelegatingLoader;
import o7.InsetsCallback;
import o7.SheetDialog;
import p7.ToggleGroupListener;
import t1.ViewCommand;
import y6.HandlerTarget;

import f4.Options;
import f4.ResourceEncoder;
import i4.ArrayPool;

import d7.RestaurantHolder;
import d7.MeasurementHost;
import d7.MeasurementService;
import d7.UserFetchTask;
import d7.ConsentSource;
import d7.SessionPrefs;
import d7.LogSink;
import d7.LoggerHost;
import d7.Status;
import d7.StatusParser;
import d7.SessionListener;
import d7.AnalyticsClient;

import ic.PushSender;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Objects;
import java.util.WeakHashMap;

import s1.OnApplyWindowInsetsListener;
import s1.ViewCompat;
import s1.WindowInsetsCompat;

public final class TaggedHandler
        implements ResourceEncoder,
        ModelLoaderFactory,
        ResultCallback,
        com.google.android.gms.common.internal.d_2,
        RemoteCall,
        com.google.android.gms.common.internal.b_2,
        com.google.android.gms.common.internal.c_2,
        zzv,
        RestaurantHolder,
        OnApplyWindowInsetsListener,
        ViewCommand,
        ToggleGroupListener
{

    /**
     * Chooses the role: the insets, error, success and toString methods branch on it, and the
     * constructors pair values with target types, such as 16 with an EnumMap, 17 with a Status and
     * 3 with an AccountHandler.
     */
    public int kind;
    /**
     * Object the current role acts on; each method casts it to its own expected type, so calling a
     * method that does not fit the kind throws ClassCastException.
     */
    public Object target;

    /**
     * Kind 9 keeps the sign-in activity as target.
     */
    public TaggedHandler(SignInHubActivity activity) {
        kind = 9;
        target = activity;
    }

    /**
     * Kind 0 gives the target an InjectionModule built around this instance.
     */
    public TaggedHandler() {
        kind = 0;
        target = new InjectionModule(this);
    }

    /**
     * Kinds 6, 7 and 29 leave target null, 8 sets it null explicitly, 16 starts an empty consent
     * map, and any other value gets a fresh kind 0 handler as target.
     */
    public TaggedHandler(int i) {
        kind = i;
        switch (kind)
        {
            case 6:
                return ;
            case 7:
                return ;
            case 8:
                target = null;
                return ;
            case 16:
                target = new EnumMap(UserFetchTask.class);
                return ;
            case 29:
                return ;
        }
        target = new TaggedHandler();
    }

    public TaggedHandler(MaterialButtonToggleGroup group)
    {
        this(group, 27);
    }

    /**
     * General form that stores the value unchanged under the given kind; the toggle-group
     * constructor uses it with kind 27.
     */
    public TaggedHandler(Object value, int i)
    {
        kind = i;
        target = value;
    }

    public TaggedHandler(HandlerTarget b)
    {
        kind = 15;
        target = b;
    }

    /**
     * Kind 18 stores the listener after passing it to PushSender.checkNotNull.
     */
    public TaggedHandler(SessionListener b)
    {
        kind = 18;
        PushSender.checkNotNull(b);
        target = b;
    }

    /**
     * Copies the given map into a new EnumMap, so later mapCode or setStatus calls do not change
     * the caller's map.
     */
    public TaggedHandler(EnumMap enummap)
    {
        kind = 16;
        target = new EnumMap(UserFetchTask.class);
        ((EnumMap)target).putAll(enummap);
    }

    /**
     * Reads the form toString writes: a leading '1' followed by one character per UserFetchTask in
     * enum order, each matched to the first ConsentSource with that code. With N tasks the string
     * needs at least N+1 characters; a shorter string or a different first character gives an
     * empty map. Extra trailing characters are ignored.
     */
    public static TaggedHandler parseConsent(String s)
    {
        EnumMap enummap = new EnumMap(UserFetchTask.class);
        if (s.length() > UserFetchTask.values().length && s.charAt(0) == '1')
        {
            UserFetchTask[] tasks = UserFetchTask.values();
            int position = 1;
            // position starts at 1 to skip the leading '1', so the task at index i reads character
            // i+1; for example, the task at index 1 reads character 2.
            for (UserFetchTask task : tasks)
            {
                char code = s.charAt(position);
                position++;
                // Characters without a matching source fall back to UNSET.
                ConsentSource source = ConsentSource.UNSET;
                for (ConsentSource candidate : ConsentSource.values())
                {
                    if (candidate.code == code)
                    {
                        source = candidate;
                        break;
                    }
                }
                enummap.put(task, source);
            }
            return new TaggedHandler(enummap);
        } else
        {
            // Returns an empty consent map, whose toString writes UNSET's code for every task.
            return new TaggedHandler(16);
        }
    }

    /**
     * Accepts exactly one character; null, empty or longer input maps to UNINITIALIZED, and the
     * result is wrapped with kind 17.
     */
    public static TaggedHandler parseStatus(String s)
    {
        Status status1;
        if (TextUtils.isEmpty(s) || s.length() > 1)
        {
            status1 = Status.UNINITIALIZED;
        } else
        {
            status1 = StatusParser.fromCode(s.charAt(0));
        }
        return new TaggedHandler(status1, 17);
    }

    /**
     * Forwards the result to the target unchanged.
     */
    @Override
    public final void a(ConnectionStatus result)
    {
        ((com.google.android.gms.common.api.internal.q_2)target).a(result);
    }

    /**
     * Writes target as the request into a parcel obtained from the client's service, hands it to
     * the service's zad with 1, and then completes the task with null. A RemoteException from the
     * service propagates and leaves the task uncompleted.
     */
    @Override
    public final void accept(Object client, Object completion) throws RemoteException
    {
        com.google.android.gms.common.internal.f_2 serviceClient = (ServiceClient)client;
        TaskCompletionSource taskcompletionsource = (TaskCompletionSource)completion;
        zaa service = (ServiceProxy)serviceClient.getService();
        com.google.android.gms.common.internal.x_2 request = (com.google.android.gms.common.internal.x_2)target;
        Parcel parcel = service.zaa();
        zac.zac(parcel, request);
        service.zad(1, parcel);
        taskcompletionsource.setResult(null);
    }

    /**
     * Only an empty or null origin is accepted; it is logged under the origin "auto" with the
     * current wall-clock time and both trailing flags true. Any other origin throws
     * IllegalStateException.
     */
    @Override
    public final void logEvent(String origin, String name, Bundle bundle)
    {
        if (!TextUtils.isEmpty(origin))
        {
            ((MeasurementService)((AnalyticsClient)target).service).getClass();
            throw new IllegalStateException("Unexpected call on client side");
        } else
        {
            AnalyticsClient analyticsclient = (AnalyticsClient)target;
            ((DefaultClock)analyticsclient.clock()).getClass();
            analyticsclient.logEvent("auto", name, bundle, true, true, System.currentTimeMillis());
            return;
        }
    }

    /**
     * Passes the int straight to the target's c.
     */
    @Override
    public final void c(int i)
    {
        ((com.google.android.gms.common.api.internal.g_2)target).c(i);
    }

    /**
     * Acts only when the behaviour's x accepts the view; it then shifts the view a full width
     * sideways, makes it transparent and returns true. Layout direction 1 is right-to-left, so d 0
     * in RTL or d 1 in LTR moves the view left by its width, and any other case moves it right;
     * for example, a 300-pixel view in LTR with d 0 moves 300 to the right.
     */
    @Override
    public final boolean perform(View view)
    {
        if (((SwipeDismissBehavior)target).x(view))
        {
            boolean rightToLeft = view.getLayoutDirection() == 1;
            int direction = ((SwipeDismissBehavior)target).d;
            // Slide the view out towards the side it is being dismissed to.
            boolean towardsStart = direction == 0 && rightToLeft || direction == 1 && !rightToLeft;
            int width = view.getWidth();
            view.offsetLeftAndRight(towardsStart ? -width : width);
            view.setAlpha(0.0F);
            return true;
        }
        return false;
    }

    /**
     * Status code 0 requests the remote service with null as the first argument and the client's
     * scopes. Any other code is passed to the listener from zzc when there is one, and is dropped
     * otherwise.
     */
    @Override
    public final void e(ConnectionStatus result)
    {
        if (result.statusCode == 0)
        {
            com.google.android.gms.common.internal.f_2 client = (com.google.android.gms.common.internal.f_2)target;
            client.getRemoteService(null, client.getScopes());
            return;
        }
        if (com.google.android.gms.common.internal.f_2.zzc((com.google.android.gms.common.internal.f_2)target) != null)
        {
            com.google.android.gms.common.internal.f_2.zzc((com.google.android.gms.common.internal.f_2)target).a(result);
        }
    }

    /**
     * The returned loader wraps target, which must be a TaggedHandler.
     */
    @Override
    public final ModelLoader build(ModelRegistry modelregistry)
    {
        return new DelegatingLoader((TaggedHandler)target);
    }

    /**
     * Kinds 22 and 23 store the insets on an app bar or collapsing toolbar. Every other kind
     * reinstalls a bottom-sheet insets callback on a SheetDialog.
     */
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowinsetscompat)
    {
        WindowInsetsCompat applied = null;
        switch (kind)
        {
        case 22:
        {
            AppBarLayout appbarlayout = (AppBarLayout)target;
            appbarlayout.getClass();
            WeakHashMap weakhashmap = ViewCompat.a;
            // Insets are kept only when the layout fits system windows; otherwise null is stored,
            // so a layout that stops fitting clears earlier insets.
            if (appbarlayout.getFitsSystemWindows())
            {
                applied = windowinsetscompat;
            }
            // Layout is redone only when the stored insets actually change, which avoids a layout
            // pass for repeated identical insets.
            if (!Objects.equals(appbarlayout.v, applied))
            {
                appbarlayout.v = applied;
                // Drawing stays disabled unless x0 is set and the stored insets give a positive
                // top inset.
                appbarlayout.setWillNotDraw(!(appbarlayout.x0 != null && appbarlayout.getTopInset() > 0));
                appbarlayout.requestLayout();
            }
            // The insets are returned unchanged, so children still receive them.
            return windowinsetscompat;
        }

        case 23:
        {
            CollapsingToolbarLayout toolbarlayout = (CollapsingToolbarLayout)target;
            toolbarlayout.getClass();
            WeakHashMap weakhashmap = ViewCompat.a;
            if (toolbarlayout.getFitsSystemWindows())
            {
                applied = windowinsetscompat;
            }
            if (!Objects.equals(toolbarlayout.C0, applied))
            {
                toolbarlayout.C0 = applied;
                toolbarlayout.requestLayout();
            }
            // Unlike the app bar case, this returns the value of c() on the insets' a rather than
            // the insets passed in.
            return windowinsetscompat.a.c();
        }

        default:
        {
            SheetDialog dialog = (SheetDialog)target;
            InsetsCallback previous = dialog.insetsListener;
            // The previous callback is removed first, so this path leaves at most one of this
            // dialog's callbacks on the behaviour.
            if (previous != null)
            {
                dialog.behavior.W0.remove(previous);
            }
            // A new callback is built on each dispatch because it is constructed from these
            // particular insets.
            dialog.insetsListener = new InsetsCallback(dialog.context, windowinsetscompat);
            dialog.insetsListener.setWindow(dialog.getWindow());
            BottomSheetBehavior behavior = dialog.behavior;
            InsetsCallback listener = dialog.insetsListener;
            ArrayList arraylist = behavior.W0;
            // The contains check keeps the listener from being registered twice.
            if (!arraylist.contains(listener))
            {
                arraylist.add(listener);
            }
            return windowinsetscompat;
        }
        }
    }

    /**
     * Kind 3 reports a failed bank-list request with a fixed message and discards the given one.
     * Every other kind reports a failed saved-card removal with the given message. Both paths hide
     * the progress indicator first.
     */
    @Override
    public final void onError(String message)
    {
        switch (kind)
        {
        default:
            ((CardPaymentHandler)target).mCardInteractor.showProgressIndicator(false);
            ((CardPaymentHandler)target).mCardInteractor.onSavedCardRemoveFailed(message);
            return;

        case 3:
            ((AccountHandler)target).mAccountInteractor.showProgressIndicator(false);
            break;
        }
        ((AccountHandler)target).mAccountInteractor.onGetBanksRequestFailed("An error occurred while retrieving banks");
    }

    /**
     * Kind 3 expects a List and passes it on as the retrieved banks. Every other kind expects a
     * SaveCardResponse, which is cast but not otherwise read, and reports the saved card as
     * removed. A result of the wrong type throws ClassCastException.
     */
    @Override
    public final void onSuccess(Object result)
    {
        switch (kind)
        {
        default:
            result = (SaveCardResponse)result;
            ((CardPaymentHandler)target).mCardInteractor.showProgressIndicator(false);
            ((CardPaymentHandler)target).mCardInteractor.onSavedCardRemoveSuccessful();
            return;

        case 3:
            break;
        }
        result = (List)result;
        ((AccountHandler)target).mAccountInteractor.showProgressIndicator(false);
        ((AccountHandler)target).mAccountInteractor.onBanksListRetrieved(((List) (result)));
    }

    /**
     * Copies the whole InputStream into the file through a buffer requested from the ArrayPool
     * target with size 65536. Returns true only when the copy and the first close finish. An
     * IOException gives false and is logged at debug level under StreamEncoder when that tag is
     * loggable.
     */
    @Override
    public final boolean encodeToFile(Object data, File file, Options options)
    {
        InputStream input = (InputStream)data;
        byte[] buffer = (byte[])((ArrayPool)target).get(byte[].class, 65536);
        boolean success = false;
        OutputStream output = null;
        try
        {
            output = new FileOutputStream(file);
            int read;
            // read returns -1 at end of stream, and each chunk writes only the bytes actually
            // read; a short final read of 100 bytes writes 100, not the buffer's full length.
            while ((read = input.read(buffer)) != -1)
            {
                output.write(buffer, 0, read);
            }
            output.close();
            success = true;
        }
        catch (IOException e)
        {
            if (Log.isLoggable("StreamEncoder", 3))
            {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
            }
        }
        finally
        {
            // The finally block closes the stream again on failure paths and always returns the
            // buffer to the pool, so the buffer goes back even when writing throws.
            if (output != null)
            {
                try
                {
                    output.close();
                }
                catch (IOException ignored) { }
            }
            ((ArrayPool)target).put(buffer);
        }
        return success;
    }

    /**
     * The bundle is ignored; only o() is called on the target.
     */
    @Override
    public final void h(Bundle bundle)
    {
        ((com.google.android.gms.common.api.internal.g_2)target).o();
    }

    /**
     * Resets host state, then, if the session has expired at time l, marks it open and resets the
     * tracker. The pause time is always updated to l. beginSession runs whenever the open flag is
     * set, whether it was set just now or left set by checkForeground. The flag argument is not
     * read.
     */
    public final void startSession(long l, boolean flag)
    {
        ((MeasurementHost)target).checkInitialized();
        ((MeasurementHost)target).resetState();
        if (((MeasurementHost)target).sessionPrefs().isExpired(l))
        {
            ((MeasurementHost)target).sessionPrefs().sessionOpen.set(true);
            ((MeasurementHost)target).sessionTracker().resetSession();
        }
        ((MeasurementHost)target).sessionPrefs().lastPause.set(l);
        if (((MeasurementHost)target).sessionPrefs().sessionOpen.get())
        {
            beginSession(l);
        }
    }

    /**
     * Translates an integer code to a consent source before storing it: 0 and -20 give API, 30
     * gives INITIALIZATION, -10 gives MANIFEST, -30 gives TCF, and any other value gives UNSET.
     * For example, mapCode(task, -10) records MANIFEST. Target must be the consent EnumMap.
     */
    public final void mapCode(UserFetchTask userfetchtask, int i)
    {
        ConsentSource consentsource;
        switch (i)
        {
        default:
            consentsource = ConsentSource.UNSET;
            break;

        case 0:
            consentsource = ConsentSource.API;
            break;

        case -20:
            consentsource = ConsentSource.API;
            break;

        case 30:
            consentsource = ConsentSource.INITIALIZATION;
            break;

        case -10:
            consentsource = ConsentSource.MANIFEST;
            break;

        case -30:
            consentsource = ConsentSource.TCF;
            break;
        }
        ((EnumMap)target).put(userfetchtask, consentsource);
    }

    /**
     * Stores a source directly, replacing any earlier entry for the task.
     */
    public final void setStatus(UserFetchTask userfetchtask, ConsentSource consentsource)
    {
        ((EnumMap)target).put(userfetchtask, consentsource);
    }

    /**
     * Does nothing unless the service is enabled. Otherwise it records l as the last pause, logs
     * the elapsed-realtime clock, and derives the session id as l divided by 1000 with integer
     * division, so l = 5250 gives id 5. The id goes to the _sid user property, the session
     * preferences and an _s event. The open flag is then cleared, so startSession will not begin
     * another session until the flag is set again.
     */
    public final void beginSession(long l)
    {
        ((MeasurementHost)target).checkInitialized();
        if (((MeasurementService)((MeasurementHost)target).service).isEnabled())
        {
            ((MeasurementHost)target).sessionPrefs().lastPause.set(l);
            ((DefaultClock)((MeasurementHost)target).clock()).getClass();
            long l1 = SystemClock.elapsedRealtime();
            ((MeasurementHost)target).logger().verbose.logWithOne("Session started, time", Long.valueOf(l1));
            l1 = l / 1000L;
            ((MeasurementHost)target).eventService().setUserProperty("auto", "_sid", Long.valueOf(l1), l);
            ((MeasurementHost)target).sessionPrefs().sessionId.set(l1);
            ((MeasurementHost)target).sessionPrefs().sessionOpen.set(false);
            Bundle bundle = new Bundle();
            bundle.putLong("_sid", l1);
            ((MeasurementHost)target).eventService().logEvent("auto", "_s", bundle, l);
            String s = ((MeasurementHost)target).sessionPrefs().ffrValue.get();
            // An _ssr event carrying the stored ffr value is logged only when that value is
            // non-empty.
            if (!TextUtils.isEmpty(s))
            {
                Bundle bundle1 = new Bundle();
                bundle1.putString("_ffr", s);
                ((MeasurementHost)target).eventService().logEvent("auto", "_ssr", bundle1, l);
            }
        }
    }

    /**
     * When the session has expired at the current wall-clock time, marks it open. If the process
     * importance is 100, the foreground level, the session begins at once; otherwise the open flag
     * is left set for the next startSession.
     */
    public final void checkForeground()
    {
        ((MeasurementHost)target).checkInitialized();
        SessionPrefs prefs = ((MeasurementHost)target).sessionPrefs();
        ((DefaultClock)((MeasurementHost)target).clock()).getClass();
        if (prefs.isExpired(System.currentTimeMillis()))
        {
            ((MeasurementHost)target).sessionPrefs().sessionOpen.set(true);
            ActivityManager.RunningAppProcessInfo runningappprocessinfo = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(runningappprocessinfo);
            if (runningappprocessinfo.importance == 100)
            {
                ((MeasurementHost)target).logger().verbose.log("Detected application was in foreground");
                ((DefaultClock)((MeasurementHost)target).clock()).getClass();
                beginSession(System.currentTimeMillis());
                return;
            }
        }
    }

    /**
     * Kind 16 writes '1' and then the code of each task's source in enum order, using UNSET's code
     * for tasks with no entry; this is the layout parseConsent reads back. All other kinds use
     * Object's toString.
     */
    @Override
    public final String toString()
    {
        switch (kind)
        {
        default:
            return super.toString();

        case 16:
            StringBuilder stringbuilder = new StringBuilder("1");
            UserFetchTask auserfetchtask[] = UserFetchTask.values();
            int i = 0;
            while (i < auserfetchtask.length) 
            {
                UserFetchTask userfetchtask = auserfetchtask[i];
                ConsentSource consentsource = (ConsentSource)((EnumMap)target).get(userfetchtask);
                ConsentSource resolved = consentsource;
                if (consentsource == null)
                {
                    resolved = ConsentSource.UNSET;
                }
                stringbuilder.append(resolved.code);
                i++;
            }
            return stringbuilder.toString();
        }
    }

    /**
     * Picks a sink by level, then sends the message with its arguments. For WARN and ERROR,
     * firstVariant takes precedence over secondVariant, and with neither set the plain warn or
     * error sink is used. Levels other than VERBOSE, DEBUG, WARN and ERROR go to the general sink.
     */
    @Override
    public final void zza(zzs level, String message, List args, boolean firstVariant, boolean secondVariant)
    {
        LogSink sink;
        switch (level) {
            case VERBOSE:
                sink = ((LoggerHost) target).logger().verbose;
                break;
            case DEBUG:
                sink = ((LoggerHost) target).logger().debug;
                break;
            case WARN:
                if (firstVariant) {
                    sink = ((LoggerHost) target).logger().warnFirstVariant;
                } else if (!secondVariant) {
                    sink = ((LoggerHost) target).logger().warn;
                } else {
                    sink = ((LoggerHost) target).logger().warnSecondVariant;
                }
                break;
            case ERROR:
                if (firstVariant) {
                    sink = ((LoggerHost) target).logger().errorFirstVariant;
                } else if (!secondVariant) {
                    sink = ((LoggerHost) target).logger().error;
                } else {
                    sink = ((LoggerHost) target).logger().errorSecondVariant;
                }
                break;
            default:
                sink = ((LoggerHost) target).logger().general;
                break;
        }

        // One to three arguments use the matching call, with the two-argument call taking its
        // first argument before the message. Zero or more than three arguments log the message
        // alone.
        int size = args.size();
        switch (size)
        {
            case 1:
                sink.logWithOne(message, args.get(0));
                break;

            case 2:
                sink.logWithTwo(args.get(0), message, args.get(1));
                break;

            case 3:
                sink.logWithThree(message, args.get(0), args.get(1), args.get(2));
                break;

            default:
                sink.log(message);
                break;
        }
    }
}
