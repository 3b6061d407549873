package com.pellania.phototrimmer

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import app.drawing.ActionItem
import app.drawing.DeleteImagesTask
import app.drawing.EditorViewModel
import app.drawing.HideCollapsingListener
import app.drawing.ImageUtils
import app.drawing.MainActivityCallback
import app.drawing.MainStateObserver
import app.drawing.PhotoItem
import app.drawing.PhotosViewModel
import app.drawing.PleaseWaitAnimListener
import app.drawing.ProcessImageIntentContinuation
import app.drawing.RatePrompt
import app.drawing.SaveProjectTask
import app.drawing.ScreenLayoutListener
import app.drawing.SearchCloseListener
import app.drawing.SearchQueryListener
import app.drawing.ShowExpandingListener
import app.drawing.ToolbarClickListener
import app.drawing.ToolbarHorItemSelected
import app.drawing.ToolbarVerItemSelected
import app.editor.ui.ActionOptionAdapter
import app.editor.ui.ToolbarAdapter
import app.paths.bindings.MainBinding
import app.project.data.Project
import app.project.data.ProjectPixmap
import app.shape.BitmapPath
import app.shape.EditablePath
import app.ui.actions.BaseFragment
import app.ui.dialog.MessageDialog
import app.ui.dialog.ProjectNameDialog
import app.util.getDisplayCompat
import app.util.getPrefBoolean
import app.util.getPrefFloat
import app.util.getPrefInt
import app.util.hideView
import app.util.putPrefBoolean
import app.util.showConfirmationDialog
import app.util.showView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.pellania.phototrimmer.db.AppDb
import com.pellania.phototrimmer.fragments.MainFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min

/**
 * The app's single activity: toolbar (navigation button, title, search box, action icons and the
 * "more" list), the drawer, the screens in the nav host, the please-wait overlay, the shared
 * dialogs, and the project / image files work the screens hand to it.
 */
class MainActivity : AppCompatActivity() {
    lateinit var binding: MainBinding

    /** The editor's model; it lives as long as the activity, so every screen sees one canvas. */
    val viewModel: EditorViewModel by lazy { ViewModelProvider(this).get(EditorViewModel::class.java) }

    /** The screen that receives back, navigation, toolbar, search and shared-image events. */
    @JvmField
    var currentFragment: BaseFragment? = null

    /** The current screen's toolbar entries, in the order they were added. */
    @JvmField
    val actionItems: MutableMap<Int, ActionItem> = LinkedHashMap()

    /** True while the soft keyboard covers part of the window (ScreenLayoutListener). */
    @JvmField
    var keyboardShown = false

    @JvmField
    val visibleFrame = Rect()

    /** The please-wait overlay is showing or fading out. */
    var pleaseWaitShown = false

    /** The landing tutorial is showing (pref key_st, until it is closed once). */
    var showTutorial = true

    @JvmField
    var busy = false

    /** Set before refresh() to start a new project from My projects. */
    @JvmField
    var needsRefresh = false

    var sessionRestorePending = false

    @JvmField
    var interstitialAd: InterstitialAd? = null

    /** Time of the last interstitial (pref lastIntersTime); -1 until it is read. */
    @JvmField
    var pendingId: Long = -1

    lateinit var toolbarHorAdapter: ToolbarAdapter
    lateinit var toolbarVerAdapter: ActionOptionAdapter
    lateinit var navController: NavController

    private lateinit var navIcon: DrawerArrowDrawable
    private var pleaseWaitAnimator: ValueAnimator? = null
    private var toolbarVerAnimator: ValueAnimator? = null

    val myApp: MyApp
        get() = application as MyApp

    /** The editor's name for viewModel. */
    fun getPhoto(): EditorViewModel = viewModel

    /** The editor's name for myApp (the commands take the application). */
    fun getEditorView(): MyApp = myApp

