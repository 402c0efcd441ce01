package app.data;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Process-wide listeners of the Norsadex providers. */
public final class ProviderRegistry {
    /**
     * Copy-on-write lets listeners be added while another thread iterates over them.
     */
    public static final List<ProviderListener> listeners = new CopyOnWriteArrayList<>();
}
