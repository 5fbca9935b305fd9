package com.ixvinix.talrenor.global.ui.activity

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import com.talrenor.R
import com.talrenor.databinding.ActivityForgetPasswordBinding
import com.ixvinix.talrenor.global.component.BaseActivity

/**
 * Hosts the forgotten-password screens (navigation_forget_password), opened from the password
 * dialogs; the toolbar's up arrow walks back through them and closes the activity at the first.
 */
class ForgetPasswordActivity : BaseActivity() {

    lateinit var binding: ActivityForgetPasswordBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityForgetPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        NavigationUI.setupActionBarWithNavController(this, navHost().navController)
    }

    override fun onSupportNavigateUp(): Boolean {
        if (!navHost().navController.navigateUp()) {
            finish()
        }
        return true
    }

    private fun navHost(): NavHostFragment =
        supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
}
