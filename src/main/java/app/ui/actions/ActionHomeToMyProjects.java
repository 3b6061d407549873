package app.ui.actions;

import android.os.Bundle;

import com.pellania.phototrimmer.R;

/**
 * Navigation action to the projects screen. The flag travels in the bundle under the key
 * "fromLanding".
 */
public final class ActionHomeToMyProjects implements p.s.o_2 {
    public final boolean fromLanding;

    @Override // p.s.o_2
    public int b() {
        return R.id.action_home_to_my_projects;
    }

    public ActionHomeToMyProjects(boolean fromLanding) {
        this.fromLanding = fromLanding;
    }

    @Override // p.s.o_2
    public Bundle a() {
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
        if (this.fromLanding == ((ActionHomeToMyProjects) other).fromLanding) {
            return true;
        }
        return false;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Gives 1 for true and 0 for false, which matches equals comparing this single flag.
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
