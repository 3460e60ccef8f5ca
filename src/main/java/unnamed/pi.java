package unnamed;

/** Told by a qi fetcher that its load failed (d) or its data is ready (e). */
public interface pi {
    void d(Exception exception);

    void e(Object data);
}
