/*
 * Shows the user's saved projects in a list and handles filtering by name, multi-selection,
 * starting a new project and opening one into the editor. The list and the current name query live
 * in a fragment-scoped ProjectsViewModel; the fragment observes its projects and progress LiveData
 * through observer objects and calls loadProjectsInfo whenever the query changes. Toolbar actions
 * are registered once by clearEntries, and updateMenu then chooses which are visible from the
 * selection state. Opening a project reads it from the Room database on the IO dispatcher, deploys
 * it into the activity's view model, loads its background image if it has one, and then leaves
 * through onBackPressed. The view binding is valid only between onCreateView and onDestroyView.
 */
package com.pellania.phototrimmer.fragments

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import app.util.getDisplayCompat
import app.drawing.EditorViewModel
import app.drawing.ProjectsViewModel
import app.drawing.ImageUtils
import app.drawing.PhotosViewModel
import app.images.list.MyProjectsAdapter
import app.paths.bindings.ListPanelBinding
import app.ui.actions.BaseFragment
import app.ui.actions.deleteSelectedItems
import app.ui.actions.MyProjectsActionObserver
import app.ui.actions.MyProjectsFragmentArgs
import app.ui.actions.MyProjectsListObserver
import app.ui.actions.MyProjectsRefreshTask
import app.ui.actions.ProjectOptionsMenu
import app.ui.actions.ProjectsScrollListener
import app.ui.actions.ProjectsTouchListener
import app.ui.actions.ClearSaveFlagAction
import com.pellania.phototrimmer.R
import com.pellania.phototrimmer.db.AppDb
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ItemClickListener
import unnamed.MyProjectsShowAction

class MyProjectsFragment : BaseFragment(), PopupMenu.OnMenuItemClickListener {

  companion object {
    /**
     * Passed as the first argument of the item click listener; the selection-change listener gets
     * 1 instead.
     */
    const val NO_FLAGS = 0
  }

  private val navArgs by navArgs<MyProjectsFragmentArgs>()
  lateinit var mAdapter: MyProjectsAdapter
  /**
   * Set in onCreateView and cleared in onDestroyView, so reading binding outside that window
   * throws a NullPointerException.
   */
  private var psb: ListPanelBinding? = null
  val binding: ListPanelBinding get() = psb!!

