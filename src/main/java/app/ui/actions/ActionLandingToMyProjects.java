/*
 * Describes the navigation from the landing screen to the project list with one boolean flag,
 * passed to the destination under the "fromLanding" key. Equality, hash code and string form
 * depend only on that flag.
 */
package app.ui.actions;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.pellania.phototrimmer.R;

public final class ActionLandingToMyProjects implements NavDirections {
    public final boolean fromLanding;

    public ActionLandingToMyProjects(boolean z) {
        this.fromLanding = z;
    }

    @Override
    public int getActionId() {
        return R.id.action_landing_to_my_projects;
    }

    @Override
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromLanding", this.fromLanding);
        return bundle;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("ActionLandingToMyProjects(fromLanding=");
        builder.append(this.fromLanding);
        builder.append(')');
        return builder.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ActionLandingToMyProjects)) {
            return false;
        }
        return this.fromLanding == ((ActionLandingToMyProjects) obj).fromLanding;
    }

    @Override
    public int hashCode() {
        // Returns 1 for true and 0 for false, so the hash code separates exactly the two cases
        // that equals distinguishes.
        boolean z = this.fromLanding;
        if (z) {
            return 1;
        }
        return z ? 1 : 0;
    }
}