    val rvToolbarVer: RecyclerView
        get() = binding.rvToolbarVer

    val isSearchVisible: Boolean
        get() = binding.searchView.visibility == View.VISIBLE

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MainBinding.inflate(layoutInflater)
        myApp.activity = this

        val density = resources.displayMetrics.density
        controlPointSize = 8 * density
        minTouchSize = 16 * density
        touchMargin = resources.getDimension(R.dimen.touch_margin)
        brushSpacing = 2 * density
        baseStrokeWidth = 64 * density
        strokeWidth = getPrefFloat("stk_w", strokeWidth)
        strokeBlur = getPrefFloat("stk_blu", strokeBlur)
        showTutorial = getPrefBoolean("key_st", true)
        setOrientationLocked(getPrefBoolean("key_lar", false), false)

        // Everything the screens call is wired before the nav host creates the first screen.
        navIcon = DrawerArrowDrawable(this).apply { color = Color.WHITE }
        binding.navButton.setImageDrawable(navIcon)
        binding.navButton.setOnClickListener(ToolbarClickListener(this))
        binding.navView.setNavigationItemSelectedListener { item ->
            binding.rootView.closeDrawer(GravityCompat.START)
            currentFragment?.onNavigationItemSelected(item) ?: false
        }

        toolbarHorAdapter = ToolbarAdapter(this).apply { onItemSelected = ToolbarHorItemSelected(this@MainActivity) as (Int) -> Unit }
        toolbarVerAdapter = ActionOptionAdapter(this).apply { onItemSelected = ToolbarVerItemSelected(this@MainActivity) as (Int) -> Unit }
        binding.rvToolbarHor.adapter = toolbarHorAdapter
        binding.rvToolbarVer.adapter = toolbarVerAdapter

        binding.searchView.setOnQueryTextListener(SearchQueryListener(this))
        binding.searchView.setOnCloseListener(SearchCloseListener(this))

        viewModel.progressLive.observe(this, MainStateObserver(this))

        val sessionSaved = getPrefBoolean("ars", false) && File(filesDir, "session.txt").exists()
        if (savedInstanceState != null && EditorViewModel.foregroundPhoto != null) {
            // Recreated while the canvas stayed in memory: the editor rebuilds its panels from it.
            sessionRestorePending = true
        } else if (savedInstanceState == null && isImageIntent(intent)) {
            viewModel.pendingIntent = intent
        } else if (sessionSaved) {
            // The app was ended with the editor open: the editor restores the saved session (on a
            // cold start the landing screen goes on to the editor first).
            viewModel.restorePending = true
            PhotosViewModel.busy = savedInstanceState == null
        }

        setContentView(binding.rootView)
        navController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

        val screenSize = ImageUtils.getScreenSize(getDisplayCompat())
        binding.rootView.viewTreeObserver.addOnGlobalLayoutListener(ScreenLayoutListener(this, screenSize))

        MobileAds.initialize(this, MainActivityCallback(this))
        if (savedInstanceState == null) {
            RatePrompt(this).onAppLaunched()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        procImageIntent(intent)
    }

    /** Hands a shared / opened image to the screen that is current once the activity runs. */
    fun procImageIntent(intent: Intent) {
        lifecycleScope.launchWhenResumed {
            ProcessImageIntentContinuation(this@MainActivity, intent, null).invokeSuspend(Unit)
        }
    }

    /** Processes an image that arrived with the launch intent (the landing screen asks for it). */
    fun handlePendingIntent() {
        val intent = viewModel.pendingIntent ?: return
        viewModel.pendingIntent = null
        procImageIntent(intent)
    }

    private fun isImageIntent(intent: Intent?): Boolean =
        intent != null && (intent.action == Intent.ACTION_SEND || intent.action == Intent.ACTION_VIEW)

