/*
 * Adapts one object to many unrelated callback interfaces, forwarding each call to a single
 * untyped target that the constructor stores. Each method casts the target to the type it needs,
 * so an instance only works for the callbacks that match the target it was built with. Only the
 * window-insets callback reads the kind code. The other methods ignore it and rely on the target's
 * type alone. The key methods synchronize on this instance, so id checks and key inserts share one
 * monitor. The session methods read and write the same SessionState prefs, so a
 * pending-new-session flag set by one call can be acted on by a later one.
 */
package app.delegate;

import android.app.ActivityManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.os.NetworkOnMainThreadException;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatImageView;

import com.quanoro.application.LauncherActivity;
import com.quanoro.application.activity.MainActivity;
import com.quanoro.application.activity.PlusActivity;
import com.quanoro.application.activity.SettingsActivity;
import com.quanoro.tvsearch.R;
import com.google.android.gms.internal.measurement.b1_2;
import com.google.android.gms.internal.measurement.h3_2;
import com.google.android.gms.internal.measurement.j3_2;
import com.google.android.gms.internal.measurement.r0_2;
import com.google.android.gms.internal.measurement.r7_2;
import com.google.android.gms.internal.measurement.s7_2;
import com.google.android.gms.internal.measurement.u9;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.navigation.NavigationView;
import com.google.crypto.tink.shaded.protobuf.y_2;

import random.RandomSource;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

import viewcompat.WindowInsetsCompat;
import viewcompat.ViewCompat;
import viewcompat.ViewCompatLayout;
import viewcompat.ViewCompatHelper;
import viewcompat.CompatProvider;
import viewcompat.InsetsImpl;

import keyset.KeyTemplate;
import keyset.KeysetTemplate;
import keyset.KeysetManager;
import keyset.KeyData;
import keyset.KeysetProto;
import keyset.OutputPrefixType;

import analytics.AppMeasurement;
import analytics.EventLogger;
import analytics.ServiceHandler;
import analytics.SessionState;
import analytics.ServiceConnection;
import analytics.SessionTracker;
import analytics.ServiceHolder;
import analytics.FlagsConfig;
import analytics.EventSender;
import analytics.MeasurementLog;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

import accessibility.AccessibilityCommand;
import api.ApiConnectionCallbacks;
import api.ApiConnectionFailedListener;
import binding.ActivityBinding;
import checks.ChecksKt;
import collection.CompactMap;
import common.ClientConnectionListener;
import common.ConnectionFailureListener;
import common.QrEncoder;
import common.RemoteClient;
import common.ServiceBindingCallback;
import app.compat.CompatUtils;
import encoding.EncodingException;
import graphics.EdgeInsets;
import keys.KeyHandle;
import keys.KeyRegistry;
import listeners.MeasurementEventListener;
import matrix.BitGrid;
import menu.MenuCallback;
import menu.MenuModel;
import navigation.NavigationItemListener;
import navigation.NavigationPresenter;
import navigation.ScrimInsetsLayout;
import navmenu.ItemSelectedListener;
import network.HandlerExecutor;
import network.Request;
import network.Response;
import prefs.AppPreferences;
import reporting.ErrorEventReporter;
import runner.TaskRunnable;
import sheet.SheetDialog;
import status.ConnectionStatus;
import swipe.DismissListener;
import taskutil.TaskUtils;
import tasks.PendingTask;
import tasks.TaskContinuation;
import util.ObjectUtils;

/**
 * Shared callback adapter; {@code kind} selects which behaviour the shared callbacks use.
 */
