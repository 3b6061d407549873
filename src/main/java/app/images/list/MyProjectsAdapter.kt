/*
 * Shows the user's saved projects as cards in a RecyclerView and tracks a multi-selection over
 * them. The list lives in an AsyncListDiffer, and each ProjectSummary's flag field is its selected
 * state, so selection survives rebinding and recycling. Views created in onCreateViewHolder share
 * one ListClickListener and get an ItemLongClickListener, both given this adapter. Those listeners
 * can call getPositionForView and toggleSelection, and results are reported through the callback
 * fields. setSelectionMode only resets the count and the mode field. Clearing flags and redrawing
 * rows is left to clearSelection or to the caller.
 */
package app.images.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.drawing.ImageUtils
import app.project.data.ProjectSummary
import com.bumptech.glide.Glide
import app.util.hideView
import app.util.showView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.pellania.phototrimmer.R
import com.pellania.phototrimmer.fragments.MyProjectsFragment

class MyProjectsAdapter(private val fragment: MyProjectsFragment, private val recyclerView: RecyclerView): RecyclerView.Adapter<MyProjectsAdapter.ViewHolder>() {

    /**
     * Read only in onBindViewHolder, so a new value shows on screen only for rows that are bound
     * again afterwards.
     */
    @JvmField var selectionMode = false

    /**
     * Number of flagged items, kept by hand rather than counted from the list; toggleSelection,
     * clearSelection and setSelectionMode are the only writers here.
     */
    var selectedCount = 0

    /**
     * Uses DiffCallback, so a submitted list rebinds a row only when its title or flag differs
     * from the old item with the same id.
     */
    @JvmField val differ = AsyncListDiffer(this, DiffCallback())
    val currentList
        get() = differ.currentList
    val items get() = currentList

    var onItemClickListener: ((Int) -> Unit)? = null
    var onSelectionChangedListener: ((Int) -> Unit)? = null
    var onMoreClickListener: ((View, Int) -> Unit)? = null

    /**
     * Any exception while binding, such as an out-of-range position, is printed and swallowed,
     * leaving the row with whatever a recycled holder showed before.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val project = currentList[position]
            holder.titleView.text = project.title
            if (selectionMode) {
                holder.showMoreButton.hideView()
                if (project.flag) {
                    holder.checkedCircle.showView()
                    holder.uncheckedCircle.hideView()
                } else {
                    holder.uncheckedCircle.showView()
                    holder.checkedCircle.hideView()
                }
                // Selected and unselected rows are dimmed alike; only the circle icons tell them
                // apart.
                holder.thumbnailView.alpha = 0.3f
            } else {
                holder.showMoreButton.showView()
                holder.uncheckedCircle.hideView()
                holder.checkedCircle.hideView()
                holder.thumbnailView.alpha = 1f
            }
            holder.sizeView.text = ImageUtils.formatFileSize(project.size)
            // With no thumbName, Glide is not called, so a recycled holder keeps its previous
            // thumbnail.
            project.thumbName?.also {
                val thumbPath = ImageUtils.getThumbnailPath(fragment.mainActivity, it)
                Glide.with(fragment).load(thumbPath).transition(withCrossFade()).into(holder.thumbnailView)
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Listeners are attached once per created view, not per bind, so they find the item later
     * through the view rather than a captured position.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_my_projects, parent, false)
        view.findViewById<ImageButton>(R.id.show_more).setOnClickListener(clickListener)
        view.findViewById<CardView>(R.id.root).setOnClickListener(clickListener)
        view.findViewById<CardView>(R.id.root).setOnLongClickListener(ItemLongClickListener(this))
        return ViewHolder(view)
    }

    override fun getItemCount() = currentList.size

    /**
     * Resets every flag and the count, then rebinds all rows so the circles disappear;
     * onSelectionChangedListener is not called here.
     */
    fun clearSelection() {
        currentList.forEach {
            it.flag = false
        }
        selectedCount = 0
        notifyItemRangeChanged(0, currentList.size)
    }

    private class DiffCallback: DiffUtil.ItemCallback<ProjectSummary>() {

        override fun areItemsTheSame(oldItem: ProjectSummary, newItem: ProjectSummary) =
            oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: ProjectSummary, newItem: ProjectSummary) =
            oldItem.title == newItem.title && oldItem.flag == newItem.flag
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val titleView: TextView = view.findViewById(R.id.title)
        val sizeView: TextView = view.findViewById(R.id.size)
        val thumbnailView: ImageView = view.findViewById(R.id.thumbnail)
        val showMoreButton: ImageButton = view.findViewById(R.id.show_more)
        val checkedCircle: ImageView = view.findViewById(R.id.checked_circle)
        val uncheckedCircle: ImageView = view.findViewById(R.id.unchecked_circle)
    }

    private val clickListener = ListClickListener(this)

    /**
     * adapterPosition can be -1 while the list is changing; the range check turns that into null,
     * e.g. with 3 items only 0, 1 and 2 pass.
     */
    fun getPositionForView(view: View): Int? {
        val holder = (recyclerView.findContainingViewHolder(view) as ViewHolder)
        val position = holder.adapterPosition
        return position.takeIf { it in 0..(currentList.size-1) }
    }

    /**
     * Flips the flag and adjusts the count to match, e.g. count 2 and an unflagged item gives flag
     * true, count 3, and the listener receives 3.
     */
    fun toggleSelection(view: View) {
        val position = getPositionForView(view)
        position?.also {
            if (currentList[position].flag) {
                currentList[position].flag = false
                selectedCount -= 1
            } else {
                selectedCount += 1
                currentList[position].flag = true
            }
            notifyItemChanged(position)
            onSelectionChangedListener?.invoke(selectedCount)
        }
    }

    /**
     * Leaves item flags and rows untouched, so callers need clearSelection or a rebind to keep the
     * circles consistent with the reset count.
     */
    fun setSelectionMode(selectionMode: Boolean) {
        selectedCount = 0
        this.selectionMode = selectionMode
    }
}
