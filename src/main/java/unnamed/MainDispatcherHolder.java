/*
 * Creates the MainDispatcher once, during class initialization, by taking the first
 * MainLooperFactory from a fixed one-element list and binding the dispatcher to an async Handler
 * on the Android main Looper. When no factory is found or the main Looper is null, the Errors
 * helper is called with a message instead of a dispatcher being built. Being a static final,
 * MAIN_DISPATCHER is fixed after this block, so every later reader sees the same instance.
 */
package unnamed;

import android.os.Looper;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

public abstract class MainDispatcherHolder {
    public static final MainDispatcher MAIN_DISPATCHER;

    static {
        Object first = null;
        String str = null;
        try {
            // Reading a system property can throw SecurityException under a security manager; that
            // case leaves str null.
            str = System.getProperty("kotlinx.coroutines.fast.service.loader");
        } catch (SecurityException e) {
            // property not readable, keep the default
        }
        if (str != null) {
            Boolean.parseBoolean(str);
        }
        Iterator iterator;
        try {
            iterator = Arrays.asList(new MainLooperFactory[]{new MainLooperFactory()}).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
        iterator.getClass();
        IteratorSequence source = new IteratorSequence(2, iterator);
        Iterator factories = OneShotSequenceKt.toList(new OneShotSequence(source)).iterator();
        if (factories.hasNext()) {
            first = factories.next();
            // When there is more than one factory, the loop only walks the rest, so the first one
            // found stays the chosen factory.
            if (factories.hasNext()) {
                ((MainLooperFactory) first).getClass();
                do {
                    ((MainLooperFactory) factories.next()).getClass();
                } while (factories.hasNext());
            }
        }
        MainDispatcher dispatcher = null;
        if ((MainLooperFactory) first != null) {
            Looper mainLooper = Looper.getMainLooper();
            // The null check gives a clear message at initialization instead of a failure later
            // when the handler is first used.
            if (mainLooper != null) {
                dispatcher = new MainDispatcher(LooperHandlers.createAsync(mainLooper), false);
            } else {
                Errors.throwIllegalState("The main looper is not available");
            }
        } else {
            Errors.throwIllegalState("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
        }
        MAIN_DISPATCHER = dispatcher;
    }
}
