/*
 * Navigation directions from home to the projects list, carrying one boolean, fromLanding, in the
 * arguments bundle under a key of the same name. Equality and hashing depend on that boolean
 * alone, so there are exactly two distinct values of these directions.
 */
package app.ui.actions;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.pellania.phototrimmer.R;

public final class ActionHomeToMyProjects implements NavDirections {
    public final boolean fromLanding;

    @Override // androidx.navigation.NavDirections
    public int getActionId() {
        return R.id.action_home_to_my_projects;
    }

    public ActionHomeToMyProjects(boolean fromLanding) {
        this.fromLanding = fromLanding;
    }

    @Override // androidx.navigation.NavDirections
    public Bundle getArguments() {
        Bundle result = new Bundle();
        result.putBoolean("fromLanding", this.fromLanding);
        return result;
    }

    @Override // java.lang.Object
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ActionHomeToMyProjects)) {
            return false;
        }
        // Only the flag is compared, so any two instances holding the same value are equal.
        if (this.fromLanding == ((ActionHomeToMyProjects) other).fromLanding) {
            return true;
        }
        return false;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Returns 1 for true and 0 for false; the early return gives the same 1 the conditional
        // would.
        boolean z = this.fromLanding;
        if (z) {
            return 1;
        }
        return z ? 1 : 0;
    }

    @Override // java.lang.Object
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ActionHomeToMyProjects(fromLanding=");
        sb.append(this.fromLanding);
        sb.append(')');
        return sb.toString();
    }
}
