/*
 * Maps each registered object, by identity, to the receiver methods found on it by reflection, and
 * keeps the latest sticky event for each exact class. post and postSticky pick the matching
 * receivers under the bus lock and invoke them after releasing it; register replays the stored
 * sticky events to the new object the same way. Main is the only mode, so a receiver runs at once
 * when the caller is on the main thread and is queued to the main looper otherwise. unregister
 * marks the removed receivers inactive, which also drops calls already queued.
 */
package com.xh.libcommon.xbus;

import android.os.Handler;
import android.os.Looper;

import com.xh.libcommon.tools.LogUtil;
import com.xh.libcommon.xbus.annotation.BusReceiver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 简单事件总线：register 收集对象上 @BusReceiver 方法，post 按参数类型分发。
 * postSticky 另外保留每个类型最新的事件，之后注册的接收者也会收到。
 */
public class Bus {

    public enum EventMode {
        /** 在主线程回调 */
        Main
    }

    private static final Bus DEFAULT = new Bus();

    /**
     * Identity keys: two distinct objects that are equals() still register separately, and
     * registering the same object twice is ignored.
     */
    private final Map<Object, List<Receiver>> receivers = new IdentityHashMap<>();
    /**
     * Keyed by the event's runtime class, so a newer event replaces the older one of exactly that
     * class while a subclass event is stored beside it; replacing keeps the class's original
     * replay position.
     */
    private final Map<Class<?>, Object> stickyEvents = new LinkedHashMap<>();

    public static Bus getDefault() {
        return DEFAULT;
    }

    public void register(Object target) {
        if (target == null) {
            return;
        }
        List<Receiver> found;
        List<Object> sticky;
        synchronized (this) {
            if (receivers.containsKey(target)) {
                return;
            }
            found = findReceivers(target);
            receivers.put(target, found);
            sticky = new ArrayList<>(stickyEvents.values());
        }
        // Sticky events are copied under the lock and delivered after it is released, so no
        // receiver code runs while the bus is locked.
        for (Object event : sticky) {
            for (Receiver receiver : found) {
                // Each stored sticky event goes to every receiver whose parameter type it fits, so
                // a receiver of a supertype can get several events here.
                if (receiver.accepts(event)) {
                    dispatch(receiver, event);
                }
            }
        }
    }

    public void unregister(Object target) {
        if (target == null) {
            return;
        }
        List<Receiver> removed;
        synchronized (this) {
            removed = receivers.remove(target);
        }
        if (removed != null) {
            for (Receiver receiver : removed) {
                // Calls already handed to the main looper check this flag when they run, so an
                // event queued before unregister is dropped.
                receiver.active = false;
            }
        }
    }

    public void post(Object event) {
        if (event == null) {
            return;
        }
        // Matching over all targets happens under the lock and invocation afterwards, so callbacks
        // run without the bus lock held.
        List<Receiver> matched = new ArrayList<>();
        synchronized (this) {
            for (List<Receiver> list : receivers.values()) {
                for (Receiver receiver : list) {
                    if (receiver.accepts(event)) {
                        matched.add(receiver);
                    }
                }
            }
        }
        for (Receiver receiver : matched) {
            dispatch(receiver, event);
        }
    }

    public void postSticky(Object event) {
        if (event == null) {
            return;
        }
        synchronized (this) {
            // Stored before posting, so current receivers get the event through post and later
            // ones through the replay in register.
            stickyEvents.put(event.getClass(), event);
        }
        post(event);
    }

    private static List<Receiver> findReceivers(Object target) {
        List<Receiver> list = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        // Walks from the runtime class up through its superclasses and stops before Object;
        // subclass methods are seen first, so the seen set keeps the subclass entry.
        for (Class<?> cls = target.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Method method : cls.getDeclaredMethods()) {
                BusReceiver annotation = method.getAnnotation(BusReceiver.class);
                // Only annotated public methods with exactly one parameter qualify; an annotated
                // method of any other shape is skipped without a message.
                if (annotation == null || !Modifier.isPublic(method.getModifiers())
                        || method.getParameterTypes().length != 1) {
                    continue;
                }
                // 子类覆盖的方法只登记一次，反射调用时仍走子类实现
                if (!seen.add(method.getName() + "(" + method.getParameterTypes()[0].getName() + ")")) {
                    continue;
                }
                try {
                    // setAccessible lets a public method declared in a non-public class be invoked
                    // by reflection; if it is refused, the method is still listed and a later
                    // failure is logged by invoke.
                    method.setAccessible(true);
                } catch (RuntimeException ignored) {
                }
                list.add(new Receiver(target, method, annotation.mode()));
            }
        }
        return list;
    }

    private static void dispatch(final Receiver receiver, final Object event) {
        // With the mode Main, a call made on the main thread runs synchronously inside post or
        // register; a call from any other thread is queued and runs later.
        if (receiver.mode == EventMode.Main && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    receiver.invoke(event);
                }
            });
        } else {
            receiver.invoke(event);
        }
    }

    private static final class Receiver {
        final Object target;
        final Method method;
        final EventMode mode;
        /**
         * volatile because unregister may write it on one thread while the main thread reads it in
         * invoke.
         */
        volatile boolean active = true;

        Receiver(Object target, Method method, EventMode mode) {
            this.target = target;
            this.method = method;
            this.mode = mode;
        }

        boolean accepts(Object event) {
            // Matches an event of the parameter type or of any subclass or implementation of it; a
            // primitive parameter never matches, since the event arrives boxed.
            return method.getParameterTypes()[0].isAssignableFrom(event.getClass());
        }

        void invoke(Object event) {
            if (!active) {
                return;
            }
            // Exceptions from the receiver or from reflection are logged and not rethrown, so the
            // remaining receivers of the same post still run.
            try {
                method.invoke(target, event);
            } catch (InvocationTargetException e) {
                LogUtil.e("Bus: " + method + " threw " + e.getCause());
            } catch (Exception e) {
                LogUtil.e("Bus: " + method + " failed " + e);
            }
        }
    }
}
