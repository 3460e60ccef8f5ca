package unnamed;

public final class ValueProvider2 implements jg {
    public final int tag;
    public final Object value;

    public ValueProvider2(int i, Object obj) {
        this.tag = i;
        this.value = obj;
    }

    /**
     * Ignores both the container and the tag, and always returns the construction value.
     */
    @Override
    public final Object o(il container) {
        int tag = this.tag;
        return this.value;
    }
}
