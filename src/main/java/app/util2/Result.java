/*
 * Holds a Failure type that wraps a non-null Throwable. exceptionOrNull returns that Throwable
 * when given a Failure, and null for any other object, including null.
 */
package app.util2;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

//Resultado de una operación
public final class Result<T> implements Serializable {
    public static final Throwable exceptionOrNull(Object $this$exceptionOrNull) {
        return $this$exceptionOrNull instanceof Result.Failure ? ((Result.Failure)$this$exceptionOrNull).exception : null;
    }

    public static final class Failure implements Serializable {
        public Failure(Throwable exception) {
            Intrinsics.checkNotNullParameter(exception, "exception");
            this.exception = exception;
        }

        /**
         * Two failures are equal when their exceptions are equal by equals; for Throwable types
         * that don't override equals, this means the same instance.
         */
        public boolean equals(Object other) {
            return other instanceof Result.Failure && Intrinsics.areEqual(this.exception, ((Result.Failure)other).exception);
        }

        public int hashCode() {
            return this.exception.hashCode();
        }

        public String toString() {
            StringBuilder builder = new StringBuilder("Failure(");
            builder.append(this.exception);
            builder.append(')');
            return builder.toString();
        }

        public final Throwable exception;
    }
}
