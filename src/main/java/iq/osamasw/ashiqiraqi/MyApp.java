/*
 * Initializes the Fresco image pipeline once at application start, before activities inflate its
 * image views; a failure is only logged.
 */
package iq.osamasw.ashiqiraqi;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

public class MyApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Fresco.initialize(this);

        }   catch (Exception e) {
            e.printStackTrace();
        }
    }
}
