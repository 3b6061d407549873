package app.util2;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

/*SECTION Tuplas y misceláneas*/

/**
 * Una herramienta que nos permite agrupar dos valores arbitrarios en una misma estructura. Similar a las
 * tuplas de Python
 */
public final class Pair<A, B> implements Serializable {
    public final A first;
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public String toString() {
        return "(" + this.first + ", " + this.second + ")";
    }

    public boolean equals(Object o) {
        // Components are compared null-safely, so pairs holding null in the same slot are equal.
        if (this != o) {
            if (o instanceof Pair) {
                Pair other = (Pair)o;
                if (Intrinsics.areEqual(this.first, other.first) && Intrinsics.areEqual(this.second, other.second)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        Object value = this.first;
        // Computed as 31*hash(first) + hash(second), with null counting as 0, so (null, null)
        // hashes to 0.
        int hash = (value != null ? value.hashCode() : 0) * 31;
        value = this.second;
        return hash + (value != null ? value.hashCode() : 0);
    }
}
