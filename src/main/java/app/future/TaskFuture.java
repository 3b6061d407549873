/*
 * Marker interface: a Future that adds no members of its own.
 */
package app.future;

import java.util.concurrent.Future;

public interface TaskFuture<V> extends Future<V> {
}
