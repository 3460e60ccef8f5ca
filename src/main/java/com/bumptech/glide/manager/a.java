package com.bumptech.glide.manager;

import androidx.lifecycle.Lifecycle;

import java.util.HashMap;
import java.util.Map;

/** Glide's request managers by the lifecycle they follow (a); one is dropped when its lifecycle stops. */
public class a {
    public final Map<Lifecycle, Object> a = new HashMap<>();
}
