// Stands in for the old support library's android.support.v4.app.Fragment. Compile-only: Glide 3.7.0
// has Glide.with(...) overloads naming it, and javac must see the type to pick an overload. The app
// uses androidx and never makes one of these.
package android.support.v4.app;

public class Fragment {
}
