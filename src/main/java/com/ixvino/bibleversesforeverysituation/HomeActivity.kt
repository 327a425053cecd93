/*
 * Hosts the navigation graph and ties a bottom navigation bar to it. onCreate finds the
 * NavHostFragment, stores its NavController and binds the BottomNavigationView to it, so tapping
 * an item switches destinations. The same controller then handles the Up action.
 */
package com.ixvino.bibleversesforeverysituation

import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.bottomnavigation.BottomNavigationView

class HomeActivity : AppCompatActivity() {

    /**
     * Set in onCreate, so onSupportNavigateUp depends on onCreate having run first.
     */
    private lateinit var navController: NavController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navController = navHostFragment.navController

        val navView: BottomNavigationView = findViewById(R.id.nav_view)
        navView.setupWithNavController(navController)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Tries to go back within the navigation graph first. It falls back to the default
        // activity behaviour only when the controller has nowhere to go.
        return navController.navigateUp() || super.onSupportNavigateUp()
    }

    private fun setupSmoothBottomMenu() {
        val popupMenu = PopupMenu(this, findViewById<LinearLayout>(R.id.container));
        popupMenu.inflate(R.menu.menu_home);
        val menu = popupMenu.getMenu()
    }

}
