/*
 * Runs a swipeable tutorial: a ViewPager2 shows the six images in plexLabs through ImageAdapter,
 * and a row of dot ImageViews, one per image, marks the current position. The adapter and the skip
 * button share a single skipClickListener. Page changes go to a TutorialPageChangeListener that
 * receives this activity, and paginationDots and skipButton are non-private, so code outside this
 * class can reach them. All view setup in onCreate sits in one try block, so a missing view stops
 * whatever setup remains.
 */
package com.ixvinix.talrenor.ui

import app.listener.DialogClickListener

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.viewpager2.widget.ViewPager2

import com.talrenor.R
import com.ixvinix.talrenor.global.component.BaseActivity
import com.ixvinix.talrenor.global.component.LogUtil

import app.onboarding.ImageAdapter
import app.onboarding.TutorialPageChangeListener
import ui.ViewUtils

open class TutorialActivity : BaseActivity()  {
    private val tagName = TutorialActivity::class.java.simpleName
    private var extras: Bundle? = null

    /**
     * Filled in onCreate, one entry per page; it stays uninitialised if setup fails before the
     * array is created.
     */
    lateinit var paginationDots: Array<ImageView?>
    var skipButton : Button? = null
    /**
     * The size of this array sets both the number of pages and the number of dots: six.
     */
    private val plexLabs = intArrayOf(
        R.drawable.tutorial_cut01,
        R.drawable.tutorial_cut02,
        R.drawable.tutorial_cut03,
        R.drawable.tutorial_cut04,
        R.drawable.tutorial_cut05,
        R.drawable.tutorial_cut06
    )
    /**
     * One instance, shared by the pager adapter and the skip button.
     */
    private val skipClickListener = DialogClickListener(this,2)

    /**
     * Back does nothing while any fragment is on the back stack; the default handling runs only
     * when that stack is empty.
     */
    override fun onBackPressed() {
        val count = supportFragmentManager.backStackEntryCount
        if (count > 0) {
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.info(tagName, "onCreate")
        setContentView(R.layout.activity_tutorial)
        if(intent != null) {
            extras = intent.extras
            extras?.let {
                if(it.getBoolean("is_from_welcome")) {
                }
            }
        }
        try {
            // Each !! throws if its view is missing from the layout, which ends setup at that
            // point.
            val viewPager = findViewById<ViewPager2>(R.id.viewpager)!!
            val pagerAdapter = ImageAdapter(
                plexLabs, skipClickListener
            )
            val mLinearLayout =
                findViewById<LinearLayout>(R.id.viewGroup)!!
            skipButton = findViewById<Button>(R.id.skip)!!.apply { setOnClickListener(skipClickListener) }
            viewPager.adapter = pagerAdapter
            viewPager.registerOnPageChangeCallback(TutorialPageChangeListener(this) )
            ViewUtils.applyWindowInsets(
                findViewById<View>(R.id.bottomLayout)!!, false)
            // Sized to match plexLabs so that dot i corresponds to page i; the loop below fills
            // every entry.
            paginationDots = arrayOfNulls(plexLabs.size)

            for (i in plexLabs.indices) {
                paginationDots[i] = ImageView(this)
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { gravity = Gravity.CENTER_VERTICAL }

                paginationDots[i]?.run {
                    layoutParams = params
                    // Padding is in pixels: 5 on the left and right, none above or below.
                    setPadding(5, 0, 5, 0)
                    setBackgroundColor(Color.TRANSPARENT)
                }
                // Only the first dot starts with the pressed icon, matching the pager's initial
                // page 0.
                if(i==0)
                    paginationDots[i]?.setImageResource(R.drawable.icon_pagination_prs)
                else
                    paginationDots[i]?.setImageResource(R.drawable.icon_pagination_nor)
                mLinearLayout.addView(paginationDots[i])
            }
        } catch (ex: Exception) {
            // a failing page setup is ignored
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.info(tagName, "onDestroy")
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        LogUtil.info(tagName, "onResume")
    }

    override fun onStart() {
        super.onStart()
        LogUtil.info(tagName, "onStart")
    }


}
