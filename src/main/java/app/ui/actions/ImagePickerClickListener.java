/*
 * Routes clicks on the image picker's three source buttons. The camera button delegates to the
 * fragment. The gallery button builds an open-document or pick intent depending on API level. The
 * photos-app button first targets that app's package and then falls back to one of its activities
 * named explicitly. Results return to the fragment with request code 10, 30 or 40, which tells the
 * source apart. A launch failure on any path ends in the activity's generic error.
 */
package app.ui.actions;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.pellania.phototrimmer.MainActivity;
import com.pellania.phototrimmer.R;
import com.pellania.phototrimmer.fragments.ImagePickerFragment;

public final class ImagePickerClickListener implements View.OnClickListener {
    public final ImagePickerFragment fragment;

    @Override
    public void onClick(View view) {
        ImagePickerFragment owner = fragment;
        // The switch works on view ids, and the default case ignores clicks from any other view.
        switch (view.getId()) {
            case R.id.fab_from_camera: {
                fragment.launchCamera();
                break;
            }
            case R.id.fab_from_gallery: {
                // From API 19 the document picker is used, and OPENABLE limits results to items
                // whose content can be opened. This path passes 40 to startActivityForResult, the older pick paths
                // pass 10 and Google Photos passes 30.
                if (Build.VERSION.SDK_INT >= 19) {
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                    // ALLOW_MULTIPLE set to false keeps the selection to a single image.
                    intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
                    intent.addCategory("android.intent.category.OPENABLE");
                    intent.setType("image/*");
                    try {
                        owner.startActivityForResult(intent, 40);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        owner.getMainActivity().showGenericError();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setType("image/*");

                    try {
                        // On API 18 the only difference is the ALLOW_MULTIPLE extra, which that
                        // level supports. Both branches use ACTION_PICK with code 10.
                        if (Build.VERSION.SDK_INT >= 18) {
                            intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
                            intent.setAction("android.intent.action.PICK");
                            owner.startActivityForResult(intent, 10);
                            // Returning here skips the unconditional pick launch below, so the
                            // intent is not started twice.
                            return;
                        }

                        intent.setAction("android.intent.action.PICK");
                        owner.startActivityForResult(intent, 10);
                    } catch (Exception exception) {
                        MainActivity mainActivity = owner.getMainActivity();
                        mainActivity.showGenericError();
                    }
                }
                break;
            }
            case R.id.fab_google_photos: {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.PICK");
                intent.setType("image/*");
                // setPackage restricts resolution to that one package. If nothing there handles
                // the intent, startActivityForResult throws and the fallback runs.
                intent.setPackage("com.google.android.apps.photos");
                if (Build.VERSION.SDK_INT >= 18) {
                    intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
                }

                try {
                    owner.startActivityForResult(intent, 30);
                } catch (Exception exception) {
                    // Fall back to the picker activity of Google Photos directly
                    try {
                        // The same intent is reused, so its action, type, package and extra stay
                        // set and only the explicit component is added.
                        intent.setComponent(new ComponentName("com.google.android.apps.photos", "com.google.android.apps.photos.picker.external.ExternalPickerActivity"));
                        owner.startActivityForResult(intent, 30);
                    } catch (Exception fallbackException) {
                        fallbackException.printStackTrace();
                        MainActivity mainActivity = owner.getMainActivity();
                        mainActivity.showGenericError();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    public ImagePickerClickListener(ImagePickerFragment fragment) {
        this.fragment = fragment;
    }
}
