/*
 * Maps pager positions to fragments. Tabs are appended with addTab in display order, getCount
 * reports how many there are, and getItem creates the fragment that matches the tab stored at a
 * position.
 */
package com.renrilin.youyou.ui

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.renrilin.friend.friend.ui.home.HomepageFragment
import com.renrilin.friend.friend.ui.youyou.FriendFriendsFragment
import com.renrilin.friend.friend.ui.youyou.HomeFragment
import com.renrilin.friend.message.ui.ChatListFragment

import java.util.ArrayList

class MainPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val tabList = ArrayList<MainTab>()

    /**
     * Throws if the position is past the added tabs. Each call builds a new fragment instance, so
     * caching is left to FragmentPagerAdapter.
     */
    override fun getItem(position: Int): Fragment {
        val tab = tabList[position]
        val fragment: Fragment

        when (tab) {
            MainTab.HOME -> {
                fragment = HomeFragment()
            }
            MainTab.YOUYOU -> {
                fragment = FriendFriendsFragment()
            }
            MainTab.MESSAGE -> {
                fragment = ChatListFragment()
            }
            MainTab.MY -> {
                fragment = HomepageFragment()
            }
        }
        return fragment
    }

    override fun getCount(): Int {
        return tabList.size
    }

    fun addTab(tab: MainTab) {
        tabList.add(tab)
    }

    /**
     * MainTabAdapter uses this to read the label and icons for a title index.
     */
    fun getTab(position: Int) = tabList[position]

}
