/*
 * Immutable value holding an icon resource id, a text label and a Function0 handler, with equals,
 * hashCode and toString all built from those three fields so actions can be compared, hashed or
 * logged.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class AttachAction {
    public final int iconRes;
    public final String label;
    public final Function0<Object> handler;

    public AttachAction(int i, String str, Function0<Object> handler) {
        this.iconRes = i;
        this.label = str;
        this.handler = handler;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof AttachAction)) {
            return false;
        }

        AttachAction attachAction = (AttachAction) obj;
        if (iconRes != attachAction.iconRes) {
            return false;
        }
        if (!label.equals(attachAction.label)) {
            return false;
        }

        // Handler equality is whatever the Function0 implementation's equals decides, so two
        // actions with the same icon and label but distinct handler objects can compare unequal.
        return handler.equals(attachAction.handler);
    }

    @Override
    public final int hashCode() {
        // Label and icon feed FormatUtils.mixHash, and the handler's hash is added afterwards.
        int iA = FormatUtils.mixHash(label, Integer.hashCode(iconRes) * 31, 31);
        return handler.hashCode() + iA;
    }

    @Override
    public final String toString() {
        int i = iconRes;
        String s = label;
        Function0<Object> input = handler;
        StringBuilder sb = new StringBuilder();
        sb.append("AttachAction(iconRes=");
        sb.append(i);
        sb.append(", label=");
        sb.append(s);
        sb.append(", handler=");
        sb.append(input);
        sb.append(")");
        return sb.toString();
    }
}
