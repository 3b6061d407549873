/*
 * Runs the landing screen where the user picks an image source: the camera, the in-app image grid,
 * an external photos app, or the system document picker. Each source's result ends in
 * processImageUri, which hands the Uri to PhotosViewModel. Results arrive through the launchers
 * registered in onAttach, through onActivityResult for the startActivityForResult fallbacks, or
 * through onNewIntent. When storage permission is missing, the tapped button is kept in
 * pendingButtonId and onPermissionGranted launches it again. onResume picks one pending follow-up
 * (drawing, home, a stored intent) or else shows the tutorial overlay, which removeTutorial takes
 * down.
 */
package com.pellania.phototrimmer.fragments

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.NavHostFragment
import app.drawing.PhotosViewModel
import app.drawing.processImageUri
import app.drawing.ImageUtils
import app.paths.bindings.LandingBinding
import app.ui.dialog.ContentDialog
import app.ui.actions.ActionLandingToImageGrid
import app.ui.actions.ActionLandingToMyProjects
import app.ui.actions.BaseFragment
import app.ui.actions.FinishActivityAction
import app.ui.actions.ImageChosenListener
import app.ui.actions.LandingBoolCallback
import app.ui.actions.LandingStateObserver
import app.ui.actions.LandingUriCallback
import app.ui.actions.LockRotationAction
import app.ui.actions.MenuClickListener
import app.ui.actions.ProgressObserver
import app.ui.actions.ThreeOptionsDialog
import app.ui.actions.TutorialClickListener
import app.util.dpToPx
import app.util.showWithFade
import app.util.getDisplayCompat
import app.util.hideView
import app.util.putPrefBoolean
import app.util.setVisibility
import app.util.showView
import com.pellania.phototrimmer.MainActivity
import com.pellania.phototrimmer.R
import kotlinx.coroutines.launch
import java.io.File
import java.util.Calendar

class LandingFragment : BaseFragment() {

    companion object {
        /**
         * Passed to checkOrRequestPermission as the request code. A grant with any code other than
         * 60 makes onPermissionGranted retry pendingButtonId.
         */
        const val NO_REQUEST = 0
    }

    /**
     * Set only when launchImageSource finds its permission missing, and read back in
     * onPermissionGranted. Zero matches no button branch, so a retry with the initial value does
     * nothing.
     */
    var pendingButtonId: Int = 0

    /**
     * Assigned in onAttach, because activity-result launchers have to be registered before the
     * fragment is started. launchImageSource uses it for the camera.
     */
    lateinit var takePhotoLauncher: ActivityResultLauncher<Uri>