    override fun onBackPressed() {
        when {
            binding.rootView.isDrawerOpen(GravityCompat.START) -> binding.rootView.closeDrawer(GravityCompat.START)
            binding.rvToolbarVer.visibility == View.VISIBLE -> updateToolbarVerHeight(false)
            currentFragment != null -> currentFragment!!.onBackPressed()
            else -> super.onBackPressed()
        }
    }

    override fun onStop() {
        // An editor session is written out so that it comes back if the system ends the app.
        if (currentFragment is MainFragment && EditorViewModel.foregroundPhoto != null) {
            putPrefBoolean("ars", true)
            lifecycleScope.launch { viewModel.saveCurrentSessionSuspender() }
        }
        super.onStop()
    }

    override fun onDestroy() {
        if (myApp.activity === this) {
            myApp.activity = null
        }
        super.onDestroy()
    }

    /** Up one screen; with busy set (My projects saved the work for a new project) a new project instead. */
    fun navigateUp(): Boolean {
        if (busy) {
            busy = false
            needsRefresh = true
            refresh()
            return true
        }
        return navController.navigateUp()
    }

    // ---- toolbar -------------------------------------------------------------------------

    fun setToolbarTitleRes(res: Int) {
        binding.toolbarTitle.setText(res)
    }

    fun setToolbarTitle(text: String?) {
        binding.toolbarTitle.text = text
    }

    /**
     * Shows the visible entries of actionItems: as many as fit on the toolbar, the rest in the
     * "more" list behind a "more" icon. fatItem leaves the title more room (a long title such
     * as a selection count).
     */
    fun updateToolbarActions(fatItem: Boolean) {
        val visible = ArrayList<ActionItem>()
        for (item in actionItems.values) {
            item.title = getString(item.labelRes)
            if (item.visible && item.id != R.id.action_more) {
                visible.add(item)
            }
        }
        val titleDp = if (fatItem) 160 else 96
        val slots = max(1, (resources.configuration.screenWidthDp - 48 - titleDp) / 48)
        if (visible.size <= slots) {
            toolbarHorAdapter.differ.submitList(visible)
            toolbarVerAdapter.differ.submitList(emptyList())
            updateToolbarVerHeight(false)
        } else {
            val more = actionItems[R.id.action_more]
                ?: ActionItem(R.id.action_more, R.drawable.ic_more_24, R.string.more).also { actionItems[it.id] = it }
            more.title = getString(more.labelRes)
            more.visible = true
            toolbarHorAdapter.differ.submitList(visible.subList(0, slots - 1) + more)
            toolbarVerAdapter.differ.submitList(visible.subList(slots - 1, visible.size).toList())
        }
    }

    /** Hides every toolbar entry; the screen then marks the ones it wants visible. */
    fun clearToolbarActions() {
        for (item in actionItems.values) {
            item.visible = false
        }
    }

