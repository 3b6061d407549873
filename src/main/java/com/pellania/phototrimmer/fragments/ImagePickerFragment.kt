/*
 * Shows a grid of the device's images and lets the user pick one from that grid, the camera, the
 * gallery picker or the Google Photos app. Each route ends in handleImageUri, which either passes
 * the Uri to the view model's loadPhotoFromUri or returns it to the previous screen as the
 * "image_chosen" result. ImageAdapter draws the fragment's images list by position. The view
 * model's images and photoState LiveData get their observers before loadImages runs. Camera
 * capture stores the target file's path in ImageUtils.pendingPath before starting the camera, so
 * the result handler can read the photo from that path.
 */
package com.pellania.phototrimmer.fragments

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import app.drawing.EditorViewModel
import com.bumptech.glide.Glide
import app.drawing.ImageUtils
import app.paths.bindings.FrImagePickerBinding
import app.imagepicker.ImagePickerViewModel
import app.imagepicker.MediaStoreImage
import app.imagepicker.loadPhotoFromUri
import app.ui.actions.BaseFragment
import app.ui.actions.GridImageClickListener
import app.ui.actions.ImagePickerClickListener
import app.ui.actions.ImagePickerResultObserver
import app.ui.actions.ImagePickerStateObserver
import app.util.hideView
import app.util.showView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.pellania.phototrimmer.R
import java.io.File
import java.util.Calendar

class ImagePickerFragment : BaseFragment() {
    companion object {
        /**
         * Sets the height of each grid cell in getView: a quarter of the default canvas width,
         * scaled by 0.9 and truncated, so an x of 1080 gives 270 * 0.9 = 243.
         */
        var thumbnailSize = (EditorViewModel.defaultCanvasSize.x / 4 * 0.9f).toInt()
    }

    lateinit var pickerViewModel: ImagePickerViewModel
    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window.
     */
    var _binding: FrImagePickerBinding? = null
    private val binding get() = _binding!!
    /**
     * The adapter reads this list by position, and its size is the grid's item count.
     */
    @JvmField var images = ArrayList<MediaStoreImage>()
    lateinit var listView: AbsListView
    lateinit var mAdapter: ImageAdapter
    /**
     * Assigned in onViewCreated; reading it before then throws because it is lateinit.
     */
    lateinit var uriCallback: (Uri) -> Unit

    override fun onBackPressed() {
        mainActivity.navigateUp()
    }

    fun handleImageUri(uri: Uri) {
        // If there are no arguments or no "data" bundle, this is null, the comparison with true
        // fails and the Uri is returned to the caller.
        val data = arguments?.get("data") as Bundle?
        val isInviteModel = data?.getBoolean("get_photo", false) == true
        // Load the photo through the view model when the caller asked for one.
        if (isInviteModel) {
            pickerViewModel.loadPhotoFromUri(uri)
        } else {
        // Otherwise, return to previous fragment.
            setFragmentResult("image_chosen", bundleOf("image_chosen" to uri.toString()))
            // The result is set before navigating up, so the previous fragment can receive it when
            // it resumes.
            mainActivity.navigateUp()
        }
    }

