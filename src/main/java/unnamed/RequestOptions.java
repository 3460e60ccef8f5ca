/*
 * Holds image-load settings (disk cache strategy, priority, error and placeholder drawables,
 * target size, signature, option values and per-class transformations) and records in the flags
 * bit set which ones were set explicitly. Each mutator writes its value, ORs its bit into flags,
 * calls verifyNotLocked and returns this. When autoClone is true, the mutator instead runs on a
 * fresh clone and returns that, leaving this instance unchanged. apply merges another instance by
 * copying only the values whose bits that instance has set.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import ru.norlaza.R;

public abstract class RequestOptions implements Cloneable {
    public DiskCacheStrategy diskCacheStrategy;
    public int errorResId;
    /**
     * Bit set of explicitly set values, read by apply. Examples: 4 for disk cache strategy, 8 for
     * priority, 0x200 for override size, 0x800 for transformations, 0x20000 for required
     * transformation.
     */
    public int flags;
    public boolean isCacheable;
    public int overrideHeight;
    public int overrideWidth;
    public int placeholderResId;
    public Priority priority;
    public Key signature;
    public Options options;
    public CachedHashMap transformations;
    public Class<?> resourceType;
    public boolean autoClone;
    public boolean isTransformationRequired;
    /**
     * Once true, verifyNotLocked calls Checks.throwIllegalState on every mutator. clone resets it
     * to false.
     */
    public boolean locked;
    /**
     * Starts true and is turned off by putTransformation; apply copies it along with the
     * transformations.
     */
    public boolean transformSelf;
    public boolean useUnlimitedPool;

    /**
     * Defaults: an override width and height of -1 and an empty flags value, so apply copies
     * nothing from a freshly built instance.
     */
    public RequestOptions() {
        this.diskCacheStrategy = DiskCacheStrategy.DEFAULT;
        this.priority = Priority.NORMAL;
        this.isCacheable = true;
        this.overrideHeight = -1;
        this.overrideWidth = -1;
        this.signature = DefaultSignature.INSTANCE;
        this.options = new Options();
        this.transformations = new CachedHashMap(0);
        this.resourceType = Object.class;
        this.transformSelf = true;
    }

    public static boolean isSet(int v, int flag) {
        return (v & flag) != 0;
    }

    /**
     * Values whose bits are clear in other are left alone here, so a default in other never
     * overwrites an explicit setting. Example: this has error(5) (bit 0x20) and other has only
     * priority set (bit 8); only priority is copied and errorResId stays 5.
     */
    public RequestOptions apply(RequestOptions other) {
        if (this.autoClone) {
            return clone().apply(other);
        }
        int otherFlags = other.flags;
        if (RequestOptions.isSet(other.flags, 1048576)) {
            this.useUnlimitedPool = other.useUnlimitedPool;
        }
        if (RequestOptions.isSet(other.flags, 4)) {
            this.diskCacheStrategy = other.diskCacheStrategy;
        }
        if (RequestOptions.isSet(other.flags, 8)) {
            this.priority = other.priority;
        }
        // The bit pairs 0x10/0x20, 0x40/0x80 and 0x2000/0x4000 exclude each other. When other
        // carries one bit of a pair, this instance's opposite bit is cleared before the OR below
        // adds other's bit, so the result never holds both.
        if (RequestOptions.isSet(other.flags, 0x10)) {
            this.errorResId = 0;
            this.flags &= ~0x20;
        }
        if (RequestOptions.isSet(other.flags, 0x20)) {
            this.errorResId = other.errorResId;
            this.flags &= ~0x10;
        }
        if (RequestOptions.isSet(other.flags, 64)) {
            this.placeholderResId = 0;
            this.flags &= ~0x80;
        }
        if (RequestOptions.isSet(other.flags, 0x80)) {
            this.placeholderResId = other.placeholderResId;
            this.flags &= ~0x40;
        }
        if (RequestOptions.isSet(other.flags, 256)) {
            this.isCacheable = other.isCacheable;
        }
        if (RequestOptions.isSet(other.flags, 0x200)) {
            this.overrideWidth = other.overrideWidth;
            this.overrideHeight = other.overrideHeight;
        }
        if (RequestOptions.isSet(other.flags, 1024)) {
            this.signature = other.signature;
        }
        if (RequestOptions.isSet(other.flags, 4096)) {
            this.resourceType = other.resourceType;
        }
        if (RequestOptions.isSet(other.flags, 0x2000)) {
            this.flags &= ~0x4000;
        }
        if (RequestOptions.isSet(other.flags, 0x4000)) {
            this.flags &= ~0x2000;
        }
        if (RequestOptions.isSet(other.flags, 131072)) {
            this.isTransformationRequired = other.isTransformationRequired;
        }
        // Transformations are merged key by key, with other's entry winning for the same resource
        // class.
        if (RequestOptions.isSet(other.flags, 0x800)) {
            this.transformations.putAll(other.transformations);
            this.transformSelf = other.transformSelf;
        }
        // The OR runs after the per-bit copies, so the pair clearing above is not undone by this
        // instance's old bits.
        this.flags |= other.flags;
        Options ownOptions = this.options;
        Options otherOptions = other.options;
        // Option values are merged even when other has no flags set.
        ownOptions.values.putAllFrom(otherOptions.values);
        verifyNotLocked();
        return this;
    }

    @Override
    public boolean equals(Object arg3) {
        if (!(arg3 instanceof RequestOptions)) {
            return false;
        }

        return this.isEqualTo(((RequestOptions) arg3));
    }

    /**
     * Compares the same values that hashCode mixes in, so equal instances hash alike. Flags,
     * locked, autoClone and useUnlimitedPool are not compared.
     */
    public final boolean isEqualTo(RequestOptions other) {
        if (Float.compare(1.0f, 1.0f) == 0 && this.errorResId == other.errorResId) {
            char[] arr = HashUtils.CHAR_TABLE;
            return this.placeholderResId == other.placeholderResId && this.isCacheable == other.isCacheable && this.overrideHeight == other.overrideHeight && this.overrideWidth == other.overrideWidth && this.isTransformationRequired == other.isTransformationRequired && this.diskCacheStrategy.equals(other.diskCacheStrategy) && this.priority == other.priority && this.options.equals(other.options) && this.transformations.equals(other.transformations) && this.resourceType.equals(other.resourceType) && this.signature.equals(other.signature);
        }
        return false;
    }

    /**
     * Stores the downsample strategy as an option and then registers the transformation as not
     * required.
     */
    public final RequestOptions transform(DownsampleStrategy option, BitmapTransformation transformation) {
        if (this.autoClone) {
            return clone().transform(option, transformation);
        }
        set(DownsampleStrategy.OPTION, option);
        return applyTransformations(transformation, false);
    }

    /**
     * More than one transformation is wrapped in a single MultiTransformation. Exactly one is
     * applied as is. Zero leaves the state unchanged apart from the lock check. Every applied
     * transformation is marked required.
     */
    public final RequestOptions transformations(Transformation... transformations) {
        if (transformations.length > 1) {
            return applyTransformations(new MultiTransformation(transformations), true);
        }
        if (transformations.length == 1) {
            return applyTransformations(transformations[0], true);
        }
        verifyNotLocked();
        return this;
    }

    /**
     * Chains HashUtils.hashInt and hashObject starting from seed 17, mixing the same fields that
     * isEqualTo compares, plus fixed constants in place of unused slots.
     */
    @Override
    public int hashCode() {
        char[] arr = HashUtils.CHAR_TABLE;
        int h = HashUtils.hashInt(Float.floatToIntBits(1.0f), 17);
        int errorHash = HashUtils.hashObject(HashUtils.hashInt(this.errorResId, h), null);
        int placeholderHash = HashUtils.hashObject(HashUtils.hashInt(0, HashUtils.hashObject(HashUtils.hashInt(this.placeholderResId, errorHash), null)), null);
        int cacheHash = HashUtils.hashInt(this.isCacheable ? 1 : 0, placeholderHash);
        int heightHash = HashUtils.hashInt(this.overrideHeight, cacheHash);
        int widthHash = HashUtils.hashInt(this.overrideWidth, heightHash);
        int flagsHash = HashUtils.hashInt(0, HashUtils.hashInt(0, HashUtils.hashInt(1, HashUtils.hashInt(this.isTransformationRequired ? 1 : 0, widthHash))));
        return HashUtils.hashObject(HashUtils.hashObject(HashUtils.hashObject(HashUtils.hashObject(HashUtils.hashObject(HashUtils.hashObject(HashUtils.hashObject(flagsHash,
                this.diskCacheStrategy), this.priority), this.options), this.transformations), this.resourceType), this.signature), null);
    }

    /**
     * Values are stored as given, with no range check; the constructor's -1 stays until this is
     * called.
     */
    public final RequestOptions override(int width, int height) {
        if (this.autoClone) {
            return clone().override(width, height);
        }
        this.overrideWidth = width;
        this.overrideHeight = height;
        this.flags |= 0x200;
        verifyNotLocked();
        return this;
    }

    public final RequestOptions placeholder() {
        if (this.autoClone) {
            return clone().placeholder();
        }
        // Uses the bundled placeholder drawable and clears the 0x40 bit, so apply in a later merge
        // keeps this resource id.
        this.placeholderResId = R.drawable.ic_placeholder;
        this.flags |= 0x80;
        this.flags &= ~0x40;
        verifyNotLocked();
        return this;
    }

    /**
     * A shallow copy from Object.clone would share the options and transformations maps. These are
     * rebuilt so that edits to the clone do not reach this instance. The clone is also unlocked
     * and has autoClone off, so it can be changed directly.
     */
    @Override
    public RequestOptions clone() {
        try {
            RequestOptions clone = (RequestOptions) super.clone();
            Options options = new Options();
            clone.options = options;
            Options options2 = this.options;
            options.values.putAllFrom(options2.values);
            CachedHashMap cachedHashMap = new CachedHashMap(0);
            clone.transformations = cachedHashMap;
            cachedHashMap.putAll(this.transformations);
            clone.locked = false;
            clone.autoClone = false;
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public final RequestOptions resourceClass(Class<?> resourceType) {
        if (this.autoClone) {
            return clone().resourceClass(resourceType);
        }
        this.resourceType = resourceType;
        this.flags |= 0x1000;
        verifyNotLocked();
        return this;
    }

    public final RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        if (this.autoClone) {
            return clone().diskCacheStrategy(strategy);
        }
        this.diskCacheStrategy = strategy;
        this.flags |= 4;
        verifyNotLocked();
        return this;
    }

    public final RequestOptions error(int resourceId) {
        if (this.autoClone) {
            return clone().error(resourceId);
        }
        this.errorResId = resourceId;
        this.flags |= 0x20;
        this.flags &= ~0x10;
        verifyNotLocked();
        return this;
    }

    public final RequestOptions lowPriority() {
        if (this.autoClone) {
            return clone().lowPriority();
        }
        this.priority = Priority.LOW;
        this.flags |= 8;
        verifyNotLocked();
        return this;
    }

    /**
     * Runs after the write in each mutator, so a locked instance has already been changed when the
     * exception is raised.
     */
    public final void verifyNotLocked() {
        if (!this.locked) {
            return;
        }
        Checks.throwIllegalState("You cannot modify locked T, consider clone()");
    }

    public final RequestOptions set(Option option, DownsampleStrategy value) {
        if (this.autoClone) {
            return clone().set(option, value);
        }
        IdMatcher.checkNotNull(option);
        this.options.values.put(option, value);
        verifyNotLocked();
        return this;
    }

    public final RequestOptions signature(SignatureKey signature) {
        if (this.autoClone) {
            return clone().signature(signature);
        }
        this.signature = signature;
        this.flags |= 0x400;
        verifyNotLocked();
        return this;
    }

    public final RequestOptions skipMemoryCache() {
        if (autoClone) {
            return clone().skipMemoryCache();
        }
        isCacheable = false;
        flags |= 0x100;
        verifyNotLocked();
        return this;
    }

    /**
     * Registers the same transformation for four resource classes: Bitmap gets it as is, Drawable
     * and BitmapDrawable get a DrawableTransformation wrapper, and GifDrawable gets a
     * GifDrawableTransformation wrapper.
     */
    public final RequestOptions applyTransformations(Transformation transformation, boolean isRequired) {
        if (this.autoClone) {
            return clone().applyTransformations(transformation, isRequired);
        }
        DrawableTransformation drawableTransform = new DrawableTransformation(transformation, isRequired);
        putTransformation(Bitmap.class, transformation, isRequired);
        putTransformation(Drawable.class, drawableTransform, isRequired);
        putTransformation(BitmapDrawable.class, drawableTransform, isRequired);
        putTransformation(GifDrawable.class, new GifDrawableTransformation(transformation), isRequired);
        verifyNotLocked();
        return this;
    }

    /**
     * Replaces any earlier transformation for the same class.
     */
    public final RequestOptions putTransformation(Class<?> resourceClass, Transformation transformation, boolean isRequired) {
        if (this.autoClone) {
            return clone().putTransformation(resourceClass, transformation, isRequired);
        }
        IdMatcher.checkNotNull(transformation);
        this.transformations.put(resourceClass, transformation);
        // 0x10800 sets bit 0x800, which apply reads to merge transformations, plus bit 0x10000. A
        // required transformation also adds bit 0x20000, which apply reads to copy
        // isTransformationRequired.
        this.flags |= 0x10800;
        this.transformSelf = false;
        if (isRequired) {
            this.flags |= 0x30800;
            this.isTransformationRequired = true;
        }
        verifyNotLocked();
        return this;
    }

    /**
     * Sets bit 0x100000, which apply uses to copy useUnlimitedPool.
     */
    public final RequestOptions enableUnlimitedPool() {
        if (this.autoClone) {
            return clone().enableUnlimitedPool();
        }
        this.useUnlimitedPool = true;
        this.flags |= 0x100000;
        verifyNotLocked();
        return this;
    }
}
