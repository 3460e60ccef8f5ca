/*
 * Base type for styles; apply receives the NotificationAssembler, whose platformBuilder is already
 * filled in by then.
 */
package unnamed;

/** A notification style: the builder it belongs to, how it applies itself, and its class name. */
public abstract class NotificationStyle {
    public Object builder;

    public abstract void apply(NotificationAssembler assembler);

    public abstract String getClassName();
}
