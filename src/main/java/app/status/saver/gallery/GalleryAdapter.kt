/*
 * Shows gallery items as grid cells sized from the screen, loads each thumbnail with Glide, and
 * reports taps to one listener as a numeric action code with the item and thumbnail view. The
 * showDelete flag decides, for every row, whether download and share buttons or a delete button
 * appear. lastPosition persists across binds, so each row's entry animation follows the scroll
 * direction.
 */
package app.status.saver.gallery

import android.app.Activity
import android.content.Context
import android.support.v4.view.ViewCompat
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import app.status.saver.model.GalleryItem
import app.status.saver.ui.GalleryFragment.GalleryFactory
import app.status.saver.util.GlideRequests
import app.status.saver.util.OnItemClickListener
import app.status.saver.util.getFileType
import app.statustz.saver.R
import java.io.File

class GalleryAdapter(private val context: Context,
                     val list: List<GalleryItem>,
                     val clickListener: OnItemClickListener<GalleryItem>,
                     private val showDelete: Boolean,
                     private val imageLoader: GlideRequests) : RecyclerView.Adapter<GalleryAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryAdapter.ViewHolder {
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_gallery, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount() = list.size

    /**
     * This is the position bound last. It starts at -1, so the first bind at position 0 counts as
     * moving down and gets up_from_bottom.
     */
    private var lastPosition: Int = -1

    override fun onBindViewHolder(holder: GalleryAdapter.ViewHolder, position: Int) {

        // Each cell is one third of the screen height and half its width, so a 1080x1920 display
        // yields 540x640 cells. The cast needs context to be an Activity.
        val displaymetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displaymetrics)
        holder.itemView.layoutParams.height = displaymetrics.heightPixels/3
        holder.itemView.layoutParams.width = displaymetrics.widthPixels/2

        val tvNew = holder.itemView.findViewById<TextView>(R.id.tvNew)
        tvNew.visibility = View.GONE

        val request = imageLoader.load(list[position].src)
        request.centerCrop().placeholder(R.drawable.ic_image_black_24dp).into(holder.itemView.findViewById<ImageView>(R.id.ivThumb))

        // action codes: 1 open, 2 download, 3 share, 4 delete
        holder.itemView.setOnClickListener {
            // Tapping the whole cell or the full-screen icon both send action 1, passing the
            // thumbnail view, whose transition name is the item path.
            clickListener.onItemClick(1, list[position],holder.itemView.findViewById<ImageView>(R.id.ivThumb))
        }

        holder.itemView.findViewById<ImageView>(R.id.ivFullScreen).setOnClickListener {
            clickListener.onItemClick(1, list[position],holder.itemView.findViewById<ImageView>(R.id.ivThumb))
        }

        holder.itemView.findViewById<ImageView>(R.id.ivDownload).setOnClickListener {
            clickListener.onItemClick(2, list[position],holder.itemView.findViewById<ImageView>(R.id.ivThumb))
        }

        holder.itemView.findViewById<ImageView>(R.id.ivShare).setOnClickListener {
            clickListener.onItemClick(3, list[position],holder.itemView.findViewById<ImageView>(R.id.ivThumb))
        }

        holder.itemView.findViewById<ImageView>(R.id.ivDelete).setOnClickListener {
            clickListener.onItemClick(4, list[position],holder.itemView.findViewById<ImageView>(R.id.ivThumb))
        }

        // Both branches set all three buttons, because recycled rows keep the visibility left by
        // an earlier bind.
        if (showDelete) {
            holder.itemView.findViewById<ImageView>(R.id.ivDownload).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.ivShare).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.ivDelete).visibility = View.VISIBLE

        } else {
            holder.itemView.findViewById<ImageView>(R.id.ivDownload).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.ivShare).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.ivDelete).visibility = View.GONE

        }


        // The play overlay appears only when getFileType classifies the file at src as VIDEO.
        when (getFileType(File(list[position].src))) {
            GalleryFactory.MediaType.VIDEO ->  holder.itemView.findViewById<ImageView>(R.id.ivPlay).visibility = View.VISIBLE
            else -> holder.itemView.findViewById<ImageView>(R.id.ivPlay).visibility = View.GONE
        }

        // The item's src path becomes the thumbnail's shared-element transition name.
        ViewCompat.setTransitionName(holder.itemView.findViewById<ImageView>(R.id.ivThumb), list[position].src)

        //animation
        val animation = AnimationUtils.loadAnimation(context, if (position > lastPosition) R.anim.up_from_bottom else R.anim.down_from_top)
        holder.itemView.startAnimation(animation)
        lastPosition = position

    }
}
