package unnamed;

/** The step a suspended read has reached. */
public final class StepState {
}
