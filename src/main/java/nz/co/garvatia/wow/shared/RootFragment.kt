package nz.co.garvatia.wow.shared

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

/**
 * A fragment whose view is its view binding VB, inflated from VB's layout; [viewBinding] is valid
 * between onCreateView and onDestroyView.
 */
abstract class RootFragment<VB : ViewBinding> : Fragment() {

    private var binding: VB? = null

    protected val viewBinding: VB
        get() = checkNotNull(binding) { "viewBinding is read outside the fragment's view lifecycle" }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        @Suppress("UNCHECKED_CAST")
        val created = bindingClass()
            .getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
            .invoke(null, inflater, container, false) as VB
        binding = created
        return created.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /** VB as the subclass names it in its superclass, RootFragment<VB>. */
    private fun bindingClass(): Class<*> {
        var type: Class<*>? = javaClass
        while (type != null) {
            val superType = type.genericSuperclass
            if (superType is ParameterizedType && superType.rawType == RootFragment::class.java) {
                return superType.actualTypeArguments[0] as Class<*>
            }
            type = type.superclass
        }
        throw IllegalStateException("${javaClass.name} does not name its binding class")
    }
}
