/*
 * Singleton encoder that writes a log request batch as a single field, logRequest, holding the
 * batch's list of requests.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;

public final class LogRequestEncoder implements ValueEncoder {
    public static final FieldKey logRequestKey;
    public static final LogRequestEncoder INSTANCE;

    static {
        INSTANCE = new LogRequestEncoder();
        logRequestKey = FieldKey.of("logRequest");
    }

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        LogRequestBatch value = (LogRequestBatch) obj;
        ValueWriter writer = (ValueWriter) obj2;

        // The value is cast to BatchedLogRequest, so any other LogRequestBatch type fails with
        // ClassCastException.
        ArrayList logRequests = ((BatchedLogRequest) value).logRequests;
        writer.writeObject(logRequestKey, logRequests);
    }
}
