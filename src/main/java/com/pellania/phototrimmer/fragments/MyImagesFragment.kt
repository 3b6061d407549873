/*
 * Shows the user's images in a vertical RecyclerView fed by the LiveData of MyImagesViewModel, and
 * lets the user search, multi-select, delete, rename, view the path of and share them. Toolbar
 * buttons arrive through onActionItemClick, and each row's popup menu arrives through
 * onMenuItemClick, which acts on the row at selectedPosition. Every change to the selection ends
 * in updateSelectionUi, which rebuilds which toolbar actions are enabled. Calls must come in
 * lifecycle order: onAttach creates the view model, onCreateView builds the binding, and
 * onViewCreated builds the adapter that the toolbar code then reads.
 */
package com.pellania.phototrimmer.fragments

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import unnamed.MyImagesOpenImageAction
import app.drawing.MyImagesViewModel
import app.drawing.PhotoItem
import app.images.list.MyImagesAdapter
import app.paths.bindings.PickerPanelBinding
import app.ui.actions.BaseFragment
import app.ui.actions.ImagesLoadRunnable
import app.ui.actions.ImagesRefreshRunnable
import app.ui.actions.MyImagesObserver
import app.ui.actions.ScrollStateListener
import app.ui.actions.SelectAdapterItemAction
import app.ui.actions.SetImagePathAction
import app.ui.actions.ShowImageMenuAction
import app.ui.dialog.RenameItemDialog
import app.util.showConfirmationDialog
import app.util.showDialog
import com.pellania.phototrimmer.MainActivity
import com.pellania.phototrimmer.R
import kotlinx.coroutines.launch

class MyImagesFragment : BaseFragment(), PopupMenu.OnMenuItemClickListener {

	/**
	 * Row index that onMenuItemClick reads from the adapter's current list; it starts at the first
	 * row.
	 */
	@JvmField var selectedPosition = INITIAL_POSITION

	/**
	 * Handles one thing per press, in order of priority: a pending refresh, then the open search
	 * bar, then selection mode, and only then navigation up.
	 */
	override fun onBackPressed() {
		if(isRefreshPending){
			// Scrolling stops before the load runnable is posted, so the load runs on the UI
			// thread after the messages already queued.
			binding.recyclerView.stopScroll()
			binding.recyclerView.post(ImagesLoadRunnable(this))
		} else if(mainActivity.isSearchVisible){
			mainActivity.toggleSearch(false, false)
		} else if(mAdapter.selectionMode){
			exitMultiSelect()
		} else {
			mainActivity.navigateUp()
		}
	}

	/**
	 * While true, back presses and filter changes post a runnable instead of acting directly.
	 */
	@JvmField var isRefreshPending = false
	lateinit var mAdapter: MyImagesAdapter
	@JvmField var pendingImage: PhotoItem? = null
	@JvmField var pendingImageName: String? = null
	var _binding: PickerPanelBinding? = null
	/**
	 * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
	 * NullPointerException.
	 */
	val binding: PickerPanelBinding
		get() = _binding!!
	/**
	 * This cast relies on onAttach having stored a MyImagesViewModel.
	 */
	val myImagesViewModel: MyImagesViewModel
		get() = viewModel as MyImagesViewModel
	var filterText = ""

	override fun onQueryTextChange(newText: String) {
		filterText = newText
		applyFilter()
	}

	override fun onActionItemClick(itemId: Int){
		when(itemId){
			R.id.action_search -> {
				mainActivity.toggleSearch(true, false)
			}
			R.id.action_select_all -> {
				// The keyboard is already showing here, so toggling the soft input closes it.
				if(mainActivity.keyboardShown){
					val inputManager = mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
					inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
				}
				for(item in mAdapter.currentList){
					item.selected = true
				}
				// Counts every row as selected, so with 5 rows the count becomes 5 and
				// updateSelectionUi enables trash and deselect all.
				mAdapter.selectedCount = mAdapter.currentList.size
				mAdapter.notifyItemRangeChanged(0, mAdapter.currentList.size)
				updateSelectionUi(mAdapter.currentList.size)
			}
			R.id.action_deselect_all -> {
				if(mainActivity.keyboardShown){
					val inputManager = mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
					inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
				}
				mAdapter.clearSelection()
				updateSelectionUi(0)
			}
			R.id.action_trash -> {
				if(mainActivity.keyboardShown){
					val inputManager = mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
					inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
				}
				// Images are deleted only after the user confirms.
				mainActivity.showConfirmDialog(null, R.string.delete_selected_images){
					deleteSelectedImages()
				}
			}
			R.id.action_enable_multi_select -> {
				mAdapter.setSelectionMode(true)
				// Rebinds every row so that each one is drawn in selection mode.
				mAdapter.notifyDataSetChanged()
				updateSelectionUi(0)
			}
			R.id.action_more -> mainActivity.updateToolbarVerHeight(true)
		}
		// Only the more button keeps the toolbar expanded; every other action collapses it.
		if(itemId != R.id.action_more){
			mainActivity.updateToolbarVerHeight(false)
		}
	}

