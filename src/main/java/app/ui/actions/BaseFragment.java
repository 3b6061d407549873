package app.ui.actions;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import app.drawing.ActionItem;

import com.pellania.phototrimmer.MainActivity;

import java.util.Map;

/**
 * Base for the app's screens. It holds the shared StatusViewModel and empty hooks that subclasses
 * override as needed.
 */
public class BaseFragment extends p.n.b.m_2 {
    public StatusViewModel _vm;
    /**
     * Takes three integers, the id first and then two values passed to ActionItem, and returns the
     * unit value.
     */
    public final r.n.a.q_2<Integer, Integer, Integer, r.i> addActionItem;

    public BaseFragment() {
        // Registers an action item in the activity's map, keyed by its id
        final class AddActionItem extends r.n.b.g implements r.n.a.q_2 {
            @Override
            public Object d(Object first, Object second, Object third) {
                int id = ((Number) first).intValue();
                int secondValue = ((Number) second).intValue();
                int thirdValue = ((Number) third).intValue();
                // A later call with the same id replaces the earlier item. The last three
                // ActionItem arguments are always false, false and 24.
                BaseFragment.this.getMainActivity().actionItems.put(id, new ActionItem(id, secondValue, thirdValue, false, false, 24));
                return r.i.a;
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
                                                 r.n.a.a onPositive, r.n.a.a onNeutral, r.n.a.a onNegative,
                                                 int mask, Object marker) {
        String noMessage = null;
        if ((mask & 1) != 0) {
            titleId = null;
        }
        if ((mask & 2) != 0) {
            messageId = null;
        }
        // Mask bit 4 drops the positive action. The neutral slot is always passed as null.
        r.n.a.a positive = (mask & 4) != 0 ? null : onPositive;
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
        q.c.b.b.a.Y0(activity, titleId != null ? activity.getString(titleId.intValue()) : null,
                messageId != null ? activity.getString(messageId.intValue()) : noMessage, positive, null, negative);
    }

    /**
     * Finds a fragment by tag in the activity's fragment manager.
     * @param tag the fragment tag
     * @return the fragment if it has the expected type, otherwise null
     */
    public final p.b.c.t findFragmentByTag(String tag) {
        r.n.b.f.e(tag, "tag");
        p.n.b.m_2 fragment = getMainActivity().p().I(tag);
        return fragment instanceof p.b.c.t ? (p.b.c.t) fragment : null;
    }

    /**
     * Throws ClassCastException when s0() returns anything other than a MainActivity.
     */
    public final MainActivity getMainActivity() {
        return (MainActivity) s0();
    }

    /**
     * Reading this before set_vm has run fails: r.n.b.f.k is called, and throw null raises a
     * NullPointerException.
     */
    public final StatusViewModel get_vm() {
        StatusViewModel vm = this._vm;
        if (vm == null) {
            r.n.b.f.k("_vm");
            throw null;
        }
        return vm;
    }

    public final void set_vm(StatusViewModel vm) {
        r.n.b.f.e(vm, "<set-?>");
        this._vm = vm;
    }

    public void onAfterLoad(int requestCode, Bundle data) {}

    public void onPermissionGranted(int requestCode) {}

    public void onRequestCodeHandled(int requestCode) {}

    public void clearEntries() {
        // Unlike getMainActivity, this does nothing when there is no MainActivity host or no map.
        p.n.b.r_2 hostActivity = g();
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
    public void f0(int requestCode, String[] permissions, int[] grantResults) {
        r.n.b.f.e(permissions, "permissions");
        r.n.b.f.e(grantResults, "grantResults");
        // Only the first result is checked, and 0 is PackageManager.PERMISSION_GRANTED. An empty
        // array, as from a cancelled request, grants nothing.
        if (grantResults.length != 0 && grantResults[0] == 0) {
            onPermissionGranted(requestCode);
        }
    }

    public void onPause() {}

    public void onResume() {}

    /**
     * By default every item is reported as handled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        r.n.b.f.e(item, "item");
        return true;
    }

    public void onQueryTextChange(String newText) {
        r.n.b.f.e(newText, "newText");
    }

    public void onIntentReceived(Intent intent) {
        r.n.b.f.e(intent, "intent");
    }
}
