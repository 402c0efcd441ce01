/*
 * Interface for a client of a remote service. It covers connecting, disconnecting and
 * reconnecting, connection-state checks, account and observer setup, and queries for the package
 * name, required features, scopes and minimum version.
 */
package gms.api;

import androidx.lifecycle.D_2;

import c2.c_2;

import f2.d_2;

import K1.g_2;

import java.util.Set;

public interface ApiClient {
    String getPackageName();

    void disconnect();

    void bindRemoteService(g_2 binderService);

    void setAccountName(String accountName);

    void reconnect();

    void connectWith(d_2 callbacks, Set set);

    void addObserver(D_2 observer);

    boolean isConnected();

    boolean isConnecting();

    boolean isRemoteAvailable();

    int getMinApkVersion();

    c_2[] getRequiredFeatures();

    Set getScopes();
}
