package com.jaldevia.swan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.b2b.B2bCompanyBean;

/**
 * Local receiver of the "businessListUpdate" broadcast (registered by CommonUtils): hands the
 * updated customer carried in the broadcast to its listener.
 */
public class B2bUpdateReceiver extends BroadcastReceiver {

    public interface UpdateListener {
        void onUpdate(B2bCompanyBean company);
    }

    private UpdateListener listener;

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Object company = intent.getSerializableExtra(Consts.dataKey);
        if (listener != null && company instanceof B2bCompanyBean) {
            listener.onUpdate((B2bCompanyBean) company);
        }
    }
}
