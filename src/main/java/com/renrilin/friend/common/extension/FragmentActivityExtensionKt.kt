/*
 * Obtains ViewModels through ViewModelProviders, either with a factory built from a supplied
 * lambda or, for a fragment, from the hosting activity's default provider.
 */
@file:JvmName("FragmentActivityExtensionKt")

package com.renrilin.friend.common.extension

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity

private inline fun <reified T : ViewModel> AppCompatActivity.ofViewModel(crossinline newFun: () -> T): T{
    // The factory ignores modelClass and returns what newFun builds; the provider only calls it
    // when no instance for T is stored yet.
    return ViewModelProviders.of(this, object : ViewModelProvider.Factory{
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return newFun() as T
        }
    }).get(T::class.java)
}

private inline fun <reified T : ViewModel> Fragment.ofViewModel(crossinline newFun: () -> T): T{
    return ViewModelProviders.of(this, object : ViewModelProvider.Factory{
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return newFun() as T
        }
    }).get(T::class.java)
}

private inline fun <reified T : ViewModel> Fragment.ofActivityViewModel(): T{
    // activity!! throws when the fragment is detached; the model is shared with the activity and
    // its other fragments.
    return ViewModelProviders.of(activity!!).get(T::class.java)
}