    fun launchCamera() {
        // When permission is not yet held, this returns false and requests it with code 100;
        // onPermissionGranted then calls launchCamera again.
        if (ImageUtils.checkOrRequestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 100)) {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

            // clean up old pictures taken
            val mediaStorageDir = File(mainActivity.filesDir, "camera") // Create the storage directory if it does not exist
            mediaStorageDir.mkdirs()
            ImageUtils.deleteRecursively(mediaStorageDir)

            // Build date-based filename
            val c = Calendar.getInstance()
            // Calendar.MONTH is zero-based, hence the +1. HOUR uses a 12-hour clock, and no field
            // is zero-padded.
            val mImageFileName =
                "AddTextToPhoto(" + c[Calendar.DATE] + "-" + (c[Calendar.MONTH] + 1) + "-" + c[Calendar.YEAR] + "-" + c[Calendar.HOUR] + "-" + c[Calendar.MINUTE] + "-" + c[Calendar.SECOND] + ")" + ".jpg"
            val file = File(mediaStorageDir, mImageFileName)
            // onActivityResult (code 20) reads the taken photo from here.
            ImageUtils.pendingPath = file.path
            // Up to Android M a plain file Uri is passed. Newer versions reject file Uris handed
            // to other apps, so a FileProvider Uri under the packageName + ".provider" authority
            // is used.
            val uri = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) Uri.fromFile(file) else FileProvider.getUriForFile(mainActivity, mainActivity.packageName + ".provider", file)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            // Code 20 is the camera case that onActivityResult accepts without a data intent.
            startActivityForResult(intent, 20)
        }
    }

    override fun onPermissionGranted(requestCode: Int) {
        // Only the camera permission request code 100 is acted on; other codes are ignored.
        when (requestCode) {
            100 -> {
                launchCamera()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The camera (20) returns no data intent; the other sources need one
        if ((requestCode == 10 || requestCode == 20 || requestCode == 30 || requestCode == 40) && (data != null || requestCode == 20)) {
            // resultCode is passed through unchanged. When no Uri comes back, nothing happens.
            val uri = ImageUtils.getUriFromActivityResult(requestCode, resultCode, data)
            if (uri != null) {
                handleImageUri(uri)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered in onAttach because result callbacks must be registered before the fragment
        // is created. GetContent delivers null when the user leaves the picker without choosing,
        // which shows a generic error.
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
            if (uri != null) {
                handleImageUri(uri)
            } else {
                mainActivity.showGenericError()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FrImagePickerBinding.inflate(inflater, container, false)
        return binding.mainLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Marks this fragment as current, unlocks the drawer and hides toolbar actions before the
        // grid is built.
        mainActivity.currentFragment = this
        mainActivity.updateDrawerLock(false)
        clearEntries()
        mainActivity.updateToolbarActions(false)
        mainActivity.setToolbarTitleRes(R.string.choose_image)

        listView = binding.grid
        mAdapter = ImageAdapter(this)
        // Routes Uris to handleImageUri, the same path used by activity results.
        uriCallback = { uri ->
            handleImageUri(uri)
        }
        listView.setAdapter(mAdapter)

        // One listener instance serves all three buttons.
        val clickListener = ImagePickerClickListener(this)
        binding.fabFromCamera.setOnClickListener(clickListener)
        binding.fabFromGallery.setOnClickListener(clickListener)
        binding.fabGooglePhotos.setOnClickListener(clickListener)
        val pm = mainActivity.packageManager
        // The Google Photos button is shown only if the app is installed and its icon loads; any
        // failure hides it.
        var packageFound = true
        try {
            pm.getPackageInfo("com.google.android.apps.photos", PackageManager.GET_ACTIVITIES)
        } catch (e: PackageManager.NameNotFoundException) {
            packageFound = false
        }
        if (packageFound) {
            try {
                val drawable: Drawable = mainActivity.packageManager.getApplicationIcon("com.google.android.apps.photos")
                binding.fabGooglePhotos.setImageDrawable(drawable)
                binding.fabGooglePhotos.show()
            } catch (e: Exception) {
                binding.fabGooglePhotos.hide()
            }
        } else {
            binding.fabGooglePhotos.hide()
        }
        // Scoped to this fragment. Observers are tied to viewLifecycleOwner, so they detach when
        // the view is destroyed, and they are attached before loadImages so they see its output.
        pickerViewModel = ViewModelProvider(this).get(ImagePickerViewModel::class.java)
        pickerViewModel.images.observe(viewLifecycleOwner, ImagePickerStateObserver(this))
        pickerViewModel.photoState.observe(viewLifecycleOwner, ImagePickerResultObserver(this))
        pickerViewModel.loadImages()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not kept alive.
        _binding = null
    }

    /**
     * Caches a cell's two image views in the cell's tag, so recycled cells skip findViewById.
     */
    class ViewHolder {
        var image: ImageView? = null
        var check: ImageView? = null
    }

    class ImageAdapter(val fragment: ImagePickerFragment) : BaseAdapter() {
        val inflater: LayoutInflater = fragment.mainActivity.layoutInflater
        var selectedIndex: Int = 0

        override fun getCount(): Int {
            val images = fragment.images
            return images.size
        }

        /**
         * Returns no item object; cells read fragment.images directly by position.
         */
        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
            var view = convertView
            var holder: ViewHolder? = null
            if (view == null) {
                // Inflation, sizing and the click listener happen only for new cells; recycled
                // cells reuse the holder stored in their tag.
                view = inflater.inflate(R.layout.item_grid_image, parent, false)!!
                view.layoutParams.height = thumbnailSize
                holder = ViewHolder()
                holder.image = view.findViewById(R.id.grid_image)
                holder.check = view.findViewById(R.id.grid_check)
                holder.image!!.setOnClickListener(GridImageClickListener(this))
                view.tag = holder
            } else {
                holder = view.tag as ViewHolder
            }
            try {
                // Rewritten on every bind because a recycled cell can now show a different
                // position.
                holder.check!!.tag = position

                // Glide bound to the fragment follows its lifecycle. It shows a one-third-size
                // thumbnail first, then cross-fades to the full image.
                Glide.with(fragment).load(fragment.images[position].contentUri)
                    .thumbnail(0.33f)
                    .transition(withCrossFade())
                    .placeholder(R.drawable.ic_stub_24)
                    .error(R.drawable.ic_error_24)
                    .into(holder.image!!)

                // Show selected state if need be
                if (fragment.images[position].isChecked) {
                    // The check is set both ways because a recycled cell may still show the
                    // previous item's state.
                    holder.check!!.showView()
                } else {
                    holder.check!!.hideView()
                }
            } catch (ex: OutOfMemoryError) {
                ex.printStackTrace()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            return view
        }
    }
}
