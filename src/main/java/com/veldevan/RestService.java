/*
 * Bound service whose binder hands clients the running RestService instance; onBind returns the
 * single binder created with the service.
 */
package com.veldevan;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class RestService extends Service {
	// Binder given to clients
    private final IBinder mBinder = new RestServiceBinder();

    /**
     * Class used for the client Binder.
     */
    public class RestServiceBinder extends Binder {
        RestService getService() {
            return RestService.this;
        }
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
