/*
 * At class load, the single fixed PlatformService is put into the public mainDispatcherFactories
 * list by routing its iterator through an IteratorSequence and a OneShotSequence.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;

public abstract class MainDispatcherFactories {
    public static final List mainDispatcherFactories;

    static {
        Iterator iterator;
        try {
            iterator = Arrays.asList(new PlatformService[]{new PlatformService()}).iterator();
        } catch (Throwable e) {
            // A failure while creating the service is rethrown as ServiceConfigurationError, which
            // makes class initialization fail.
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
        iterator.getClass();
        IteratorSequence source = new IteratorSequence(2, iterator);
        mainDispatcherFactories = OneShotSequenceKt.toList(new OneShotSequence(source));
    }
}
