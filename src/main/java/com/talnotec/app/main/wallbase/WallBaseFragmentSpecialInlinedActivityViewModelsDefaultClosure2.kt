/*
 * Supplies the hosting activity's default ViewModelProvider.Factory for creating activity-scoped
 * view models. Calling it while the fragment is detached throws from requireActivity.
 */
package com.talnotec.app.main.wallbase

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class WallBaseFragmentSpecialInlinedActivityViewModelsDefaultClosure2(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke() = fragment.requireActivity().defaultViewModelProviderFactory
}
