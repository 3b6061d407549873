/*
 * Describes the navigation from the landing screen to the image grid, carrying an optional Bundle
 * that is nested under the "data" key of the arguments. Equality, hash code and string form depend
 * on that Bundle alone, so two instances with equal data are interchangeable.
 */
package app.ui.actions;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import com.pellania.phototrimmer.R;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class ActionLandingToImageGrid implements NavDirections {
    public final Bundle data;

    /**
     * The no-argument form leaves data null, and getArguments still writes a "data" entry holding
     * null.
     */
    public ActionLandingToImageGrid() {
        this.data = null;
    }

    @Override
    public int getActionId() {
        return R.id.action_landing_to_image_grid;
    }

    @Override
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        Bundle bundle2 = data;
        // Bundle implements Parcelable, so this branch is the one taken and the nested Bundle is
        // stored with putParcelable.
        if (Parcelable.class.isAssignableFrom(Bundle.class)) {
            bundle.putParcelable("data", bundle2);
        } else if (Serializable.class.isAssignableFrom(Bundle.class)) {
            bundle.putSerializable("data", (Serializable) (Object) bundle2);
        }
        return bundle;
    }

    public ActionLandingToImageGrid(Bundle bundle) {
        this.data = bundle;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("ActionLandingToImageGrid(data=");
        builder.append(this.data);
        builder.append(')');
        return builder.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ActionLandingToImageGrid)) {
            return false;
        }
        // areEqual is null-safe, so two instances built without data compare equal.
        return Intrinsics.areEqual(this.data, ((ActionLandingToImageGrid) obj).data);
    }

    @Override
    public int hashCode() {
        Bundle bundle = this.data;
        if (bundle == null) {
            return 0;
        }
        return bundle.hashCode();
    }
}
