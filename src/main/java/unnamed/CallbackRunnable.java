/*
 * Runnable that calls handle(null) on its JsonConsumer; every kind value, 0 through 2 and default,
 * leads to that same single call.
 */
package unnamed;

public final class CallbackRunnable implements Runnable {
    /**
     * Chosen at construction; run does not behave differently for any value.
     */
    public final int kind;
    public final JsonConsumer target;

    public CallbackRunnable(JsonConsumer jsonConsumer, int i) {
        this.kind = i;
        this.target = jsonConsumer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        JsonConsumer jsonConsumer = this.target;
        switch (kind) {
            case 0:
                jsonConsumer.handle(null);
                return;
            case 1:
                jsonConsumer.handle(null);
                return;
            case 2:
                jsonConsumer.handle(null);
                return;
            default:
                jsonConsumer.handle(null);
                return;
        }
    }
}
