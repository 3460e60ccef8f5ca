package unnamed;

/** What identifies a load in Glide's caches (a signature, a transition's options). */
public interface Key extends com.bumptech.glide.load.Key {
}
