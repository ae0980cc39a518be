/*
 * Serves a caller-built fragment list to a ViewPager2, one page per list entry.
 */
package com.android.chat.ouge.ui.main.msg

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class MsgFragmentAdapter(fragment: Fragment, private val fragmentList: List<Fragment>) : FragmentStateAdapter(fragment) {


    override fun getItemCount(): Int {
        return fragmentList.size
    }

    override fun createFragment(position: Int): Fragment {
        // Hands back the prebuilt instance; an out-of-range position throws.
        return fragmentList[position]
    }
}
