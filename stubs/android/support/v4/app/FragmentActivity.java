// Stands in for the old support library's android.support.v4.app.FragmentActivity. Compile-only:
// Glide 3.7.0 has a Glide.with(FragmentActivity) overload, and javac must see the type to pick an
// overload. The app uses androidx and never makes one of these.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
