package unnamed;

public interface ModelLoader {
    /**
     * Receives the target width and height together with the request options.
     */
    LoadData buildLoadData(Object model, int width, int height, Options options);

    boolean handles(Object model);
}
