package unnamed;

/** A notification style: b is the builder it belongs to, a applies it, c names its class. */
public abstract class q9 {
    public Object b;

    public abstract void a(NotificationAssembler assembler);

    public abstract String c();
}
