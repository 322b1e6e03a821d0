package com.bravitor.RKB.Utils;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Empty subclass; sets no Glide options of its own.
 */
public class SampleGlideModule extends AppGlideModule {
}
