/*
 * Navigation argument holder for the projects screen. It carries one required flag, fromLanding,
 * which is read from a Bundle and compared by value.
 */
package app.ui.actions;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import kotlin.jvm.internal.Intrinsics;

public final class MyProjectsFragmentArgs implements NavArgs {
    public final boolean fromLanding;

    public MyProjectsFragmentArgs(boolean fromLanding) {
        this.fromLanding = fromLanding;
    }

    public static final MyProjectsFragmentArgs fromBundle(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "bundle");
        // The class loader is set before reading so the bundle can unparcel its contents with this
        // app's classes.
        bundle.setClassLoader(MyProjectsFragmentArgs.class.getClassLoader());
        // The key has no default, so a bundle without it throws IllegalArgumentException instead
        // of silently reading false.
        if (bundle.containsKey("fromLanding")) {
            boolean fromLanding = bundle.getBoolean("fromLanding");
            return new MyProjectsFragmentArgs(fromLanding);
        } else {
            throw new IllegalArgumentException("Required argument \"fromLanding\" is missing and does not have an android:defaultValue");
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MyProjectsFragmentArgs)) {
            return false;
        }
        MyProjectsFragmentArgs args = (MyProjectsFragmentArgs) other;
        return this.fromLanding == args.fromLanding;
    }

    @Override
    public int hashCode() {
        // Yields 1 for true and 0 for false, consistent with equals comparing only the flag.
        int value = this.fromLanding ? 1 : 0;
        return value != 0 ? 1 : value;
    }

    @Override
    public String toString() {
        return new StringBuilder("MyProjectsFragmentArgs(fromLanding=").append(this.fromLanding).append(')').toString();
    }
}
