/*
 * Shows catalog pictures in a two-column grid filtered by category tabs, and opens DrawActivity
 * with the chosen file and the incoming mode. A tab click calls show to resubmit a filtered list
 * to the adapter and restyles every tab, so the adapter must exist before the first show.
 * onDestroy shuts the adapter down.
 */
package com.elvitro.drawingboard

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class TemplateActivity : AppCompatActivity() {

    private lateinit var adapter: PictureAdapter
    private val tabs = mutableListOf<TextView>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_grid)

        // Only an exact "learn" picks the learn catalog; any other value, or no extra, uses the
        // regular one. The mode string is passed on to DrawActivity.
        val mode = intent.getStringExtra("mode") ?: "color"
        val isLearn = mode == "learn"

        findViewById<View>(R.id.root).setBackgroundColor(0xFFF7F4F2.toInt())
        findViewById<TextView>(R.id.title).text = "选择图片"
        Wallpaper.applyTitle(this)
        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }

        val items = if (isLearn) Catalog.loadLearn(this) else Catalog.load(this)

        // 已知分类按固定顺序在前，其余分类排在后面
        val order = listOf("人物", "动物", "喵喵", "呆萌", "搞怪", "水果", "蔬菜", "植物", "建筑", "其他")
        val present = items.map { it.category }.toSet()
        // Unlisted categories follow in first-appearance order, because toSet keeps insertion
        // order: present {"其他", "水果", "X"} gives "水果", "其他", "X".
        val ordered = order.filter { present.contains(it) } + present.filterNot { it in order }
        val all = "所有"

        // 学习模式不显示“所有”标签
        val tabList = if (isLearn) ordered else listOf(all) + ordered

        val row = findViewById<LinearLayout>(R.id.tabRow)
        for (label in tabList) {
            val tab = TextView(this).apply {
                text = label
                gravity = Gravity.CENTER
                setPadding(dpInt(14f), dpInt(8f), dpInt(14f), dpInt(8f))
                textSize = 14f
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { marginEnd = dpInt(8f) }
                setOnClickListener {
                    show(label, items)
                    // Inside apply, this is the tab itself, so the identity check highlights only
                    // the clicked tab.
                    for (t in tabs) styleTab(t, t === this, 0xFFFF5C8A.toInt())
                }
                row.addView(this)
            }
            // tabs keeps the same order as the row, so its first entry is the first tab on screen.
            tabs.add(tab)
        }

        val grid = findViewById<RecyclerView>(R.id.grid)
        grid.layoutManager = GridLayoutManager(this, 2)
        adapter = PictureAdapter { item ->
            startActivity(
                Intent(this, DrawActivity::class.java)
                    .putExtra("mode", mode)
                    .putExtra("asset", item.file)
            )
        }
        grid.adapter = adapter

        // Learn mode has no "所有" tab, so it starts on its first category, the tab styled below.
        show(tabList.firstOrNull() ?: all, items)
        tabs.firstOrNull()?.let { styleTab(it, true, 0xFFFF5C8A.toInt()) }

        // This matches what show set for the first tab, which is either "所有" or a category present
        // in items.
        findViewById<TextView>(R.id.empty).visibility =
            if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onResume() {
        super.onResume()
        Wallpaper.applyTitle(this)
    }

    override fun onDestroy() { adapter.shutdown(); super.onDestroy() }

    private fun show(tab: String, items: List<Catalog.Item>) {
        val all = "所有"
        // The "所有" label passes every item through; any other label keeps only the items whose
        // category equals it.
        val shown = if (tab == all) items else items.filter { it.category == tab }
        adapter.submit(shown)
        findViewById<TextView>(R.id.empty).visibility =
            if (shown.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun styleTab(t: TextView, on: Boolean, activeColor: Int) {
        t.setTextColor(if (on) activeColor else 0xFF666666.toInt())
        t.paint.isFakeBoldText = on
        // Resource 0 clears the background for inactive tabs.
        t.setBackgroundResource(if (on) R.drawable.bg_tab_line else 0)
    }
}