	/**
	 * updateSelectionUi looks these ids up with a non-null assertion, so all of them must be
	 * registered here first.
	 */
	override fun clearEntries() {
		super.clearEntries()
		addActionItem(R.id.action_search, R.drawable.ic_search_24, R.string.search_title)
		addActionItem(R.id.action_trash, R.drawable.ic_delete_24, R.string.delete)
		addActionItem(R.id.action_select_all, R.drawable.ic_select_all_24, R.string.select_all)
		addActionItem(R.id.action_deselect_all, R.drawable.ic_deselect_all_24, R.string.deselect_all)
		addActionItem(R.id.action_enable_multi_select, R.drawable.ic_enable_multi_select_24, R.string.multi_selection)
		addActionItem(R.id.action_more, R.drawable.ic_more_24, R.string.more)
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		// Scoped to this fragment and created before the view, which the myImagesViewModel cast
		// depends on.
		viewModel = ViewModelProvider(this).get(MyImagesViewModel::class.java)
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		// Builds the binding by hand; missingId tracks which required view to report. If the
		// no-items message exists but the recycler view does not, the exception names the recycler
		// view.
		val rootView = inflater.inflate(R.layout.fr_my_images, container, false)
		val mainLayout = rootView as ConstraintLayout
		var missingId = R.id.no_items_message
		val noItemsMessage = rootView.findViewById<TextView>(R.id.no_items_message)
		if (noItemsMessage != null) {
			missingId = R.id.recycler_view
			val recyclerView = rootView.findViewById<RecyclerView>(R.id.recycler_view)
			if (recyclerView != null) {
				_binding = PickerPanelBinding(mainLayout, mainLayout, noItemsMessage, recyclerView)
				return binding.mainLayout
			}
		}
		val resourceName = rootView.resources.getResourceName(missingId)
		throw NullPointerException("Missing required view with ID: " + resourceName)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		mainActivity.currentFragment = this
		mainActivity.setToolbarTitleRes(R.string.my_images)
		mainActivity.updateDrawerLock(false)
		binding.recyclerView.addOnScrollListener(ScrollStateListener(this))
		// The adapter must exist before clearEntries and updateSelectionUi run below, because both
		// read mAdapter.
		mAdapter = MyImagesAdapter(this, binding.recyclerView)
		binding.recyclerView.adapter = mAdapter
		binding.recyclerView.layoutManager = LinearLayoutManager(mainActivity, LinearLayoutManager.VERTICAL, false)
		// One action class serves both callbacks, told apart by the 0 or 1 passed to it.
		mAdapter.onItemClick = MyImagesOpenImageAction(0, this)
		mAdapter.onSelectionChanged = MyImagesOpenImageAction(1, this)
		mAdapter.onShowMoreClick = ShowImageMenuAction(this)
		clearEntries()
		updateSelectionUi(0)
		val searchHint = getString(R.string.search)
		mainActivity.setSearchHint(searchHint)
		filterText = ""
		mainActivity.showPleaseWait()
		val imagesObserver = MyImagesObserver(this)
		myImagesViewModel.run {
			// The LiveData is created and loaded only the first time for this view model; a
			// recreated view reuses it without reloading and observes it for the life of the view.
			if(images == null){
				images = MutableLiveData()
				loadImages()
			}
			images!!.observe(viewLifecycleOwner, imagesObserver)

			//Reset filter query
			if(filterQuery.isNotEmpty() && "" != filterQuery){
				filterQuery = ""
				loadImages()
			}
		}
	}

