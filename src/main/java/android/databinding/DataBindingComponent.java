package android.databinding;

/**
 * The app's binding component. None of its binding adapters is an instance method, so the binding
 * classes ask it for nothing.
 */
public interface DataBindingComponent {
}