    /**
     * Non-null only between onCreateView and onDestroyView. Every binding!! below assumes it runs
     * while the view exists.
     */
    var binding: LandingBinding? = null
    override fun navigateTo(destinationId: Int, args: Bundle?) {
        // The activity's busy flag is cleared on every call, even when navigation is then deferred
        // by a permission request or fails.
        mainActivity.busy = false
        try {
            // Any exception from navigation, such as NavController rejecting an action the current
            // destination does not have, is printed and swallowed.
            val navController = NavHostFragment.findNavController(this)
            when (destinationId) {
                R.id.destination_image_picker -> {
                    navController.navigate(ActionLandingToImageGrid(args))
                }
                R.id.destination_drawing -> {
                    navController.navigate(ActionOnlyNavDirections(R.id.action_landing_to_drawing))
                }
                R.id.destination_help -> {
                    navController.navigate(ActionOnlyNavDirections(R.id.action_landing_to_help))
                }
                R.id.destination_home -> {
                    navController.navigate(ActionOnlyNavDirections(R.id.action_landing_to_home))
                }
                R.id.destination_my_projects ->
                    navController.navigate(ActionLandingToMyProjects(true))
                R.id.destination_my_images -> {
                    var shouldNavigate = true

                    // Without read permission the request goes out with code 60 and nothing is
                    // navigated. onPermissionGranted maps 60 back to this destination, so the
                    // second call passes the check.
                    val imagesPermission = Manifest.permission.READ_EXTERNAL_STORAGE
                    val permission = ContextCompat.checkSelfPermission(
                        requireContext(), imagesPermission
                    )

                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(arrayOf(imagesPermission), 60)
                        shouldNavigate = false
                    }

                    if (shouldNavigate) {
                        navController.navigate(ActionOnlyNavDirections(R.id.action_landing_to_my_images))
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // While the tutorial overlay is up, back only dismisses it. Otherwise it asks before
        // finishing the activity.
        if (mainActivity.showTutorial)
            removeTutorial()
        else {
            // The "ars" preference is set to false before the dialog shows, so it stays false even
            // if the user answers no.
            mainActivity.putPrefBoolean("ars", false)
            ContentDialog().apply {
                title = this@LandingFragment.getString(R.string.exit_app_quest)
                positiveText = this@LandingFragment.getString(R.string.yes)
                negativeText = this@LandingFragment.getString(R.string.no)
                onPositive = FinishActivityAction(this@LandingFragment)
            }.show(mainActivity.supportFragmentManager, "ExitWithAdDialog")
        }
    }

    /**
     * The startActivityForResult fallbacks in launchImageSource (codes 20, 30 and 40) come back
     * here. A null Uri from ImageUtils means nothing further happens.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        ImageUtils.getUriFromActivityResult(requestCode, resultCode, data)?.let { processImageUri(it) }
    }

    override fun onNavigationClick() {
        mainActivity.toggleDrawer()
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // The rotation item opens a three-option dialog preselected from the static lock flag.
        // Every other item id is passed to navigateTo, whose when ignores ids it does not list.
        if (item.itemId == R.id.nav_screen_rotation) {
            ThreeOptionsDialog().apply {
                setOptionOne(R.id.lock_rotation, R.string.lock, R.drawable.ic_lock_screen_rotation_24)
                setOptionTwo(R.id.unlock_rotation, R.string.unlock, R.drawable.ic_unlock_screen_rotation_24)
                selectedId = if (MainActivity.orientationLocked)
                    R.id.lock_rotation
                else
                    R.id.unlock_rotation
                onOptionSelected = LockRotationAction(this@LandingFragment)
            }.show(mainActivity.supportFragmentManager, "ScreenRotationDialog")
        } else
            navigateTo(item.itemId)
        // Always true, so every drawer item counts as handled.
        return true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The view model is scoped to this fragment and stored in the BaseFragment field.
        // viewModel2 casts it back to PhotosViewModel.
        viewModel = ViewModelProvider(this)[PhotosViewModel::class.java]

        // The GetContent launcher that this call returns is not kept in a field. Its results go to
        // LandingUriCallback.
        registerForActivityResult(
            ActivityResultContracts.GetContent(), LandingUriCallback(this)
        )

        // TakePicture writes into the Uri given at launch and reports only a success flag. For
        // that reason launchImageSource stores the file path in ImageUtils.pendingPath before
        // launching.
        takePhotoLauncher = registerForActivityResult(
            ActivityResultContracts.TakePicture(), LandingBoolCallback(this)
        )
    }

    override fun onPermissionGranted(requestCode: Int) {
        // Code 60 comes from navigateTo's my-images check. Any other code resumes the button that
        // was tapped before the permission prompt.
        if (requestCode == 60)
            navigateTo(R.id.destination_my_images)
        else
            launchImageSource(pendingButtonId)
    }

    override fun onActionItemClick(itemId: Int) {
        // Only the help item leads to navigation. Other items are ignored.
        if (itemId == R.id.destination_help)
            navigateTo(R.id.destination_help)
    }

    override fun onNewIntent(intent: Intent) {
        // A Uri carried by a new intent goes the same way as one picked on this screen.
        ImageUtils.getUriFromIntent(intent)?.let {
            processImageUri(it)
        }
    }

    override fun clearEntries() {
        super.clearEntries()
        // The help entry is left out while the tutorial shows. removeTutorial calls this again
        // after clearing the flag, so the entry appears then.
        if (!mainActivity.showTutorial)
            addActionItem(R.id.destination_help, R.drawable.ic_help_24, R.string.help)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = LandingBinding.inflate(inflater, container, false)
        return binding!!.root
    }
    
    /**
     * Requires a live binding and affects only the four source buttons.
     */
    fun setButtonsAlpha(alpha: Float) {
        // Set all buttons alpha
        binding!!.butFromCamera.alpha = alpha
        binding!!.butFromGallery.alpha = alpha
        binding!!.butFromGooglePhotos.alpha = alpha
        binding!!.butFromOthers.alpha = alpha
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    fun createPhotoUri(mphotoPath: String): Uri {
        val file = File(mphotoPath)
        // Up to API 23 a plain file Uri is used. From API 24 a file Uri handed to another app
        // raises FileUriExposedException, so a FileProvider content Uri is built instead. Its
        // authority string has to match the provider declared for the app.
        return if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.M)
            Uri.fromFile(file)
        else
            FileProvider.getUriForFile(mainActivity, "com.pellania.phototrimmer.provider", file)
    }

    fun processImageUri(imageUri: Uri) {
        val viewModel = viewModel2
        // Failed is posted to photoState before processing is launched. The work runs in
        // viewModelScope, so it is not cancelled with this fragment's view.
        viewModel.photoState.postValue(PhotosViewModel.LoadState.Failed.instance)
        viewModel.viewModelScope.launch { viewModel.processImageUri(imageUri) }
    }

    /**
     * Valid only after onAttach, which stores a PhotosViewModel. Before that the cast fails.
     */
    val viewModel2 get() = viewModel as PhotosViewModel

    fun removeTutorial() {
        // The tutorial view is found and removed from the root. removeTutorial then restores
        // everything onResume changed for the overlay: the flag, the stored "key_st" value, the
        // buttons, the action items, the drawer and the title.
        binding!!.root.findViewById<View>(R.id.tutorial_container)
            .let { binding!!.root.removeView(it) }
        mainActivity.showTutorial = false
        mainActivity.putPrefBoolean("key_st", false)
        binding!!.buttonsContainer.showWithFade()
        clearEntries()
        setNavigationVisible(true)
        updateToolbarTitle()

    }

    fun launchImageSource(buttonId: Int) {
        // The camera branch checks write permission and every other button checks read permission.
        // checkOrRequestPermission returns whether the permission is already granted.
        val permission = if (buttonId == R.id.but_from_camera)
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        else
            Manifest.permission.READ_EXTERNAL_STORAGE

        val permissionGranted = ImageUtils.checkOrRequestPermission(this, permission, NO_REQUEST)

        // If the permission is not yet granted, only the button id is remembered. The source opens
        // later from onPermissionGranted.
        if (permissionGranted) {
            when (buttonId) {
                R.id.but_from_camera -> {
                    val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    // The camera directory under filesDir is created if it is missing, then passed
                    // to ImageUtils.deleteRecursively before the new file is named.
                    val bitmapsDirectory = File(mainActivity.filesDir, "camera").apply {
                        mkdirs()
                    }
                    ImageUtils.deleteRecursively(bitmapsDirectory)
                    val calendar = Calendar.getInstance()
                    // The name is built from calendar fields. MONTH is zero-based, hence the +1,
                    // and HOUR is the 12-hour field.
                    val file = File(
                        bitmapsDirectory,
                        "BlurImage(${calendar.get(Calendar.DAY_OF_MONTH)}-${calendar.get(Calendar.MONTH) + 1}-${
                            calendar.get(Calendar.YEAR)
                        }-${calendar.get(Calendar.HOUR)}-${calendar.get(Calendar.MINUTE)}-${calendar.get(Calendar.SECOND)}).jpg"
                    )
                    // The path is kept in ImageUtils so the TakePicture callback, which only gets
                    // a boolean, can find the photo.
                    ImageUtils.pendingPath = file.path
                    val photoUri = createPhotoUri(ImageUtils.pendingPath!!)
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)

                    // The registered launcher is tried first. If launch throws, the plain capture
                    // intent, which carries the same output Uri, is started with request code 20.
                    try {
                        takePhotoLauncher.launch(photoUri, null)
                    } catch (e: Exception) {
                        startActivityForResult(takePictureIntent, 20)
                    }
                }
                R.id.but_from_gallery -> {
                    // The result listener is registered before navigating, so the grid's
                    // "image_chosen" result reaches ImageChosenListener.
                    setFragmentResultListener("image_chosen", ImageChosenListener(this))
                    navigateTo(R.id.destination_image_picker)
                }
                R.id.but_from_google_photos -> {
                    // A pick intent limited to one package. If no activity resolves it, an
                    // explicit picker component in the same package is tried, and a second failure
                    // shows the generic error.
                    val photosPicker = Intent()
                    photosPicker.action = Intent.ACTION_PICK
                    photosPicker.type = "image/*"
                    photosPicker.setPackage("com.google.android.apps.photos")
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
                        photosPicker.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)

                    try {
                        startActivityForResult(photosPicker, 30)
                    } catch (e: java.lang.Exception) {
                        try {
                            photosPicker.component =
                                ComponentName(
                                    "com.google.android.apps.photos",
                                    "com.google.android.apps.photos.picker.external.ExternalPickerActivity"
                                )
                            startActivityForResult(photosPicker, 30)
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                            mainActivity.showGenericError()
                        }
                    }
                }
                R.id.but_from_others -> {
                    // Nothing happens below KitKat. onViewCreated also hides this button there.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                        val chooseFile = Intent(Intent.ACTION_OPEN_DOCUMENT)
                        chooseFile.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
                        chooseFile.addCategory(Intent.CATEGORY_OPENABLE)
                        chooseFile.type = "image/*"
                        try {
                            startActivityForResult(chooseFile, 40)
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                            mainActivity.showGenericError()
                        }
                    }
                }
            }
        } else
            pendingButtonId = buttonId
    }

    /**
     * true goes to updateDrawerLock(true). false calls lockDrawerAndHideBack.
     */
    fun setNavigationVisible(visible: Boolean) {
        if (visible) {
            mainActivity.updateDrawerLock(true)
        } else {
            mainActivity.lockDrawerAndHideBack()
        }
    }

    fun updateToolbarTitle() {
        // Returns early when the fragment is not attached, because mainActivity is not usable
        // then.
        if (!isAdded) return
        mainActivity.run {
            updateToolbarActions(false)
            setToolbarTitleRes(R.string.app_name)
        }
    }

    /**
     * The top margin centres the button block on half the given height, after the 80dp title. For
     * example, height 1920 at density 3 gives 960 − 240 − 762/2 = 339px. The block counts as 186dp
     * before KitKat, where the others button is hidden. A short height can make the margin
     * negative.
     */
    fun updateButtonsMargin(height: Int) {
        val titleHeight = 80.dpToPx(mainActivity)
        val buttonHeight = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) 254.dpToPx(mainActivity) else 186.dpToPx(mainActivity)
        val fakeMarginPx = (height / 2f).toInt()
        val layoutParams = binding!!.buttonsContainer.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.topMargin = fakeMarginPx - titleHeight - buttonHeight / 2
        binding!!.buttonsContainer.layoutParams = layoutParams
    }

    override fun onResume() {
        super.onResume()

        // Only the first matching case runs, in this order: unsaved drawing changes, then the
        // static busy flag, then a stored intent, then isProcessing, then the tutorial.
        if (mainActivity.viewModel.hasChanges) {
            mainActivity.viewModel.hasChanges = false
            navigateTo(R.id.destination_drawing)
        } else if (PhotosViewModel.busy) {
            PhotosViewModel.busy = false
            navigateTo(R.id.destination_home)
        } else if (mainActivity.viewModel.pendingIntent != null) {
            mainActivity.viewModel.isProcessing = false
            mainActivity.handlePendingIntent()
        } else if (mainActivity.viewModel.isProcessing) {
            navigateTo(R.id.destination_home)
        } else if (mainActivity.showTutorial) {
            // Any tutorial view left from an earlier resume is removed before inflating, so
            // resuming again does not stack copies.
            binding!!.root.findViewById<View>(R.id.tutorial_container)
                .let { binding!!.root.removeView(it) }

            mainActivity.layoutInflater.inflate(R.layout.tutorial, binding!!.root)
            val tutorialOnClickListener = TutorialClickListener(this)
            val playView = binding!!.root.findViewById<ImageView>(R.id.tutorial_play)
            val understoodView = binding!!.root.findViewById<Button>(R.id.tutorial_understood)
            val tutorialContainer =
                binding!!.root.findViewById<LinearLayout>(R.id.tutorial_container)

            playView.setOnClickListener(tutorialOnClickListener)
            understoodView.setOnClickListener(tutorialOnClickListener)

            tutorialContainer.showView()

            // Brought to the front so the overlay draws above the buttons, which are hidden right
            // after it.
            tutorialContainer.bringToFront()

            binding!!.buttonsContainer.hideView()

            setNavigationVisible(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Registers this fragment with the activity as the current one before setting the title
        // and the drawer state.
        mainActivity.currentFragment = this
        mainActivity.setToolbarTitleRes(R.string.app_name)
        // Menu groups 2 and 3 are hidden on this screen. MainFragment.onViewCreated shows them
        // again.
        mainActivity.setNavGroupsVisible(false, R.id.menu_group_2, R.id.menu_group_3)
        mainActivity.updateDrawerLock(true)

        val menuClickListener = MenuClickListener(this)
        binding!!.butFromCamera.setOnClickListener(menuClickListener)
        binding!!.butFromGallery.setOnClickListener(menuClickListener)
        binding!!.butFromOthers.setOnClickListener(menuClickListener)
        if (mainActivity.isGooglePhotosInstalled()) {
            // The icon is sized to 80% of the dp54 dimension in pixels.
            val imageDp = (resources.getDimensionPixelSize(R.dimen.dp54) * 0.8f).toInt()
            val activity: MainActivity = mainActivity
            // Google Photos icon scaled to the button's icon size
            val imageDescriptor: Drawable? = if (activity.isGooglePhotosInstalled()) {
                try {
                    val applicationIcon = activity.packageManager
                        .getApplicationIcon("com.google.android.apps.photos")
                    // From API 26 an adaptive icon contributes only its foreground layer.
                    var logo: Drawable? =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && applicationIcon is AdaptiveIconDrawable)
                            applicationIcon.foreground
                        else
                            applicationIcon
                    // When the icon size differs from the target, the drawable is assumed to be a
                    // BitmapDrawable and rescaled. Any other drawable type throws, the catch turns
                    // the icon into null, and the button is still shown without one.
                    if (applicationIcon.intrinsicWidth != imageDp || applicationIcon.intrinsicHeight != imageDp) {
                        val bitmap = (logo as BitmapDrawable).bitmap
                        logo = BitmapDrawable(
                            activity.resources,
                            Bitmap.createScaledBitmap(bitmap, imageDp, imageDp, true)
                        )
                    }
                    logo
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } else
                null
            binding!!.butFromGooglePhotos.setOnClickListener(menuClickListener)
            binding!!.butFromGooglePhotos.setCompoundDrawablesWithIntrinsicBounds(
                imageDescriptor,
                null,
                null,
                null
            )
        } else
            binding!!.butFromGooglePhotos.hideView()
        // The others button shows only from KitKat, matching the API check in launchImageSource.
        binding!!.butFromOthers.setVisibility(
            android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)

        val display = mainActivity.getDisplayCompat()
        val screenSize = Point()
        // From API 17 the real metrics include system bar areas. Older versions fall back to
        // getSize.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            val metrics = DisplayMetrics()
            display.getRealMetrics(metrics)
            screenSize.x = metrics.widthPixels
            screenSize.y = metrics.heightPixels
        } else {
            display.getSize(screenSize)
        }
        val realPoint = Point(screenSize.x, screenSize.y)
        // On creation the screen height always decides the margin. onConfigurationChanged picks
        // between width and height instead.
        updateButtonsMargin(realPoint.y)

        // Both observers are tied to the view lifecycle, so they stop when the view is destroyed.
        viewModel2.photoState.observe(viewLifecycleOwner, LandingStateObserver(this))

        viewModel2.photoCount.observe(viewLifecycleOwner, ProgressObserver(this))

        clearEntries()
        updateToolbarTitle()
        // Close a screen rotation dialog that is still showing
        findFragmentByTag("ScreenRotationDialog")?.dismiss()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {

        super.onConfigurationChanged(newConfig)

        val display = mainActivity.getDisplayCompat()
        val screenSize = Point()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            val metrics = DisplayMetrics()
            display.getRealMetrics(metrics)
            screenSize.x = metrics.widthPixels
            screenSize.y = metrics.heightPixels
        } else {
            display.getSize(screenSize)
        }
        val screenSizeAfterRotation = Point(screenSize.x, screenSize.y)
        // In landscape the metric width is passed as the height for the margin calculation.
        // Otherwise the metric height is passed.
        updateButtonsMargin(if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) screenSizeAfterRotation.x else screenSizeAfterRotation.y)
    }
}
