/*
 * Two shared continuation singletons told apart by kind: kind 0 stands for an already finished
 * continuation and throws IllegalStateException from resumeWith and getContext, while any other
 * kind ignores resumes and reports the empty execution context.
 */
package unnamed;

public final class EmptyContinuation implements ResumeHandler {
    public static final EmptyContinuation INSTANCE = new EmptyContinuation(0);
    public static final EmptyContinuation EMPTY_UNIT = new EmptyContinuation(1);
    public final int kind;

    public EmptyContinuation(int kind) {
        this.kind = kind;
    }

    private final void ignore(Object obj) {
    }

    @Override
    public final void resumeWith(Object obj) {
        switch (kind) {
            case 0:
                throw new IllegalStateException("This continuation is already complete");
            default:
                return;
        }
    }

    @Override
    public final ExecutionContext getContext() {
        int variant = kind;
        if (variant == 0) {
            throw new IllegalStateException("This continuation is already complete");
        }
        return EmptyExecutionContext.INSTANCE;
    }

    @Override
    public String toString() {
        // For kind 0 the text matches the exception message; other kinds use Object's default
        // text.
        switch (kind) {
            case 0:
                return "This continuation is already complete";
            default:
                return super.toString();
        }
    }
}
