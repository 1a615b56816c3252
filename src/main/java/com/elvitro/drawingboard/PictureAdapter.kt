/*
 * Shows a list of catalog items as image cells, decoding each thumbnail on a two-thread pool and
 * passing taps back through onClick. submit replaces the whole list and redraws every row.
 * onBindViewHolder starts a background decode and posts its result back to the UI thread. The
 * image view's tag is the state shared between a bind and its later result, letting the result
 * tell whether the holder has since been bound to another item.
 */
package com.elvitro.drawingboard

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.Executors

class PictureAdapter(
    private val onClick: (Catalog.Item) -> Unit
) : RecyclerView.Adapter<PictureAdapter.Holder>() {
    private val items = ArrayList<Catalog.Item>()
    /**
     * Two worker threads shared by all rows; shutdownNow interrupts running decodes and drops
     * queued ones.
     */
    private val pool = Executors.newFixedThreadPool(2)

    fun submit(data: List<Catalog.Item>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun shutdown() {
        pool.shutdownNow()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_picture, parent, false)
        // Every cell hides the edit button, so a row here only reacts to a tap on the whole item.
        view.findViewById<View>(R.id.btnEdit).visibility = View.GONE
        return Holder(view)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // 先清空图片并以文件名作标记，异步解码后仅在标记未变时填入缩略图，否则回收
        holder.image.setImageBitmap(null)
        holder.image.setBackgroundColor(Color.WHITE)
        holder.image.tag = item.file
        holder.itemView.setOnClickListener {
            onClick(item)
        }
        // Captured before the task runs, so the posted check compares against this bind's file and
        // not whatever the holder holds later.
        val file = item.file
        pool.execute {
            val bmp = try {
                Catalog.decode(holder.image.context, file, 480)
            } catch (e: Exception) {
                null
            }
            holder.image.post {
                // If the holder was rebound meanwhile, its tag names another file, so this bitmap
                // is recycled instead of shown.
                if (holder.image.tag == file && bmp != null) {
                    holder.image.setImageBitmap(bmp)
                } else {
                    bmp?.recycle()
                }
            }
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.image)
    }
}
