// Stand-in for androidx.databinding.OnRebindCallback (data-binding runtime, not served by any registry).
package androidx.databinding;

/**
 * Told before and after a binding runs its pending bindings. bindingcollectionadapter's
 * BindingRecyclerViewAdapter uses it to hold item rebinds off while the RecyclerView lays out.
 */
public abstract class OnRebindCallback<T extends ViewDataBinding> {
    /** Returns false to cancel this pass; onCanceled follows. */
    public boolean onPreBind(T binding) {
        return true;
    }

    public void onCanceled(T binding) {
    }

    public void onBound(T binding) {
    }
}
