package androidx.databinding;

/**
 * The app's binding component (what the data-binding compiler writes for an app). No layout here
 * uses instance binding adapters, so it declares none.
 */
public interface DataBindingComponent {
}
