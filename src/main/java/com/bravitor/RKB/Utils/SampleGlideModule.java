/*
 * Declares the app's Glide module with default settings, enabling Glide's generated API.
 */
package com.bravitor.RKB.Utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class SampleGlideModule extends AppGlideModule {
}
