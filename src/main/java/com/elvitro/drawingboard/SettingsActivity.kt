/*
 * Builds the settings screen on the shared page layout. It sets the title and wires the back
 * button to finish. It then appends skin-tinted cards to the container. Wallpaper.applyTitle runs
 * on creation and again on every resume, so the title styling is refreshed after returning from
 * another screen.
 */
package com.elvitro.drawingboard

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_page)

        findViewById<View>(R.id.root).setBackgroundColor(0xFFF7F4F2.toInt())
        findViewById<TextView>(R.id.title).text = "设置"
        Wallpaper.applyTitle(this)
        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }

        val box = findViewById<LinearLayout>(R.id.container)

        box.addView(card("清空我的画本", "删除保存在本机的作品") {
            // Works are deleted only from the dialog's positive button, which removes each file
            // returned by Works.list; cancelling or dismissing leaves them untouched.
            AlertDialog.Builder(this)
                .setMessage("清空后不能恢复，确定删除全部作品？")
                .setPositiveButton("清空") { _, _ ->
                    for (f in Works.list(this)) Works.delete(f)
                    Toast.makeText(this, "已清空", Toast.LENGTH_SHORT).show()
                }
                .setNegativeButton("取消", null)
                .show()
        })

        // The about card passes no action, so card attaches no click listener to it.
        box.addView(card("关于", "画画板 1.0.0\n" +
            "离线画板，包含自由画、简笔画、上色、教学临摹、动态回放和魔法装饰画。" +
            "作品保存在「我的画本」，也会尝试写入系统相册。"))
    }

    override fun onResume() {
        super.onResume()
        Wallpaper.applyTitle(this)
    }

    /**
     * Colours are read from Skins.current when the card is built, so a card keeps that skin's
     * card, text and muted colours until the screen is recreated.
     */
    private fun card(title: String, body: String, action: (() -> Unit)? = null): View {
        val s = Skins.current(this)
        val v = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dpInt(16f), dpInt(14f), dpInt(16f), dpInt(14f))
            setBackgroundResource(R.drawable.bg_card)
            backgroundTintList = ColorStateList.valueOf(s.card)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { bottomMargin = dpInt(12f) }
        }
        val t = TextView(this).apply {
            text = title
            setTextColor(s.text)
            textSize = 16f
        }
        val b = TextView(this).apply {
            text = body
            setTextColor(s.muted)
            textSize = 13f
            setPadding(0, dpInt(6f), 0, 0)
        }
        v.addView(t)
        v.addView(b)
        // Setting a click listener also makes a view clickable, so the listener is attached only
        // when an action exists; info-only cards stay inert.
        action?.let { onClick -> v.setOnClickListener { onClick() } }
        return v
    }
}
