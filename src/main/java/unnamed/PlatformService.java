package unnamed;

/** The handler of uncaught coroutine exceptions that Android provides. */
public final class PlatformService {
}
