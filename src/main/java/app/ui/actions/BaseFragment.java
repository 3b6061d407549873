package app.ui.actions;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;

import app.drawing.ActionItem;
import app.util.AppUtilsKt;

import com.pellania.phototrimmer.MainActivity;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Base for the app's screens. It holds the shared StatusViewModel and empty hooks that subclasses
 * override as needed.
 */
public class BaseFragment extends Fragment {
    public StatusViewModel _vm;
    /**
     * Takes three integers, the id first and then two values passed to ActionItem, and returns the
     * unit value.
     */
    public final Function3<Integer, Integer, Integer, Unit> addActionItem;

    public BaseFragment() {
        // Registers an action item in the activity's map, keyed by its id
        final class AddActionItem extends Lambda implements Function3 {
            @Override
            public Object invoke(Object first, Object second, Object third) {
                int id = ((Number) first).intValue();
                int secondValue = ((Number) second).intValue();
                int thirdValue = ((Number) third).intValue();
                // A later call with the same id replaces the earlier item. visible and enabled
                // start at their defaults.
                BaseFragment.this.getMainActivity().actionItems.put(id, new ActionItem(id, secondValue, thirdValue));
                return Unit.INSTANCE;
            }

            public AddActionItem() {
                super(3);
            }
        }
        addActionItem = new AddActionItem();
    }

    // Default-argument variant of onAfterLoad; the bundle is always passed as null
    public static void onAfterLoad$default(BaseFragment fragment, int requestCode, Bundle data, int mask, Object marker) {
        int dataMask = mask & 2;
        fragment.onAfterLoad(requestCode, null);
    }

    // Default-argument variant of the message dialog; each mask bit marks a defaulted argument
    public static void showMessageDialog$default(BaseFragment fragment, Integer titleId, Integer messageId,
                                                 Function0 onPositive, Function0 onNeutral, Function0 onNegative,
                                                 int mask, Object marker) {
        String noMessage = null;
        if ((mask & 1) != 0) {
            titleId = null;
        }
        if ((mask & 2) != 0) {
            messageId = null;
        }
        // Mask bit 4 drops the positive action. The neutral slot is always passed as null.
        Function0 positive = (mask & 4) != 0 ? null : onPositive;
        int neutralMask = mask & 8;
        DefaultNegativeAction negative;
        // Mask bit 0x10 supplies a DefaultNegativeAction bound to this fragment. Otherwise the
        // dialog gets no negative action, whatever onNegative holds.
        if ((mask & 0x10) != 0) {
            negative = new DefaultNegativeAction(fragment);
        } else {
            negative = null;
        }
        MainActivity activity = fragment.getMainActivity();
        // A null id gives null text, so only the ids actually given are looked up.
        AppUtilsKt.showConfirmationDialog(activity, titleId != null ? activity.getString(titleId.intValue()) : null,
                messageId != null ? activity.getString(messageId.intValue()) : noMessage, positive, null, negative);
    }

    /**
     * Finds a fragment by tag in the activity's fragment manager.
     * @param tag the fragment tag
     * @return the fragment if it has the expected type, otherwise null
     */
    public final AppCompatDialogFragment findFragmentByTag(String tag) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Fragment fragment = getMainActivity().getSupportFragmentManager().findFragmentByTag(tag);
        return fragment instanceof AppCompatDialogFragment ? (AppCompatDialogFragment) fragment : null;
    }

    /**
     * Throws ClassCastException when requireActivity() returns anything other than a MainActivity.
     */
    public final MainActivity getMainActivity() {
        return (MainActivity) requireActivity();
    }

    /**
     * Reading this before setViewModel has run fails: Intrinsics.throwUninitializedPropertyAccessException is called, and throw null raises a
     * NullPointerException.
     */
    public final StatusViewModel getViewModel() {
        StatusViewModel vm = this._vm;
        if (vm == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_vm");
            throw null;
        }
        return vm;
    }

    public final void setViewModel(StatusViewModel vm) {
        Intrinsics.checkNotNullParameter(vm, "<set-?>");
        this._vm = vm;
    }

    public void onAfterLoad(int requestCode, Bundle data) { navigateTo(requestCode, data); }

    public void onPermissionGranted(int requestCode) {}

    /** Goes to a destination (or follows an action) of the navigation graph. */
    public void navigateTo(int destination, Bundle args) {
        NavHostFragment.findNavController(this).navigate(destination, args);
    }

    public final void navigateTo(int destination) {
        navigateTo(destination, null);
    }

    /** System back, or the toolbar's back arrow. */
    public void onBackPressed() {
        getMainActivity().navigateUp();
    }

    /** The toolbar's navigation button while it shows the menu icon. */
    public void onNavigationClick() {
        getMainActivity().showMenu();
    }

    /** A drawer item; by default its id is the destination to open. */
    public boolean onNavigationItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        navigateTo(item.getItemId());
        return true;
    }

    /** Registers the screen's toolbar entries. */
    public void setupActionButtons() {
        clearEntries();
    }

    /** A question dialog; No resets the view model's pending event (DefaultNegativeAction). */
    public void showMessageDialog(Integer titleId, Integer messageId, Function0<Unit> onPositive) {
        showMessageDialog$default(this, titleId, messageId, onPositive, null, null, 0x18, null);
    }

    public void onActionItemClick(int itemId) {}

    public void clearEntries() {
        // Unlike getMainActivity, this does nothing when there is no MainActivity host or no map.
        FragmentActivity hostActivity = getActivity();
        MainActivity activity;
        if (hostActivity instanceof MainActivity) {
            activity = (MainActivity) hostActivity;
        } else {
            activity = null;
        }
        if (activity != null) {
            Map<Integer, ActionItem> map = activity.actionItems;
            if (map != null) {
                map.clear();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        // Only the first result is checked, and 0 is PackageManager.PERMISSION_GRANTED. An empty
        // array, as from a cancelled request, grants nothing.
        if (grantResults.length != 0 && grantResults[0] == 0) {
            onPermissionGranted(requestCode);
        }
    }

    public void onPause() { super.onPause(); }

    public void onResume() { super.onResume(); }

    /**
     * By default every item is reported as handled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        return true;
    }

    public void onQueryTextChange(String newText) {
        Intrinsics.checkNotNullParameter(newText, "newText");
    }

    public void onNewIntent(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
    }
}
