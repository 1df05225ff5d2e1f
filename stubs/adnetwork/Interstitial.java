/*
 * Stand-in for an ad network's interstitial: the real network is not rebuilt here. load() makes it
 * ready at once; show() reports through the listener, on the main looper, either shown then hidden
 * (the stand-in closes at once) or, when nothing is loaded, failed to show.
 */
package adnetwork;

import android.os.Handler;
import android.os.Looper;

public class Interstitial {
    public interface Listener {
        void onAdShown();

        void onAdFailedToShow();

        void onAdHidden();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Listener listener;
    private boolean loaded;

    public Interstitial(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailedToShow();
                }
            });
            return;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShown();
                listener.onAdHidden();
            }
        });
    }
}
