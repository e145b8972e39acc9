package androidx.compose.ui.semantics

import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.node.LayoutNodeWrapper
import androidx.compose.ui.util.fastForEach

/**
 * Depth-first and pre-order. Returns this node if it matches, otherwise the first match among the
 * children in child order. Returns null when nothing matches.
 */
internal fun LayoutNode.findNodeByPredicateTraversal(
    predicate: (LayoutNode) -> Boolean
): LayoutNode? {
    if (predicate(this)) {
        return this
    } else {
        children.fastForEach {
            val result = it.findNodeByPredicateTraversal(predicate)
            if (result != null) {
                return result
            }
        }
        return null
    }
}

internal fun LayoutNode.findOneLayerOfSemanticsWrappersSortedByBounds(
    list: MutableList<SemanticsWrapper> = mutableListOf()
): MutableList<SemanticsWrapper> {
    // Sorts with the stripe strategy, falling back to the location strategy
    // when the comparison is inconsistent
    fun List<NodeLocationHolder>.sortWithStrategy(): MutableList<NodeLocationHolder> {
        var mutList: MutableList<NodeLocationHolder>
        // comparisonStrategy is shared state, so it is set before each sort. The list is copied
        // again on fallback because the failed sort may have left mutList partly reordered.
        try {
            NodeLocationHolder.comparisonStrategy = NodeLocationHolder.ComparisonStrategy.Stripe
            mutList = this.toMutableList()
            mutList.sort()
        } catch (e: IllegalArgumentException) {
            NodeLocationHolder.comparisonStrategy = NodeLocationHolder.ComparisonStrategy.Location
            mutList = this.toMutableList()
            mutList.sort()
        }
        return mutList
    }

    // A detached node adds nothing, and the given list is returned unchanged.
    if (!isAttached) return list

    // Find all the direct descendants of this SemanticsNode
    val locationHolders = mutableListOf<NodeLocationHolder>()
    children.fastForEach { child ->
        if (child.isAttached) {
            locationHolders.add(NodeLocationHolder(this, child))
        }
    }

    // Sort them based on their locations
    val sorted = locationHolders.sortWithStrategy().map { it.node }

    // Add all the semantics nodes in LTR/TTB order
    for (child in sorted) {
        // If the child has outer semantics, add it
        val semanticsWrapper = child.outerSemantics
        // A child with outer semantics stops the descent on that branch. Otherwise its own sorted
        // layer is added in its place, so the order found here is kept.
        if (semanticsWrapper != null) list.add(semanticsWrapper)
        // Otherwise, traverse for more semantics wrappers
        else child.findOneLayerOfSemanticsWrappersSortedByBounds(list)
    }
    return list
}

internal fun LayoutNode.findWrapperToGetBounds(): LayoutNodeWrapper {
    // The merging wrapper comes first, then outer semantics. The inner wrapper is the last option,
    // so a wrapper is always returned.
    return getOuterMergingSemantics() ?: outerSemantics ?: innerLayoutNodeWrapper
}
