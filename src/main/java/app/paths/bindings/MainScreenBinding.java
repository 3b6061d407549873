/*
 * Maps the fr_main screen's views to fields in one pass. bind casts the root to ConstraintLayout
 * and looks up each child by id through Views.find, passing 36 arguments in the constructor's
 * parameter order, which is alphabetical by id with the root in mainLayout's place. The
 * constructor stores them by position, so argument order is the only link between an id and its
 * field.
 */
package app.paths.bindings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pellania.phototrimmer.R;
import com.pellania.phototrimmer.vac.RenderView;
import com.pellania.phototrimmer.views.ColorPicker;
import com.pellania.phototrimmer.views.PreviewBall;
import com.pellania.phototrimmer.views.RulerDecimal;

public final class MainScreenBinding {
    public final LinearLayout bottomButtons;
    public final ImageButton butExport;
    /**
     * butExport through butTrimSquare are five ImageButton parameters in a row, so only their
     * order ties each one to its but_* id.
     */
    public final ImageButton butTrimCircle;
    public final ImageButton butTrimPath;
    public final ImageButton butTrimSelect;
    public final ImageButton butTrimSquare;
    /**
     * colorPickerGradient, colorPickerSwapBars and gear are three more consecutive ImageButtons,
     * also matched only by position.
     */
    public final ColorPicker colorPicker;
    public final LinearLayout colorPickerContainer;
    public final ImageButton colorPickerGradient;
    public final ImageButton colorPickerSwapBars;
    public final ImageButton gear;
    public final ConstraintLayout gradientCont;
    public final TextView hashTag;
    public final EditText htmlColor;
    public final ConstraintLayout mainLayout;
    /**
     * pathArc, pathCubic, pathLine and pathQuadratic are likewise four consecutive ImageButtons
     * matched by position.
     */
    public final ImageButton pathArc;
    public final ImageButton pathCubic;
    public final ImageButton pathLine;
    public final ImageButton pathQuadratic;
    public final LinearLayout pathsContainer;
    public final PreviewBall previewBall;
    public final RadioGroup radioGroupGradientType;
    public final RecyclerView recyclerViewGradientPoints;
    public final RenderView renderView;
    public final RulerDecimal ruler;
    public final RecyclerView rvPathsPicker;
    public final SeekBar strokeBlurSlider;
    public final ImageButton strokeWidthCancel;
    public final CheckBox strokeWidthCheckbox;
    public final ConstraintLayout strokeWidthContainer;
    public final ImageButton strokeWidthOk;
    public final SeekBar strokeWidthSlider;