	/**
	 * Request code 10 brings onPermissionGranted back here after the user grants permission.
	 */
	fun requestPermissionThenDelete(){
		val permissionGranted = (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
		if(!permissionGranted){
			requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 10)
		} else {
			deleteSelectedImages()
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Drops the view references once the view is gone.
		_binding = null
	}

	/**
	 * Collects the selected rows and sets a flag when any of them has id -1L. The delete runs in
	 * the activity's lifecycleScope, and the selection count is reset at once, without waiting for
	 * the delete to finish.
	 */
	fun deleteSelectedImages() {
		val activity = mainActivity
		val images = mAdapter.currentList
		val deleteCurrentImage = ArrayList<PhotoItem>()
		var pendingImage = false
		for (image in images) {
			if (image.selected) {
				deleteCurrentImage.add(image)
				if (image.id == -1L) {
					pendingImage = true
				}
			}
		}
		activity.showPleaseWait()
		activity.lifecycleScope.launch {
			activity.deleteImages(pendingImage, deleteCurrentImage)
		}
		mAdapter.selectedCount = 0
		updateSelectionUi(0)
	}

	/**
	 * Code 10 retries the delete. Code 20 retries the rename with the stored pending name and
	 * image, which must have been set before the permission was requested.
	 */
	override fun onPermissionGranted(requestCode: Int) {
		when(requestCode){
			10 -> requestPermissionThenDelete()
			20 -> {
				renameIfPermissionGranted(pendingImageName!!, pendingImage!!)
			}
		}
	}

	fun exitMultiSelect() {
		mAdapter.setSelectionMode(false)
		mAdapter.clearSelection()
		updateSelectionUi(0)
	}

	fun applyFilter() {
		if(isRefreshPending){
			binding.recyclerView.stopScroll()
			binding.recyclerView.post(ImagesRefreshRunnable(this))
			return
		}
		// Trims spaces and control characters, so "  cat " becomes "cat"; a query equal to the
		// stored one causes no reload.
		val filterQuery = filterText.trim { it <= ' ' }
		if(filterQuery != myImagesViewModel.filterQuery){
			mainActivity.showPleaseWait()
			myImagesViewModel.run {
				if(filterQuery != this.filterQuery){
					this.filterQuery = filterQuery
					loadImages()
				}
			}
		}
	}

	fun renameIfPermissionGranted(name: String, image: PhotoItem) {
		if((ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)){
			// Runs in the activity's scope; without permission it asks instead, with request code
			// 20.
			mainActivity.lifecycleScope.launch {
				mainActivity.renameImage(name, image)
			}
		} else {
			requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 20)
		}
	}



	/**
	 * Every branch acts on the row at selectedPosition; returning true marks the click as handled.
	 */
	override fun onMenuItemClick(item: MenuItem): Boolean {
		val currentList = mAdapter.currentList
		when(item.itemId){
			R.id.action_delete_image -> {
				val imageName = mAdapter.getItem(selectedPosition).title
				val question = getString(R.string.delete_item_quest, imageName)
				mainActivity.showConfirmationDialog(null, question, SelectAdapterItemAction(this), null, null)
			}
			R.id.action_rename_image -> {
				val currentImage = currentList[selectedPosition]
				val renameFragment = RenameItemDialog().apply{
					initialName = currentImage.title
					nameConfirmedListener = SetImagePathAction(this@MyImagesFragment)
				}
				mainActivity.showDialog(renameFragment, "RenameImage")
			}
			R.id.action_see_route -> {
				val currentImage = currentList[selectedPosition]
				mainActivity.showMessageDialog(null, currentImage.path)
			}
			R.id.action_share_image -> {
				val activity = mainActivity
				val currentImage = currentList[selectedPosition]
				val share = Intent(Intent.ACTION_SEND)
				share.putExtra(Intent.EXTRA_STREAM, currentImage.resolveUri(activity))
				share.type = "image/*"
				activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share_with)))
			}
		}
		return true
	}

	/**
	 * Clears the toolbar actions, then enables them by state. With 3 rows: all 3 selected enables
	 * trash and deselect all, 1 selected enables trash and select all, and none selected enables
	 * only select all. The title uses the adapter's count, not the parameter.
	 */
	fun updateSelectionUi(selectedCount: Int) {
		mainActivity.clearToolbarActions()
		val toolbarActions = mainActivity.actionItems
		if (mAdapter.selectionMode) {
			mainActivity.setToolbarTitle(getString(R.string.selected_colon) + mAdapter.selectedCount)
			if (mAdapter.currentList.isEmpty()) {
				// exitMultiSelect turns selection mode off before it calls back here, so this
				// recursion ends after one level.
				exitMultiSelect()
			} else {
				if (selectedCount > 0 && selectedCount == mAdapter.currentList.size) {
					toolbarActions[R.id.action_trash]!!.isEnabled = true
					toolbarActions[R.id.action_deselect_all]!!.isEnabled = true
					mainActivity.updateToolbarActions(true)
					return
				} else if (selectedCount > 0) {
					toolbarActions[R.id.action_trash]!!.isEnabled = true
					toolbarActions[R.id.action_select_all]!!.isEnabled = true
				} else {
					toolbarActions[R.id.action_select_all]!!.isEnabled = true
				}
			}
		} else {
			// Outside selection mode, multi-select and search are enabled only when the list has
			// rows.
			val itemsAvailable = mAdapter.currentList.isNotEmpty()
			toolbarActions[R.id.action_enable_multi_select]!!.isEnabled = itemsAvailable
			toolbarActions[R.id.action_search]!!.isEnabled = itemsAvailable
			mainActivity.setToolbarTitleRes(R.string.my_images)
		}
		mainActivity.updateToolbarActions(true)
	}

	companion object{
		const val INITIAL_POSITION = 0
	}
}
