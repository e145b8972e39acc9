/*
 * Hands back the same fragment on each call, as a no-argument producer.
 */
package com.synovo.productlisting.deals.presentation.browsedeal

import androidx.fragment.app.Fragment

class FragmentProducer(private val fragment: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment {
        return fragment
    }
}
