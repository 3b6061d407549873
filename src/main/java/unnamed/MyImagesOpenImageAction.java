/*
 * One-argument actions for a MyImagesFragment, given a list position as a Number and chosen by
 * caseIndex. Case 0 looks up the PhotoItem at that position in the adapter's current list,
 * resolves its Uri, and opens it in an external viewer. Case 1 passes the position to
 * updateSelectionUi.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pellania.phototrimmer.fragments.MyImagesFragment;

import app.drawing.PhotoItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class MyImagesOpenImageAction extends Lambda<Unit> implements Function1<Object, Unit> {
    public final int caseIndex;
    public final Object fragment;

    @Override
    public final Unit invoke(Object obj) {
        // Any argument that is not a Number throws ClassCastException.
        int intValue = ((Number) obj).intValue();
        switch (caseIndex) {
            case 0:
                Activity mainActivity = ((MyImagesFragment) this.fragment).getMainActivity();
                // A position outside the current list makes get throw IndexOutOfBoundsException.
                PhotoItem photo = (PhotoItem) ((MyImagesFragment) this.fragment).mAdapter.getCurrentList().get(intValue);
                Uri photoUri = photo.resolveUri(mainActivity);
                Intent intent = new Intent("android.intent.action.VIEW", photoUri);
                // Setting data and type in one call keeps both, because setType alone would clear
                // the Uri.
                intent.setDataAndType(photoUri, "image/*");
                // Lets the receiving app read the Uri for this intent.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Throws ActivityNotFoundException if no installed app handles the VIEW intent.
                mainActivity.startActivity(intent);
                return Unit.INSTANCE;
            case 1:
                ((MyImagesFragment) this.fragment).updateSelectionUi(intValue);
                return Unit.INSTANCE;
        }
        // Any caseIndex other than 0 or 1 throws NullPointerException.
        throw null;
    }

    public MyImagesOpenImageAction(int i, Object obj) {
        super(1);
        this.caseIndex = i;
        this.fragment = obj;
    }
}