  /**
   * pendingFilter is the latest search text and appliedFilter the last text acted on, so an
   * identical repeat is ignored unless applyFilter is forced.
   */
  private var pendingFilter = ""
  private var appliedFilter = ""
  /**
   * While true, applyFilter only posts a refresh task and never touches the query.
   */
  @JvmField var searchMode = false
  val projectsViewModel: ProjectsViewModel get() = viewModel as ProjectsViewModel
  val adapter get() = mAdapter

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // Created in onAttach so the view model exists before any view code runs; projectsViewModel
    // casts this value.
    viewModel = ViewModelProvider(this)[ProjectsViewModel::class.java]
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    val view: View = inflater.inflate(R.layout.fr_my_projects, container, false)
    val mainLayout = view as ConstraintLayout
    // missingId tracks the lookup currently being tried: if no_items_message is found but
    // rv_projects is not, the exception names rv_projects.
    var missingId = R.id.no_items_message
    val noItemsMessage = view.findViewById<TextView>(R.id.no_items_message)
    if (noItemsMessage != null) {
      missingId = R.id.rv_projects
      val listView = view.findViewById<RecyclerView>(R.id.rv_projects)
      if (listView != null) {
        psb = ListPanelBinding(mainLayout, mainLayout, noItemsMessage, listView)
        return binding.mainLayout
      }
    }
    val resourceName = view.resources.getResourceName(missingId)
    throw NullPointerException("Missing required view with ID: " + resourceName)
  }

  override fun onDestroyView() {
    super.onDestroyView()
    psb = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    mainActivity.busy = false
    mainActivity.setSearchHint(getString(R.string.project_name))
    mainActivity.currentFragment = this

    mainActivity.updateDrawerLock(false)

    binding.listView.addOnScrollListener(ProjectsScrollListener(this))

    mAdapter = MyProjectsAdapter(this, binding.listView)
    mAdapter.onItemClickListener = ItemClickListener(NO_FLAGS, this)
    mAdapter.onSelectionChangedListener = ItemClickListener(1, this)
    mAdapter.onMoreClickListener = ProjectOptionsMenu(this)
    binding.listView.adapter = mAdapter
    binding.listView.layoutManager = LinearLayoutManager(mainActivity)

    binding.listView.setOnTouchListener(ProjectsTouchListener(this))

    // clearEntries must run before updateMenu, because updateMenu dereferences the registered
    // action items with !!.
    clearEntries()
    updateMenu(0)

    mainActivity.showPleaseWait()
    with(projectsViewModel) {
      // The LiveData is created and filled only once per view model, so a recreated view reuses
      // the list that is already loaded instead of querying again.
      if (projects == null) {
        projects = MutableLiveData()
        // Get all the projects at this point
        loadProjectsInfo()
      }
      projects!!.observe(viewLifecycleOwner, MyProjectsListObserver(this@MyProjectsFragment))
      progress.observe(viewLifecycleOwner, MyProjectsActionObserver(this@MyProjectsFragment))
      // A query left over from an earlier search is reset and the full list is reloaded.
      if (query.isNotEmpty()) {
        if (query != "") {
          query = ""
          loadProjectsInfo()
        }
      }
    }
  }

  /**
   * Back is handled in priority order: leave selection mode first, then close the search bar, and
   * only then navigate up.
   */
  override fun onBackPressed() {
    if (mAdapter.selectionMode) {
      mAdapter.setSelectionMode(false)
      mAdapter.clearSelection()
      updateMenu(0)
    } else {
      if (mainActivity.isSearchVisible) {
        mainActivity.toggleSearch(false, false)
      } else {
        mainActivity.navigateUp()
      }
    }
  }

  override fun onQueryTextChange(newText: String) {
    pendingFilter = newText
    applyFilter()
  }

  fun reloadProjects() {
    mainActivity.showPleaseWait()
    // Runs in the fragment's lifecycleScope, so the work is cancelled if the fragment is
    // destroyed.
    lifecycleScope.launch {
      deleteSelectedItems()
    }
  }

  /**
   * Example: with pendingFilter "cat", appliedFilter "" and query "", appliedFilter becomes "cat",
   * then query is set and the list reloads; typing "cat" again returns early. force skips only the
   * appliedFilter check, and a reload still needs pendingFilter to differ from query.
   */
  fun applyFilter(force: Boolean = false) {
    if (searchMode) {
      with(binding) {
        listView.stopScroll()
        listView.post(MyProjectsRefreshTask(this@MyProjectsFragment))
      }
      return
    } else if (!force) {
      if (pendingFilter == appliedFilter) return
      appliedFilter = pendingFilter
    }
    with(projectsViewModel) {
      if (pendingFilter != query) {
        mainActivity.showPleaseWait()
        if (pendingFilter != query) {
          query = pendingFilter
          loadProjectsInfo()
        }
      }
    }
  }

  override fun clearEntries() {
    super.clearEntries()
    addActionItem(R.id.action_search, R.drawable.ic_search_24, R.string.search_title)
    addActionItem(R.id.action_trash, R.drawable.ic_delete_24, R.string.delete)
    addActionItem(R.id.action_deselect_all, R.drawable.ic_deselect_all_24, R.string.deselect_all)
    addActionItem(R.id.action_select_all, R.drawable.ic_select_all_24, R.string.select_all)
    addActionItem(R.id.action_new_project, R.drawable.ic_new_file_24, R.string.new_project)
    addActionItem(R.id.action_enable_multi_select, R.drawable.ic_enable_multi_select_24, R.string.multi_selection)
    addActionItem(R.id.action_more, R.drawable.ic_more_24, R.string.more)
  }

  override fun onActionItemClick(itemId: Int) {
    when (itemId) {
      R.id.action_select_all -> {
        // The soft keyboard is toggled away only if it is showing, before the selection changes.
        if (mainActivity.keyboardShown) {
          (mainActivity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager)
            .toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
        }
        with(mAdapter) {
          // Each item is flagged, and selectedCount is set to the list size, so updateMenu(size)
          // takes its all-selected branch and shows trash and deselect all.
          currentList.forEach { it.flag = true }
          selectedCount = currentList.size
          notifyItemRangeChanged(0, currentList.size)
        }
        updateMenu(mAdapter.currentList.size)
      }
      R.id.action_deselect_all -> {
        if (mainActivity.keyboardShown) {
          (mainActivity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager)
            .toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
        }
        mAdapter.clearSelection()
        updateMenu(0)
      }
      R.id.action_more -> {
        // The more action expands the toolbar; every other action collapses it at the end of this
        // method.
        mainActivity.updateToolbarVerHeight(true)
      }
      R.id.action_enable_multi_select -> {
        mAdapter.apply {
          setSelectionMode(true)
          notifyDataSetChanged()
        }
        updateMenu(0)
      }
      R.id.action_new_project -> {
        // If the editor has unsaved changes, the new-project action runs only through the dialog,
        // wrapped in ClearSaveFlagAction.
        val newProjectAction = MyProjectsShowAction(1, this)
        // Ask before replacing the project that is still open
        if (EditorViewModel.saveChanges) {
          mainActivity.showQuestionDialog(
            R.string.you_have_an_open_project,
            R.string.save_changes_quest,
            MyProjectsShowAction(0, this),
            ClearSaveFlagAction(newProjectAction)
          )
        } else {
          newProjectAction.invoke()
        }
      }
      R.id.action_trash -> {
        if (mainActivity.keyboardShown) {
          (mainActivity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager)
            .toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
        }
        // Deletion is not done here; a status is posted to the view model instead.
        projectsViewModel.setStatus(104)
      }
      R.id.action_search -> {
        mainActivity.toggleSearch(true, false)
      }
    }
    if (itemId != R.id.action_more) {
      mainActivity.updateToolbarVerHeight(false)
    }
  }

  /**
   * anyFlag is the number of selected items. Example with 3 items in selection mode: 0 shows
   * select all only, 2 shows trash and select all, and 3 shows trash and deselect all.
   */
  fun updateMenu(anyFlag: Int) {
    mainActivity.clearToolbarActions()
    val actionItems = mainActivity.actionItems
    if (mAdapter.selectionMode) {
      mainActivity.setToolbarTitle(getString(R.string.selected_colon) + mAdapter.selectedCount)
      // An empty list ends selection mode, and the recursive call then rebuilds the toolbar in
      // normal mode, replacing the title set just above.
      if (mAdapter.currentList.isEmpty()) {
        mAdapter.setSelectionMode(false)
        mAdapter.clearSelection()
        updateMenu(0)
      } else if (anyFlag > 0 && anyFlag == mAdapter.currentList.size) {
        actionItems[R.id.action_trash]!!.visible = true
        actionItems[R.id.action_deselect_all]!!.visible = true
      } else if (anyFlag > 0) {
        actionItems[R.id.action_trash]!!.visible = true
        actionItems[R.id.action_select_all]!!.visible = true
      } else {
        actionItems[R.id.action_select_all]!!.visible = true
      }
    } else {
      // Multi-select and search appear only when there is at least one project, while new project
      // always appears.
      val anyItem = mAdapter.currentList.isNotEmpty()
      actionItems[R.id.action_enable_multi_select]!!.visible = anyItem
      actionItems[R.id.action_search]!!.visible = anyItem
      actionItems[R.id.action_new_project]!!.visible = true
      mainActivity.setToolbarTitleRes(R.string.my_projects)
    }
    mainActivity.updateToolbarActions(true)
  }

  fun openProject(position: Int) {
    // The item is read before the coroutine starts, so later list changes cannot alter which
    // project opens.
    val item = mAdapter.currentList[position]
    val projectId = item.id
    mainActivity.showPleaseWait()
    lifecycleScope.launch {
      val project = withContext(Dispatchers.IO) {
        val context = mainActivity
        val db = AppDb.instance
        // Double-checked creation: a fast check without the lock, then a repeat check under a lock
        // on the AppDb class, so only one database instance is built.
        if (db == null || !db.isOpen) {
          synchronized(AppDb::class.java) {
            // Checked again here: another task may have built it while this one waited.
            val built = AppDb.instance
            if (built == null || !built.isOpen) {
              AppDb.instance = Room.databaseBuilder(context, AppDb::class.java, "appDb").build()
            }
          }
        }
        AppDb.instance!!.projectDao().findFullById(projectId)
      }
      // The loaded project is deployed into the activity-wide view model's paths before its
      // background image is decoded.
      mainActivity.viewModel.deployProject(mainActivity.viewModel.paths, project!!)
      if (project.bgImagePath != null) {
        withContext(Dispatchers.IO) {
          // The background photo is requested at the screen size and set only when getPhoto
          // returns a non-null result.
          val maxSize = ImageUtils.getScreenSize(mainActivity.getDisplayCompat())
          ImageUtils.getPhoto(project.bgImagePath!!, maxSize)?.let {
            EditorViewModel.setForegroundPhoto(mainActivity, it)
          }
        }
      }
      // busy takes its value from the fromLanding navigation argument before the screen is left.
      PhotosViewModel.busy = navArgs.fromLanding
      mainActivity.hidePleaseWait()
      mainActivity.viewModel.currentProject = item
      // Leaves through the same back logic as the system back button.
      onBackPressed()
    }
  }

  /**
   * Each popup choice becomes a view model status, and every click, including a null item, reports
   * as consumed.
   */
  override fun onMenuItemClick(item: MenuItem?): Boolean {
    when (item?.itemId) {
      R.id.action_rename_video -> {
        projectsViewModel.setStatus(103)
      }
      R.id.action_delete_video -> {
        projectsViewModel.setStatus(105)
      }
    }
    return true
  }
}
