/*
 * Sets up the registration screen: it inflates the view binding, makes the toolbar the action bar,
 * and applies window insets to the toolbar and root. Before that, it sets a global flag, updates
 * the Pinyin table language and asks CountryCache for the country list, all with this activity as
 * context.
 */
package com.ixvinix.talrenor.ui.register

import android.os.Bundle
import android.view.MenuItem
import app.chat.notify.PinyinTableLoader
import app.country.CountryCache
import app.util.CommonUtils2
import ui.ViewUtils
import com.talrenor.databinding.ActivityRegisterBinding
import com.ixvinix.talrenor.global.component.BaseActivity
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.global.component.LogUtil

class RegisterActivity : BaseActivity() {

    lateinit var binding: ActivityRegisterBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityRegisterBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        setSupportActionBar(binding.toolbar)

        // Reset to true every time this screen is created, not just the first time.
        DynamicData.isFirstCallQueryWaitingGroupApi = true
        PinyinTableLoader.updateLanguage(this)
        CountryCache.getInstance().getCountries(this)
        CommonUtils2.setStatusBarLightMode(this, false)

        ViewUtils.applyToolbarInsets(binding.toolbar, true)
        ViewUtils.applyRootInsets(binding.root, true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home arrow takes the same path as the system Back button; the return value
        // still comes from super.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        LogUtil.dateFormat
    }

    override fun onStop() {
        super.onStop()
        LogUtil.dateFormat
    }
}
