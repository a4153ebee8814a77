/*
 * Reads the advertising id by binding the advertising-id service, waiting for its binder on a
 * single-slot queue, making one raw binder call and reading the id string from the reply. The
 * ServiceConnection callback is delivered on the main thread and offers the binder into the queue,
 * while the calling thread blocks on poll; a main-thread caller would wait for a callback it must
 * deliver itself, which is why such calls are refused. Once the bind succeeds, the parcels are
 * recycled and the service unbound on every path.
 */
package com.velbedor.zeaton.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the advertising id from the device's advertising-id service over its binder. It blocks
 * until the service answers, so it must not be called on the main thread.
 */
public class AdvertisingIdClient {

    /**
     * Holds the id string exactly as read from the reply, which may be null if the reply carries
     * no string.
     */
    public static final class AdInfo {
        private final String advertisingId;

        AdInfo(String advertisingId) {
            this.advertisingId = advertisingId;
        }

        public String getId() {
            return advertisingId;
        }
    }

    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper())
            throw new IllegalStateException("Cannot be called from the main thread");

        // offer never blocks, so the callback on the main thread does not wait; a second binder
        // arriving before the first is taken is dropped.
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };

        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE))
            throw new IOException("Advertising id service not available");

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // Waits at most ten seconds; on timeout an IOException is thrown and the finally block
            // still unbinds.
            IBinder binder = binders.poll(10, TimeUnit.SECONDS);
            if (binder == null)
                throw new IOException("Advertising id service did not answer");
            // Call 1 of the service's interface returns the id.
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            binder.transact(1, data, reply, 0);
            // readException rethrows any exception the service wrote into the reply, before the
            // string is read.
            reply.readException();
            return new AdInfo(reply.readString());
        } finally {
            reply.recycle();
            data.recycle();
            context.unbindService(connection);
        }
    }
}
