package com.bellavel.platform;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide的注解处理器据此生成 GlideApp
 */
@GlideModule
public final class PlatformGlideModule extends AppGlideModule {
}
