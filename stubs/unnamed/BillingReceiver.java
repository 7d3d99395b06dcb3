// Part of the billing stand-in (see BillingHelper): hands the store's PURCHASES_UPDATED broadcasts on.
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BillingReceiver extends BroadcastReceiver {

    public interface BillingListener {
        void onBroadcastReceived();
    }

    public BillingListener listener;

    public BillingReceiver(BillingListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onBroadcastReceived();
    }
}