    /**
     * 32 of the 36 arguments are stored. The three RadioButtons (radio_linear, radio_radial,
     * radio_sweep) are found by bind but not kept.
     */
    public MainScreenBinding(ConstraintLayout constraintLayout, LinearLayout bottomButtons, ImageButton butExport, ImageButton butTrimCircle, ImageButton butTrimPath, ImageButton butTrimSelect, ImageButton butTrimSquare, ColorPicker colorPicker, LinearLayout colorPickerContainer, ImageButton colorPickerGradient, ImageButton colorPickerSwapBars, ImageButton gear, ConstraintLayout gradientCont, TextView hashTag, EditText htmlColor, ConstraintLayout mainLayout, ImageButton pathArc, ImageButton pathCubic, ImageButton pathLine, ImageButton pathQuadratic, LinearLayout pathsContainer, PreviewBall previewBall, RadioGroup radioGroupGradientType, RadioButton radioButton, RadioButton radioButton2, RadioButton radioButton3, RecyclerView recyclerViewGradientPoints, RenderView renderView, RulerDecimal ruler, RecyclerView rvPathsPicker, SeekBar strokeBlurSlider, ImageButton strokeWidthCancel, CheckBox strokeWidthCheckbox, ConstraintLayout strokeWidthContainer, ImageButton strokeWidthOk, SeekBar strokeWidthSlider) {
        // bottomButtons, colorPickerContainer and pathsContainer are the three LinearLayout
        // parameters, in second, ninth and twenty-first place.
        this.bottomButtons = bottomButtons;
        this.butExport = butExport;
        this.butTrimCircle = butTrimCircle;
        this.butTrimPath = butTrimPath;
        this.butTrimSelect = butTrimSelect;
        this.butTrimSquare = butTrimSquare;
        this.colorPicker = colorPicker;
        this.colorPickerContainer = colorPickerContainer;
        this.colorPickerGradient = colorPickerGradient;
        this.colorPickerSwapBars = colorPickerSwapBars;
        this.gear = gear;
        // gradientCont is the second ConstraintLayout argument and mainLayout (the root again) the
        // third; the first is dropped.
        this.gradientCont = gradientCont;
        this.hashTag = hashTag;
        this.htmlColor = htmlColor;
        this.mainLayout = mainLayout;
        this.pathArc = pathArc;
        this.pathCubic = pathCubic;
        this.pathLine = pathLine;
        this.pathQuadratic = pathQuadratic;
        this.pathsContainer = pathsContainer;
        this.previewBall = previewBall;
        // Only the group is kept, so the gradient-type buttons are reachable only through it or
        // through the root.
        this.radioGroupGradientType = radioGroupGradientType;
        // recyclerViewGradientPoints comes before rvPathsPicker. Both are RecyclerViews, so only
        // this order tells them apart.
        this.recyclerViewGradientPoints = recyclerViewGradientPoints;
        this.renderView = renderView;
        this.ruler = ruler;
        this.rvPathsPicker = rvPathsPicker;
        // strokeBlurSlider is the first SeekBar and strokeWidthSlider the last argument. Swapping
        // them still compiles.
        this.strokeBlurSlider = strokeBlurSlider;
        this.strokeWidthCancel = strokeWidthCancel;
        this.strokeWidthCheckbox = strokeWidthCheckbox;
        // strokeWidthContainer is the fourth ConstraintLayout parameter, between
        // strokeWidthCheckbox and strokeWidthOk.
        this.strokeWidthContainer = strokeWidthContainer;
        this.strokeWidthOk = strokeWidthOk;
        this.strokeWidthSlider = strokeWidthSlider;
    }

    /** Binds fr_main. */
    public static MainScreenBinding bind(View root) {
        // The cast throws ClassCastException unless the inflated root is a ConstraintLayout. The
        // root then fills both the first and the sixteenth argument.
        ConstraintLayout mainLayout = (ConstraintLayout) root;
        // Adding or removing an id means editing this call, the constructor's parameter list and
        // its assignments together. Because many neighbouring arguments share a type, a shifted
        // argument can still compile and put a view in the wrong field.
        return new MainScreenBinding(mainLayout, Views.find(root, R.id.bottom_buttons), Views.find(root, R.id.but_export),
                Views.find(root, R.id.but_trim_circle), Views.find(root, R.id.but_trim_path), Views.find(root, R.id.but_trim_select),
                Views.find(root, R.id.but_trim_square), Views.find(root, R.id.color_picker), Views.find(root, R.id.color_picker_container),
                Views.find(root, R.id.color_picker_gradient), Views.find(root, R.id.color_picker_swap_bars), Views.find(root, R.id.gear),
                Views.find(root, R.id.gradient_cont), Views.find(root, R.id.hash_tag), Views.find(root, R.id.html_color), mainLayout,
                Views.find(root, R.id.path_arc), Views.find(root, R.id.path_cubic), Views.find(root, R.id.path_line),
                Views.find(root, R.id.path_quadratic), Views.find(root, R.id.paths_container), Views.find(root, R.id.preview_ball),
                Views.find(root, R.id.radio_group_gradient_type), Views.find(root, R.id.radio_linear), Views.find(root, R.id.radio_radial),
                Views.find(root, R.id.radio_sweep), Views.find(root, R.id.recycler_view_gradient_points), Views.find(root, R.id.render_view),
                Views.find(root, R.id.ruler), Views.find(root, R.id.rv_paths_picker), Views.find(root, R.id.stroke_blur_slider),
                Views.find(root, R.id.stroke_width_cancel), Views.find(root, R.id.stroke_width_checkbox),
                Views.find(root, R.id.stroke_width_container), Views.find(root, R.id.stroke_width_ok), Views.find(root, R.id.stroke_width_slider));
    }
}
