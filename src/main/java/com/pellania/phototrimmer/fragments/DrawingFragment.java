/*
 * Shows the saved drawing in a preview panel with continue and share buttons. onCreateView
 * inflates the layout, looks up the three views and wraps them in an ImagePanelBinding.
 * onViewCreated then uses that binding to set up the main activity's toolbar and drawer, load the
 * image URI stored under the "lcdu" preference through Glide, and attach one click listener to all
 * three views. The binding exists only between onCreateView and onDestroyView. While pendingUpdate
 * is set, onResume sends the user straight back up.
 */
package com.pellania.phototrimmer.fragments;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.pellania.phototrimmer.R;

import java.io.File;

import app.drawing.ImageRequestBuilder;
import app.drawing.ImageRequestManager;
import app.ui.actions.BaseFragment;
import app.ui.actions.DrawingClickListener;
import app.paths.bindings.ImagePanelBinding;
import app.util.AppUtilsKt;

/**
 * initialMode is not read anywhere in this class.
 */
public final class DrawingFragment extends BaseFragment {
    public static final int initialMode = 0;

    public boolean pendingUpdate;
    public ImagePanelBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_drawing, container, false);
        // Bind the required views; the id of the first missing one is reported
        int missingId = R.id.button_continue;
        Button saveButton = (Button) view.findViewById(R.id.button_continue);
        if (saveButton != null) {
            missingId = R.id.button_share;
            ImageButton shareButton = (ImageButton) view.findViewById(R.id.button_share);
            if (shareButton != null) {
                missingId = R.id.image_preview;
                ImageView previewImage = (ImageView) view.findViewById(R.id.image_preview);
                if (previewImage != null) {
                    // The root of the inflated layout is the ConstraintLayout itself; it is passed
                    // to the binding twice, once as its root and once as a member view.
                    ConstraintLayout layout = (ConstraintLayout) view;
                    binding = new ImagePanelBinding(layout, saveButton, shareButton, previewImage, layout);
                    return layout;
                }
            }
        }
        // missingId now holds the id of the first lookup that returned null. For example, if the
        // share button is absent, the message names button_share.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any use of binding after this point and before the next onCreateView sees null.
        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once pendingUpdate has been set, coming back to this fragment leaves it right away
        // through navigateUp.
        if (pendingUpdate) {
            getMainActivity().navigateUp();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        getMainActivity().currentFragment = this;
        getMainActivity().updateDrawerLock(false);
        clearEntries();
        getMainActivity().updateToolbarActions(false);
        // If the preference is absent, the title falls back to an empty string.
        String title = AppUtilsKt.getPrefString(getMainActivity(), "lcit", "");
        getMainActivity().setToolbarTitle(title);

        // If no image URI is stored, the null default skips loading and the preview keeps whatever
        // the layout gives it.
        String currentImage = AppUtilsKt.getPrefString(getMainActivity(), "lcdu", null);
        if (currentImage != null) {
            Uri uri = Uri.parse(currentImage);
            ImageRequestBuilder<Drawable> request = ((ImageRequestManager) Glide.with(this)).load(uri);
            // The cache signature is the file's modification time or the numeric content id
            long lastModified = 0L;
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                File file = new File(uri.toString().substring(7));
                // An unreadable file keeps signature 0, so it shares a cache key with every other
                // unreadable file.
                if (file.canRead()) {
                    lastModified = file.lastModified();
                }
            } else {
                try {
                    lastModified = Long.parseLong(uri.getLastPathSegment());
                } catch (Exception e) {
                    // not a numeric id: the signature stays 0
                }
            }
            // Glide caches under the signature key, so a changed modification time forces a reload
            // instead of showing a cached image.
            ImageRequestBuilder<Drawable> signedRequest = request.signature(new ObjectKey(lastModified));
            signedRequest.transition(DrawableTransitionOptions.withCrossFade());
            signedRequest.into(binding.previewImage);
        }

        // A single listener instance handles the save, share and preview clicks.
        DrawingClickListener clickListener = new DrawingClickListener(this);
        binding.saveButton.setOnClickListener(clickListener);
        binding.shareButton.setOnClickListener(clickListener);
        binding.previewImage.setOnClickListener(clickListener);
    }
}