    /** Opens or closes the "more" list below the toolbar. */
    fun updateToolbarVerHeight(expanded: Boolean) {
        val list = binding.rvToolbarVer
        toolbarVerAnimator?.cancel()
        if (expanded) {
            if (toolbarVerAdapter.itemCount == 0) {
                return
            }
            val height = min(toolbarVerAdapter.itemCount, 8) * (48 * resources.displayMetrics.density).toInt()
            list.layoutParams.height = 0
            list.visibility = View.VISIBLE
            toolbarVerAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                addUpdateListener(ShowExpandingListener(list, height))
                duration = 200
                start()
            }
        } else if (list.visibility == View.VISIBLE) {
            toolbarVerAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
                addUpdateListener(HideCollapsingListener(list, list.height, null))
                duration = 200
                start()
            }
        }
    }

    /** Shows the search box in place of the title and icons, or hides it and clears the query. */
    fun toggleSearch(show: Boolean, fromClose: Boolean) {
        val search = binding.searchView
        if (show) {
            updateToolbarVerHeight(false)
            binding.toolbarTitle.hideView()
            binding.rvToolbarHor.hideView()
            search.showView()
            search.isIconified = false
            search.requestFocus()
        } else if (search.visibility == View.VISIBLE) {
            search.setQuery("", !fromClose)
            search.clearFocus()
            search.hideView()
            binding.toolbarTitle.showView()
            binding.rvToolbarHor.showView()
            (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(search.windowToken, 0)
        }
    }

    fun setSearchHint(text: String) {
        binding.searchView.queryHint = text
    }

    // ---- navigation button and drawer ----------------------------------------------------

    /**
     * unlocked: drawer usable, navigation button shows the menu icon; otherwise the drawer is
     * locked shut and the button shows the back arrow (tagged @string/back).
     */
    fun updateDrawerLock(unlocked: Boolean) {
        binding.rootView.setDrawerLockMode(if (unlocked) DrawerLayout.LOCK_MODE_UNLOCKED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        navIcon.progress = if (unlocked) 0f else 1f
        binding.navButton.tag = if (unlocked) null else getString(R.string.back)
        binding.navButton.contentDescription = getString(if (unlocked) R.string.more else R.string.back)
        binding.navButton.showView()
    }

    /** While the landing tutorial shows: no drawer and no navigation button. */
    fun lockDrawerAndHideBack() {
        binding.rootView.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        binding.navButton.hideView()
    }

    fun showMainMenu() = updateDrawerLock(true)

    fun hideMainMenu() = updateDrawerLock(false)

    fun showMenu() {
        binding.rootView.openDrawer(GravityCompat.START)
    }

    /** The landing screen's navigation button: closes the drawer when open, opens it otherwise. */
    fun toggleDrawer() {
        if (binding.rootView.isDrawerOpen(GravityCompat.START)) {
            binding.rootView.closeDrawer(GravityCompat.START)
        } else {
            showMenu()
        }
    }

    fun setNavGroupsVisible(visible: Boolean, vararg groups: Int) {
        for (group in groups) {
            binding.navView.menu.setGroupVisible(group, visible)
        }
    }

    // ---- please wait ---------------------------------------------------------------------

    @JvmOverloads
    fun showPleaseWait(title: String? = null, message: String? = null) {
        val screen = binding.pleaseWaitScreen
        pleaseWaitAnimator?.cancel()
        pleaseWaitAnimator = null
        pleaseWaitShown = true
        screen.contentDescription = message ?: title ?: getString(R.string.please_wait)
        binding.progressCircle.setIndeterminate(true)
        screen.showView()
        screen.animate().cancel()
        screen.animate().alpha(1f).setDuration(200).start()
    }

    @JvmOverloads
    fun hidePleaseWait(animate: Boolean = true) {
        val screen = binding.pleaseWaitScreen
        if (!pleaseWaitShown) {
            return
        }
        screen.animate().cancel()
        // Cleared first: the cancelled fade's end must not mark the overlay hidden while it still shows.
        val fading = pleaseWaitAnimator
        pleaseWaitAnimator = null
        fading?.cancel()
        if (!animate) {
            screen.hideView()
            pleaseWaitShown = false
            return
        }
        pleaseWaitAnimator = ValueAnimator.ofFloat(screen.alpha, 0f).apply {
            addUpdateListener(PleaseWaitAnimListener(this@MainActivity))
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (pleaseWaitAnimator === animation) {
                        pleaseWaitShown = false
                        pleaseWaitAnimator = null
                    }
                }
            })
            duration = 200
            start()
        }
    }

    // ---- messages and dialogs ------------------------------------------------------------

    /** The project has changed and needs saving; refreshTitle also updates the editor's title. */
    @JvmOverloads
    fun onModified(refreshTitle: Boolean = false) {
        EditorViewModel.saveChanges = true
        if (refreshTitle) {
            (currentFragment as? MainFragment)?.updateTitle()
        }
    }

    fun showGenericError() {
        ImageUtils.showToast(this, R.string.something_went_wrong)
    }

    fun showOperationFailedToast() {
        ImageUtils.showToast(this, R.string.operation_failed)
    }

    @JvmOverloads
    fun showConfirmDialog(
        title: String? = null,
        message: String? = null,
        onAccept: (() -> Unit)? = null,
        onCancel: (() -> Unit)? = null,
        onDismiss: (() -> Unit)? = null,
        cancelable: Boolean = true
    ) {
        showConfirmationDialog(title, message, onAccept, onCancel, onDismiss)
        setDialogCancelable(cancelable)
    }

    fun showConfirmDialog(titleRes: Int? = null, messageRes: Int, onAccept: (() -> Unit)? = null) {
        showConfirmDialog(titleRes?.let { getString(it) }, getString(messageRes), onAccept)
    }

    @JvmOverloads
    fun showMyAlertDialog(
        titleRes: Int? = null,
        messageRes: Int,
        onOk: (() -> Unit)?,
        onCancel: (() -> Unit)? = null,
        onDismiss: (() -> Unit)? = null,
        cancelable: Boolean = true
    ) {
        showConfirmDialog(titleRes?.let { getString(it) }, getString(messageRes), onOk, onCancel, onDismiss, cancelable)
    }

    /** Yes / No question; onDismiss runs whenever the dialog goes away (also after Yes or No). */
    @JvmOverloads
    fun showQuestionDialog(
        messageRes: Int,
        onYes: (() -> Unit)?,
        onNo: (() -> Unit)?,
        onDismiss: (() -> Unit)? = null,
        cancelable: Boolean = true
    ) {
        showConfirmDialog(null, getString(messageRes), onYes, onNo, onDismiss, cancelable)
    }

    fun showQuestionDialog(titleRes: Int, messageRes: Int, onYes: (() -> Unit)?, onNo: (() -> Unit)?) {
        showConfirmDialog(getString(titleRes), getString(messageRes), onYes, onNo)
    }

    /** A message with a single OK button. */
    fun showMessageDialog(title: String?, message: String?) {
        showInfoDialog(title, message, getString(R.string.ok), null, null, null, null, null, true)
    }

    fun showInfoDialog(
        title: String?,
        message: String?,
        okText: String?,
        cancelText: String?,
        iconRes: Int?,
        onOk: (() -> Unit)?,
        onCancel: (() -> Unit)?,
        onDismiss: (() -> Unit)?,
        cancelable: Boolean
    ) {
        val dialog = MessageDialog()
        dialog.titleText = title
        dialog.messageText = message
        dialog.okText = okText
        dialog.cancelText = cancelText
        dialog.iconRes = iconRes
        dialog.confirmCallback = onOk
        dialog.cancelCallback = onCancel
        dialog.dismissCallback = onDismiss
        dialog.isCancelable = cancelable
        dialog.show(supportFragmentManager, "InfoDialog")
    }

    private fun setDialogCancelable(cancelable: Boolean) {
        (supportFragmentManager.findFragmentByTag("ConfirmationDialog") as? MessageDialog)?.isCancelable = cancelable
    }

    /**
     * Asks a name (prefilled "Project n", n from pref knp) and saves the open canvas as a new
     * project; onSaved gets the name once it is stored.
     */
    fun showProjectNameDialog(onSaved: ((String) -> Unit)?, onDismiss: (() -> Unit)?) {
        val counter = getPrefInt("knp", 1)
        val defaultName = getString(R.string.project_n, counter)
        val existing = supportFragmentManager.findFragmentByTag("ProjectName") as? ProjectNameDialog
        val dialog = existing ?: ProjectNameDialog()
        dialog.initialName = defaultName
        dialog.dismissListener = onDismiss
        dialog.nameConfirmedListener = { name: String ->
            showPleaseWait()
            lifecycleScope.launch { SaveProjectTask(this@MainActivity, onSaved, name, defaultName, counter).run() }
            Unit
        }
        if (existing == null) {
            dialog.show(supportFragmentManager, "ProjectName")
        }
    }

    // ---- projects ------------------------------------------------------------------------

    fun hasProject(): Boolean = viewModel.currentProject != null

    /** Opens the project the editor queued (viewModel.pendingProject) once it left its modal state. */
    fun applyPendingProject() {
        val project = viewModel.pendingProject ?: return
        viewModel.pendingProject = null
        showPleaseWait()
        lifecycleScope.launch {
            viewModel.deployProject(viewModel.paths, project)
            hidePleaseWait()
            (currentFragment as? MainFragment)?.let { it.updateActionButtons(); it.renderView.invalidate() }
        }
    }

    /** Lays the window out again, e.g. before the editor measures its canvas. */
    fun refreshLayout() {
        binding.rootView.requestLayout()
    }

    /** Saves the open canvas over the open project, then runs onDone. */
    fun updateProject(onDone: (() -> Unit)?) {
        showPleaseWait()
        lifecycleScope.launch {
            withContext(Dispatchers.IO) { com.pellania.phototrimmer.updateProject(this@MainActivity) }
            hidePleaseWait()
            onDone?.invoke()
        }
    }

    /** Clears the canvas, its photos and the open project. */
    fun resetProject() {
        EditorViewModel.resetAsync(viewModel, false)
    }

    /** With needsRefresh set: a new project, that is an empty canvas and the landing screen. */
    fun refresh() {
        if (!needsRefresh) {
            return
        }
        needsRefresh = false
        EditorViewModel.saveChanges = false
        resetProject()
        navController.popBackStack(R.id.destination_landing, false)
    }

    private fun openDb(): AppDb {
        val db = AppDb.instance
        if (db == null || !db.isOpen) {
            synchronized(AppDb::class.java) {
                // Checked again inside the lock: another task may have opened it meanwhile.
                if (AppDb.instance?.isOpen != true)
                    AppDb.instance = Room.databaseBuilder(this, AppDb::class.java, "appDb").build()
            }
        }
        return AppDb.instance!!
    }

    /**
     * Keeps the photo under the canvas as a file of its own in filesDir/projects, which is where
     * a project's image lives: always a new copy when copy is set (a new project), otherwise only
     * when the photo is not there yet. filesDir/images holds only the editor's working copies,
     * which are deleted when the canvas is reset or another photo comes in.
     */
    fun persistBackgroundImage(copy: Boolean) {
        val photo = EditorViewModel.foregroundPhoto ?: return
        val source = File(ImageUtils.stripFilePrefix(photo.path ?: return))
        val dir = File(filesDir, "projects").apply { mkdirs() }
        if (!source.exists() || (!copy && source.parentFile == dir)) {
            return
        }
        val ext = source.extension.ifEmpty { "png" }
        val dest = File(dir, "p" + System.currentTimeMillis() + "." + ext)
        source.copyTo(dest, true)
        photo.path = dest.absolutePath
    }

    /** Writes the project's thumbnail (at most THUMB_SIZE px a side) to filesDir/thumbnails. */
    fun saveProjectThumbnail(project: Project, paths: List<EditablePath>) {
        val thumbName = project.thumbName ?: return
        val scale = THUMB_SIZE / max(EditorViewModel.canvasWidth, EditorViewModel.canvasHeight)
        val width = max(1, (EditorViewModel.canvasWidth * scale).toInt())
        val height = max(1, (EditorViewModel.canvasHeight * scale).toInt())
        val bitmap = synchronized(lock) { drawProject(width, height, true, paths) }
        FileOutputStream(ImageUtils.getThumbnailPath(this, thumbName)).use {
            bitmap.compress(compressFormatOf(File(thumbName).extension), 90, it)
        }
        bitmap.recycle()
    }

    /** Stores the images the project's paths use as Pixmap rows linked to the project. */
    fun saveProjectPages(projectId: Int) {
        val db = openDb()
        val ids = ArrayList<Int>()
        for (path in viewModel.paths) {
            if (path is BitmapPath && EditorViewModel.bitmapCache.containsKey(path.bitmapResId) && !ids.contains(path.bitmapResId)) {
                ids.add(path.bitmapResId)
            }
        }
        db.projectPixmapDao().deleteByProjectId(projectId.toLong())
        for (id in ids) {
            val bytes = ByteArrayOutputStream()
            EditorViewModel.bitmapCache[id]!!.bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes)
            val row = ContentValues()
            row.put("id", id)
            row.put("type", 0)
            row.put("projectId", projectId)
            row.put("bytes", bytes.toByteArray())
            db.openHelper.writableDatabase.insert("Pixmap", SQLiteDatabase.CONFLICT_REPLACE, row)
            db.projectPixmapDao().insert(ProjectPixmap().apply {
                this.projectId = projectId
                pixmapId = id
            })
        }
    }

    // ---- images --------------------------------------------------------------------------

    /**
     * Joins two paths into one composed path that takes their place at the end of list; the style
     * comes from second when connectedFirst is set, else from first.
     */
    fun combinePaths(first: EditablePath, second: EditablePath, connectedFirst: Boolean, list: MutableList<EditablePath>): EditablePath {
        val combined = first.combineWith(second, connectedFirst)
        list.remove(first)
        list.remove(second)
        list.add(combined)
        return combined
    }

    /** Draws the canvas at w x h; asImage also draws the canvas background (colour / gradient). */
    fun renderBitmap(w: Int, h: Int, asImage: Boolean): Bitmap = drawProject(w, h, asImage, viewModel.paths)

    private fun drawProject(w: Int, h: Int, withBackground: Boolean, paths: List<EditablePath>): Bitmap {
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val dst = RectF(0f, 0f, w.toFloat(), h.toFloat())
        val background = viewModel.bgBox
        if (withBackground) {
            if (background.fillGradient != null) {
                background.drawScaled(canvas, dst)
            } else if (background.fillColor != 0) {
                canvas.drawColor(background.fillColor)
            }
        }
        for (path in paths) {
            // Child paths are drawn as part of their parent.
            if (path !== background && !path.hasParent()) {
                path.drawScaled(canvas, dst)
            }
        }
        return bitmap
    }

    /** Android 10 and later: adds the image to Pictures/<app name> through the MediaStore. */
    fun saveBitmapToMediaStore(ext: String, name: String, bitmap: Bitmap): Uri? {
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "$name.$ext")
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeTypeOf(ext))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + getString(R.string.app_name))
            values.put(MediaStore.MediaColumns.IS_PENDING, 1)
        }
        val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        try {
            val stream = contentResolver.openOutputStream(uri) ?: throw java.io.IOException("no output stream for $uri")
            stream.use { bitmap.compress(compressFormatOf(ext), 100, it) }
        } catch (e: Exception) {
            contentResolver.delete(uri, null, null)
            return null
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.clear()
            values.put(MediaStore.MediaColumns.IS_PENDING, 0)
            contentResolver.update(uri, values, null, null)
        }
        return uri
    }

    /**
     * Writes bitmap to file; with addToMediaStore the file is also entered in the MediaStore (under
     * the title name), whose uri is returned.
     */
    fun saveBitmap(file: File, name: String?, bitmap: Bitmap, addToMediaStore: Boolean): Uri? {
        try {
            FileOutputStream(file).use { bitmap.compress(compressFormatOf(file.extension), 100, it) }
        } catch (e: Exception) {
            return null
        }
        if (!addToMediaStore) {
            return Uri.fromFile(file)
        }
        val values = ContentValues()
        @Suppress("DEPRECATION")
        values.put(MediaStore.MediaColumns.DATA, file.absolutePath)
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
        values.put(MediaStore.MediaColumns.TITLE, name ?: file.nameWithoutExtension)
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeTypeOf(file.extension))
        return try {
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        } catch (e: Exception) {
            null
        }
    }

    private fun compressFormatOf(ext: String): Bitmap.CompressFormat = when (ext.lowercase()) {
        "jpg", "jpeg" -> Bitmap.CompressFormat.JPEG
        @Suppress("DEPRECATION")
        "webp" -> Bitmap.CompressFormat.WEBP
        else -> Bitmap.CompressFormat.PNG
    }

    private fun mimeTypeOf(ext: String): String = when (ext.lowercase()) {
        "jpg", "jpeg" -> "image/jpeg"
        "webp" -> "image/webp"
        else -> "image/png"
    }

    suspend fun deleteImages(refresh: Boolean, images: ArrayList<PhotoItem>) {
        DeleteImagesTask(this, refresh, images).run()
    }

    /** Renames an image; My images is refreshed by hand for files the MediaStore does not know. */
    suspend fun renameImage(name: String, image: PhotoItem) {
        showPleaseWait()
        val result = Ref.IntRef()
        withContext(Dispatchers.IO) { renameImageFile(image, name, result, this@MainActivity) }
        hidePleaseWait()
        if (result.element == 0) {
            showOperationFailedToast()
        } else if (image.id == -1L) {
            val fragment = currentFragment
            if (fragment is com.pellania.phototrimmer.fragments.MyImagesFragment && fragment.isAdded) {
                fragment.myImagesViewModel.loadImages()
            }
        }
    }

    fun isGooglePhotosInstalled(): Boolean = try {
        packageManager.getPackageInfo("com.google.android.apps.photos", 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    // ---- settings, ads -------------------------------------------------------------------

    /** Locks the screen in its current orientation or frees it; save keeps it as pref key_lar. */
    fun setOrientationLocked(locked: Boolean, save: Boolean) {
        orientationLocked = locked
        requestedOrientation = if (locked) ActivityInfo.SCREEN_ORIENTATION_LOCKED else ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        if (save) {
            putPrefBoolean("key_lar", locked)
        }
    }

    /** Loads the interstitial shown after "Continue" on the result screen (DrawingClickListener). */
    fun loadInterstitialAd() {
        InterstitialAd.load(this, INTERSTITIAL_UNIT_ID, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                this@MainActivity.interstitialAd = interstitialAd
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                interstitialAd = null
            }
        })
    }

    companion object {
        /** The companion under the lower-case name the Java callers read. */
        @JvmField
        val companion: Companion = this

        /** Held while the canvas is rendered or its session is written. */
        @JvmField
        val lock = Any()

        /** Brush width factor, 0..1 (pref stk_w; the slider shows its square root). */
        @JvmField
        var strokeWidth = 0.25f

        /** Brush blur factor, 0..1 (pref stk_blu). */
        @JvmField
        var strokeBlur = 0f

        /** Brush width in px before the zoom and strokeWidth apply. */
        @JvmField
        var baseStrokeWidth = 64f

        @JvmField
        val displayNameColumn: String = MediaStore.MediaColumns.DISPLAY_NAME

        /** Editor sizes in px, set from the screen density in onCreate. */
        @JvmField
        var controlPointSize = 24f

        @JvmField
        var minTouchSize = 48f

        @JvmField
        var touchMargin = 48f

        /** Least distance in px, before the zoom applies, between two painted points of a brush stroke. */
        @JvmField
        var brushSpacing = 6f

        /** The screen orientation is locked (pref key_lar). */
        @JvmField
        var orientationLocked = false

        const val THUMB_SIZE = 256f

        /** Google's published test unit; the ad service is a stand-in that never serves an ad. */
        const val INTERSTITIAL_UNIT_ID = "ca-app-pub-3940256099942544/1033173712"
    }
}
