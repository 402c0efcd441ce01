package app.data;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.norsadex.NorsadexProviderService;
import app.norsadex.ProviderConnection;
import app.norsadex.ProviderHolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The binder that register's broadcast hands to the bridge. The bridge calls it with its player
 * binder, which connects the provider, and gets the provider's service binder back.
 */
public final class ProviderBinder extends Binder {
    /**
     * The bridge must call with this same code; any other code is left to Binder.
     */
    public static final int REGISTER_PLAYER = IBinder.FIRST_CALL_TRANSACTION;

    public final NorsadexProviderService service;
    public final ProviderServiceStub stub;
    public final ProviderConnection connection;
    /** The registration attempts still waiting for the bridge. */
    public final List<ProviderHolder> holders = new CopyOnWriteArrayList<>();

    public ProviderBinder(NorsadexProviderService service, ProviderServiceStub stub, ProviderConnection connection) {
        this.service = service;
        this.stub = stub;
        this.connection = connection;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != REGISTER_PLAYER) {
            return super.onTransact(code, data, reply, flags);
        }
        // Read before taking the lock; a null player leaves the attempt waiting.
        IBinder player = data.readStrongBinder();
        // Only an attempt still waiting may connect: one that timed out or was withdrawn may not.
        // The connection's lock keeps a timeout or a disconnect from coming between.
        synchronized (connection) {
            if (player == null || holders.isEmpty()) {
                return false;
            }
            // Clearing makes a second call for the same attempts fail, so only the first player is
            // attached.
            holders.clear();
            connection.attach(player);
        }
        // The reply is null for one-way calls; otherwise the stub is sent back only after the
        // attach.
        if (reply != null) {
            reply.writeStrongBinder(stub);
        }
        return true;
    }
}
