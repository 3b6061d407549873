package app.util2.collections

internal val EMPTY_ARRAY: Array<Any?> = arrayOf()

/**
 * Copies by iterating, not trusting size. The result grows or is trimmed to the number of elements
 * actually seen.
 */
fun collectionToArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    // Every empty collection gets the same shared EMPTY_ARRAY instance.
    if (size == 0) return EMPTY_ARRAY

    val iterator: Iterator<Any?> = collection.iterator()
    if (!iterator.hasNext()) return EMPTY_ARRAY

    var result: Array<Any?> = arrayOfNulls(size)
    var i = 0

    while (true) {
        result[i] = iterator.next()
        if (++i >= result.size) {
            // The copy filled the entire array, but there are more elements left.
            // Let's grow the array by 50% at a time, and try to shrink back down at the end if necessary.
            if (!iterator.hasNext()) return result
            // Grows by 1.5x, for example i=10 gives 31 ushr 1 = 15. If i*3+1 overflows, newSize
            // can fall to i or below and is then capped.
            var newSize = (i * 3 + 1) ushr 1
            if (newSize <= i) {
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            result = result.copyOf(newSize)
        } else if (!iterator.hasNext()) {
            // Collection had fewer items than it was expecting, or it had a concurrent modification.
            // Copy the array into an appropriately-sized new array and return that.
            return result.copyOf(i)
        }
    }
}

/**
 * Reuses array when size fits, otherwise makes a new one of its runtime component type. If the
 * array had spare room, a null follows the last element.
 */
fun collectionToArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
    val size = collection.size
    if (size == 0) {
        // A null at index 0 marks that nothing was copied.
        if (array.isNotEmpty()) array[0] = null
        return array
    }

    val iterator: Iterator<Any?> = collection.iterator()
    if (!iterator.hasNext()) {
        if (array.isNotEmpty()) array[0] = null
        return array
    }

    var result: Array<Any?> = if (size <= array.size) {
        array
    } else {
        // Reflection keeps the component type, so a String[] argument yields a String[].
        java.lang.reflect.Array.newInstance(
            array.javaClass.getComponentType(), size
        ) as Array<Any?>
    }
    var i = 0

    while (true) {
        result[i] = iterator.next()
        if (++i >= result.size) {
            // The copy filled the entire array, but there are more elements left.
            // Let's grow the array by 50% at a time, and try to shrink back down at the end if necessary.
            if (!iterator.hasNext()) return result
            var newSize = (i * 3 + 1) ushr 1
            if (newSize <= i) {
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            result = result.copyOf(newSize)
        } else if (!iterator.hasNext()) {
            if (result === array) {
                // Collection had fewer items than it was expecting, but the original array had space to spare.
                array[i] = null // null-terminate
                return array
            }
            // Collection had fewer items than it was expecting, or it had a concurrent modification.
            // Copy the array into an appropriately-sized new array and return that.
            return result.copyOf(i)
        }
    }
}
