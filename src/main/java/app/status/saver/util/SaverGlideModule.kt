package app.status.saver.util

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * Makes Glide generate GlideApp and GlideRequests.
 */
@GlideModule
class SaverGlideModule : AppGlideModule()
