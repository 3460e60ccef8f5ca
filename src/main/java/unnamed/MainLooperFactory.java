package unnamed;

/** Makes the Main dispatcher on Android, where the main looper runs it. */
public final class MainLooperFactory {
}
