package androidx.databinding;

/** What the data-binding compiler generates: the component interface (no binding adapters here). */
public interface DataBindingComponent {
}
