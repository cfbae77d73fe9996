/*
 * Runs one deferred task on a single target object, with kind choosing the task. Most kinds cast
 * the target and make one call on it. Kind 3 fetches an emoji font on the calling thread, builds a
 * metadata repository from it and reports success or failure to the loader's callback. Kind 6 runs
 * one frame pass over the registered frame callbacks and posts itself again while any remain. Kind
 * 10 detaches a view from its parent, and any value outside 0 to 10 refreshes a StateHolder.
 */
package androidx.camera.core.processing;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.SystemClock;
import android.os.Trace;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import actions.Action;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.processing.concurrent.DualSurfaceProcessorNode;
import androidx.core.graphics.TypefaceCompatUtil;
import androidx.core.provider.FontsContractCompat.FontInfo;
import androidx.emoji2.text.g_2;
import androidx.emoji2.text.n_2;
import androidx.profileinstaller.ProfileInstaller;

import animation.Attacher;
import animation.FrameCallbackWrapper;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.timepicker.f_2;
import com.lorradex.smskomutpanelikanalbaglantilar.AndroidAPI;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import metadata.MetadataReader;

import overlay.DetachableView;

import typeface.TypefaceHelper;
import typeface.TypefaceImpl;

import ui.StateHolder;

import util.TraceUtil;

import widget.PendingTask;

/** Runs one of several small tasks; {@link #kind} selects which one. */
public final class p_2 implements Runnable {
    /**
     * Picks the branch in run(); values below 0 or above 10 fall to the StateHolder refresh.
     */
    public final int kind;
    public final Object target;

    public p_2(int type, Object target) {
        this.kind = type;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                SurfaceEdge.b((SurfaceEdge) this.target);
                return;
            case 1:
                DualSurfaceProcessorNode.a((DualSurfaceProcessorNode) this.target);
                return;
            case 2:
                ((ImageCapture.ScreenFlashListener) this.target).onCompleted();
                return;
            case 3:
                n_2.b_2 loader = (n_2.b_2) this.target;
                // The task stops early if loader.h is null, checked under the loader.d lock. The
                // field is read again under the same lock before each callback, so clearing it in
                // the meantime drops the result.
                synchronized (loader.d) {
                    if (loader.h == null) {
                        return;
                    }
                }
                try {
                    FontInfo font = loader.c();
                    int resultCode = font.getResultCode();
                    if (resultCode == 2) {
                        synchronized (loader.d) {
                        }
                    }
                    // Any nonzero result code becomes a RuntimeException carrying that code, which
                    // the catch below passes to the callback's failure method.
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    androidx.emoji2.text.o_2 repo;
                    try {
                        // The trace sections are nested. Each one closes in its own finally, so
                        // begin and end calls stay paired even when building the typeface or
                        // reading the metadata throws.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        n_2.a_2 config = loader.c;
                        Context context = loader.a;
                        config.getClass();
                        FontInfo[] fonts = new FontInfo[]{font};
                        TypefaceImpl impl = TypefaceHelper.impl;
                        Trace.beginSection(TraceUtil.sectionName("TypefaceCompat.createFromFontInfo"));
                        Typeface typeface;
                        try {
                            typeface = impl.createFromFonts(context, fonts, 0);
                        } finally {
                            Trace.endSection();
                        }
                        // The font file is memory-mapped from the FontInfo URI; a null buffer or a
                        // null typeface ends the load with a RuntimeException.
                        ByteBuffer buffer = TypefaceCompatUtil.mmap(loader.a, null, font.getUri());
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            repo = new androidx.emoji2.text.o_2(typeface, MetadataReader.read(buffer));
                        } finally {
                            Trace.endSection();
                        }
                    } finally {
                        Trace.endSection();
                    }
                    synchronized (loader.d) {
                        g_2.i_2 callback = loader.h;
                        if (callback != null) {
                            callback.b(repo);
                        }
                    }
                    // loader.b() runs after both the success and the failure callback, so it runs
                    // once whichever way the load ends.
                    loader.b();
                } catch (Throwable th) {
                    synchronized (loader.d) {
                        g_2.i_2 callback = loader.h;
                        if (callback != null) {
                            callback.a(th);
                        }
                    }
                    loader.b();
                }
                return;
            case 4:
                ((f_2) this.target).h();
                return;
            case 5:
                AndroidAPI.runAction((Action) this.target);
                return;
            case 6:
                // The callback list and its bookkeeping are read from the Attacher reached through
                // the target's dispatcher.outer, not from the target itself.
                Attacher attacher = ((Attacher) this.target).dispatcher.outer;
                long frameTime = SystemClock.uptimeMillis();
                ArrayList<Attacher.Callback> callbacks = attacher.callbacks;
                long currentTime = SystemClock.uptimeMillis();
                // Null entries are skipped, not removed, during the pass. A callback with a
                // delayed start is skipped while its start time is not earlier than now (start
                // 1000, now 1000 skips; now 1001 runs), and its delay entry is removed when it
                // runs.
                for (int i = 0; i < callbacks.size(); i++) {
                    Attacher.Callback frameCallback = callbacks.get(i);
                    if (frameCallback != null) {
                        Long startTime = attacher.delayedStartTimes.get(frameCallback);
                        if (startTime != null) {
                            if (startTime.longValue() >= currentTime) {
                                continue;
                            }
                            attacher.delayedStartTimes.remove(frameCallback);
                        }
                        frameCallback.onFrame(frameTime);
                    }
                }
                // Null slots are swept only when listDirty is set. The sweep walks backward, so
                // each removal never shifts an index that has not been checked yet.
                if (attacher.listDirty) {
                    for (int size = callbacks.size() - 1; size >= 0; size--) {
                        if (callbacks.get(size) == null) {
                            callbacks.remove(size);
                        }
                    }
                    // Once the list is empty on API 33 or later, the duration-scale listener is
                    // unregistered and its reference cleared.
                    if (callbacks.size() == 0 && Build.VERSION.SDK_INT >= 33) {
                        Attacher.ScaleListener scaleListener = attacher.scaleListener;
                        ValueAnimator.unregisterDurationScaleChangeListener(scaleListener.listener);
                        scaleListener.listener = null;
                    }
                    attacher.listDirty = false;
                }
                // While any callback remains, the stored frameTask is posted as the next
                // Choreographer frame callback, so this pass repeats every frame until the list is
                // empty.
                if (callbacks.size() > 0) {
                    Attacher.Scheduler scheduler = attacher.scheduler;
                    p_2 frameTask = attacher.frameTask;
                    scheduler.choreographer.postFrameCallback(new FrameCallbackWrapper(frameTask));
                }
                return;
            case 7:
                ((CarouselLayoutManager) this.target).V0();
                return;
            case 8:
                ((PendingTask) this.target).execute();
                return;
            case 9:
                ProfileInstaller.writeProfile((Context) this.target);
                return;
            case 10:
                View view = ((DetachableView) this.target).view;
                ViewParent parent = view.getParent();
                // Only a ViewGroup parent can remove the view; with a null or other parent the
                // view is left where it is.
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(view);
                    return;
                }
                return;
            default:
                ((StateHolder) this.target).refresh(true);
                return;
        }
    }
}
