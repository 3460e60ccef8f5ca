package unnamed;

/** A transformation of bitmaps. */
public abstract class BitmapTransformation implements Transformation {
}
