/*
 * Builds a fragment's view from the ViewBinding class given as its type argument. onCreateView
 * finds that class by reflection on the subclass chain and calls its static
 * inflate(LayoutInflater, ViewGroup, boolean). The binding is set only there, so reading
 * viewBinding before onCreateView throws.
 */
package nz.co.garvatia.wow.shared

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

/**
 * Base of fragments whose content is one view binding: the binding class named as the type
 * argument is inflated in onCreateView and held in [viewBinding].
 */
abstract class RootFragment<VB : ViewBinding> : Fragment() {

    lateinit var viewBinding: VB
        private set

    /**
     * Passes false for attachToParent because the fragment manager adds the returned root to the
     * container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        @Suppress("UNCHECKED_CAST")
        viewBinding = bindingClass().getMethod(
            "inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType,
        ).invoke(null, inflater, container, false) as VB
        return viewBinding.root
    }

    private fun bindingClass(): Class<*> {
        var type: Class<*> = javaClass
        // Walks up from the concrete class, so a generic class in between still resolves. The
        // first parameterized superclass whose first type argument is a ViewBinding class wins;
        // reaching RootFragment without one throws.
        while (type != RootFragment::class.java) {
            val superType = type.genericSuperclass
            if (superType is ParameterizedType) {
                val argument = superType.actualTypeArguments.firstOrNull()
                if (argument is Class<*> && ViewBinding::class.java.isAssignableFrom(argument)) return argument
            }
            type = type.superclass
        }
        throw IllegalStateException("${javaClass.name} names no view binding class")
    }
}
