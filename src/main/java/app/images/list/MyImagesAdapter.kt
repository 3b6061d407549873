/*
 * Shows PhotoItems as cards with title, size, extension and a Glide-loaded thumbnail, and supports
 * a multi-select mode. The list lives in an AsyncListDiffer that diffs new lists with
 * MyImagesDiffCallback, and all reads go through currentList. One shared MyImagesClickListener
 * handles card and show_more taps and calls back into positionOf, toggleSelection and the public
 * callbacks. Selection state is kept on the PhotoItems themselves plus the selectedCount counter.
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
import app.drawing.PhotoItem
import app.util.hideView
import app.util.showView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.pellania.phototrimmer.R
import com.pellania.phototrimmer.fragments.MyImagesFragment

class MyImagesAdapter(private val fragment: MyImagesFragment, private val recyclerView: RecyclerView) :
    RecyclerView.Adapter<MyImagesAdapter.MyViewHolder>() {

    /**
     * Built once with a 300 ms cross-fade and reused for every thumbnail load.
     */
    private val transition = DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build()
    /**
     * New lists are submitted through this differ, which computes changes in the background before
     * updating the adapter; currentList shows only lists it has applied.
     */
    @JvmField val differ = AsyncListDiffer(this, MyImagesDiffCallback())
    private val clickListener = MyImagesClickListener(this)

    var onShowMoreClick: ((View, Int) -> Unit)? = null
    var onItemClick: ((Int) -> Unit)? = null
    var onSelectionChanged: ((Int) -> Unit)? = null
    /**
     * Changed by toggleSelection and reset to zero by clearSelection and setSelectionMode.
     */
    var selectedCount = 0
    @JvmField var selectionMode = false

    val currentList: List<PhotoItem>
        get() = differ.currentList

    override fun getItemCount(): Int {
        return currentList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        try {
            val item = currentList[position]
            holder.titleView.text = item.title
            holder.sizeView.text = item.size
            val path = item.path
            // The extension is everything after the last dot of the file name, so "/p.q/a.b.png"
            // gives "png". A path with no dot shows ".jpg".
            val extension = ImageUtils.getFileExtension(path)
            holder.extensionView.text = extension
            // Both branches set every selection-related view because holders are recycled, and a
            // row keeping the other mode's state would otherwise show through.
            if (selectionMode) {
                hideView(holder.showMoreButton)
                if (item.selected) {
                    showView(holder.checkedCircleView)
                    hideView(holder.uncheckedCircleView)
                } else {
                    showView(holder.uncheckedCircleView)
                    hideView(holder.checkedCircleView)
                }
                holder.thumbnailView.alpha = 0.3f
            } else {
                showView(holder.showMoreButton)
                hideView(holder.uncheckedCircleView)
                hideView(holder.checkedCircleView)
                holder.thumbnailView.alpha = 1f
            }
            // Cross-fade the thumbnail in with the shared factory
            val transitionOptions = DrawableTransitionOptions.withCrossFade(transition)
            // Glide ties the request to the fragment's lifecycle; the placeholder shows until the
            // image loads.
            Glide.with(fragment)
                .load(item.getDefaultUri())
                .transition(transitionOptions)
                .placeholder(R.drawable.ic_image_placeholder_24)
                .into(holder.thumbnailView)
        } catch (e: Exception) {
            // The exception is printed and swallowed, so one failing row does not stop the others
            // from binding.
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_my_images, parent, false)
        val showMore = view.findViewById<ImageButton>(R.id.show_more)
        showMore.setOnClickListener(clickListener)
        val root = view.findViewById<CardView>(R.id.root)
        root.setOnClickListener(clickListener)
        // Each card gets its own long-click listener, while short clicks share one listener.
        root.setOnLongClickListener(SelectLongClickListener(this))
        return MyViewHolder(view)
    }

    private fun hideView(view: View) = view.hideView()
    private fun showView(view: View) = view.showView()

    fun getItem(index: Int): PhotoItem {
        return currentList[index]
    }

    /**
     * Resets the flags on the PhotoItem objects in place and rebinds every row; selectionMode
     * itself is unchanged.
     */
    fun clearSelection() {
        for (model in currentList) {
            model.selected = false
        }
        selectedCount = 0
        notifyItemRangeChanged(0, currentList.size)
    }

    fun positionOf(view: View): Int? {
        // adapterPosition is -1 while the holder has no valid position, and a stale index can
        // exceed the list, so both cases return null. The view must lie inside the RecyclerView,
        // since the holder lookup is cast without a null check.
        val pos = (recyclerView.findContainingViewHolder(view) as MyViewHolder).adapterPosition
        return if (pos in 0 until currentList.size) pos else null
    }

    /**
     * Example: with two rows selected, tapping an unselected row sets its flag, raises
     * selectedCount to 3 and reports 3; tapping it again reports 2.
     */
    fun toggleSelection(v: View) {
        val pos = positionOf(v)
        if (pos != null) {
            if (getItem(pos).selected) {
                getItem(pos).selected = false
                selectedCount--
            } else {
                selectedCount++
                getItem(pos).selected = true
            }
            notifyItemChanged(pos)
            // Report the new number of selected items
            onSelectionChanged?.invoke(selectedCount)
        }
    }

    /**
     * Only the counter and the flag change; item flags stay as they are, and no rows are rebound
     * here.
     */
    fun setSelectionMode(mode: Boolean) {
        selectedCount = 0
        selectionMode = mode
    }

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = itemView.findViewById(R.id.title)
        val sizeView: TextView = itemView.findViewById(R.id.size)
        val extensionView: TextView = itemView.findViewById(R.id.extension)
        val thumbnailView: ImageView = itemView.findViewById(R.id.thumbnail)
        val showMoreButton: ImageButton = itemView.findViewById(R.id.show_more)
        val checkedCircleView: ImageView = itemView.findViewById(R.id.checked_circle)
        val uncheckedCircleView: ImageView = itemView.findViewById(R.id.unchecked_circle)
    }

    class MyImagesDiffCallback : DiffUtil.ItemCallback<PhotoItem>() {
        /**
         * Only title and selected are compared, so a change in size or path alone does not rebind
         * the row.
         */
        override fun areContentsTheSame(oldItem: PhotoItem, newItem: PhotoItem): Boolean {
            return oldItem.title == newItem.title
                    && oldItem.selected == newItem.selected
        }

        override fun areItemsTheSame(oldItem: PhotoItem, newItem: PhotoItem): Boolean {
            // An id of -1 on the old item makes the match fall back to path.
            return if (oldItem.id != -1L) {
                oldItem.id == newItem.id
            } else {
                oldItem.path == newItem.path
            }
        }
    }
}
