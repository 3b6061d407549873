/*
 * Bridges View.OnClickListener to a stored Kotlin Function1: each click forwards the clicked view
 * to the listener, which must be non-null or the intrinsic check throws.
 */
package app.ui.actions;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ImageButtonClickAdapter implements View.OnClickListener {
   public final Function1 listener;

   public ImageButtonClickAdapter(Function1 listener) {
      this.listener = listener;
   }

   @Override
   public final void onClick(View view) {
      Function1 listener = this.listener;
      Intrinsics.checkNotNullParameter(listener, "$tmp0");
      listener.invoke(view);
   }
}
