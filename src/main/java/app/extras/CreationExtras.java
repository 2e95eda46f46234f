package app.extras;

import java.util.LinkedHashMap;
import java.util.Map;

/** Keyed values handed to a view-model initializer. */
public abstract class CreationExtras {
    public final Map extras = new LinkedHashMap();
}
