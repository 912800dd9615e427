/*
 * Supplies the hosting activity's ViewModelStore, so view models stored in it are shared by that
 * activity's fragments. requireActivity throws if the fragment is not attached.
 */
package com.talnotec.app.main.wallbase

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class WallBaseFragmentSpecialInlinedActivityViewModelsDefaultClosure(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke() = fragment.requireActivity().viewModelStore
}
