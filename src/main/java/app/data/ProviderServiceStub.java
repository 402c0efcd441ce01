package app.data;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** The provider's own service binder, which the bridge gets back when it registers its player. */
public final class ProviderServiceStub extends Binder implements IInterface {
    /**
     * Returns itself, so one object serves as both the interface and its binder.
     */
    @Override
    public IBinder asBinder() {
        return this;
    }
}
