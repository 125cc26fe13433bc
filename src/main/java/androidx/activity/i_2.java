package androidx.activity;

import android.graphics.PointF;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.x1;

import actionbar.PanelHost;

import auth.TokenSource;

import autoscroll.AutoScroller;
import autoscroll.ScrollAnimation;
import autoscroll.ScrollHelper;

import callbacks.FetchCallback;

import checks.ChecksKt;

import com.quanoro.application.ui.CursorLayout;
import com.google.android.gms.internal.measurement.o9;
import com.google.android.gms.internal.measurement.p9;
import com.google.android.gms.internal.measurement.va;
import com.google.android.gms.oss.licenses.OssLicensesActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.perf.metrics.AppStartTrace;

import config.CachedConfig;
import config.ConfigFetcher;

import drag.DragHelper;

import drawable.AnimatedDrawable;

import fragments.BindHandler;
import fragments.GroupHost;
import fragments.ItemHandler;

import guards.Guards;

import java.util.Date;
import java.util.WeakHashMap;
import java.util.concurrent.ScheduledExecutorService;

import licenses.ActivityHolder;

import logging.Logger;

import measurement.AppMeasurement;
import measurement.BackgroundTask;
import measurement.EventSender;
import measurement.FlagsConfig;
import measurement.LoggerHelper;
import measurement.SessionState;
import measurement.SessionTracker;
import measurement.Uploader;

import menu.UpdatableMenu;

import sheet.SettleTask;

import taskutil.TaskCombiner;

import tasks.EventListener;
import tasks.Holder;
import tasks.Task;

import threading.ThreadHolder;

import viewsupport.ViewCompat;
import viewsupport.ViewCompatHelper;

/**
 * Each instance runs the action chosen by l against m. m must have the type that case casts to, or
 * run() throws ClassCastException.
 */
public final class i_2 implements Runnable {
    public final int l;
    public final Object m;

    public i_2(int kind, Object target) {
        l = kind;
        m = target;
    }

