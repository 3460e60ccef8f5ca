package unnamed;

/** A state that a state holder keeps. */
public class StateValue {
}
