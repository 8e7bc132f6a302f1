/*
 * Serves a fixed list of fragments to a ViewPager by position; the page count is the list size,
 * zero by default.
 */
package earn.cashday.money.main.tabs

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class TabAdapter(fm: FragmentManager?, private val items: ArrayList<out Fragment> = ArrayList())
    : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = items[position]

    override fun getCount(): Int = items.size
}
