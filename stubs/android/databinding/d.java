/*
 * Stand-in for the data-binding component type that the app names by its obfuscated name
 * android.databinding.d. The app's layouts bind no adapters, so it has no members.
 */
package android.databinding;

public interface d {
}
