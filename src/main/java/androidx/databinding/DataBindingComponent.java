package androidx.databinding;

/**
 * The binding-adapter component type the data-binding runtime is written against (a build with
 * data binding generates it). The app's adapters are all static, so it declares nothing.
 */
public interface DataBindingComponent {
}
