/*
 * Holds typed references to activity_main: the drawer root and ten views below it, among them the
 * toolbar with its two action lists, the navigation view, the fragment host and the wait screen
 * with its progress circle. inflate builds the layout without a parent and passes it to bind. bind
 * looks up each view by id through Views.find, which fails with the id's name when one is missing.
 */
package app.paths.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.pellania.phototrimmer.R;
import com.pellania.phototrimmer.views.ProgressCircle;

/** The activity's views (activity_main). */
public final class MainBinding {
    /** The layout's root, the drawer. */
    public final DrawerLayout rootView;
    public final ImageButton navButton;
    public final FragmentContainerView navHostFragment;
    public final NavigationView navView;
    public final FrameLayout pleaseWaitScreen;
    public final ProgressCircle progressCircle;
    public final RecyclerView rvToolbarHor;
    public final RecyclerView rvToolbarVer;
    public final SearchView searchView;
    public final Toolbar toolbar;
    public final TextView toolbarTitle;

    /** The root, then the views in id order. */
    public MainBinding(DrawerLayout rootView, ImageButton navButton, FragmentContainerView navHostFragment, NavigationView navView, FrameLayout pleaseWaitScreen, ProgressCircle progressCircle, RecyclerView rvToolbarHor, RecyclerView rvToolbarVer, SearchView searchView, Toolbar toolbar, TextView toolbarTitle) {
        this.rootView = rootView;
        this.navButton = navButton;
        this.navHostFragment = navHostFragment;
        this.navView = navView;
        this.pleaseWaitScreen = pleaseWaitScreen;
        this.progressCircle = progressCircle;
        this.rvToolbarHor = rvToolbarHor;
        this.rvToolbarVer = rvToolbarVer;
        this.searchView = searchView;
        this.toolbar = toolbar;
        this.toolbarTitle = toolbarTitle;
    }

    /** Inflates activity_main for setContentView(binding.rootView). */
    public static MainBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the inflater makes no layout params for the root; the root comes
        // back detached and attaching it is left to the caller.
        return bind(inflater.inflate(R.layout.activity_main, null, false));
    }

    /** Binds activity_main. */
    public static MainBinding bind(View root) {
        // The root is cast to DrawerLayout, and each found view is cast to its constructor
        // parameter's type at this call, so a view with a matching id but another class fails here
        // with ClassCastException.
        return new MainBinding((DrawerLayout) root, Views.find(root, R.id.nav_button), Views.find(root, R.id.nav_host_fragment),
                Views.find(root, R.id.nav_view), Views.find(root, R.id.please_wait_screen), Views.find(root, R.id.progress_circle),
                Views.find(root, R.id.rv_toolbar_hor), Views.find(root, R.id.rv_toolbar_ver), Views.find(root, R.id.search_view),
                Views.find(root, R.id.toolbar), Views.find(root, R.id.toolbar_title));
    }
}
