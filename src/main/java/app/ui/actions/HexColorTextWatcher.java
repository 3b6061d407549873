/*
 * Watches the hex colour field and applies a valid typed value to the colour picker and, when the
 * picker container is enabled, to the selection. Input is accepted only when it has 3, 4, 6 or 8
 * hex digits. The field's background shows whether the text is currently valid.
 */
package app.ui.actions;

import android.text.Editable;
import android.text.TextWatcher;

import app.paths.bindings.MainScreenBinding;
import app.util.AppUtilsKt;

import com.pellania.phototrimmer.R;
import com.pellania.phototrimmer.fragments.MainFragment;

import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;

public final class HexColorTextWatcher implements TextWatcher {
	public final MainFragment fragment;

	public HexColorTextWatcher(MainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int before, int count) {
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		final MainFragment fragment = this.fragment;
		MainScreenBinding binding = fragment.binding;
		Intrinsics.checkNotNull(binding);
		// Ignored while the picker thumb is being dragged; the drag itself rewrites this field,
		// and reparsing it would feed the colour back into the picker.
		if (!binding.colorPicker.getSliding()) {
			if (Pattern.compile("^([A-Fa-f0-9]{8}|[A-Fa-f0-9]{6}|[A-Fa-f0-9]{4}|[A-Fa-f0-9]{3})$")
					.matcher(String.valueOf(text)).matches()) {
				String str = String.valueOf(text);
				Intrinsics.checkNotNullParameter(str, "<this>");
				// Example: "abc" becomes "ffaabbcc" with alpha prefixed, "8a0f" becomes
				// "88aa00ff", "12ab34" becomes "ff12ab34", and 8 digits are parsed unchanged.
				int length = str.length();
				// Short forms (RGB, ARGB) expand each digit to two
				int color = length != 3 ? length != 4 ? length != 6 ?
						AppUtilsKt.parseHexInt(str) :
						AppUtilsKt.parseHexInt(Intrinsics.stringPlus("ff", str)) :
						AppUtilsKt.parseHexInt(Intrinsics.stringPlus(String.valueOf(str.charAt(0)), String.valueOf(str.charAt(0))) + Intrinsics.stringPlus(String.valueOf(str.charAt(1)), String.valueOf(str.charAt(1))) + Intrinsics.stringPlus(String.valueOf(str.charAt(2)), String.valueOf(str.charAt(2))) + Intrinsics.stringPlus(String.valueOf(str.charAt(3)), String.valueOf(str.charAt(3)))) :
						AppUtilsKt.parseHexInt("ff" + Intrinsics.stringPlus(String.valueOf(str.charAt(0)), String.valueOf(str.charAt(0))) + Intrinsics.stringPlus(String.valueOf(str.charAt(1)), String.valueOf(str.charAt(1))) + Intrinsics.stringPlus(String.valueOf(str.charAt(2)), String.valueOf(str.charAt(2))));
				// The picker is updated even when the container is disabled; only applying the
				// colour to the selection depends on isEnabled.
				binding.colorPicker.applyColor(color, true);
				fragment.updateGrayPaletteIcon();
				if (binding.colorPickerContainer.isEnabled()) {
					fragment.applyPickedColor(color);
				}
				binding.htmlColor.setBackgroundResource(R.drawable.selector_active_square);
				return;
			}
			// Reached for text that fails the pattern, including empty text. The last valid colour
			// stays applied, and only the inactive background is shown.
			binding.htmlColor.setBackgroundResource(R.drawable.selector_inactive_square);
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}
}
