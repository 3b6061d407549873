/*
 * Computes a value on first request and caches it in a volatile field that holds a sentinel until
 * then. Initialization runs under a lock, so only one thread runs the initializer at a time, and a
 * computed value is never replaced.
 */
package app.util2;

import java.io.Serializable;

import kotlin.Lazy;
import kotlin.UNINITIALIZED_VALUE;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

//Equivalente sincronizado de Lazy
public final class SynchronizedLazy<T> implements Lazy<T>, Serializable {
    public SynchronizedLazy(Function0 initializer, Object lock, int flags) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        this.initializer = initializer;
        this.value = UNINITIALIZED_VALUE.INSTANCE;
        //El bloqueo siempre es la propia instancia
        this.lock = this;
    }

    @Override
    public T getValue() {
        Object current = this.value;
        UNINITIALIZED_VALUE uninitialized = UNINITIALIZED_VALUE.INSTANCE;
        // On the fast path, a value that is already set is read without locking. The check is
        // repeated under the lock because another thread may have finished initializing in
        // between.
        if (current != uninitialized) {
            return (T)current;
        } else {
            synchronized(this.lock){
                current = this.value;
                if (current == uninitialized) {
                    Function0<? extends T> initializerFunction = this.initializer;
                    Intrinsics.checkNotNull(initializerFunction);
                    current = initializerFunction.invoke();
                    this.value = current;
                    // Dropping the initializer releases whatever it references. If invoke throws,
                    // value stays unset and the next call retries.
                    this.initializer = null;
                }
            }

            return (T)current;
        }
    }

    @Override
    public boolean isInitialized() {
        return this.value != UNINITIALIZED_VALUE.INSTANCE;
    }

    public String toString() {
        boolean initialized = this.value != UNINITIALIZED_VALUE.INSTANCE;
        String text;
        if (initialized) {
            text = String.valueOf(this.getValue());
        } else {
            text = "Lazy value not initialized yet.";
        }

        return text;
    }

    public Function0<? extends T> initializer;
    public volatile Object value;
    public final Object lock;
}
