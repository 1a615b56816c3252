package com.elvitro.drawingboard

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.io.File

/** 我的画本：作品网格，编辑按钮把作品带回画室接着画。 */
class WorksActivity : AppCompatActivity() {

    private val adapter = WorksAdapter { file ->
        startActivity(
            Intent(this, DrawActivity::class.java)
                .putExtra("mode", "free")
                .putExtra("work", file.absolutePath)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_grid)

        findViewById<View>(R.id.root).setBackgroundColor(0xFFF7F4F2.toInt())
        findViewById<TextView>(R.id.title).setText(R.string.works_title)
        findViewById<TextView>(R.id.empty).setText(R.string.works_empty)
        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }
        // 作品没有分类，不要标签行
        val tabRow = findViewById<View>(R.id.tabRow)
        tabRow.visibility = View.GONE
        (tabRow.parent as? android.widget.HorizontalScrollView)?.visibility = View.GONE

        val grid = findViewById<RecyclerView>(R.id.grid)
        grid.layoutManager = GridLayoutManager(this, 2)
        grid.adapter = adapter
    }

    /** Lists the works again on every return, e.g. after a work was edited and saved. */
    override fun onResume() {
        super.onResume()
        Wallpaper.applyTitle(this)
        val works = Works.list(this)
        adapter.submit(works)
        findViewById<View>(R.id.empty).visibility = if (works.isEmpty()) View.VISIBLE else View.GONE
    }

    private class WorksAdapter(private val onEdit: (File) -> Unit) : RecyclerView.Adapter<WorksAdapter.Holder>() {
        private val items = ArrayList<File>()

        fun submit(data: List<File>) {
            items.clear()
            items.addAll(data)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_picture, parent, false))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val file = items[position]
            holder.image.setBackgroundColor(Color.WHITE)
            // Decoded at a reduced size, as the skin pictures are.
            holder.image.setImageBitmap(Wallpaper.decodeFile(file))
            holder.edit.visibility = View.VISIBLE
            holder.edit.setOnClickListener { onEdit(file) }
        }

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val image: ImageView = view.findViewById(R.id.image)
            val edit: View = view.findViewById(R.id.btnEdit)
        }
    }
}
