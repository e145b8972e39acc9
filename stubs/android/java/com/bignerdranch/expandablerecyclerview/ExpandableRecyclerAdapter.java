// Stand-in for ExpandableRecyclerAdapter of the ExpandableRecyclerView library (the served AAR is built on the support
// library): a RecyclerView adapter over parents whose children show below them while the parent is expanded.
package com.bignerdranch.expandablerecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.ArrayList;
import java.util.List;

public abstract class ExpandableRecyclerAdapter<P extends Parent<C>, C, PVH extends ParentViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ExpandCollapseListener {
        void onParentExpanded(int parentPosition);

        void onParentCollapsed(int parentPosition);
    }

    public static final int TYPE_PARENT = 0;
    public static final int TYPE_CHILD = 1;

    protected List<P> parentList;
    /** Parallel to parentList. */
    private final List<Boolean> expanded = new ArrayList<>();
    private ExpandCollapseListener expandCollapseListener;

    public ExpandableRecyclerAdapter(List<P> parentList) {
        this.parentList = parentList;
        syncExpansion(false);
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parentViewGroup, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup childViewGroup, int viewType);

    public abstract void onBindParentViewHolder(PVH parentViewHolder, int parentPosition, P parent);

    public abstract void onBindChildViewHolder(CVH childViewHolder, int parentPosition, int childPosition, C child);

    public int getParentViewType(int parentPosition) {
        return TYPE_PARENT;
    }

    public int getChildViewType(int parentPosition, int childPosition) {
        return TYPE_CHILD;
    }

    public boolean isParentViewType(int viewType) {
        return viewType == TYPE_PARENT;
    }

    public List<P> getParentList() {
        return parentList;
    }

    public void setExpandCollapseListener(ExpandCollapseListener listener) {
        expandCollapseListener = listener;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < parentList.size(); i++) {
            count += 1 + (expanded.get(i) ? parentList.get(i).getChildList().size() : 0);
        }
        return count;
    }

    @Override
    public int getItemViewType(int flatPosition) {
        int[] at = locate(flatPosition);
        return at[1] < 0 ? getParentViewType(at[0]) : getChildViewType(at[0], at[1]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (isParentViewType(viewType)) {
            PVH holder = onCreateParentViewHolder(viewGroup, viewType);
            holder.adapter = this;
            return holder;
        }
        return onCreateChildViewHolder(viewGroup, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int flatPosition) {
        int[] at = locate(flatPosition);
        P parent = parentList.get(at[0]);
        if (at[1] < 0) {
            PVH parentViewHolder = (PVH) holder;
            parentViewHolder.setExpanded(expanded.get(at[0]));
            onBindParentViewHolder(parentViewHolder, at[0], parent);
        } else {
            onBindChildViewHolder((CVH) holder, at[0], at[1], parent.getChildList().get(at[1]));
        }
    }

    /** Rebinds the parent row and its visible children. */
    public void notifyParentChanged(int parentPosition) {
        int flat = flatPositionOf(parentPosition);
        int rows = 1 + (expanded.get(parentPosition) ? parentList.get(parentPosition).getChildList().size() : 0);
        notifyItemRangeChanged(flat, rows);
    }

    /** Takes up a changed parent list; with preserveExpansionState each position keeps its expanded state. */
    public void notifyParentDataSetChanged(boolean preserveExpansionState) {
        syncExpansion(preserveExpansionState);
        notifyDataSetChanged();
    }

    public void expandParent(int parentPosition) {
        if (!expanded.get(parentPosition)) {
            toggle(parentPosition);
        }
    }

    public void collapseParent(int parentPosition) {
        if (expanded.get(parentPosition)) {
            toggle(parentPosition);
        }
    }

    void toggleAt(int flatPosition) {
        int[] at = locate(flatPosition);
        if (at[1] < 0) {
            toggle(at[0]);
        }
    }

    private void toggle(int parentPosition) {
        boolean expand = !expanded.get(parentPosition);
        expanded.set(parentPosition, expand);
        int flat = flatPositionOf(parentPosition);
        int children = parentList.get(parentPosition).getChildList().size();
        if (expand) {
            notifyItemRangeInserted(flat + 1, children);
        } else {
            notifyItemRangeRemoved(flat + 1, children);
        }
        notifyItemChanged(flat);
        // This stub tells the listener of every expand and collapse, including expandParent and
        // collapseParent calls; the library tells it only of those made by tapping a parent row.
        if (expandCollapseListener != null) {
            if (expand) {
                expandCollapseListener.onParentExpanded(parentPosition);
            } else {
                expandCollapseListener.onParentCollapsed(parentPosition);
            }
        }
    }

    private void syncExpansion(boolean preserve) {
        List<Boolean> previous = new ArrayList<>(expanded);
        expanded.clear();
        for (int i = 0; i < parentList.size(); i++) {
            // Kept states follow positions here, so a parent moved in the new list takes the state
            // of whatever stood at its index; the library keys saved states by the parent object.
            boolean keep = preserve && i < previous.size() && previous.get(i);
            expanded.add(keep || parentList.get(i).isInitiallyExpanded());
        }
    }

    private int flatPositionOf(int parentPosition) {
        int flat = 0;
        for (int i = 0; i < parentPosition; i++) {
            flat += 1 + (expanded.get(i) ? parentList.get(i).getChildList().size() : 0);
        }
        return flat;
    }

    /** {parent index, child index or -1 for the parent row itself} of a flat adapter position. */
    private int[] locate(int flatPosition) {
        int remaining = flatPosition;
        for (int i = 0; i < parentList.size(); i++) {
            if (remaining == 0) {
                return new int[]{i, -1};
            }
            remaining--;
            int children = expanded.get(i) ? parentList.get(i).getChildList().size() : 0;
            if (remaining < children) {
                return new int[]{i, remaining};
            }
            remaining -= children;
        }
        throw new IndexOutOfBoundsException("No row at " + flatPosition);
    }
}
