/*
 * Registers a lyric provider with a bridge app by broadcasting a binder to packageName, and tracks
 * the resulting link through a ProviderConnection. register launches a ConnectTask in a supervised
 * coroutine scope on the default dispatcher and keeps its Job in connectJob; unregister and
 * destroy cancel that job and disconnect with reason USER. The instance listens both to its
 * connection and to the global ProviderRegistry, reconnecting when the binding changes or the
 * service disconnects. After destroy the scope is cancelled, and register and unregister return
 * false.
 */
package app.norsadex;

import app.data.ConnectionStatus;
import app.data.NorsadexProvider;
import app.data.ProviderBinder;
import app.data.ProviderCallbacks;
import app.data.ProviderInfo;
import app.data.ProviderListener;
import app.data.ProviderRegistry;
import app.data.ProviderServiceStub;

import app.provider.ProviderBuilder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;

import java.util.concurrent.atomic.AtomicBoolean;

public final class NorsadexProviderService implements NorsadexProvider, ProviderListener {

  public final Context context;
  public final String packageName;
  public final boolean autoReconnect = true;
  /**
   * Set once by destroy through compareAndSet; register and unregister check it first.
   */
  public final AtomicBoolean destroyed = new AtomicBoolean(false);
  public final CoroutineScope scope;
  public final ProviderBinder binderHolder;

  /**
   * Job of the latest ConnectTask, or null; register, unregister and destroy each cancel it before
   * clearing or replacing it.
   */
  public volatile Job connectJob;

  public final ProviderInfo serviceHost;
  public final ProviderConnection connection;

  public NorsadexProviderService(
      Context context,
      ProviderInfo serviceHost,
      String packageName) {
    this.context = context;
    this.serviceHost = serviceHost;
    this.packageName = packageName;
    ProviderServiceStub binderRaw = new ProviderServiceStub();
    // Registers the stub as its own local interface under this descriptor, so queryLocalInterface
    // with the same string returns it in-process.
    binderRaw.attachInterface(binderRaw, "io.github.proify.norsadex.provider.IProviderService");
    connection = new ProviderConnection(this);
    binderHolder = new ProviderBinder(this, binderRaw, connection);
    this.scope =
        CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getDefault()));

    connection.listeners.add(this);
    ProviderRegistry.listeners.add(this);
  }

  public @Override void onConnectionStateChanged(NorsadexProvider provider) {
  }

  public @Override void onBindingChanged(NorsadexProviderService service) {
    // autoReconnect is always true, so every binding change triggers a reconnect.
    if (autoReconnect) connection.reconnect();
  }

  public @Override void onServiceDisconnected(NorsadexProviderService service) {
    if (autoReconnect) connection.reconnect();
  }

  public @Override void onHostConnected(NorsadexProviderService service) {
  }

  @Override
  public boolean register() {
    if (destroyed.get()) {
      return false;
    }
    // Registration is refused while connected.
    if (connection.status.isConnected()) {
      return false;
    }
    // Registration is refused when packageName is blank.
    if (StringsKt.isBlank(packageName)) {
      return false;
    }
    if (destroyed.get()) {
      return false;
    }
    Job previousJob = connectJob;
    if (previousJob != null) {
      previousJob.cancel(null);
    }
    connectJob = null;
    ProviderHolder holder = new ProviderHolder(this);
    connection.setStatus(ConnectionStatus.CONNECTING);
    connectJob =
        BuildersKt.launch(
            scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
            new ConnectTask(this, holder));
    binderHolder.holders.add(holder);
    // Hand the binder to the lyric bridge app so it can register this provider.
    Intent intent = new Intent("io.github.proify.norsadex.lyric.bridge.REGISTER_PROVIDER");
    // setPackage limits delivery of the broadcast to receivers in packageName.
    intent.setPackage(packageName);
    Bundle bundle = new Bundle();
    bundle.putBinder("binder", binderHolder);
    intent.putExtra("bundle", bundle);
    context.sendBroadcast(intent);
    // true only means the broadcast was sent, not that the bridge has connected.
    return true;
  }

  @Override
  public boolean unregister() {
    if (destroyed.get()) {
      return false;
    }
    Job previousJob = connectJob;
    if (previousJob != null) {
      previousJob.cancel(null);
    }
    connectJob = null;
    // destroyed stays false, so register may be called again afterwards.
    connection.disconnect(DisconnectReason.USER);
    return true;
  }

  @Override
  public ProviderBuilder builder() {
    return connection;
  }

  @Override
  public ProviderCallbacks getPlayer() {
    return connection.callbacks;
  }

  @Override
  public boolean destroy() {
    // compareAndSet lets only the first call proceed; later calls return false.
    if (!destroyed.compareAndSet(false, true)) {
      return false;
    }
    Job previousJob = connectJob;
    if (previousJob != null) {
      previousJob.cancel(null);
    }
    connectJob = null;
    Job job = scope.getCoroutineContext().get(Job.Key);
    if (job == null)
      throw new IllegalStateException(
          "Scope cannot be cancelled because it does not have a job: " + scope);
    // Cancelling the scope's SupervisorJob cancels every coroutine launched in it, including any
    // ConnectTask.
    job.cancel(null);
    // connectJob is read again after the scope is cancelled, catching a job stored by a register
    // call that ran between the first read and here.
    Job lastJob = connectJob;
    if (lastJob != null) lastJob.cancel(null);

    connectJob = null;
    connection.disconnect(DisconnectReason.USER);
    // Removing both listener registrations stops further reconnect calls.
    connection.listeners.remove(this);
    ProviderRegistry.listeners.remove(this);
    return true;
  }
}
