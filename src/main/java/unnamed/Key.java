/*
 * Adds to Glide's key type one shared ContextKey constant, created once when the interface
 * initializes.
 */
package unnamed;

/**
 * What identifies a load in Glide's caches (a signature, a transition's options); also the keys of
 * a TaskContext's elements, DISPATCHER the dispatcher's.
 */
public interface Key extends com.bumptech.glide.load.Key {
    ContextKey DISPATCHER = new ContextKey(1);
}
