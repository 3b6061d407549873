package app.paths.bindings;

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

import com.pellania.phototrimmer.vac.RenderView;
import com.pellania.phototrimmer.views.ColorPicker;
import com.pellania.phototrimmer.views.PreviewBall;
import com.pellania.phototrimmer.views.RulerDecimal;

/**
 * Holds the main screen's views. Every field is final and is set only by the constructor.
 */
public final class MainScreenBinding {
    public final LinearLayout toolsPanel;
    public final ImageButton undoButton;
    public final ImageButton hamburgerButton;
    public final ImageButton moreOptionsButton;
    public final ImageButton sizeReduceButton;
    public final ImageButton sizePickerButton;
    public final ColorPicker colorPicker;
    public final LinearLayout sizePanel;
    public final ImageButton flipButton;
    public final ImageButton rotateButton;
    public final ImageButton sizeUpButton;
    public final ConstraintLayout mainLayout;
    public final TextView infoText;
    public final EditText nameEdit;
    public final ConstraintLayout controlsLayout;
    public final ImageButton extraButton;
    public final ImageButton optionButton;
    public final ImageButton modeButton;
    public final ImageButton menuButton;
    public final LinearLayout extraPanel;
    public final PreviewBall previewBall;
    public final RadioGroup modeGroup;
    public final RecyclerView pathsList;
    public final RenderView renderView;
    public final RulerDecimal rulerView;
    public final RecyclerView filtersList;
    public final SeekBar brightnessBar;
    public final ImageButton applyButton;
    public final CheckBox lockCheck;
    public final ConstraintLayout bottomLayout;
    public final ImageButton closeButton;
    public final SeekBar opacityBar;

    /**
     * Thirty-six arguments are matched by position alone. Fourteen ImageButtons, three
     * LinearLayouts, two RecyclerViews and two SeekBars share types, so any reorder among them
     * compiles and binds the wrong view. The first ConstraintLayout and the three RadioButtons are
     * accepted but never stored.
     */
    public MainScreenBinding(ConstraintLayout constraintLayout, LinearLayout toolsPanel, ImageButton undoButton, ImageButton hamburgerButton, ImageButton moreOptionsButton, ImageButton sizeReduceButton, ImageButton sizePickerButton, ColorPicker colorPicker, LinearLayout sizePanel, ImageButton flipButton, ImageButton rotateButton, ImageButton sizeUpButton, ConstraintLayout mainLayout, TextView infoText, EditText nameEdit, ConstraintLayout controlsLayout, ImageButton extraButton, ImageButton optionButton, ImageButton modeButton, ImageButton menuButton, LinearLayout extraPanel, PreviewBall previewBall, RadioGroup modeGroup, RadioButton radioButton, RadioButton radioButton2, RadioButton radioButton3, RecyclerView pathsList, RenderView renderView, RulerDecimal rulerView, RecyclerView filtersList, SeekBar brightnessBar, ImageButton applyButton, CheckBox lockCheck, ConstraintLayout bottomLayout, ImageButton closeButton, SeekBar opacityBar) {
        this.toolsPanel = toolsPanel;
        this.undoButton = undoButton;
        this.hamburgerButton = hamburgerButton;
        this.moreOptionsButton = moreOptionsButton;
        this.sizeReduceButton = sizeReduceButton;
        this.sizePickerButton = sizePickerButton;
        this.colorPicker = colorPicker;
        this.sizePanel = sizePanel;
        this.flipButton = flipButton;
        this.rotateButton = rotateButton;
        this.sizeUpButton = sizeUpButton;
        // mainLayout is the second ConstraintLayout argument; the first is dropped.
        this.mainLayout = mainLayout;
        this.infoText = infoText;
        this.nameEdit = nameEdit;
        this.controlsLayout = controlsLayout;
        this.extraButton = extraButton;
        this.optionButton = optionButton;
        this.modeButton = modeButton;
        this.menuButton = menuButton;
        this.extraPanel = extraPanel;
        this.previewBall = previewBall;
        this.modeGroup = modeGroup;
        // pathsList comes before filtersList. Both are RecyclerViews, so only this order tells
        // them apart.
        this.pathsList = pathsList;
        this.renderView = renderView;
        this.rulerView = rulerView;
        this.filtersList = filtersList;
        // brightnessBar is the first SeekBar and opacityBar the last argument. Swapping them still
        // compiles.
        this.brightnessBar = brightnessBar;
        this.applyButton = applyButton;
        this.lockCheck = lockCheck;
        this.bottomLayout = bottomLayout;
        this.closeButton = closeButton;
        this.opacityBar = opacityBar;
    }
}
