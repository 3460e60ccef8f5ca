/*
 * Starts the given service in the foreground with a fixed notification id and the phone-call
 * foreground service type. The manifest must also declare that type for the call to succeed.
 */
package unnamed;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

/** The API 34 form of startForeground, which needs the service type. */
public final class ForegroundHelper {
    private ForegroundHelper() {
    }

    // 999 is the id of the ringing notification, as on older APIs.
    public static void startForeground(Service service, Notification notification) {
        service.startForeground(999, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL);
    }
}
