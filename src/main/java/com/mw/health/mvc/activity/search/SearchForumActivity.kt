/*
 * Builds a two-page forum search screen. initMainViewPager creates two ForumFragment pages with
 * forum_type "0" and "1", passes the optional kind_id extra to both, and hands them to a
 * ViewPager. Pressing the keyboard search action hides the keyboard and sends the current text to
 * every page through setSearchTitle. The clear button appears only while the box has text. Tab
 * taps and page swipes stay in sync through the ViewPager's current item and two indicator views.
 */
package com.mw.health.mvc.activity.search

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo

import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.fragment.main.ForumFragment
import com.mw.health.util.Tools

import kotlinx.android.synthetic.main.activity_search_forum.*

/**
 * 帖子搜索
 */
class SearchForumActivity : BaseActivity() {
    // Pages in tab order: index 0 is forum_type "0" and index 1 is forum_type "1". The pager
    // adapter and the search listener both read this list.
    private val mFragment = ArrayList<Fragment>()

    override fun getActivityId(): Int {
        return R.layout.activity_search_forum
    }

    override fun initTitleBar(): Boolean {
        return false
    }

    override fun initView() {
        ll_close.setOnClickListener(this)
        ll_type_word.setOnClickListener(this)
        ll_type_video.setOnClickListener(this)
        ll_cancel.setOnClickListener(this)

        // Must run before the search listener can fire, because that listener loops over
        // mFragment.
        initMainViewPager()

        // Returns false so the action is not marked as consumed and the editor's default handling
        // still runs.
        et_search_title.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                Tools.hideSoftKeyBoard(this)
                var i = 0
                val size = mFragment.size
                // Every page gets the same query, including the one off screen, so switching tabs
                // shows results for the same text.
                while (i < size) {
                    (mFragment[i] as ForumFragment).setSearchTitle(et_search_title.text.toString())
                    i++
                }
            }
            false
        }

        et_search_title.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // INVISIBLE rather than GONE keeps the clear button's space, so the layout does
                // not shift while typing.
                if (!TextUtils.isEmpty(et_search_title.text.toString())) {
                    ll_cancel.visibility = View.VISIBLE
                } else {
                    ll_cancel.visibility = View.INVISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    /**
     * 初始化ViewPager
     */
    private fun initMainViewPager() {
        var kindId = ""
        // getStringExtra gives null when the extra is absent; kindId then stays empty and neither
        // bundle gets kind_id.
        if (intent.getStringExtra("kind_id") != null) {
            kindId = intent.getStringExtra("kind_id")
        }

        var forum = ForumFragment()
        var bundle = Bundle()
        bundle.putString("forum_type", "0")
        if (!TextUtils.isEmpty(kindId)) {
            bundle.putString("kind_id", kindId)
        }
        forum.arguments = bundle
        mFragment.add(forum)

        forum = ForumFragment()
        bundle = Bundle()
        bundle.putString("forum_type", "1")
        if (!TextUtils.isEmpty(kindId)) {
            bundle.putString("kind_id", kindId)
        }
        forum.arguments = bundle
        mFragment.add(forum)

        // getItem returns the stored instances, so the pager shows the same fragment objects the
        // search loop updates.
        val adapter = object : FragmentPagerAdapter(this.supportFragmentManager) {

            override fun getItem(position: Int): Fragment {
                return mFragment[position]
            }

            override fun getCount(): Int {
                return mFragment.size
            }
        }
        forum_pager.adapter = adapter
        forum_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Position 0 lights the first indicator; any other position, here only 1, lights the
            // second.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    v_forum_type1.visibility = View.VISIBLE
                    v_forum_type2.visibility = View.INVISIBLE
                } else {
                    v_forum_type1.visibility = View.INVISIBLE
                    v_forum_type2.visibility = View.VISIBLE
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    override fun onClick(v: View?) {
        when (v!!.id) {

            R.id.ll_close -> finish()
            R.id.ll_type_word -> forum_pager.currentItem = 0
            R.id.ll_type_video -> forum_pager.currentItem = 1
            // setText("") also triggers afterTextChanged, which hides the button again; the pages
            // keep their last search title.
            R.id.ll_cancel -> {
                ll_cancel.visibility = View.INVISIBLE
                et_search_title.setText("")
            }
        }
    }
}
