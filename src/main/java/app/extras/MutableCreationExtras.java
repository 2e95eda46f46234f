/*
 * CreationExtras subclass that copies every entry of the given extras into its own map; the int
 * constructor starts from EmptyCreationExtras.INSTANCE.
 */
package app.extras;

import app.runtime.Checks;

public final class MutableCreationExtras extends CreationExtras {
    public MutableCreationExtras(int i3) {
        this(EmptyCreationExtras.INSTANCE);
    }

    public MutableCreationExtras(CreationExtras creationExtras) {
        super();
        Checks.checkParameterNotNull(creationExtras, "initialExtras");
        this.extras.putAll(creationExtras.extras);
    }
}
