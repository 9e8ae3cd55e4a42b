package com.garrevik.framework.imageloader.glide

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * 应用级 GlideModule，用于生成 GlideApp 等 API
 */
@GlideModule
class MyAppGlideModule : AppGlideModule()