    @Override
    public final void run() {
        int type = l;
        boolean finished = true;
        switch (type) {
        case 0:
            try {
                m_2.i((m_2) m);
            } catch (IllegalStateException e) {
                // Only these exact messages are ignored. The same exception type with any other
                // message, and any other exception, is rethrown.
                if (!TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                    throw e;
                }
            } catch (NullPointerException e) {
                if (!TextUtils.equals(
                        e.getMessage(),
                        "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                    throw e;
                }
            }
            break;
        case 1: {
            PanelHost panelHost = (PanelHost) m;
            Window.Callback callback = panelHost.windowCallback;
            Menu panelMenu = panelHost.ensureMenu();
            UpdatableMenu updatableMenu;
            if (panelMenu instanceof UpdatableMenu) {
                updatableMenu = (UpdatableMenu) panelMenu;
            } else {
                updatableMenu = null;
            }

            if (updatableMenu != null) {
                updatableMenu.beginUpdate();
            }

            try {
                panelMenu.clear();
                // Both callbacks must return true to keep the menu; otherwise it is cleared again
                // so no partly built menu stays. The break still runs the finally block, so
                // endUpdate always pairs with beginUpdate.
                if (callback.onCreatePanelMenu(0, panelMenu) && callback.onPreparePanel(0, null, panelMenu)) {
                    break;
                }

                panelMenu.clear();
            } finally {
                if (updatableMenu != null) {
                    updatableMenu.endUpdate();
                }

            }
            break;
        }
        case 2: {
            AnimatedDrawable animatedDrawable = (AnimatedDrawable) m;
            // The drawable is invalidated after the flag changes so that it is redrawn with the
            // new running state.
            animatedDrawable.setRunning(true);
            animatedDrawable.invalidateSelf();
            break;
        }
        case 3: {
            x1 widget = (x1) m;
            widget.w = null;
            widget.drawableStateChanged();
            break;
        }
        case 4: {
            ActionMenuView menuView = ((Toolbar) m).l;
            // Either the menu view or its presenter may be absent, and the call is then skipped.
            if (menuView != null) {
                androidx.appcompat.widget.n_2 presenter = menuView.E;
                if (presenter != null) {
                    presenter.o();
                }
            }
            break;
        }
        case 5: {
            AutoScroller scroller = (AutoScroller) m;
            if (scroller.active) {
                // On the first frame after a start request the animation is restarted with no end
                // time and its velocity reset to 0.5.
                if (scroller.startPending) {
                    scroller.startPending = false;
                    ScrollAnimation startAnimation = scroller.animation;
                    startAnimation.getClass();
                    long startTime = startAnimation.startTime = AnimationUtils.currentAnimationTimeMillis();
                    startAnimation.endTime = -1L;
                    startAnimation.lastTime = startTime;
                    startAnimation.currentVelocity = 0.5F;
                }

                ScrollAnimation animation = scroller.animation;
                // The animation counts as running while no end time is set, or until duration ms
                // past endTime. Otherwise finished stays true and the scroller goes inactive.
                if (animation.endTime <= 0L
                        || AnimationUtils.currentAnimationTimeMillis() <= animation.endTime + animation.duration) {
                    finished = false;
                }

                if (finished || !scroller.canScroll()) {
                    scroller.active = false;
                    break;
                }

                if (scroller.touchCancelPending) {
                    scroller.touchCancelPending = false;
                    long eventTime = SystemClock.uptimeMillis();
                    // Action 3 is ACTION_CANCEL. It is sent once per start, so the view drops its
                    // current touch gesture before it is scrolled from code.
                    MotionEvent cancelEvent = MotionEvent.obtain(eventTime, eventTime, 3, 0.0F, 0.0F, 0);
                    scroller.view.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }

                // lastTime is nonzero once the start block above has run, so zero here means the
                // animation was never started.
                if (animation.lastTime == 0L) {
                    throw new RuntimeException("Cannot compute scroll delta before calling start()");
                }

                long now = AnimationUtils.currentAnimationTimeMillis();
                float value = animation.interpolate(now);
                long elapsed = now - animation.lastTime;
                animation.lastTime = now;
                // 4v - 4v² is 0 at v = 0 and v = 1 and peaks at v = 0.5. With v = 0.5, 16 ms
                // elapsed and scale 2, delta = (int)(16 × 1 × 2) = 32.
                int delta = (int) (elapsed * (value * 4.0F + -4.0F * value * value) * animation.scale);
                ScrollHelper.scrollBy(scroller.scrollTarget, delta);
                View scrollView = scroller.view;
                WeakHashMap viewMap = ViewCompatHelper.viewMap;
                // The task reposts itself every animation frame. The chain ends only when the
                // animation finishes or canScroll() fails, and both of those clear active.
                ViewCompat.postOnAnimation(scrollView, this);
            }
            break;
        }
        case 6:
            ((DragHelper) m).cancel(0);
            break;
        case 7:
            Guards.checkNotNull(m);
            SystemClock.uptimeMillis();
            throw null;
        case 8:
            ((androidx.leanback.widget.o_2) m).B0();
            break;
        case 9: {
            Object pendingValue;
            synchronized (((androidx.lifecycle.y_2) m).a) {
                // The value is swapped out while the lock is held and passed on after it is
                // released, so that call runs without holding the lock.
                pendingValue = ((androidx.lifecycle.y_2) m).f;
                ((androidx.lifecycle.y_2) m).f = androidx.lifecycle.y_2.k;
            }

            ((androidx.lifecycle.y_2) m).i(pendingValue);
            break;
        }
        case 10:
            ((ItemHandler) m).clear();
            break;
        case 11: {
            GroupHost groupHost = (GroupHost) m;
            ViewGroup rootView = groupHost.rootView;
            rootView.focusableViewAvailable(rootView);
            break;
        }
        default: {
            // Every l without its own case lands here, including 12 and any value above 21.
            ConfigFetcher fetcher = (ConfigFetcher) m;
            if (fetcher.isEnabled()) {
                CachedConfig cached = fetcher.store.read();
                fetcher.clock.getClass();
                long currentTimeMillis = System.currentTimeMillis();
                // Before expiresAt only retry() is called. After it, id and token are fetched, and
                // the callback runs once both tasks complete.
                if (new Date(currentTimeMillis).before(cached.expiresAt)) {
                    fetcher.retry();
                } else {
                    TokenSource source = (TokenSource) fetcher.source;
                    Task idTask = source.fetchId();
                    Task tokenTask = source.fetchToken();
                    Task bothTasks = TaskCombiner.whenAll(idTask, tokenTask);
                    FetchCallback callback = new FetchCallback(fetcher, idTask, tokenTask, 6);
                    ScheduledExecutorService executor = fetcher.executor;
                    Task continuation = bothTasks.continueWith(executor, callback);
                    TaskCombiner.whenAll(continuation).addListener(executor,
                            new androidx.fragment.app.f_2(fetcher, 7, continuation));
                }
            }
            break;
        }
        case 13:
            ((BindHandler) m).flush();
            break;
        case 14: {
            CursorLayout cursor = (CursorLayout) m;
            if (cursor.getHandler() != null) {
                // Any pending hide is cancelled on every step. It is posted again only once the
                // cursor is idle.
                cursor.getHandler().removeCallbacks(cursor.getCursorHideRunnable());
            }
            long now = System.currentTimeMillis();
            long dt = now - cursor.getLastCursorUpdate();
            cursor.setLastCursorUpdate(now);
            // speed change for the elapsed time
            float acceleration = dt * 0.05F;
            PointF cursorSpeed = cursor.getCursorSpeed();
            float speedX = cursor.getCursorSpeed().x;
            float directionX = cursor.getCursorDirection().x;
            // Direction is clamped to [-1, 1] before scaling, so acceleration caps what one step
            // can add. For example, dt = 20 ms adds at most 1.0.
            float newSpeedX = (directionX > 1.0F ? 1.0F : Math.max(directionX, -1.0F)) * acceleration + speedX;
            float maxSpeedX = CursorLayout.MAX_SPEED;
            // Speed on each axis is clamped to ±MAX_SPEED.
            float clampedX = !(newSpeedX > maxSpeedX) ? Math.max(newSpeedX, -maxSpeedX) : maxSpeedX;
            float speedY = cursor.getCursorSpeed().y;
            float directionY = cursor.getCursorDirection().y;
            float newSpeedY = (!(directionY > 1.0F) ? Math.max(directionY, -1.0F) : 1.0F) * acceleration + speedY;
            float maxSpeedY = CursorLayout.MAX_SPEED;
            cursorSpeed.set(clampedX, !(newSpeedY > maxSpeedY) ? Math.max(newSpeedY, -maxSpeedY) : maxSpeedY);
            // Speeds below 0.1 are snapped to zero so the cursor can reach the idle state instead
            // of creeping.
            if (Math.abs(cursor.getCursorSpeed().x) < 0.1f) {
                cursor.getCursorSpeed().x = 0.0f;
            }
            if (Math.abs(cursor.getCursorSpeed().y) < 0.1f) {
                cursor.getCursorSpeed().y = 0.0f;
            }
            // Idle needs zero direction and zero speed on both axes. The loop then stops reposting
            // itself, and the hide is scheduled after 1500 ms.
            boolean isIdle = cursor.getCursorDirection().x == 0 && cursor.getCursorDirection().y == 0 && cursor.getCursorSpeed().x == 0.0f && cursor.getCursorSpeed().y == 0.0f;
            if (isIdle) {
                if (cursor.getHandler() != null) {
                    cursor.getHandler().postDelayed(cursor.getCursorHideRunnable(), 1500L);
                }
            } else {
                cursor.getTmpPointF().set(cursor.getCursorPosition());
                cursor.getCursorPosition().offset(cursor.getCursorSpeed().x, cursor.getCursorSpeed().y);
                // Position is kept within [0, width - 1] and [0, height - 1].
                if (cursor.getCursorPosition().x < 0.0f) {
                    cursor.getCursorPosition().x = 0.0f;
                } else if (cursor.getCursorPosition().x > cursor.getWidth() - 1) {
                    cursor.getCursorPosition().x = cursor.getWidth() - 1;
                }
                if (cursor.getCursorPosition().y < 0.0f) {
                    cursor.getCursorPosition().y = 0.0f;
                } else if (cursor.getCursorPosition().y > cursor.getHeight() - 1) {
                    cursor.getCursorPosition().y = cursor.getHeight() - 1;
                }
                // A click is dispatched only when the position actually changed this step.
                if (!ChecksKt.isSamePoint(cursor.getTmpPointF(), cursor.getCursorPosition())) {
                    if (cursor.getDpadCenterPressed()) {
                        cursor.dispatchClick(cursor.getCursorPosition().x, cursor.getCursorPosition().y, 2);
                    }
                }
                View content = cursor.getChildAt(0);
                if (content != null) {
                    float position = cursor.getCursorPosition().y;
                    float dy = cursor.getCursorSpeed().y;
                    float dx = cursor.getCursorSpeed().x;
                    // Content scrolls only while the cursor is within EDGE_SIZE of an edge and
                    // moving toward it. The int cast truncates, so a speed under 1 px scrolls
                    // nothing.
                    if (position > cursor.getHeight() - CursorLayout.EDGE_SIZE) {
                        if (dy > 0.0f && content.canScrollVertically((int) dy)) {
                            content.scrollTo(content.getScrollX(), content.getScrollY() + (int) dy);
                        }
                    } else if (position < CursorLayout.EDGE_SIZE) {
                        if (dy < 0.0f) {
                            if (content.canScrollVertically((int) dy)) {
                                content.scrollTo(content.getScrollX(), content.getScrollY() + (int) dy);
                            }
                        }
                    }
                    position = cursor.getCursorPosition().x;
                    if (position > cursor.getWidth() - CursorLayout.EDGE_SIZE) {
                        if (dx > 0.0f && content.canScrollHorizontally((int) dx)) {
                            content.scrollTo(content.getScrollX() + (int) dx, content.getScrollY());
                        }
                    } else if (position < CursorLayout.EDGE_SIZE) {
                        if (dx < 0.0f) {
                            if (content.canScrollHorizontally((int) dx)) {
                                content.scrollTo(content.getScrollX() + (int) dx, content.getScrollY());
                            }
                        }
                    }
                }
                cursor.invalidate();
                if (cursor.getHandler() != null) {
                    // The task reposts itself while the cursor moves. dt is wall-clock time, so a
                    // late step adds proportionally more speed.
                    cursor.getHandler().post(this);
                }
            }
            break;
        }
        case 15:
            try {
                ((Runnable) m).run();
            } catch (Exception e) {
                Logger.error("Executor", "Background execution failure.", e);
            }
            break;
        case 16: {
            BackgroundTask task = (BackgroundTask) m;
            va holder = task.holder;
            long date = task.timestamp;
            ((SessionTracker) holder.n).ensureInit();
            LoggerHelper logger = (LoggerHelper) ((AppMeasurement) ((SessionTracker) holder.n).app).logger;
            AppMeasurement.checkLogger(logger);
            logger.logger.info("Application going to the background");
            SessionState session = (SessionState) ((AppMeasurement) ((SessionTracker) holder.n).app).sessionState;
            AppMeasurement.checkSession(session);
            session.inBackgroundFlag.set(true);
            ((SessionTracker) holder.n).ensureInit();
            ((SessionTracker) holder.n).inBackground = true;
            boolean isManifestMeasurementEnabled = ((AppMeasurement) ((SessionTracker) holder.n).app).flags.isEnabled();
            // Uploads are cancelled and flushed here only when the manifest flag is off.
            if (!isManifestMeasurementEnabled) {
                Uploader delegate = ((SessionTracker) holder.n).uploader;
                long task2 = task.sessionTime;
                delegate.scheduler.cancel();
                ((SessionTracker) holder.n).uploader.flush(false, false, task2);
            }
            ((p9) o9.m.l.a()).getClass();
            boolean isLogBgToFgEnabled = ((AppMeasurement) ((SessionTracker) holder.n).app).flags.getBoolean(null, FlagsConfig.TIMESTAMP_FLAG);
            // Exactly one of the two is recorded: a timestamp log line when the flag is set,
            // otherwise an _ab event carrying date.
            if (isLogBgToFgEnabled) {
                LoggerHelper timeLog = (LoggerHelper) ((AppMeasurement) ((SessionTracker) holder.n).app).logger;
                AppMeasurement.checkLogger(timeLog);
                Long timestamp = date;
                timeLog.timeLog.log("Application backgrounded at: timestamp_millis", timestamp);
            } else {
                EventSender eventSender = (EventSender) ((AppMeasurement) ((SessionTracker) holder.n).app).eventSender;
                AppMeasurement.checkEventSender(eventSender);
                eventSender.logEvent(date, new Bundle(), "auto", "_ab");
            }
            break;
        }
        case 17: {
            ActivityHolder activityHolder = (ActivityHolder) m;
            int line = ((OssLicensesActivity) activityHolder.activity).M.getLayout().getLineForOffset(((OssLicensesActivity) activityHolder.activity).N);
            int lineTop = ((OssLicensesActivity) activityHolder.activity).M.getLayout().getLineTop(line);
            ((OssLicensesActivity) activityHolder.activity).L.scrollTo(0, lineTop);
            break;
        }
        case 18: {
            Holder holder = (Holder) m;
            synchronized (holder.lock) {
                Object listener = holder.listener;
                // The listener is read and called while holding holder.lock, so a listener that
                // blocks also blocks other users of that lock.
                if (listener != null) {
                    ((EventListener) listener).onEvent();
                }
            }
            break;
        }
        case 19: {
            SettleTask settleTask = (SettleTask) m;
            // pending is cleared before settling so that another settle request can be queued.
            settleTask.pending = false;
            DragHelper dragHelper = ((BottomSheetBehavior) settleTask.behavior).X;
            if (dragHelper != null && dragHelper.isDragging()) {
                // While a drag is still in progress, the settle is repeated with the same state.
                settleTask.settle(settleTask.state);
            } else {
                BottomSheetBehavior behavior = (BottomSheetBehavior) settleTask.behavior;
                if (behavior.W == 2) {
                    behavior.J(settleTask.state);
                }
            }
            break;
        }
        case 20:
            ((ThreadLocal) ((ThreadHolder) m).threadLocal).set(Boolean.TRUE);
            break;
        case 21: {
            AppStartTrace trace = (AppStartTrace) m;
            if (trace.u == null) {
                trace.D = true;
            }
        }
        }

    }
}
