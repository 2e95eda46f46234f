package app.runtime;

/** Base of the app's function objects. */
public abstract class LambdaBase {
}
