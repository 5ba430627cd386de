package com.zz.dev.team.util;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide's annotation processor generates GlideApp (with GlideRequests/GlideRequest/GlideOptions) in
 * this package from this module. No custom options.
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
}
