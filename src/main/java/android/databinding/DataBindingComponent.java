package android.databinding;

/**
 * The app's binding component. Its layouts bind no adapters, so it has no members.
 */
public interface DataBindingComponent {
}
