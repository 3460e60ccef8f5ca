/*
 * Creates views by class name. Dedicated methods return themed replacements for text views, check
 * boxes, buttons, edit texts and radio buttons, and createView builds any other view through
 * reflection. Constructors found by name go into a static cache shared by all instances, while
 * each instance reuses one argument array for the constructor call.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Constructor;

public class ViewCreator
{
    /**
     * A view class must declare a public constructor with exactly this (Context, AttributeSet)
     * signature for createView to build it.
     */
    public static final Class[] CONSTRUCTOR_SIGNATURE = new Class[]{Context.class, AttributeSet.class};
    public static final int[] ON_CLICK_ATTRS = new int[]{16843375};
    public static final int[] HEADING_ATTRS = new int[]{16844160};
    public static final int[] PANE_TITLE_ATTRS = new int[]{16844156};
    public static final int[] FOCUSABLE_ATTRS = new int[]{16844149};
    public static final String[] CLASS_PREFIXES = new String[]{"android.widget.", "android.view.", "android.webkit."};
    public static final ConstructorCache CONSTRUCTOR_CACHE = new ConstructorCache(0);
    /**
     * Two-slot argument array passed as is to newInstance; it must hold a Context and an
     * AttributeSet before createView runs, and one instance should not build views from two
     * threads at once.
     */
    public final Object[] constructorArgs = new Object[2];
    public ThemedTextView createTextView(Context context, AttributeSet attributeSet)
    {
        return new ThemedTextView(context, attributeSet, 2130903102);
    }
    public ThemedCheckBox createCheckBox(Context context, AttributeSet attributeSet)
    {
        return new ThemedCheckBox(context, attributeSet, 2130903194);
    }
    public ThemedButton createButton(Context context, AttributeSet attributeSet)
    {
        return new ThemedButton(context, attributeSet);
    }
    public ThemedEditText createEditText(Context context, AttributeSet attributeSet)
    {
        return new ThemedEditText(context, attributeSet);
    }
    public ThemedRadioButton createRadioButton(Context context, AttributeSet attributeSet)
    {
        return new ThemedRadioButton(context, attributeSet);
    }
    // Instantiates a view by class name, caching the (Context, AttributeSet) constructor
    public final View createView(Context context, String name, String prefix)
    {
        ConstructorCache constructorCache = CONSTRUCTOR_CACHE;
        // The cache is keyed by the bare name, not prefix plus name, so whichever prefix first
        // resolves a name is the one reused for later calls.
        Constructor constructor = (Constructor) constructorCache.get(name);
        if (constructor == null)
        {
            try
            {
                // Passing false to Class.forName loads the class without running its static
                // initializers; asSubclass throws ClassCastException for a class that is not a
                // View, which the catch below turns into null.
                Class<? extends View> clazz =
                        Class.forName(
                            prefix != null ? prefix.concat(name) : name, false, context.getClassLoader())
                                .asSubclass(View.class);
                constructor = clazz.getConstructor(CONSTRUCTOR_SIGNATURE);
                constructorCache.put(name, constructor);
            }
            catch (Exception e)
            {
                // Any lookup failure, such as an unknown class or no matching constructor, returns
                // null and caches nothing, so the next call tries again.
                return null;
            }
        }
        try
        {
            // setAccessible(true) lets the public constructor be invoked even when its class
            // itself is not public.
            constructor.setAccessible(true);
            return (View) constructor.newInstance(constructorArgs);
        }
        catch (Exception e)
        {
            // Construction failures, including exceptions thrown inside the view's own
            // constructor, also return null.
            return null;
        }
    }
}
