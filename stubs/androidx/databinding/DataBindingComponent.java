// Stand-in for androidx.databinding.DataBindingComponent (data-binding runtime, not served by any registry).
package androidx.databinding;

/**
 * The generated component interface. This app's binding adapters are all static, so it declares
 * no getters; the bindings only pass it along.
 */
public interface DataBindingComponent {
}
