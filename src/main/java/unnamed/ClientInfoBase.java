package unnamed;

/** What the backend is told about the device and the app's build. */
public abstract class ClientInfoBase {
}
