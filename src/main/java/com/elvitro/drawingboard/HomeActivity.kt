/*
 * Home screen that routes taps to other screens: the free, magic, dynamic and pen cards open
 * DrawActivity and the learn and color cards open TemplateActivity, each passing its card's mode
 * as the "mode" string extra, while works, skin and settings open their screens with no extra.
 * Listeners are bound after setContentView so the views exist; an ad is requested once per
 * creation and the wallpaper is reapplied on every resume.
 */
package com.elvitro.drawingboard

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.elvitro.adlibrary.AdManager
import com.elvitro.common.activity.SettingActivity

class HomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        findViewById<View>(R.id.cardFree).setOnClickListener { openDraw("free") }
        findViewById<View>(R.id.cardLearn).setOnClickListener { openTemplates("learn") }
        findViewById<View>(R.id.cardColor).setOnClickListener { openTemplates("color") }
        findViewById<View>(R.id.cardMagic).setOnClickListener { openDraw("magic") }
        findViewById<View>(R.id.cardDynamic).setOnClickListener { openDraw("dynamic") }
        findViewById<View>(R.id.cardPen).setOnClickListener { openDraw("pen") }
        findViewById<View>(R.id.rowWorks).setOnClickListener { startActivity(Intent(this, WorksActivity::class.java)) }
        findViewById<View>(R.id.rowSkin).setOnClickListener { startActivity(Intent(this, SkinActivity::class.java)) }
        findViewById<View>(R.id.btnSettings).setOnClickListener { startActivity(Intent(this, SettingActivity::class.java)) }

        // Because this sits in onCreate, a recreated activity requests the ad again.
        AdManager().loadInteractionExpressAd(this)
    }

    override fun onResume() {
        super.onResume()
        // 每次回到首页都重新贴一次壁纸
        Wallpaper.applyHome(this)
    }

    private fun openDraw(mode: String) =
        startActivity(Intent(this, DrawActivity::class.java).putExtra("mode", mode))

    private fun openTemplates(mode: String) =
        startActivity(Intent(this, TemplateActivity::class.java).putExtra("mode", mode))
}
