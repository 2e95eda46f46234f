package app.base;

/** Common root of the static helper classes and of the entries a FragmentEntry pairs. */
public abstract class CommonBase {
}
