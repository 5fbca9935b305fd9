/*
 * Implements five callback interfaces in one class and picks each callback's behaviour from the
 * integer mode fixed at construction. Database corruption goes to one of three DAO helpers. Window
 * insets become top and/or bottom margins on the target view. The tab, fragment-result and
 * reselection callbacks do nothing observable. Each callback reads the mode on its own terms: for
 * example, 21 selects the bulletin helper on corruption but the default top-and-bottom margins on
 * insets.
 */
package com.ixvinix.talrenor.global.component

import android.database.sqlite.SQLiteDatabaseCorruptException
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentResultListener

import com.google.android.material.navigation.NavigationBarView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ixvinix.talrenor.bulletin.dao.MessagePlusBulletinDaoHelper
import com.ixvinix.talrenor.dao.main.MessagePlusGiftDaoHelper
import com.ixvinix.talrenor.dao.main.MessagePlusMainDaoHelper
import com.ixvinix.talrenor.global.ui.activity.MessagePlus

import android.database.DatabaseErrorHandler
import android.database.sqlite.SQLiteDatabase

// Dispatcher for multiple interface implementations with mode-switched methods
class ModeSwitchedListener(val mode: Int) : FragmentResultListener, OnApplyWindowInsetsListener, DatabaseErrorHandler,
    TabLayoutMediator.TabConfigurationStrategy, NavigationBarView.OnItemReselectedListener {

    override fun onCorruption(dbObj: SQLiteDatabase) {
        // The framework SQLite reports corruption without the exception it caught.
        val ex: SQLiteDatabaseCorruptException? = null
        // Modes 21 and 22 go to the bulletin and gift helpers. Any other mode, including 0 or a
        // negative value, falls to the main helper's onCorruption, and each helper receives a null
        // exception.
        when (mode) {
            21 -> MessagePlusBulletinDaoHelper.handleCorruption(dbObj, ex)
            22 -> MessagePlusGiftDaoHelper.handleCorruption(dbObj, ex)
            else -> MessagePlusMainDaoHelper.onCorruption(dbObj, ex)
        }
    }

    /**
     * Every branch returns the insets unchanged, so children still receive them. Margins are
     * edited in place, and reassigning layoutParams makes the view request a new layout.
     */
    override fun onApplyWindowInsets(p0: View, p1: WindowInsetsCompat): WindowInsetsCompat {
        when (mode) {
            // Mode 4 changes no margin.
            4 -> {
                MessagePlus.activeInstanceCount
                return p1
            }

            25 -> {
                val navBarInsets = p1.getInsets(WindowInsetsCompat.Type.systemBars())
                // Throws ClassCastException if the parent gives the view layout params without
                // margins.
                val marginParams = p0.layoutParams as ViewGroup.MarginLayoutParams
                // Only the bottom margin tracks the system bars; for example, a 48px navigation
                // bar gives bottomMargin 48, and the top margin is untouched.
                marginParams.bottomMargin = navBarInsets.bottom
                p0.layoutParams = marginParams
                return p1
            }

            26 -> {
                // Despite the name, these insets cover all system bars, and only their top edge is
                // used.
                val statusBarInsets = p1.getInsets(WindowInsetsCompat.Type.systemBars())
                val marginParams = p0.layoutParams as ViewGroup.MarginLayoutParams
                marginParams.topMargin = statusBarInsets.top
                p0.layoutParams = marginParams
                return p1
            }

            // Mode 28 and the default branch both set top and bottom; for example, insets of top
            // 24 and bottom 48 give margins of 24 and 48, while left and right stay as they were.
            28 -> {
                val systemBarsInsets = p1.getInsets(WindowInsetsCompat.Type.systemBars())
                val marginParams = p0.layoutParams as ViewGroup.MarginLayoutParams
                marginParams.topMargin = systemBarsInsets.top
                marginParams.bottomMargin = systemBarsInsets.bottom
                p0.layoutParams = marginParams
                return p1
            }

            else -> {
                val systemBarsInsets = p1.getInsets(WindowInsetsCompat.Type.systemBars())
                val marginParams = p0.layoutParams as ViewGroup.MarginLayoutParams
                marginParams.topMargin = systemBarsInsets.top
                marginParams.bottomMargin = systemBarsInsets.bottom
                p0.layoutParams = marginParams
                return p1
            }
        }
    }

    /**
     * Tabs are left as the mediator created them for every mode and position.
     */
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
    }

    /**
     * Nothing is stored or dispatched for any key or mode.
     */
    override fun onFragmentResult(key: String, result: Bundle) {
        // The string result is not used.
        result.toString()
    }

    /**
     * Reselecting an item has no effect in any mode.
     */
    override fun onNavigationItemReselected(item: MenuItem) {
    }
}
