/*
 * Fills the personal page through the MVP base: layoutId names the layout and initPresenter
 * attaches a PersonalPresenter. init then shows the presenter's version name and opens the
 * feedback dialog on tap.
 */
package com.jalterix.clean.ui.fragment

import com.jalterix.clean.R
import com.jalterix.clean.base.framework.BaseMvpFragment
import com.jalterix.clean.mvp.presenter.PersonalPresenter
import com.jalterix.clean.mvp.view.PersonelView
import com.jalterix.clean.ui.dialog.SuggestDialog
import kotlinx.android.synthetic.main.fragment_personal.*

class PersonalFragment : BaseMvpFragment<PersonalPresenter>(), PersonelView {

    override fun layoutId(): Int = R.layout.fragment_personal

    override fun initPresenter() {
        setPresenter(PersonalPresenter())
    }

    override fun init() {
        // With no presenter, the formatted text gets the word null in place of the version.
        tv_version.text = getString(R.string.personal_version, presenter?.getVersionName())
        // SuggestDialog.show adds nothing while one is already shown.
        tv_feedback.setOnClickListener { SuggestDialog().show(childFragmentManager, SuggestDialog::class.java.name) }
    }
}