public final class MultiDelegate
        implements Dispatcher,
        ClientConnectionListener,
        ServiceBindingCallback,
        ConnectionFailureListener,
        ServiceHandler,
        TaskContinuation,
        CompatProvider,
        AccessibilityCommand,
        ErrorEventReporter,
        MenuCallback {

    /**
     * Selects the branch in onApplyWindowInsets: 15 for an AppBarLayout target, 16 for a
     * CollapsingToolbarLayout target, and any other value for the navigation branch. The typed
     * constructors set 2, 10, 18 or 24.
     */
    public int kind;

    /**
     * Every method casts this to its own expected type, so calling a method whose type does not
     * match the target throws ClassCastException.
     */
    public Object target;

    /**
     * Stores both values without checks; the caller must pair the kind with a target of the
     * matching type.
     */
    public MultiDelegate(final int kind, final Object object) {
        this.kind = kind;
        this.target = object;
    }

    /**
     * Intentionally a no-op; menu mode changes need no forwarding.
     */
    @Override
    public final void onMenuModeChange(MenuModel menu) {}

    /**
     * Returns the NavigationView listener's answer, or false when no listener is set, so the item
     * is then not reported as handled.
     */
    @Override
    public final boolean onMenuItemSelected(MenuModel menu, MenuItem item) {
        final NavigationView.OnNavigationItemSelectedListener listener = ((NavigationView) target).listener;
        if (listener != null) {
            return ((NavigationItemListener) listener).onNavigationItemSelected(item);
        }
        return false;
    }

    @Override
    public final void onConnectionSuspended(int cause) {
        ((ApiConnectionCallbacks) target).onConnectionSuspended(cause);
    }

    @Override
    public final void onConnected() {
        ((ApiConnectionCallbacks) target).onConnected();
    }

    /**
     * Only status code 0 counts as success. On success it asks the client for its remote service
     * with the client's own scopes. On failure the status goes to the client's failure listener,
     * and it is dropped when no listener is set.
     */
    @Override
    public final void onReportServiceBinding(ConnectionStatus result) {
        boolean success = false;
        if (result.statusCode == 0) {
            success = true;
        }
        if (success) {
            RemoteClient client = (RemoteClient) target;
            client.getRemoteService(null, client.getScopes());
            return;
        }
        ConnectionFailureListener failureListener = ((RemoteClient) target).failureListener;
        if (failureListener != null) {
            failureListener.onConnectionFailed(result);
        }
    }

    /**
     * postResponse casts the target to Executor, and this constructor stores the handler in that
     * wrapped form.
     */
    public MultiDelegate(Handler handler) {
        this.kind = 2;
        this.target = new HandlerExecutor(handler);
    }

    /**
     * Each value is clamped into the range 0 to 1, so r becomes 0.1 and s becomes 0.6. Setting p
     * to 0 selects the direction rule in perform.
     */
    public MultiDelegate(SwipeDismissBehavior behavior) {
        this.kind = 24;
        this.target = behavior;
        behavior.r = Math.min(Math.max(0.0f, 0.1f), 1.0f);
        behavior.s = Math.min(Math.max(0.0f, 0.6f), 1.0f);
        behavior.p = 0;
    }

    public MultiDelegate(MaterialButtonToggleGroup group) {
        this(18, group);
    }

    public MultiDelegate(ServiceConnection connection) {
        this.kind = 10;
        h3_2.j(connection);
        this.target = connection;
    }

    @Override
    public final void onConnectionFailed(ConnectionStatus result) {
        ((ApiConnectionFailedListener) target).onConnectionFailed(result);
    }

    /**
     * Acts only when the target's w check accepts the view, and then returns true. The view is
     * moved by its full width and made fully transparent, and then the dismiss listener is told.
     * Otherwise nothing changes and the method returns false.
     */
    @Override
    public final boolean perform(final View value) {
        if (((SwipeDismissBehavior) target).w(value)) {
            final WeakHashMap weakHashMap = ViewCompatHelper.animatorMap;
            boolean dismissToStart = false;
            // Layout direction 1 is View.LAYOUT_DIRECTION_RTL.
            boolean isRtl = ViewCompatLayout.getLayoutDirection(value) == 1;
            final int p = ((SwipeDismissBehavior) target).p;
            // The view moves toward the start when p is 0 under RTL or p is 1 under LTR, and
            // toward the end in every other case. For example, with p 0, LTR and a width of 300,
            // the view is offset by +300.
            if ((p == 0 && isRtl) || (p == 1 && !isRtl)) {
                dismissToStart = true;
            }
            final int width = value.getWidth();
            value.offsetLeftAndRight(dismissToStart ? -width : width);
            value.setAlpha(0.0f);
            final DismissListener listener = ((SwipeDismissBehavior) target).m;
            if (listener != null) {
                listener.onDismiss(value);
            }
            return true;
        }
        return false;
    }

    /**
     * A non-empty origin string is rejected with an exception. Only a null or empty origin logs
     * the "_err" event, under origin "auto" and stamped with the current wall-clock time.
     */
    @Override
    public final void logErrorEvent(final String s, final Bundle bundle) {
        if (!TextUtils.isEmpty((CharSequence) s)) {
            ((EventSender) target).getClass();
            throw new IllegalStateException("Unexpected call on client side");
        }
        EventSender sender = (EventSender) target;
        ((AppMeasurement) sender.app).clock.getClass();
        sender.logEventInternal("auto", "_err", bundle, true, true, System.currentTimeMillis());
    }

    /**
     * The raw statics object from the provider factory is wrapped by CompatUtils.createProxy,
     * typed to the boundary interface, before it is returned.
     */
    @Override
    public final StaticsBoundaryInterface getStatics() {
        return (StaticsBoundaryInterface) CompatUtils.createProxy(
                StaticsBoundaryInterface.class,
                ((WebViewProviderFactoryBoundaryInterface) this.target).getStatics());
    }

    @Override
    public final WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
        return (WebkitToCompatConverterBoundaryInterface) CompatUtils.createProxy(
                WebkitToCompatConverterBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface) this.target)
                        .getWebkitToCompatConverter());
    }

    /**
     * Unlike the two methods above, this value is returned as is, with no proxy.
     */
    @Override
    public final String[] getSupportedFeatures2() {
        return ((WebViewProviderFactoryBoundaryInterface) target).getSupportedFeatures();
    }

    /**
     * Builds key data from the template through KeyRegistry and passes it to newKey, which gives
     * it an id that is unused in the keyset. The result is then appended to the keyset held by the
     * KeysetManager target. Because of the shared monitor, no other key call can add the same id
     * between the check and the insert.
     */
    public final synchronized void addKey(final KeysetTemplate keysetTemplate) throws GeneralSecurityException {
        KeyData key;
        synchronized (this) {
            key = newKey(KeyRegistry.newKeyData(keysetTemplate), keysetTemplate.getOutputPrefixType());
        }
        y_2 builder = (KeysetManager) target;
        builder.h();
        KeysetProto.addKey((KeysetProto) builder.m, key);
    }

    /**
     * The task argument is not read. The target collection is copied into a fresh list at call
     * time, so later changes to the target do not reach the list passed to TaskUtils.combine.
     */
    @Override
    public final Object then(final PendingTask task) {
        final ArrayList list = new ArrayList();
        list.addAll((Collection) this.target);
        return TaskUtils.combine(list);
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(final View view, final WindowInsetsCompat insets) {
        final InsetsImpl impl = insets.impl;
        switch (this.kind) {
            // The insets are remembered only when the app bar fits system windows; otherwise null
            // is remembered. Layout is requested only when that remembered value changes. The
            // insets are returned unconsumed, so child views still receive them.
            case 15: {
                final AppBarLayout appBarLayout = (AppBarLayout) this.target;
                final WeakHashMap weakHashMap = ViewCompatHelper.animatorMap;
                WindowInsetsCompat applied = null;
                if (ViewCompat.getFitsSystemWindows(appBarLayout)) {
                    applied = insets;
                }
                if (!ObjectUtils.equals(appBarLayout.r, applied)) {
                    appBarLayout.r = applied;
                    // Drawing stays enabled only when G is non-null and the top inset is positive.
                    appBarLayout.setWillNotDraw(!(appBarLayout.G != null && appBarLayout.getTopInset() > 0));
                    appBarLayout.requestLayout();
                }
                return insets;
            }
            // Remembers the insets, or null, by the same rule as case 15. Unlike that case, it
            // returns them consumed, so children see no system window insets.
            case 16: {
                final CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) this.target;
                final WeakHashMap weakHashMap = ViewCompatHelper.animatorMap;
                WindowInsetsCompat applied = insets;
                if (!ViewCompat.getFitsSystemWindows(collapsingToolbarLayout)) {
                    applied = null;
                }
                if (!ObjectUtils.equals(collapsingToolbarLayout.L, applied)) {
                    collapsingToolbarLayout.L = applied;
                    collapsingToolbarLayout.requestLayout();
                }
                return impl.consumeSystemWindowInsets();
            }
            default: {
                final ScrimInsetsLayout layout = (ScrimInsetsLayout) this.target;
                // The rectangle is allocated on first use and then reused for later insets.
                if (layout.insets == null) {
                    layout.insets = new Rect();
                }
                ((ScrimInsetsLayout) this.target).insets.set(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                        insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
                final NavigationPresenter presenter = ((NavigationView) (ScrimInsetsLayout) this.target).t;
                final int top = insets.getSystemWindowInsetTop();
                // Top padding is recomputed only when the top inset actually changes, which avoids
                // relayout on repeated identical insets.
                if (presenter.paddingTopDefault != top) {
                    presenter.paddingTopDefault = top;
                    presenter.updateTopPadding();
                }
                // The menu keeps its current top padding, loses any horizontal padding, and takes
                // the bottom inset as bottom padding so the last items clear the navigation bar.
                presenter.menuView.setPadding(0, presenter.menuView.getPaddingTop(), 0, insets.getSystemWindowInsetBottom());
                // The header receives the full, unconsumed insets so it can pad itself.
                ViewCompatHelper.dispatchApplyWindowInsets(presenter.headerLayout, insets);
                ((ScrimInsetsLayout) this.target).setWillNotDraw(impl.getSystemWindowInsets().equals(EdgeInsets.NONE)
                        || ((ScrimInsetsLayout) this.target).insetForeground == null);
                ((ScrimInsetsLayout) this.target).postInvalidateOnAnimation();
                return impl.consumeSystemWindowInsets();
            }
        }
    }

    /**
     * Picks an id that is unused in the current keyset and rejects UNKNOWN_PREFIX. It then builds
     * KeyData with the key material from the template, that id, the enabled status and the given
     * prefix type. Because the prefix check runs after the id is drawn, a rejected call leaves the
     * keyset unchanged.
     */
    public final KeyData newKey(final KeyTemplate keyTemplate, final OutputPrefixType outputPrefixType) throws GeneralSecurityException {
        synchronized (this) {
            int keyId;
            synchronized (this) {
                // draw random non-zero 31-bit ids until one is not yet used in the keyset
                do {
                    final int randomState = RandomSource.state;
                    final SecureRandom secureRandom = new SecureRandom();
                    final byte[] b = new byte[4];
                    // The top byte is masked to 7 bits, so the id is a non-negative 31-bit value,
                    // and zero is redrawn. For example, the bytes 0x80 0x00 0x00 0x01 give 0 << 24
                    // | 0 | 0 | 1 = 1.
                    for (keyId = 0; keyId == 0; keyId = (b[0] & Byte.MAX_VALUE) << 24 | (b[1] & 255) << 16 | (b[2] & 255) << 8 | (b[3] & 255)) {
                        secureRandom.nextBytes(b);
                    }
                } while (hasKeyId(keyId));
            }
            if (outputPrefixType == OutputPrefixType.UNKNOWN_PREFIX) {
                throw new GeneralSecurityException("unknown output prefix type");
            }
            final y_2 builder = KeyData.newBuilder();
            builder.h();
            KeyData.setKeyData((KeyData) builder.m, keyTemplate);
            builder.h();
            KeyData.setKeyId((KeyData) builder.m, keyId);
            builder.h();
            KeyData.setEnabledStatus((KeyData) builder.m);
            builder.h();
            KeyData.setOutputPrefixType((KeyData) builder.m, outputPrefixType);
            return (KeyData) builder.c();
        }
    }

    /**
     * Builds the handle from the manager's current keyset, so keys added afterwards are not
     * included.
     */
    public final synchronized KeyHandle getKeysetHandle() throws GeneralSecurityException {
        return KeyHandle.fromKeyset((KeysetProto) ((KeysetManager) this.target).c());
    }

    /**
     * Linear scan over the current keys. It holds the same monitor as newKey and addKey, so the
     * key list cannot change during the scan through those methods.
     */
    public final synchronized boolean hasKeyId(final int n) {
        final Iterator iterator = Collections.unmodifiableList(((KeysetProto) ((KeysetManager) this.target).m).getKeyList()).iterator();
        while (iterator.hasNext()) {
            if (((KeyData) iterator.next()).getKeyId() == n) {
                return true;
            }
        }
        return false;
    }

    /**
     * The delivered flag is set under the request's own lock before anything is posted, so code
     * that checks the flag under that lock sees it as soon as delivery has begun. The response and
     * runnable then run on the target executor instead of the calling thread.
     */
    public final void postResponse(final Request request, final Response response, final androidx.appcompat.widget.j_2 runnable) {
        synchronized (request.lock) {
            request.responseDelivered = true;
        }
        request.addMarker("post-response");
        ((Executor) this.target).execute(new TaskRunnable(request, response, runnable, 3, 0));
    }

    /**
     * Registers each listener at most once, comparing with equals against the first element of
     * each stored pair. A duplicate only logs a warning.
     */
    public final void registerListener(final MeasurementEventListener listener) {
        final com.google.android.gms.internal.measurement.f1_2 client = (com.google.android.gms.internal.measurement.f1_2) this.target;
        client.getClass();
        b1_2 wrapper;
        // The check and the add happen under one lock on the list, so two concurrent calls cannot
        // both add the same listener.
        synchronized (client.e) {
            for (int i = 0; i < client.e.size(); ++i) {
                if (listener.equals(((Pair) client.e.get(i)).first)) {
                    Log.w(client.a, "OnEventListener already registered.");
                    return;
                }
            }
            wrapper = new b1_2(listener);
            client.e.add(new Pair(listener, wrapper));
        }
        // When h is null, or when the direct call throws one of the listed exceptions, control
        // falls through to the b call below with the same wrapper.
        if (client.h != null) {
            try {
                client.h.registerOnMeasurementEventListener(wrapper);
                return;
            } catch (RemoteException | BadParcelableException | IllegalArgumentException | IllegalStateException | NetworkOnMainThreadException | NullPointerException | SecurityException | UnsupportedOperationException ex) {
                Log.w(client.a, "Failed to register event listener on calling thread. Trying again on the dynamite thread.");
            }
        }
        client.b(new r0_2(client, wrapper, 2));
    }

    /**
     * A null drawable is ignored, so the current icon stays.
     */
    public final void setFabDrawable(final Drawable drawable) {
        if (drawable != null) {
            FloatingActionButton.b((FloatingActionButton) this.target, drawable);
        }
    }

    /**
     * Reads every row as a pair, column 0 as key and column 1 as value. A later row with a
     * duplicate key overwrites an earlier one.
     */
    public final Object queryAsMap() {
        final j3_2 loader = (j3_2) this.target;
        final Cursor query = loader.a.query(loader.b, j3_2.i, (String) null, (String[]) null, (String) null);
        // A null cursor or zero rows yields the shared immutable empty map, so callers must not
        // modify the result in those cases.
        if (query == null) {
            return Collections.emptyMap();
        }
        try {
            final int count = query.getCount();
            if (count == 0) {
                return Collections.emptyMap();
            }
            Map value;
            // Up to 256 rows use the compact map. Larger results use a HashMap with load factor
            // 1.0 and capacity equal to the row count, so 300 rows fit without rehashing.
            if (count <= 256) {
                value = new CompactMap(count);
            }
            else {
                value = new HashMap(count, 1.0f);
            }
            while (query.moveToNext()) {
                value.put(query.getString(0), query.getString(1));
            }
            return value;
        }
        finally {
            // The cursor is closed even when reading a row throws.
            query.close();
        }
    }

    /**
     * Maps the level to a logger: 1 is debug, 2 is the error family, 4 is verbose, 5 is the warn
     * family, and any other level, 3 included, is info. Within the error and warn families,
     * monitored picks the monitored logger. Otherwise allowMonitoring false picks the
     * not-monitored logger and true picks the plain one. For example, level 5 with monitored false
     * and allowMonitoring true logs to warn.
     */
    public final void logInternal(final int level, final String message, final List list, final boolean monitored, final boolean allowMonitoring) {
        final int levelIndex = level - 1;
        EventLogger logger;
        if (levelIndex != 0) {
            if (levelIndex != 1) {
                if (levelIndex != 3) {
                    if (levelIndex != 4) {
                        final MeasurementLog log = ((AppMeasurement) ((ServiceHolder) this.target).app).log;
                        AppMeasurement.checkLog(log);
                        logger = log.info;
                    }
                    else {
                        final AppMeasurement appMeasurement = (AppMeasurement) ((ServiceHolder) this.target).app;
                        if (monitored) {
                            final MeasurementLog log = appMeasurement.log;
                            AppMeasurement.checkLog(log);
                            logger = log.warnMonitored;
                        }
                        else if (!allowMonitoring) {
                            final MeasurementLog log = appMeasurement.log;
                            AppMeasurement.checkLog(log);
                            logger = log.warnNotMonitored;
                        }
                        else {
                            final MeasurementLog log = appMeasurement.log;
                            AppMeasurement.checkLog(log);
                            logger = log.warn;
                        }
                    }
                }
                else {
                    final MeasurementLog log = ((AppMeasurement) ((ServiceHolder) this.target).app).log;
                    AppMeasurement.checkLog(log);
                    logger = log.verbose;
                }
            }
            else {
                final AppMeasurement appMeasurement2 = (AppMeasurement) ((ServiceHolder) this.target).app;
                if (monitored) {
                    final MeasurementLog log = appMeasurement2.log;
                    AppMeasurement.checkLog(log);
                    logger = log.errorMonitored;
                }
                else if (!allowMonitoring) {
                    final MeasurementLog log = appMeasurement2.log;
                    AppMeasurement.checkLog(log);
                    logger = log.errorNotMonitored;
                }
                else {
                    final MeasurementLog log = appMeasurement2.log;
                    AppMeasurement.checkLog(log);
                    logger = log.error;
                }
            }
        }
        else {
            final MeasurementLog log = ((AppMeasurement) ((ServiceHolder) this.target).app).log;
            AppMeasurement.checkLog(log);
            logger = log.debug;
        }
        // Only 1 to 3 arguments are forwarded. An empty list, or one with more than 3 entries,
        // logs the bare message and drops the arguments.
        final int size = list.size();
        if (size != 1) {
            if (size != 2) {
                if (size != 3) {
                    logger.message(message);
                    return;
                }
                logger.messageWithThreeArgs(message, list.get(0), list.get(1), list.get(2));
                return;
            }
            else {
                // This overload takes the message last, unlike the one- and three-argument calls.
                logger.messageWithTwoArgs(list.get(0), list.get(1), message);
            }
        }
        else {
            logger.messageWithArg(message, list.get(0));
        }
    }

    /**
     * Must run on the worker thread. When the session has timed out at the current time it marks a
     * new session as pending. It starts that session at once only if the process importance is
     * 100, which is RunningAppProcessInfo.IMPORTANCE_FOREGROUND. Otherwise the pending flag stays
     * set for a later onForeground call.
     */
    public final void checkForeground() {
        ((SessionTracker) target).checkWorkerThread();
        final SessionState state = ((AppMeasurement) ((SessionTracker) target).app).prefs;
        AppMeasurement.checkPrefs(state);
        ((AppMeasurement) ((SessionTracker) target).app).clock.getClass();
        if (state.isSessionTimedOut(System.currentTimeMillis())) {
            final SessionState pendingState = ((AppMeasurement) ((SessionTracker) target).app).prefs;
            AppMeasurement.checkPrefs(pendingState);
            pendingState.pendingNewSession.set(true);
            final ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(processInfo);
            if (processInfo.importance == 100) {
                final MeasurementLog log = ((AppMeasurement) ((SessionTracker) target).app).log;
                AppMeasurement.checkLog(log);
                log.verbose.message("Detected application was in foreground");
                ((AppMeasurement) ((SessionTracker) target).app).clock.getClass();
                startSession(false, System.currentTimeMillis());
            }
        }
    }

    /**
     * After a timeout it marks a new session as pending and, when the reset flag is on, resets the
     * session reporter. It always records the event time. It then starts a session if one is
     * pending, whether from this call or from an earlier one such as checkForeground.
     */
    public final void onForeground(final boolean inBackground, final long timeMillis) {
        ((SessionTracker) target).checkWorkerThread();
        ((SessionTracker) target).checkInitialized();
        final SessionState state = ((AppMeasurement) ((SessionTracker) target).app).prefs;
        AppMeasurement.checkPrefs(state);
        if (state.isSessionTimedOut(timeMillis)) {
            final SessionState pendingState = ((AppMeasurement) ((SessionTracker) target).app).prefs;
            AppMeasurement.checkPrefs(pendingState);
            pendingState.pendingNewSession.set(true);
            u9.c();
            if (((AppMeasurement) ((SessionTracker) target).app).config.isFlagEnabled((String) null, FlagsConfig.SESSION_RESET)) {
                ((AppMeasurement) ((SessionTracker) target).app).getSessionReporter().resetSession();
            }
        }
        final SessionState timeState = ((AppMeasurement) ((SessionTracker) target).app).prefs;
        AppMeasurement.checkPrefs(timeState);
        timeState.lastEventTime.store(timeMillis);
        final SessionState flagState = ((AppMeasurement) ((SessionTracker) target).app).prefs;
        AppMeasurement.checkPrefs(flagState);
        if (flagState.pendingNewSession.get()) {
            startSession(inBackground, timeMillis);
        }
    }

    /**
     * Returns early when measurement is disabled, leaving the pending flag and stored times
     * untouched.
     */
    public final void startSession(final boolean inBackground, final long timeMillis) {
        ((SessionTracker) target).checkWorkerThread();
        if (!((AppMeasurement) ((SessionTracker) target).app).isEnabled()) {
            return;
        }
        final SessionState timeState = ((AppMeasurement) ((SessionTracker) target).app).prefs;
        AppMeasurement.checkPrefs(timeState);
        timeState.lastEventTime.store(timeMillis);
        ((AppMeasurement) ((SessionTracker) target).app).clock.getClass();
        // The elapsed realtime is only logged; the session id comes from the wall-clock time
        // instead.
        final long elapsedRealtime = SystemClock.elapsedRealtime();
        final MeasurementLog log = ((AppMeasurement) ((SessionTracker) target).app).log;
        AppMeasurement.checkLog(log);
        final Long elapsed = elapsedRealtime;
        log.verbose.messageWithArg("Session started, time", elapsed);
        // The session id is the event time in whole seconds, truncated; for example, 5999 ms gives
        // id 5.
        final Long value = timeMillis / 1000L;
        final EventSender propertySender = ((AppMeasurement) ((SessionTracker) target).app).eventSender;
        AppMeasurement.checkEventSender(propertySender);
        propertySender.setUserProperty(timeMillis, value, "auto", "_sid");
        final SessionState idState = ((AppMeasurement) ((SessionTracker) target).app).prefs;
        AppMeasurement.checkPrefs(idState);
        // The same id is set as the "_sid" user property, stored in prefs and sent in the "_s"
        // event, so all three agree.
        idState.sessionId.store((long) value);
        final SessionState flagState = ((AppMeasurement) ((SessionTracker) target).app).prefs;
        AppMeasurement.checkPrefs(flagState);
        // The pending flag is cleared before the session event is logged, so later onForeground
        // calls do not start another session until a new timeout sets it again.
        flagState.pendingNewSession.set(false);
        final Bundle bundle = new Bundle();
        bundle.putLong("_sid", (long) value);
        // "_aib" is added only when the flag is enabled and the session started in the background.
        // Otherwise the parameter is omitted rather than sent as 0.
        if (((AppMeasurement) ((SessionTracker) target).app).config.isFlagEnabled((String) null, FlagsConfig.APP_IN_BACKGROUND_PARAM) && inBackground) {
            bundle.putLong("_aib", 1L);
        }
        final EventSender sessionSender = ((AppMeasurement) ((SessionTracker) target).app).eventSender;
        AppMeasurement.checkEventSender(sessionSender);
        sessionSender.logEvent(timeMillis, bundle, "auto", "_s");
        ((s7_2) r7_2.m.l.a()).getClass();
        if (((AppMeasurement) ((SessionTracker) target).app).config.isFlagEnabled((String) null, FlagsConfig.SESSION_REFERRER)) {
            final SessionState referrerState = ((AppMeasurement) ((SessionTracker) target).app).prefs;
            AppMeasurement.checkPrefs(referrerState);
            final String referrer = referrerState.firstReferrer.read();
            // The "_ssr" event is sent only when a first referrer has been stored, and only while
            // the referrer flag is on.
            if (!TextUtils.isEmpty((CharSequence) referrer)) {
                final Bundle bundle2 = new Bundle();
                bundle2.putString("_ffr", referrer);
                final EventSender referrerSender = ((AppMeasurement) ((SessionTracker) target).app).eventSender;
                AppMeasurement.checkEventSender(referrerSender);
                referrerSender.logEvent(timeMillis, bundle2, "auto", "_ssr");
            }
        }
    }
}
