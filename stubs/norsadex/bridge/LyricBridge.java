// Stand-in for the Norsadex lyric bridge, an app in com.android.systemui that no registry serves.
// It takes the provider binder that a REGISTER_PROVIDER broadcast brings, registers its own player
// binder through it, and decodes and keeps what each player call brings, one line a call.
package norsadex.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LyricBridge extends BroadcastReceiver {
    public static final String ACTION = "io.github.proify.norsadex.lyric.bridge.REGISTER_PROVIDER";
    private static final int REGISTER_PLAYER = IBinder.FIRST_CALL_TRANSACTION;
    private static final String[] CALLS = {"title", "song", "position", "playing", "translation shown", "roma shown"};

    /** What reached the player, in order: "<call> <value>". */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final Binder player = new Player();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getBundleExtra("bundle");
        IBinder provider = bundle == null ? null : bundle.getBinder("binder");
        if (provider == null) {
            return;
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeStrongBinder(player);
            boolean registered = provider.transact(REGISTER_PLAYER, data, reply, 0);
            received.add("registered " + (registered ? reply.readStrongBinder().getInterfaceDescriptor() : "refused"));
        } catch (RemoteException e) {
            received.add("registered failed: " + e);
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    private final class Player extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            int call = code - IBinder.FIRST_CALL_TRANSACTION;
            if (call < 0 || call >= CALLS.length) {
                return false;
            }
            String value;
            switch (call) {
                case 0:
                    value = data.readString();
                    break;
                case 1:
                    value = readSong(data);
                    break;
                case 2:
                    value = String.valueOf(data.readLong());
                    break;
                default:
                    value = String.valueOf(data.readInt() != 0);
            }
            received.add(CALLS[call] + " " + value);
            return true;
        }
    }

    private static String readSong(Parcel data) {
        if (data.readInt() == 0) {
            return "none";
        }
        StringBuilder song = new StringBuilder();
        song.append(data.readString()).append(" \"").append(data.readString()).append("\" by ").append(data.readString())
                .append(", ").append(data.readLong()).append(" ms");
        int lines = data.readInt();
        for (int i = 0; i < lines; i++) {
            song.append(" | ").append(data.readLong()).append('-').append(data.readLong()).append(' ').append(data.readString());
            song.append(" words=").append(readWords(data));
            song.append(" secondary=").append(data.readString()).append(readWords(data));
            song.append(" translation=").append(data.readString()).append(readWords(data));
            song.append(" roma=").append(data.readString());
        }
        return song.toString();
    }

    private static List<String> readWords(Parcel data) {
        List<String> words = new ArrayList<>();
        for (int count = data.readInt(); count > 0; count--) {
            words.add(data.readLong() + "-" + data.readLong() + " " + data.readString());
        }
        return words;
    }
}
