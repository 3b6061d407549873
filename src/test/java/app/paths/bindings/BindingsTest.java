/*
 * Checks that each layout inflates under the app theme and that its generated binding class binds
 * to it, so that a missing view or a view of the wrong class makes the test fail. A single themed
 * inflater and a plain FrameLayout parent are shared by both tests. Most layouts are inflated
 * unattached and passed to the binding's bind; two bindings inflate their own layout instead.
 */
package app.paths.bindings;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import com.pellania.phototrimmer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every layout with a binding inflates (app theme) and binds: a missing view or one
 * of another class fails. activity_main (MainBinding) needs its activity for the nav host: the app's
 * start (MainActivityTest) binds it.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingsTest {
    /**
     * The inflater's context is wrapped in AppTheme, so theme attributes that the layouts refer to
     * resolve as they do in the app.
     */
    private final LayoutInflater inflater = LayoutInflater.from(
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
    /**
     * The parent only supplies layout params to unattached inflations; only the landing inflation
     * adds a view to it.
     */
    private final ViewGroup parent = new FrameLayout(inflater.getContext());

    /**
     * With attachToRoot false, the returned view is the layout's own root, not the parent, and
     * that root is what bind expects.
     */
    private View inflate(int layout) {
        return inflater.inflate(layout, parent, false);
    }

    @Test
    public void dialogsBind() {
        // Each bind looks up its views by id and fails on a missing or mistyped one; asserting a
        // single field is enough to check that the call returned.
        assertNotNull(MessageBinding.bind(inflate(R.layout.diag_my_alert)).titleView);
        assertNotNull(ThreeOptionsBinding.bind(inflate(R.layout.diag_three_options)).option3);
        assertNotNull(ToolsPanelBinding.bind(inflate(R.layout.diag_project_name)).nameEdit);
        assertNotNull(ActionPanelBinding.bind(inflate(R.layout.diag_rename_item)).renameButton);
        assertNotNull(ControlPanelBinding.bind(inflate(R.layout.diag_canvas_size)).enabledCheck);
        assertNotNull(OptionsPanelBinding.bind(inflate(R.layout.diag_grid)).extraPanel);
        assertNotNull(SettingsPanelBinding.bind(inflate(R.layout.diag_point_options)).splitPath);
        assertNotNull(SpinnerPanelBinding.bind(inflate(R.layout.diag_export)).spinner);
        assertNotNull(ButtonPanelBinding.bind(inflate(R.layout.diag_exit_with_ad)).frame);
    }

    @Test
    public void screensBind() {
        MainScreenBinding editor = MainScreenBinding.bind(inflate(R.layout.fr_main));
        // The render view must sit directly inside the main layout, not just somewhere beneath it.
        assertSame(editor.mainLayout, editor.renderView.getParent());
        assertNotNull(ImagePanelBinding.bind(inflate(R.layout.fr_drawing)).previewImage);
        assertNotNull(ScrollPanelBinding.bind(inflate(R.layout.fr_help)).bodyText);
        assertNotNull(PickerPanelBinding.bind(inflate(R.layout.fr_my_images)).recyclerView);
        assertNotNull(ListPanelBinding.bind(inflate(R.layout.fr_my_projects)).listView);
        assertNotNull(FrImagePickerBinding.inflate(inflater, parent, false).fabGooglePhotos);
        // Passing true attaches the inflated root to the shared parent, and the next assertion
        // checks exactly that.
        LandingBinding landing = LandingBinding.inflate(inflater, parent, true);
        assertSame(parent, landing.root.getParent());
        // the tutorial is inflated into the landing root and found there by its ids
        inflater.inflate(R.layout.tutorial, landing.root);
        // The id is searched only within the landing root's subtree, which the tutorial has just
        // been added to.
        assertNotNull(landing.root.findViewById(R.id.tutorial_understood));
    }
}
