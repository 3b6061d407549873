/*
 * Describes the navigation from home to the image picker: getActionId gives the graph action, and
 * getArguments packs the optional data bundle under the key "data" for the destination. Two
 * instances are equal, and hash alike, exactly when their bundles are equal, so navigation code
 * can compare directions by value.
 */
package app.ui.actions;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import com.pellania.phototrimmer.R;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class ActionHomeToImagePicker implements NavDirections {
    public final Bundle data;

    @Override // androidx.navigation.NavDirections
    public int getActionId() {
        return R.id.action_home_to_image_picker;
    }

    public ActionHomeToImagePicker() {
        this(null);
    }

    public ActionHomeToImagePicker(Bundle data) {
        this.data = data;
    }

    @Override // androidx.navigation.NavDirections
    public Bundle getArguments() {
        Bundle result = new Bundle();
        // Bundle implements Parcelable, so this first branch is the one taken and the Serializable
        // branch is not reached.
        if (Parcelable.class.isAssignableFrom(Bundle.class)) {
            result.putParcelable("data", this.data);
        } else if (Serializable.class.isAssignableFrom(Bundle.class)) {
            result.putSerializable("data", (Serializable) (Object) this.data);
        }
        return result;
    }

    @Override // java.lang.Object
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ActionHomeToImagePicker)) {
            return false;
        }
        ActionHomeToImagePicker actionHomeToImagePicker = (ActionHomeToImagePicker) other;
        // Intrinsics.areEqual treats two null bundles as equal and otherwise defers to
        // data.equals.
        if (Intrinsics.areEqual(this.data, actionHomeToImagePicker.data)) {
            return true;
        }
        return false;
    }

    @Override // java.lang.Object
    public int hashCode() {
        Bundle bundle = this.data;
        // A null bundle hashes to 0, which agrees with equals treating two null bundles as equal.
        return bundle == null ? 0 : bundle.hashCode();
    }

    @Override // java.lang.Object
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ActionHomeToImagePicker(data=");
        sb.append(this.data);
        sb.append(')');
        return sb.toString();
    }
}
