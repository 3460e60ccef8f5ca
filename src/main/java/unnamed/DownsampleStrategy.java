/*
 * Abstract with no methods here; OPTION is a single static shared by all strategies.
 */
package unnamed;

/** How a bitmap is scaled down as it is decoded; OPTION is the load option that holds it. */
public abstract class DownsampleStrategy {
    public static final Option OPTION = new Option("DownsampleStrategy");
}
