/*
 * A dialog fragment offering up to three icon buttons. Callers fill optionValues through the
 * setters and may set selectedId, onOptionSelected and onDismissed, all before the view is
 * created. onCreateView inflates the layout into a binding, and onViewCreated applies ids, texts,
 * icons and the highlight. A click dismisses the dialog and then reports the clicked button's id,
 * which is the id the caller supplied. The binding exists only between view creation and
 * onDestroyView.
 */
package app.ui.actions;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import app.util.AppUtilsKt;

import com.pellania.phototrimmer.R;
import app.paths.bindings.ThreeOptionsBinding;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ThreeOptionsDialog extends AppCompatDialogFragment {

	public static final int NO_FLAGS = 0;
	public ThreeOptionsBinding binding;
	/**
	 * Compared in order with the id of options one, two and three; the first match gets the
	 * selected background.
	 */
	public int selectedId = -1;
	// Three entries per option: view id, text resource and icon resource; -1 means unset.
	public int[] optionValues = {-1, -1, -1, -1, -1, -1, -1, -1, -1};
	public Function0<Unit> onDismissed;
	public Function1<? super Integer, Unit> onOptionSelected;

	/**
	 * Sets option one: a becomes the button's view id and the value reported on click, b is its
	 * text resource and c its icon resource. Values are only read in onViewCreated, so set them before that
	 * runs.
	 */
	public final void setOptionOne(int a, int b, int c) {
		optionValues[0] = a;
		optionValues[1] = b;
		optionValues[2] = c;
	}



	/**
	 * Sets option two using slots 3 to 5, with the same meanings as option one.
	 */
	public final void setOptionTwo(int a, int b, int c) {
		optionValues[3] = a;
		optionValues[4] = b;
		optionValues[5] = c;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.diag_three_options, container, false);
		ConstraintLayout root = (ConstraintLayout)view;
		// missingId tracks the view currently being looked up, so the exception names the first
		// required view that was not found.
		int missingId = R.id.option1;
		Button option1 = (Button)view.findViewById(R.id.option1);
		if (option1 != null) {
			missingId = R.id.option2;
			Button option2 = (Button)view.findViewById(R.id.option2);
			if (option2 != null) {
				missingId = R.id.option3;
				Button option3 = (Button)view.findViewById(R.id.option3);
				if (option3 != null) {
					missingId = R.id.title;
					TextView title = (TextView)view.findViewById(R.id.title);
					if (title != null) {
						// The root layout is passed twice, as the binding's root and as its
						// mainLayout.
						this.binding = new ThreeOptionsBinding(root, root, option1, option2, option3, title);
						ConstraintLayout mainLayout = this.binding.mainLayout;
						return mainLayout;
					}
				}
			}
		}

		String resourceName = view.getResources().getResourceName(missingId);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		this.binding = null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		final class OptionClickHandler extends Lambda implements Function1 {
			OptionClickHandler() {
				super(1);
			}

			@Override
			public Object invoke(Object clicked) {
				View clickedView = (View)clicked;
				ThreeOptionsDialog.this.dismiss();
				Function1<? super Integer, Unit> listener = ThreeOptionsDialog.this.onOptionSelected;
				if (listener != null) {
					// The listener reads getId at click time, after onViewCreated has replaced the
					// layout ids, so it receives the caller's value.
					listener.invoke(clickedView.getId());
				}
				return Unit.INSTANCE;
			}
		}

		OptionClickHandler clickHandler = new OptionClickHandler();




		// Each button gets a different adapter class, but all three wrap the same handler and so
		// follow the same dismiss-then-report path.
		this.binding.option1.setOnClickListener(new ButtonClickAdapter(clickHandler));
		this.binding.option2.setOnClickListener(new ImageButtonClickAdapter(clickHandler));
		this.binding.option3.setOnClickListener(new ViewClickAdapter(clickHandler));

		// Options one and two are applied unconditionally, so both must be set. An unset -1 would
		// be passed straight to setId, setText and getDrawable.
		this.binding.option1.setId(optionValues[0]);
		// setText with an int treats the value as a string resource id.
		this.binding.option1.setText(optionValues[1]);
		Button option1 = this.binding.option1;
		Resources resources = this.getResources();
		int iconRes = optionValues[2];
		Drawable drawable = ResourcesCompat.getDrawable(resources, iconRes, null);
		Objects.requireNonNull(drawable);
		// The icon goes in the top slot, so it is drawn above the button text.
		option1.setCompoundDrawablesWithIntrinsicBounds((Drawable)null, drawable, (Drawable)null, (Drawable)null);

		this.binding.option2.setId(optionValues[3]);
		this.binding.option2.setText(optionValues[4]);
		Button option2 = this.binding.option2;
		Resources resources1 = this.getResources();
		int iconRes1 = optionValues[5];
		drawable = ResourcesCompat.getDrawable(resources1, iconRes1, null);
		Objects.requireNonNull(drawable);
		option2.setCompoundDrawablesWithIntrinsicBounds((Drawable)null, drawable, (Drawable)null, (Drawable)null);

		// Option three is applied and shown only when its id slot is not -1. Otherwise the button
		// keeps the layout's own visibility.
		if (optionValues[6] != -1) {
			this.binding.option3.setId(optionValues[6]);
			this.binding.option3.setText(optionValues[7]);
			Button option3 = this.binding.option3;
			Resources resources2 = this.getResources();
			int iconRes2 = optionValues[8];
			drawable = ResourcesCompat.getDrawable(resources2, iconRes2, null);
			Objects.requireNonNull(drawable);
			option3.setCompoundDrawablesWithIntrinsicBounds((Drawable)null, drawable, (Drawable)null, (Drawable)null);
			Button option3Button = this.binding.option3;
			AppUtilsKt.showView(option3Button);
		}

		if (selectedId == optionValues[0]) {
			this.binding.option1.setBackgroundResource(R.drawable.selector_selected_opt);
		} else if (selectedId == optionValues[3]) {
			this.binding.option2.setBackgroundResource(R.drawable.selector_selected_opt);
		} else if (selectedId == optionValues[6]) {
			this.binding.option3.setBackgroundResource(R.drawable.selector_selected_opt);
		}


		// getDialog and getWindow are null-checked because either can be absent, and then the
		// window background is left unchanged.
		Dialog dialog = this.getDialog();
		if (dialog != null) {
			Window window = dialog.getWindow();
			if (window != null) {
				window.setBackgroundDrawableResource(R.drawable.selector_diag_bg);
			}
		}

	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// onDismissed runs on every dismissal, including the one an option click triggers.
		super.onDismiss(dialog);
		Function0<Unit> callback = this.onDismissed;
		if (callback != null) {
			callback.invoke();
		}
	}
}
