/*
 * Password-setting screen that reads a password and its repeat, passes both to
 * ModifyInfoViewModel, and closes once the view model reports the result. onCreate creates the
 * view model and its observer before the views, so the submit button's listener has a ready view
 * model. Both texts are sent unchanged, even when empty.
 */
package com.renrilin.friend.user.ui.modify

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.renrilin.friend.common.base.BaseActivity
import com.renrilin.friend.common.widget.ActionBarView
import com.renrilin.friend.user.R
import com.renrilin.friend.user.ui.modify.viewmodel.ModifyInfoViewModel
import com.renrilin.widget.MyToast

/**客户端设置密码
 */
@Route(path = "/user/modify/SetPassword")
class SetPasswordActivity : BaseActivity() {

    private lateinit var mActionBarView: ActionBarView

    private lateinit var viewModel: ModifyInfoViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setpassword_activity)
        initViewModel()
        initView()
    }

    private fun initView() {
        mActionBarView = findViewById(R.id.actionBarView)
        mActionBarView.setTitle(getString(R.string.set_password))
        val mSureBtn = findViewById<TextView>(R.id.submit)
        mSureBtn.setOnClickListener {
            // The fields are looked up on every click, so the text is read at the moment of
            // submitting.
            val passwordEdit = findViewById<EditText>(R.id.passwordEdit)
            val rePasswordEdit = findViewById<EditText>(R.id.rePasswordEdit)
            viewModel.setPassword(passwordEdit.text.toString(), rePasswordEdit.text.toString())
        }
    }

    private fun initViewModel() {
        // The factory ignores modelClass and always builds a ModifyInfoViewModel, so the unchecked
        // cast holds only because get asks for that class.
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    ModifyInfoViewModel() as T
        }

        viewModel = ViewModelProviders.of(this, factory).get(ModifyInfoViewModel::class.java)
        observerModel()
    }

    private fun observerModel() {
        // The Boolean is never read, so every value shows the success toast and leaves the screen.
        viewModel.isSetPassword.observe(this, Observer<Boolean> {
            MyToast.showMsg(R.string.set_success)
            onBackPressed()
        })
    }
}
